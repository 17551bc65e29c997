// Stand-in for the Alibaba (Aliyun) feedback SDK (not served by any registry): answer to an unread-count query.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
