// Stand-in for the Umeng micro-community SDK (discontinued, not served): a toast of a string resource named by the caller (its name if the app has none).
package com.umeng.comm.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.comm.core.beans.CommConfig;

public class ToastMsg {
    public static void showShortMsgByResName(String resName) {
        Context context = CommConfig.sContext;
        if (context == null) {
            return;
        }
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        Toast.makeText(context, id != 0 ? context.getString(id) : resName, Toast.LENGTH_SHORT).show();
    }
}
