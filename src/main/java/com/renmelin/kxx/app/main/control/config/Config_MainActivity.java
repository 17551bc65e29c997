package com.renmelin.kxx.app.main.control.config;

/**
 * 主要的Activity的父配置文件
 */

public class Config_MainActivity {
	/** 进入任务详情 */
	public static final int MAINACTIVITY_TASK_RETURN = 0x7531;
	/** 返回班级详情 */
	public static final int MAINACTIVITY_CLASS_RETURN = 0x7532;
	//进入个人信息页面
	public static final int MAINACTIVITY_USERINFO_RESULE=0x7533;
	//我的听书
	public static final int MAINACTIVITY_MYBOOKLIST_RESULE=0x7534;
}
