/*
 * Integer codes 0 to 2, written in hex, for the kind of course: regular, synchronised or
 * famous-teacher.
 */
package com.renmelin.kxx.app.kxxfind.control.config;

/**
 * 课程固定值配置
 */

public class ConfigClassType {
    /**
     * 课程类型
     */
    public static final int CommonClass=0X0;//常规
    public static final int SyncClass = 0X1;//同步
    public static final int TeacherClass=0X2;//名师
}
