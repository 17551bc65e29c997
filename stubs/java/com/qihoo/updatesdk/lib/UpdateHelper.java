// Stand-in for the Qihoo 360 update SDK (no registry serves it): there is no 360 app store to ask, so the check only logs.
package com.qihoo.updatesdk.lib;

import android.content.Context;
import android.util.Log;

public class UpdateHelper {
    private static UpdateHelper instance;

    public static synchronized UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /** color: the update dialog's theme colour. */
    public void init(Context context, int color) {
        // Makes no network request, shows no dialog and ignores color.
        Log.i("UpdateHelper", "360 update check for " + context.getPackageName() + " (stand-in: no 360 store)");
    }
}
