/*
 * Returns the ProgressBean cached under CACHE_TASK_PROGRESS when present, and otherwise requests
 * it from KxxApiUtil.ProgressTask through postDealBean. returnBean stores every non-null reply
 * under that key, so after one reply getTaskProgress answers from the cache. Calling
 * getTaskProgressFromServer directly skips the cache read and overwrites the stored copy when the
 * reply arrives.
 */
package com.renmelin.kxx.app.main.model.net.task;

import android.os.Handler;
import android.util.Log;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.progress.ProgressBean;

import java.util.HashMap;

public class NetGetTaskProgress extends NetBase {
    public NetGetTaskProgress(Handler mHandler) {
        super(mHandler);
    }

    public void getTaskProgress(int what) {
        ProgressBean progressBean = (ProgressBean) Helper_IO.readObject(KxxApiUtil.CACHE_TASK_PROGRESS);
        if (progressBean != null) {
            sedBean(progressBean, what);
            Log.v("NetGetTaskProgress","获取缓存的任务进度完成");
        } else{
            Log.v("NetGetTaskProgress","获取服务端任务进度");
            getTaskProgressFromServer(what);
        }
    }

    public void getTaskProgressFromServer(int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postDealBean(paramsMap, KxxApiUtil.ProgressTask, ProgressBean.class, true, what);
    }

    @Override
    public void returnBean(BaseBean baseBean) {
        ProgressBean progressBean = (ProgressBean) baseBean;
        if (progressBean != null) {
            Log.v("NetGetTaskProgress","获取服务端任务进度完成并缓存");
            Helper_IO.saveObject(progressBean, KxxApiUtil.CACHE_TASK_PROGRESS);
        }
        // The reply is forwarded even when null, and without the what code that the cache path
        // passes to sedBean.
        sedBean(progressBean);
    }
}
