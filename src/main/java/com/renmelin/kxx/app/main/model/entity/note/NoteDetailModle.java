/*
 * Response bean for one note: JsonResponseParser handles the reply, and the "result" key is read
 * into a single NoteListModleResult.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NoteDetailModle extends BaseBean {
    /**
     * Uses the same element type as the note list, so one entry and a full detail share one shape.
     */
    @JSONField(name = "result")
    public NoteListModleResult result;
}
