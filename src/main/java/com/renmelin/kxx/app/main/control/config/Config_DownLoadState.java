/*
 * Integer download state codes covering success, failure, loading, reading, stopped, reload,
 * update and add-to-local, for comparison against a download's reported state.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_DownLoadState {
	/***下载成功*/
	public static final int DOWNLOAD_OK=0x0;
	/***下载失败*/
	public static final int DOWNLOAD_NOT_LOAD=0x1;
	/***下载中*/
	public static final int DOWNLOAD_LODING=0x66;//102
	/***下载中*/
	public static final int DOWNLOAD_READING=0x67;
	/***下载停止*/
	public static final int DOWNLOAD_STOP=0x68;
	/***下载失败*/
	public static final int DOWNLOAD_RELOAD=0x69;
	/***更新*/
	public static final int DOWNLOAD_UPDATE=0x69;
	/***添加本地*/
	public static final int DOWNLOAD_ADDBOOK=0x3e9;
	
	
}
