/*
 * Uploads a new portrait by sending the file at photopath under the key "portrait" through
 * NetBase's postFile, with an empty parameter map. The reply is parsed into UserPhoto and tagged
 * with the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.user;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.user.UserPhoto;

import java.io.File;
import java.util.HashMap;

public class NetSetUserPhoto extends NetBase {
    public NetSetUserPhoto(Handler handler) {
        super(handler);
    }

    public void setUserPhoto(String photopath,int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> mappaths=new HashMap<String, Object>();
        // The path is not checked here; a null path makes the File constructor throw
        // NullPointerException before any request.
        mappaths.put("portrait",new File(photopath));
        postFile(paramsMap, KxxApiUtil.getInstance().UPDATE_USER_PORTRAIT, UserPhoto.class, mappaths,true,what);
    }
}
