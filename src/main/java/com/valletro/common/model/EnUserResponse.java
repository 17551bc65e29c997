/*
 * Response body that fastjson maps through annotated getters and setters rather than fields:
 * resultCode and resultMessage fill fields inherited from BaseBean, and "result" fills enUser.
 */
package com.valletro.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class EnUserResponse extends BaseBean {
    public EnUserInfo enUser;

    @JSONField(name = "resultCode")
    public int getResultCode() {
        return resultCode;
    }

    @JSONField(name = "resultMessage")
    public String getResultMessage() {
        return resultMessage;
    }

    @JSONField(name = "result")
    public EnUserInfo getEnUser() {
        return enUser;
    }

    @JSONField(name = "resultCode")
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @JSONField(name = "resultMessage")
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * The setter's name differs from getEnUser, so the "result" annotation, not the method name,
     * binds this setter to the key.
     */
    @JSONField(name = "result")
    public void setEnUserInfo(final EnUserInfo enUser) {
        this.enUser = enUser;
    }
}
