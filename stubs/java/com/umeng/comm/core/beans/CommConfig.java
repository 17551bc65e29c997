// Stand-in for the Umeng micro-community SDK (discontinued, not served): the signed-in user and message counts.
package com.umeng.comm.core.beans;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CommConfig {
    private static final CommConfig config = new CommConfig();
    /** Set by CommunityFactory.getCommSDK. */
    public static Context sContext;

    public CommUser loginedUser = new CommUser();
    public final Map<String, Integer> mMessageCount = new HashMap<String, Integer>();

    public static CommConfig getConfig() {
        return config;
    }
}
