/*
 * Fetches the user's detail record and, before passing it on, flags it as kxx-logged-in, copies in
 * the locally stored authToken and saves it locally.
 */
package com.valletro.common.util.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.EnUserResponse;
import com.valletro.common.util.LocalDataManager;

import java.util.HashMap;

public class NetGetUserInfo extends NetBase {

    public NetGetUserInfo(Handler handler) {
        super(handler);

    }

    public void getUserInfo(int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", 0);
        postDealBean(paramsMap, KxxApiUtil.USER_INFO_DETAIL, EnUserResponse.class, true, what);

    }

    @Override
    public void returnBean(BaseBean b) {
        // The cast relies on the dealbean route with EnUserResponse.class set in getUserInfo; the
        // reply's own authToken is replaced by the stored one before saving.
        EnUserResponse eu = (EnUserResponse) b;
        eu.enUser.kxxlogin = true;
        eu.enUser.authToken = LocalDataManager.instance.LoadLocalEnUserInfo().authToken;
        LocalDataManager.instance.saveLocalEnUserInfo(eu.enUser);
        sedBean(eu);
    }
}
