/*
 * Reads and writes a few app-wide settings in one private SharedPreferences file. Each getter
 * supplies its own default when the key was never written. Every setter reaches the same file
 * through getSp and writes with commit, which is synchronous, so a getter called right after a
 * setter returns the new value.
 */
package com.valletro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置: 仅 WIFI 下载、网络状态、阅读亮度、邀请码
 */
public class MySharePreference {

    private static final String sharename = "kxx_setting";
    private static final String BOOK_WIFI_DOWN = "isBookWifiDown";
    private static final String NET_WORK_STATU = "netWorkStatu";
    private static final String SCREEN_BRIGHTNESS = "screenBrightness";
    private static final String INVITE_CODE = "inviteCode";

    /**
     * The store is looked up by name on every call instead of being cached, so any Context of the
     * app reaches the same file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(sharename, Context.MODE_PRIVATE);
    }

    /**
     * 是否只在 WIFI 下下载书本, 默认开启
     */
    public static boolean isBookWifiDown(Context context) {
        return getSp(context).getBoolean(BOOK_WIFI_DOWN, true);
    }

    public static void changeIsBookWifiDownState(Context context, boolean state) {
        getSp(context).edit().putBoolean(BOOK_WIFI_DOWN, state).commit();
    }

    /**
     * 上次的网络类型, 没有记录时为 -100
     */
    public static int getNetWorkStatu(Context context) {
        return getSp(context).getInt(NET_WORK_STATU, -100);
    }

    public static void saveNetWorkStatu(int netType, Context context) {
        getSp(context).edit().putInt(NET_WORK_STATU, netType).commit();
    }

    public static int getScreenBrightness(Context context) {
        // The default is 0, so a brightness that was never saved and a saved brightness of 0 read
        // back the same.
        return getSp(context).getInt(SCREEN_BRIGHTNESS, 0);
    }

    public static void changeScreenBrightness(int brightness, Context context) {
        getSp(context).edit().putInt(SCREEN_BRIGHTNESS, brightness).commit();
    }

    /**
     * 用户邀请码, 没有时为 "暂无"
     */
    public static String getUserInviteCode(Context context) {
        return getSp(context).getString(INVITE_CODE, "暂无");
    }

}
