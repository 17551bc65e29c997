/*
 * Wraps android.util.Log so all output can be switched off through one static flag.
 */
package com.valletro.common.util;

import android.util.Log;

/**
 * 日志工具, DEBUG 为 false 时不输出
 */
public class MyLog {

    /**
     * Public and mutable, so any code can turn logging on or off at runtime.
     */
    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        // Prefixing the empty string turns a null msg into the text null before it reaches Log.
        if (DEBUG)
            Log.v(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, "" + msg);
    }

}
