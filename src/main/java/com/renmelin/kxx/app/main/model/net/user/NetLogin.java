/*
 * Logs a user in by SMS code, by password, or through a third-party account, and every path ends
 * in one POST whose EnUserResponse reaches returnBean. Third-party logins run in two stages:
 * Umeng's auth callbacks, or the Xiaomi OAuth future on a pool thread, produce an id, a nickname
 * and an avatar URL. These feed the four-argument login_getInfo, which picks the endpoint from the
 * platform string. login_result blocks repeat posts with a static flag that every instance shares,
 * cleared by the reply or after 4 seconds. On success the returned user is stored with kxxlogin
 * set and the handler gets 10000; failures send 119 with text, 120 when the request throws, and
 * 121 when offline.
 */
package com.renmelin.kxx.app.main.model.net.user;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valletro.common.app.MyApp;
import com.valletro.common.model.BaseBean;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.model.EnUserResponse;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.http.KxxRequestParams;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class NetLogin extends NetBase {

    private Context context;

    private Handler handler;
    private String tag = "NetLogin";
    private EnUserInfo enUser = null;
    private String userName;
    private String identitycode;
    private String nickName;
    private String authCode;
    private String headerUrl;
    private String str_platform;
    /**
     * These three fields, like the token fields below, are written from a pool thread inside
     * login_getInfoXiaoMi.
     */
    int errorCode;
    String errorMessage;
    String xiaomiresult;
    private String login_type;
    /**
     * Stays QQ, or stays at the last value set, when login_getInfoThird gets a platform string
     * other than qq, weixin or sina.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.QQ;
    private UMShareAPI mShareAPI;
    private Activity activity;
    private KxxRequestParams kxx_params;

    String accessToken;
    String macKey;
    String macAlgorithm;

    public NetLogin(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    /**
     * For "sms" only the code is required and userName is not checked here; for "pwd" both are
     * required. The code is sent under the key "authCode" in either case. Unlike the third-party
     * overload, this one posts from the calling thread and does not check connectivity.
     */
    public void login_getInfo(String userName, String identitycode, String login_type) {
        this.userName = userName;
        this.identitycode = identitycode;
        this.login_type = login_type;
        if (login_type.equals("sms")) {
            if (TextUtils.isEmpty(identitycode)) {
                Message m = handler.obtainMessage();
                m.what = 110;
                m.obj = "验证码不能为空";
                handler.sendMessage(m);
                return;
            }
        } else if (login_type.equals("pwd")) {
            if (TextUtils.isEmpty(userName)) {
                Message m = handler.obtainMessage();
                m.what = 110;
                m.obj = "账号不能为空";
                handler.sendMessage(m);
                return;
            }
            if (TextUtils.isEmpty(identitycode)) {
                Message m = handler.obtainMessage();
                m.what = 110;
                m.obj = "密码不能为空";
                handler.sendMessage(m);
                return;
            }
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userName", this.userName);
        paramsMap.put("authCode", this.identitycode);
        paramsMap.put("appversion", KxxApiUtil.getAppVersion(x.app()));
        try {
            String url = "";
            if (this.login_type.equals("sms")) {
                url = KxxApiUtil.getInstance().LOGIN_BY_SMS;
            } else if (this.login_type.equals("pwd")) {
                url = KxxApiUtil.getInstance().LOGIN_BY_PWD;
            }
            login_result(paramsMap, url);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(120);
        }
    }

    /**
     * Stores the values in fields, and the pool task reads them back from those fields rather than
     * from its parameters. When the device is offline, the handler gets 121 and no task is
     * submitted.
     */
    public void login_getInfo(String authCode, String nickName, String headerUrl, String str_platform) {
        this.authCode = authCode;
        this.nickName = nickName;
        this.headerUrl = headerUrl;
        this.str_platform = str_platform;
        if (Helper_Phone.isNetworkConnected(context)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("nickName", NetLogin.this.nickName);
                    paramsMap.put("authCode", NetLogin.this.authCode);
                    paramsMap.put("headerUrl", NetLogin.this.headerUrl);
                    paramsMap.put("appversion", KxxApiUtil.getAppVersion(x.app()));

                    try {
                        String url = "";
                        // The platform string picks the endpoint; "xiaomi" is the value
                        // login_getInfoXiaoMi passes, and login_getInfoThird never maps it to a
                        // SHARE_MEDIA.
                        if (NetLogin.this.str_platform.equals("qq")) {
                            url = KxxApiUtil.getInstance().LOGIN_BY_QQ;
                        } else if (NetLogin.this.str_platform.equals("weixin")) {
                            url = KxxApiUtil.getInstance().LOGIN_BY_WX;
                        } else if (NetLogin.this.str_platform.equals("sina")) {
                            url = KxxApiUtil.getInstance().LOGIN_BY_SN;
                        } else if (NetLogin.this.str_platform.equals("xiaomi")) {
                            url = KxxApiUtil.getInstance().LOGIN_BY_XM;
                        }
                        login_result(paramsMap, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(120);
                    }
                }
            });

        } else {
            handler.sendEmptyMessage(121);
        }
    }

    /**
     * Stage one of the Umeng flow: str_platform is kept for the later endpoint choice, while the
     * SHARE_MEDIA value drives the auth request.
     */
    public void login_getInfoThird(UMShareAPI mShareAPI, String str_platform, Activity activity) {
        this.mShareAPI = mShareAPI;
        this.str_platform = str_platform;
        this.activity = activity;
        if (str_platform.equals("qq")) {
            platform = SHARE_MEDIA.QQ;

        } else if (str_platform.equals("weixin")) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (str_platform.equals("sina")) {
            platform = SHARE_MEDIA.SINA;
        }
        mShareAPI.doOauthVerify(activity, platform, umAuthListener);
    }

    /**
     * Static, so one login in flight from any NetLogin instance blocks the others.
     */
    public static boolean onlogin = false;

    //防止重复提交，收到返回或4秒后解除
    private void login_result(HashMap<String, Object> paramsMap, String url) {

        // Example: a second tap within 4 seconds of the first is dropped with no message. Each
        // accepted call starts a new Timer, which clears the flag after 4000 ms even if no reply
        // has come, so a resend is then allowed.
        if (onlogin == false) {
            onlogin = true;
            //-1  默认 不更改
            postDealBean(paramsMap, url, EnUserResponse.class, true, -1);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    onlogin = false;
                    Log.v(tag, "onlogin=false");
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 4000);
        }
    }

    @Override
    public void returnBean(BaseBean baseBean) {
        // Cleared first so the next attempt can go out whatever this reply holds.
        onlogin = false;
        EnUserResponse result = (EnUserResponse) baseBean;
        // A 200 reply without enUser is still reported as a failure, using the server's
        // resultMessage.
        if (200 == result.resultCode &&
                result.enUser != null) {
            enUser = result.enUser;
            //登陆成功并保存用户信息
            saveInfo(enUser);
        } else {
            Message m = handler.obtainMessage();
            m.obj = result.resultMessage;
            m.what = 119;
            handler.sendMessage(m);
        }
    }

    /**
     * The object is saved as received, then saved again with kxxlogin true, and only after that
     * does the handler get 10000.
     */
    private void saveInfo(EnUserInfo enUser) {
        LocalDataManager.instance.saveLocalEnUserInfo(enUser);
        enUser.kxxlogin = true;
        LocalDataManager.instance.saveLocalEnUserInfo(enUser);
        handler.sendEmptyMessage(10000);
    }

    /**
     * Stage one listener: its data is ignored, and a completed auth only triggers the profile
     * request handled by umAuthListener2.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mShareAPI.getPlatformInfo(activity, platform, umAuthListener2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Stage two listener: it turns the platform profile map into the three values that the
     * four-argument login_getInfo sends.
     */
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            if (data != null) {
                String authCode = null, nickName = null, headerUrl = null;
                // The key names differ per platform: QQ and WEIXIN take the id from "openid", and
                // SINA takes it from "uid". Any other platform leaves all three values null, and
                // they are still passed on.
                if (platform == SHARE_MEDIA.QQ) {
                    authCode = data.get("openid");
                    nickName = data.get("screen_name");
                    headerUrl = data.get("profile_image_url");
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    authCode = data.get("openid");
                    nickName = data.get("nickname");
                    headerUrl = data.get("headimgurl");
                } else if (platform == SHARE_MEDIA.SINA) {
                    authCode = data.get("uid");
                    nickName = data.get("screen_name");
                    headerUrl = data.get("profile_image_url");
                }
                // Passes the str_platform field set in login_getInfoThird, not the callback's
                // enum, to choose the endpoint.
                login_getInfo(authCode, nickName, headerUrl, str_platform);
            } else {
                Message m = handler.obtainMessage();
                m.what = 119;
                m.obj = "第三方登入失败";
                handler.sendMessage(m);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    //2-20位汉字、字母、数字或下划线
    public boolean isrightusername(String username) {
        // The pattern is compiled again on each call; example: "张三" (two characters) matches, "a
        // b" fails on the space.
        String regEx = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,20}";
        Pattern pattern = Pattern.compile(regEx);

        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * 小米账号授权后取用户资料, 以小米userId登录
     */
    public void login_getInfoXiaoMi(Activity activity) {
        this.activity = activity;
        if (Helper_Phone.isNetworkConnected(context)) {
            // Starts the authorization from the activity and returns a future at once; the
            // blocking getResult runs on a pool thread so the caller is not held up.
            final XiaomiOAuthFuture<XiaomiOAuthResults> future1 = new XiaomiOAuthorize().setAppId(KxxApiUtil.xm_clientId)
                    .setRedirectUrl(KxxApiUtil.xm_redirectUri).setScope(new int[] { 1, 3 }).startGetAccessToken(activity);
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        XiaomiOAuthResults results = future1.getResult();
                        // An error result is turned into an exception so it ends in the single
                        // catch below with the same failure message.
                        if (results.hasError()) {
                            errorCode = results.getErrorCode();
                            errorMessage = results.getErrorMessage();
                            throw new XMAuthericationException(errorMessage);
                        }
                        accessToken = results.getAccessToken();
                        macKey = results.getMacKey();
                        macAlgorithm = results.getMacAlgorithm();
                        // The profile call signs with the token, MAC key and algorithm just
                        // received; a response without "userId" is treated as a failure.
                        xiaomiresult = new XiaomiOAuthorize().callOpenApi(context, KxxApiUtil.xm_clientId, "/user/profile",
                                accessToken, macKey, macAlgorithm).getResult();
                        if (!xiaomiresult.contains("userId")) {
                            throw new XMAuthericationException(xiaomiresult);
                        }
                        JSONObject response = new JSONObject(xiaomiresult).getJSONObject("data");
                        // data.userId becomes authCode and data.miliaoNick becomes nickName, with
                        // an empty avatar URL. login_getInfo then submits a second pool task for
                        // the server login.
                        login_getInfo(response.getString("userId"), response.getString("miliaoNick"), "", "xiaomi");
                    } catch (IOException | JSONException | OperationCanceledException | XMAuthericationException e) {
                        e.printStackTrace();
                        Message m = handler.obtainMessage();
                        m.what = 119;
                        m.obj = "小米登入失败";
                        handler.sendMessage(m);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(121);
        }
    }
}
