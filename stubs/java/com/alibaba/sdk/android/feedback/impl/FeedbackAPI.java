// Stand-in for the Alibaba (Aliyun) feedback SDK (not served by any registry): no feedback service here; the unread count is 0 unless a test sets it.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {
    private static int unreadCount;
    private static JSONObject appExtInfo;

    /** For tests only. */
    public static void setUnreadCountForTest(int count) {
        unreadCount = count;
    }

    public static void init(Application application, String appKey) {
        Log.i("FeedbackAPI", "init " + appKey);
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    /**
     * The answer comes at once on the calling thread and onError is never called, whereas the real
     * SDK first queries its service.
     */
    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(unreadCount);
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "openFeedbackActivity for " + appExtInfo + " (stand-in: no feedback screen)");
    }
}
