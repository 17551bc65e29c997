/*
 * Requests one note's detail: KxxApiUtil.get_BOOKNOTE_DETAIL puts the article ID into the address
 * rather than into the parameters, and the reply is parsed as NoteDetailModle under the caller's
 * what code.
 */
package com.renmelin.kxx.app.main.model.net.note;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.note.NoteDetailModle;

import java.util.HashMap;

public class NetGetNoteDetail extends NetBase {
    public NetGetNoteDetail(Handler mHandler) {
        super(mHandler);
    }

    public void getUserNoteList(String articleID, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.get_BOOKNOTE_DETAIL(articleID), NoteDetailModle.class, what);
    }
}
