package com.renmelin.kxx.app.main.control.config;

/**
 * MyTaskAdapter switches on these raw numbers, so a change here must be made there too.
 */
public class ConfigTaskStatus {
	
	/*
	 * 任务状态
	 * UNDEAL/0 未完成
	 * CANGET 5 可领取
	 * COMPLETE/10 已完成
	 * 
	 */
	
	public static final int UNDEAL=0;
	public static final int CANGET=5;
	public static final int COMPLETE=10;
	
}
