/*
 * Response bean for a page of notes: JsonResponseParser handles the reply, and the "result" key is
 * read into a paging wrapper.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NoteListModle extends BaseBean {
    @JSONField(name = "result")
    public NoteListModleMainResult result;
}
