/*
 * Plugs into xUtils. checkResponse accepts every response, and parse passes the raw body together
 * with the declared result Type to fastjson, so generic results such as lists of entities are
 * built with their element type.
 */
package com.valletro.common.util.http;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * xUtils 返回结果解析, 用 fastjson 把 JSON 转成 @HttpResponse 标注的实体
 */
public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return JSON.parseObject(result, resultType);
    }

}
