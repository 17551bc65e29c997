/*
 * Requests system messages with postGetString at KxxApiUtil.SYSTEMMESSAGE, sending the passed id
 * as userId and the grade from locally stored user info.
 */
package com.renmelin.kxx.app.main.model.net.message;

import android.os.Handler;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetSystemMessage extends NetBase {
    
    public NetGetSystemMessage(Handler handler) {
        super(handler);
    }

    public void getSystemMessage(String imeil,int what){
        HashMap<String,Object> paramsMap= new HashMap<>();
        paramsMap.put("userId",imeil);
        // Loaded fresh on every call; a null user info here throws NullPointerException.
        paramsMap.put("grade", LocalDataManager.instance.LoadLocalEnUserInfo().grade);
        postGetString(paramsMap, KxxApiUtil.SYSTEMMESSAGE, what);
    }
}
