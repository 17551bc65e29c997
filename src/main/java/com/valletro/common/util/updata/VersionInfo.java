/*
 * Serializable record of one server-reported release, whose public fields travel as an Intent
 * extra to the download service.
 */
package com.valletro.common.util.updata;

import java.io.Serializable;

public class VersionInfo implements Serializable{
 
	public String apkName;                   //安装包的名字
	public String versionCode;
	public String versionName;
	public String downloadURL;
	public String upDateLog;
}
