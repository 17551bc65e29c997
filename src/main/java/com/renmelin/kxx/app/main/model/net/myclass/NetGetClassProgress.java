/*
 * Serves a ProgressBean from the object cache under KxxApiUtil.CACHE_CLASS_PROGRESS when one is
 * stored, and otherwise requests it through postDealBean at KxxApiUtil.ProgressClass. returnBean
 * writes each non-null reply back under the same key, so the next getClassProgress call reads the
 * cache instead of sending a request.
 */
package com.renmelin.kxx.app.main.model.net.myclass;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.progress.ProgressBean;

import java.util.HashMap;

public class NetGetClassProgress extends NetBase {
    public NetGetClassProgress(Handler mHandler) {
        super(mHandler);
    }

    public void getClassProgress(int what) {
        ProgressBean progressBean = (ProgressBean) Helper_IO.readObject(KxxApiUtil.CACHE_CLASS_PROGRESS);
        if (progressBean != null)
            sedBean(progressBean, what);
        else
            getClassProgressFromServer(what);
    }

    public void getClassProgressFromServer(int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postDealBean(paramsMap, KxxApiUtil.ProgressClass, ProgressBean.class, true, what);
    }

    @Override
    public void returnBean(BaseBean baseBean) {
        ProgressBean progressBean = (ProgressBean) baseBean;
        if (progressBean != null) {
            Helper_IO.saveObject(progressBean, KxxApiUtil.CACHE_CLASS_PROGRESS);
        }
        // A null reply is still passed to sedBean; only the cache write is skipped.
        sedBean(progressBean);
    }
}
