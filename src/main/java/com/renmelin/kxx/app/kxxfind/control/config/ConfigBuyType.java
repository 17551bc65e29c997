/*
 * Integer codes for a course's purchase state: not bought, bought or expired.
 */
package com.renmelin.kxx.app.kxxfind.control.config;

/**
 * 购买情况
 */

public class ConfigBuyType {
    public static final int NU_BUY=0;//无购买
    public static final int BUY=1;//已购买
    public static final int EXPIRE=2;//已过期

}
