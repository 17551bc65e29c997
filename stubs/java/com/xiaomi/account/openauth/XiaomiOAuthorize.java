// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): sign-in completes with one local Xiaomi identity; nothing leaves the device.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {
    static final String LOCAL_TOKEN = "local-xiaomi-token";

    /**
     * The app id is ignored here, unlike the Xiaomi SDK, which sends it with the redirect URL and
     * scope when it asks for a token.
     */
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(
                new XiaomiOAuthResults(LOCAL_TOKEN, "local-mac-key", "HmacSHA1", 0, null));
    }

    /** Answers "/user/profile" for the local identity; other paths are errors. */
    public XiaomiOAuthFuture<String> callOpenApi(Context context, long clientId, String path, String accessToken,
            String macKey, String macAlgorithm) {
        if (!LOCAL_TOKEN.equals(accessToken)) {
            return new XiaomiOAuthFuture<String>("{\"result\":\"error\",\"code\":96013,\"description\":\"invalid token\"}");
        }
        if (!"/user/profile".equals(path)) {
            return new XiaomiOAuthFuture<String>("{\"result\":\"error\",\"code\":96009,\"description\":\"no such api\"}");
        }
        return new XiaomiOAuthFuture<String>(
                "{\"result\":\"ok\",\"code\":0,\"data\":{\"userId\":\"local-xiaomi\",\"miliaoNick\":\"小米用户\"}}");
    }
}
