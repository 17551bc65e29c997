/*
 * Reads the channel name stored under QUDAO in the application's manifest meta-data.
 */
package com.valletro.common.app.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单文件中的 meta-data 配置
 */
public class Config_META_DATA {

    // 渠道名, 如 KXX_360、KXX_BD
    private static final String QUDAO = "UMENG_CHANNEL";

    public static String getQuDaoName(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // The value goes through toString, so a numeric meta-data value still comes back as
            // text. With no meta-data, no key or an unknown package, an empty string is returned
            // instead of null.
            if (info.metaData != null) {
                Object value = info.metaData.get(QUDAO);
                if (value != null)
                    return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
