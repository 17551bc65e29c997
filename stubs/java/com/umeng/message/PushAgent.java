// Stand-in for the Umeng push SDK (the served 6.0.1 AAR lacks enable()): no push service reaches this device; receive() delivers a message as the service would.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled;
    private Context context;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart, enabled=" + enabled);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** What the push service would deliver to this device: hands the message to the app's handler. */
    public void receive(String json) throws JSONException {
        // Messages that arrive before enable() or with no handler set are dropped without a trace,
        // and bad JSON throws JSONException before the handler runs.
        if (enabled && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, new UMessage(new JSONObject(json)));
        }
    }

    public void enable() {
        enabled = true;
        Log.i("PushAgent", "enabled (stand-in: no messages arrive)");
    }
}
