// Stand-in for the Umeng micro-community SDK (discontinued, not served): tells the app a community user changed.
package com.umeng.comm.ui.utils;

import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.beans.CommUser;

public class BroadcastUtils {
    public static final String ACTION_USER_UPDATE = "com.umeng.comm.user.update";

    public static void sendUserUpdateBroadcast(Context context, CommUser user) {
        context.sendBroadcast(new Intent(ACTION_USER_UPDATE).putExtra("user_id", user.id).putExtra("user_name", user.name));
    }
}
