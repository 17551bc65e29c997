/*
 * Requests KxxApiUtil.GetTaskReward, sending the integer taskID under the key code and parsing the
 * reply as a plain BaseBean reported with the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.task;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetTaskReward extends NetBase {
    public NetGetTaskReward(Handler mHandler) {
        super(mHandler);
    }

    public void getTaskReward(int taskID, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code",taskID);
        postSetReturnWhat(paramsMap, KxxApiUtil.GetTaskReward, BaseBean.class,what);
    }
}
