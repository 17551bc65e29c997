// Stand-in for the Umeng micro-community SDK (discontinued, not served): the push channel in use; no push reaches this device.
package com.umeng.comm.core.sdkmanager;

import android.util.Log;

import com.umeng.comm.core.push.Pushable;

public class PushSDKManager {
    private static final PushSDKManager instance = new PushSDKManager();

    public static PushSDKManager getInstance() {
        return instance;
    }

    public Pushable getCurrentSDK() {
        return new Pushable() {
            @Override
            public void disable() {
                // Only logs here; nothing is switched off, whereas the real SDK turns off the
                // community push.
                Log.i("CommPush", "community push disabled");
            }
        };
    }
}
