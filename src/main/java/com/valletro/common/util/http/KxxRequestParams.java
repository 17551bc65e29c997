/*
 * Request parameters for a URL, where every instance gets the connect timeout KxxApiUtil.TIME_OUT,
 * 10000 ms.
 */
package com.valletro.common.util.http;

import com.valletro.common.util.net.KxxApiUtil;

import org.xutils.http.RequestParams;

/**
 * 请求参数. setBodyContent 的内容以 application/json 发送(xUtils StringBody 的默认类型)
 */
public class KxxRequestParams extends RequestParams {

    public KxxRequestParams(String url) {
        super(url);
        setConnectTimeout(KxxApiUtil.TIME_OUT);
    }

}
