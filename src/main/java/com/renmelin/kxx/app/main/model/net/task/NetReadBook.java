/*
 * Sends an empty parameter map to the address KxxApiUtil.taskREAD_READBOOK builds from the book
 * ID, parsing the reply as a plain BaseBean under the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.task;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetReadBook extends NetBase {
    public NetReadBook(Handler mHandler) {
        super(mHandler);
    }

    public void taskReadBook(String bookID, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.taskREAD_READBOOK(bookID), BaseBean.class,what);
    }
}
