/*
 * Uploads a new note with its image files through postFile at BOOKNOTE_SAVE, or replaces an
 * existing note's text through postSetReturnWhat. The five-argument saveNote reads the subjectID
 * field, which only the six-argument overload sets. It clears the field right after reading it, so
 * a later call without a subject sends null.
 */
package com.renmelin.kxx.app.main.model.net.note;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.io.File;
import java.util.HashMap;

public class NetSaveNote extends NetBase {
    public NetSaveNote(Handler mHandler) {
        super(mHandler);
    }

    private String subjectID;

    /**
     * 同时提交学科 id
     */
    public void saveNote(String contentID, String subjectID, String noteID, String content, String[] path, int what) {
        this.subjectID = subjectID;
        saveNote(contentID, noteID, content, path, what);
    }

    public void saveNote(String contentID, String noteID, String content, String[] path, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("articleId", contentID);
        // 为 null 时不会写入 JSON
        paramsMap.put("subjectId", subjectID);
        subjectID = null;
        paramsMap.put("bookId", noteID);
        paramsMap.put("content", content);
        HashMap<String, Object> mappaths = new HashMap<>();
        // Non-null paths are numbered without gaps. For example, {a, null, b} yields pic1 = a and
        // pic2 = b.
        int count = 1;
        for (int i = 0; i < path.length; i++) {
            if (path[i] != null) {
                mappaths.put("pic" + (count++), new File(path[i]));
            }
        }
        postFile(paramsMap, KxxApiUtil.BOOKNOTE_SAVE, BaseBean.class, mappaths, false, what);
    }

    /**
     * Only content goes in the map; getBOOKNOTE_UPDATA puts the article ID into the address.
     */
    public void updataNote(String articleID, String content, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", content);
        postSetReturnWhat(paramsMap, KxxApiUtil.getBOOKNOTE_UPDATA(articleID), BaseBean.class, what);
    }
}
