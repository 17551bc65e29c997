// Stand-in for ActiveAndroid's Log (not served by any registry): passes to android.util.Log.
package com.activeandroid.util;

public final class Log {
    /**
     * This always logs, whereas ActiveAndroid's Log writes only while its logging is enabled.
     */
    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }
}
