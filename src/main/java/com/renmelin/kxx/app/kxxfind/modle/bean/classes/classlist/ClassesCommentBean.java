/*
 * Response body whose "result" array becomes a list of ClassDetail courses; xUtils parses it with
 * JsonResponseParser through the HttpResponse annotation.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ClassesCommentBean extends BaseBean{

    @JSONField(name = "result")
    public List<ClassDetail> result;

}
