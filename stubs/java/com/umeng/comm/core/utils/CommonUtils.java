// Stand-in for the Umeng micro-community SDK (discontinued, not served): the signed-in user kept in preferences.
package com.umeng.comm.core.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

/**
 * Keeps the user's id, name, icon and gender name in private preferences; logout clears them only
 * once CommConfig.sContext is set.
 */
public class CommonUtils {
    private static final String PREFS = "umeng_comm_user";

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static void saveLoginUserInfo(Context context, CommUser user) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("id", user.id)
                .putString("name", user.name).putString("icon", user.iconUrl)
                .putString("gender", user.gender == null ? null : user.gender.name()).apply();
    }

    public static void logout() {
        if (CommConfig.sContext != null) {
            CommConfig.sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
