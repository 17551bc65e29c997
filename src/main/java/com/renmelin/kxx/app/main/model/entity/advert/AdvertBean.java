/*
 * Advert list response: @HttpResponse names JsonResponseParser as the xUtils parser for this type,
 * and the result key maps to the Advert list.
 */
package com.renmelin.kxx.app.main.model.entity.advert;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AdvertBean extends BaseBean {


    @JSONField(name = "result")
    public List<Advert> result;
}
