/*
 * Dialog activity type codes; the only one blocks downloads without Wi-Fi.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_DialogActivity_Type {
	public static final int  DialogActivity_Type_NotLoadByNoWifi=0;//无wifi状态下不允许下载
}
