/*
 * Holds the result code and message of a server reply, and the xUtils annotation routes the HTTP
 * body through JsonResponseParser into this object.
 */
package com.renmelin.kxx.app.main.model.Response;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CommResponse {
    /**
     * Starts at 0, so it reads 0 until a setter or the parser assigns it.
     */
    public int resultCode = 0;
    public String resultMessage;

    @JSONField(name = "resultCode")
    public int getResultCode() {
        return resultCode;
    }

    @JSONField(name = "resultMessage")
    public String getResultMessage() {
        return resultMessage;
    }

    @JSONField(name = "resultCode")
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @JSONField(name = "resultMessage")
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
