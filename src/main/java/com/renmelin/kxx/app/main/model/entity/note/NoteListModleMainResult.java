/*
 * Paging wrapper that keeps the total item and page counts next to the current page's notes.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class NoteListModleMainResult implements Serializable{
    @JSONField(name = "totalSize")
    public int totalSize;
    @JSONField(name = "totalPages")
    public int totalPages;
    /**
     * Stays null when the key is missing, while the two counts fall back to 0.
     */
    @JSONField(name = "result")
    public List<NoteListModleResult> result;

}
