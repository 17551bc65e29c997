/*
 * Static helpers that read screen size, status bar height and density, check network state, get
 * device and SIM identifiers, and read or apply reading brightness. Most methods take a Context
 * and query the system on each call; only the two screen fields hold state.
 */
package com.valletro.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 手机相关: 屏幕、网络、设备号、亮度
 */
public class Helper_Phone {

    /**
     * Stays 0 until setScreenHeightandWidth runs; getScreenWidth and getScreenHeight do not use
     * these fields and query the display each time.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    /**
     * 启动时记下屏幕宽高
     */
    public static void setScreenHeightandWidth(Activity activity) {
        // Pixel sizes come from the current configuration, so they reflect the orientation at the
        // time of the call.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatHeight(Context context) {
        // Looks up the platform dimension by name; a result of 0 means not found, and the method
        // then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 9dp at density 1.5
        // is 13.5, plus 0.5 gives 14.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info and so false.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型 -1：没有网络 1：WIFI网络 2：wap网络 3：net网络
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return -1;
        // Wi-Fi is checked first, so a Wi-Fi connection never returns 2 or 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        String extra = info.getExtraInfo();
        // The extra-info text is lowercased, so any casing of wap counts; a connection with null
        // extra info falls through to 3.
        if (extra != null && extra.toLowerCase().contains("wap"))
            return 2;
        return 3;
    }

    /**
     * 设备串号, 取不到时用 ANDROID_ID
     */
    public static String getMIEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Failures such as a missing permission are caught, and an empty or null result moves
            // on to ANDROID_ID.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei))
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; if both sources fail the result is an empty string.
        return imei == null ? "" : imei;
    }

    /**
     * 移动国家码, 取不到时为空串
     */
    public static String getMCC(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Takes the first three characters of the SIM operator string; a null manager, a null
        // operator or a shorter string gives the empty string.
        if (operator != null && operator.length() >= 3)
            return operator.substring(0, 3);
        return "";
    }

    /**
     * 用户在阅读页设置的亮度(0~255), 0 表示没有设置过
     */
    public static int getScreenBrightness(Context context) {
        // Only reads the stored value through MySharePreference; it does not read the system
        // brightness.
        return MySharePreference.getScreenBrightness(context);
    }

    /**
     * 只改当前窗口的亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 scale: 128 becomes about 0.50.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

}
