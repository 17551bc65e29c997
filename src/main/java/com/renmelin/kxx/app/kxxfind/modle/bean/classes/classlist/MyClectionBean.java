/*
 * Response body whose "result" is a plain ClassDetail list, without the page counts MyClassBean
 * gets from ClassesResult; JsonResponseParser parses it.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MyClectionBean extends BaseBean{

    @JSONField(name = "result")
    public List<ClassDetail> result;//课程列表

    public MyClectionBean() {
    }

}
