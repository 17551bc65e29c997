// Stand-in for the Umeng micro-community SDK (discontinued, not served): its log, passed to android.util.Log.
package com.umeng.comm.core.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
