/*
 * Converts between Date and text using two fixed patterns, one with the time of day and one with
 * the date only.
 */
package com.valletro.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串转换
 */
public class Helper_Date {

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 当前时间, 如 2016-09-03 12:00:00
     */
    public static String getTimeString() {
        // A new SimpleDateFormat is built on each call instead of sharing one instance.
        return new SimpleDateFormat(FORMAT_TIME).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成日期, 解析失败时返回当前时间
     */
    public static Date StrToDate(String str) {
        try {
            // The input must match the full date-and-time pattern; a date-only string fails to
            // parse.
            return new SimpleDateFormat(FORMAT_TIME).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure yields the current time, so callers cannot tell a bad string from a
            // real timestamp.
            return new Date();
        }
    }

    /**
     * 日期转成 "yyyy-MM-dd"
     */
    public static String DateToStr(Date date) {
        return new SimpleDateFormat(FORMAT_DATE).format(date);
    }

}
