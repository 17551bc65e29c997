/*
 * Response body holding a ClassesResult with page counts under "result"; the xUtils HttpResponse
 * annotation has JsonResponseParser parse it.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MyClassBean extends BaseBean{

    @JSONField(name = "result")
    public ClassesResult result;//课程列表

    public MyClassBean() {
    }

}
