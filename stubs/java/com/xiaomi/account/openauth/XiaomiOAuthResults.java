// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): an access token or an error.
package com.xiaomi.account.openauth;

/**
 * A token with its MAC key and algorithm, or an error; hasError checks only the message.
 */
public class XiaomiOAuthResults {
    private final String accessToken, macKey, macAlgorithm, errorMessage;
    private final int errorCode;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, int errorCode, String errorMessage) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
