/*
 * Asks the server to change the account's mobile number, sending the new number with its SMS
 * verification code through NetBase's postSetReturnWhat. The reply comes back under the what code
 * the caller chooses.
 */
package com.renmelin.kxx.app.main.model.net.user;

import android.os.Handler;
import android.text.TextUtils;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetChangeUserPhone extends NetBase {
    public NetChangeUserPhone(Handler handler) {
        super(handler);
    }

    public void changeUserPhone(String phone, String code, int what) {
        // Both values must be non-empty; a null or empty phone or code sends an error text through
        // sendErrorMessage and makes no request.
        if (!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("mobile", phone);
            paramsMap.put("authCode", code);
            postSetReturnWhat(paramsMap, KxxApiUtil.getInstance().UPDATE_USER_MOBILE, BaseBean.class, what);
        } else {
            sendErrorMessage("手机号或短信验证码为空");
        }
    }
}
