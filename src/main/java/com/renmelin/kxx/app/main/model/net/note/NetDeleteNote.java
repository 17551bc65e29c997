/*
 * Deletes a note: KxxApiUtil.get_BOOKNOTE_DELETE puts the article ID into the address, the
 * parameter map stays empty, and the reply is a plain BaseBean under the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.note;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetDeleteNote extends NetBase {
    public NetDeleteNote(Handler mHandler) {
        super(mHandler);
    }

    public void deleteNote(String articleID, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.get_BOOKNOTE_DELETE(articleID), BaseBean.class, what);
    }
}
