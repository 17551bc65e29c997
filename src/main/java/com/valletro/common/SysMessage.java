/*
 * Integer codes for network timeout and unreachable-network conditions.
 */
package com.valletro.common;

public class SysMessage{
	/**
	 * 与服务器连接超时异常
	 */
	public static final int SYSTEM_NETWORK_TIMEOUT = 100;
	/**
	 * 网络连接无法访问异常
	 */
	public static final int SYSTEM_NETWORK_NO_CONNECT = 101;
}
