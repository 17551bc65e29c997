/*
 * Holds the payment fields exactly as named in the JSON, all as strings.
 */
package com.valletro.common.model.order;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信支付参数, 填入 PayReq
 */
public class OrderWXResult implements Serializable {

    @JSONField(name = "appid")
    public String appid;
    @JSONField(name = "partnerid")
    public String partnerid;
    @JSONField(name = "prepayid")
    public String prepayid;
    @JSONField(name = "noncestr")
    public String noncestr;
    @JSONField(name = "timestamp")
    public String timestamp;
    /**
     * The JSON key package is a Java keyword, so the field takes another name and JSONField maps
     * it back.
     */
    @JSONField(name = "package")
    public String packageValue;
    @JSONField(name = "sign")
    public String sign;
}
