/*
 * Fetches pages of notes from KxxApiUtil.BOOKNOTE_LIST, filtered either by subject ID or by book
 * ID. Both methods send the same start and pageSize parameters and parse the reply as
 * NoteListModle under the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.note;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModle;

import java.util.HashMap;

public class NetGetUserNotes extends NetBase {
    public NetGetUserNotes(Handler mHandler) {
        super(mHandler);
    }

    public void getUserNoteList(String subjectID, int pageIndex, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("subjectId", subjectID);
        paramsMap.put("start", pageIndex);
        // The page size is fixed at 8 for both filters.
        paramsMap.put("pageSize", 8);
        postSetReturnWhat(paramsMap, KxxApiUtil.BOOKNOTE_LIST, NoteListModle.class, what);
    }

    public void getUserNoteListByBookid(String bookID, int pageIndex, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bookId", bookID);
        paramsMap.put("start", pageIndex);
        paramsMap.put("pageSize", 8);
        postSetReturnWhat(paramsMap, KxxApiUtil.BOOKNOTE_LIST, NoteListModle.class, what);
    }
}
