// Stand-in for the KK dictionary SDK (no registry serves it): the KK dictionary app is never installed here, so nothing can be opened or looked up.
package com.kk.dictlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class KKDictManager {
    private static final String TAG = "KKDictManager";
    private static final KKDictManager instance = new KKDictManager();

    public static KKDictManager getInstance() {
        return instance;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public boolean isInstalled(Context context) {
        // Always false here, whatever is installed on the device, so callers always take the
        // not-installed path.
        return false;
    }

    public boolean isVersionSupport(Context context) {
        return false;
    }

    public void openPage(Context context, String packageName) {
        Log.w(TAG, "KK dictionary is not installed, cannot open it for " + packageName);
    }

    /** No dictionary app, so there is no search address: null. */
    public String generateSearchUrl(Context context, String text, String packageName) {
        return null;
    }

    public String generateWordsUrl(Context context, String pagestrs, String packageName) {
        return null;
    }
}
