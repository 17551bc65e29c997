// Stand-in for the Umeng share SDK (not served by any registry): its global settings.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    /** Whether the SDK toasts share results itself. */
    public static boolean IsToastTip = true;
    /** Shown while a sign-in runs. */
    public static Dialog dialog;
}
