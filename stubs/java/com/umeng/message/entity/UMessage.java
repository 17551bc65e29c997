// Stand-in for the Umeng push SDK (the served 6.0.1 AAR lacks PushAgent.enable()): a push message read from its JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    /** The message's key-value pairs ("extra" in its JSON). */
    public Map<String, String> extra = new HashMap<String, String>();

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        // Only the "extra" object is read; everything else stays in getRaw(), whereas the real
        // UMessage also fills fields such as title and text.
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            for (Iterator<String> it = ex.keys(); it.hasNext();) {
                String key = it.next();
                extra.put(key, ex.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
