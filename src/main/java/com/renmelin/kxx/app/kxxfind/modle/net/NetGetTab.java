/*
 * Requests the tab list from the TABS endpoint and expects a Tab back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;

import java.util.HashMap;

public class NetGetTab extends NetBase {
    public NetGetTab(Handler handle) {
        super(handle);
    }

    public void getTab() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        post(paramsMap, KxxApiUtil.TABS, Tab.class);
    }
    /**
     * Adds "/" and the module number to the path, for example module 3 requests TABS + "/3".
     */
    public void getTab(int module) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        post(paramsMap, KxxApiUtil.TABS+"/"+module, Tab.class);
    }
}
