/*
 * Splits the raw result on semicolons and keeps the braced values of resultStatus and result. A
 * null or empty input leaves both getters returning null.
 */
package com.valletro.common.model.order;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果, 格式: resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Values not wrapped as key={...} become an empty string. For "result={abc}", the prefix
        // "result={" is 8 characters and the value is "abc".
        if (!content.startsWith(prefix) || !content.endsWith("}"))
            return "";
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
