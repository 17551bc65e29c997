/*
 * Posts a user's invite code to the server under the key "code" through NetBase's postGetString,
 * tagged with the caller's what code. The code is not checked, so null or empty values go out as
 * given.
 */
package com.renmelin.kxx.app.main.model.net.user;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetSaveUserInviteCode extends NetBase {
    public NetSaveUserInviteCode(Handler handler) {
        super(handler);
    }

    public void saveUserInviteCode(String code, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        postGetString(paramsMap, KxxApiUtil.getInstance().SAVEUSERINVITECODE, what);
    }
}
