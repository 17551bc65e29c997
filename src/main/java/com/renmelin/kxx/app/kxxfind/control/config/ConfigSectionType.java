/*
 * Integer codes for how a course is organised: topic, class-based or free.
 */
package com.renmelin.kxx.app.kxxfind.control.config;

/**
 * 课程类型
 */

public class ConfigSectionType {
    public static final int SPECIAL=0;//专题课
    public static final int CLASS=1;//班级课
    public static final int FREE=2;//自由课

}
