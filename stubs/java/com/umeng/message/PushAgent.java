// Stand-in for the Umeng push SDK (the served 6.0.1 AAR lacks enable()): no push service reaches this device.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart, enabled=" + enabled);
    }

    public void enable() {
        enabled = true;
        Log.i("PushAgent", "enabled (stand-in: no messages arrive)");
    }
}
