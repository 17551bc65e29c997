/*
 * Response envelope whose "result" key is a JSON array parsed into SchoolBeanResult items; the
 * list stays null when the key is missing.
 */
package com.renmelin.kxx.app.main.model.entity.school;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolBean extends BaseBean {

    @JSONField(name = "result")
    public List<SchoolBeanResult> result;
}
