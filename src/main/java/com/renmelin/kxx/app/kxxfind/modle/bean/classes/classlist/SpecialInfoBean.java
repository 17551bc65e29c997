/*
 * Response body holding one SpecialResult topic under "result"; the xUtils HttpResponse annotation
 * has JsonResponseParser parse it.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SpecialInfoBean extends BaseBean{

    @JSONField(name = "result")
    public SpecialResult result;//主题信息

    public SpecialInfoBean() {
    }

}
