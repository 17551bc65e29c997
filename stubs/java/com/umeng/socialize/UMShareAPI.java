// Stand-in for the Umeng share SDK (not served by any registry): sign-in completes with one local identity per platform; nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        // The identity is fixed for each platform and nobody is asked to sign in; for example,
        // WEIXIN gives openid "local-weixin" and access_token "local-weixin-token", and onError or
        // onCancel never fire, whereas the real SDK opens the platform's sign-in.
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", localId(platform));
        data.put("access_token", localId(platform) + "-token");
        complete(platform, ACTION_AUTHORIZE, data, listener);
    }

    /** The profile under the keys each platform uses; no picture. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        String id = localId(platform);
        String name = platform.getShowWord() + "用户";
        if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", id);
            data.put("screen_name", name);
            data.put("result", "{\"idstr\":\"" + id + "\",\"name\":\"" + name + "\"}");
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("openid", id);
            data.put("nickname", name);
        } else {
            data.put("openid", id);
            data.put("screen_name", name);
        }
        complete(platform, ACTION_GET_PROFILE, data, listener);
    }

    /** Sign-in and share finish without leaving the app, so no result comes back through here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static String localId(SHARE_MEDIA platform) {
        return "local-" + platform.name().toLowerCase();
    }

    private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
