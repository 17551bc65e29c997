/*
 * Requests the SchoolBean list from KxxApiUtil.SCHOOL_LIST with the caller's what code. seasonID
 * is sent under the key gradeSeation and cityID under cid, both as integers.
 */
package com.renmelin.kxx.app.main.model.net.school;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.school.SchoolBean;

import java.util.HashMap;

public class NetGetSchoolList extends NetBase {
    public NetGetSchoolList(Handler mHandler) {
        super(mHandler);
    }

    public void getSchoolList(int seasonID, int cityID, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("gradeSeation", seasonID);
        paramsMap.put("cid", cityID);
        postSetReturnWhat(paramsMap, KxxApiUtil.SCHOOL_LIST, SchoolBean.class, what);
    }
}
