/*
 * Shows a short toast with the given text.
 */
package com.valletro.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示
 */
public class Helper_UI {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
