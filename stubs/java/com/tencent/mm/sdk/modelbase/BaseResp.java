// Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by any registry): WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /**
     * Only three codes are defined here, whereas the real SDK also has ERR_SENT_FAILED,
     * ERR_AUTH_DENIED and ERR_UNSUPPORT.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
