/*
 * Runs the login screen: it fills and checks account and password, and logs in by phone or email
 * or through QQ, WeChat, Weibo or Xiaomi. Each login posts a DES-encrypted JSON request on
 * MyApp.threadPool, then hands the KxxUserInfo result back to the UI thread. A success stores the
 * profile through appTools and then signs the user in to the Umeng community SDK. Outcomes become
 * mainHandler message codes, and code 1 opens MainActivity. If the community SDK rejects the name,
 * a rename screen opens and its result re-enters through onActivityResult to retry the community
 * login.
 */
package com.valletro.view.activity.user;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.model.json.user.KxxUserInfo;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.util.net.MyOkHttp;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.view.activity.MainActivity;
import com.valletro.view.activity.personalcenter.ChangeUserInfoActivity;
import com.valletro.view.activity.personalcenter.FRegeisterSubmit;
import com.valletro.view.activity.personalcenter.FSetPwsd;
import com.valletro.view.activity.personalcenter.FindPawdPage;
import cn.smssdk.gui.RegisterPage;
import com.valletro.view.dialog.LoginReturnDialog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.renmelin.kxx.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("NewApi")
public class UserLonginActivity extends BaseActivity implements View.OnClickListener, AppConstans {

    /**
     * Log tag used in the community-login and rename log lines.
     */
    private String LOG = "UserLonginActivity";

    /**
     * Application object cast to AppContext in initContent; it shows and hides the wait dialog,
     * checks the network and stores the logged-in profile.
     */
    private AppContext appTools;

    private TextView fogut_pwd;
    private ImageView top_right_click;
    //提交
    private Button deng_lu;
    //QQ,微信，微博
    private ImageView sanfan_qq, sanfan_wx, sanfan_wb, sanfan_xiaomi;
    /* 用户名 */
    private EditText user_name;
    /* 密码 */
    private EditText user_pwd;

    //小米登陆调用接口
    public static int REQUESTCODE_TOKEN = 10001;
    /**
     * Request code checked in onActivityResult for a Xiaomi authorization-code result;
     * REQUESTCODE_TOKEN is the matching code for a token result.
     */
    public static int REQUESTCODE_CODE = 10002;
    /**
     * Compared with the result code, not the request code, when the rename screen returns; it is
     * also the request code that toSettingUserNameDialog passes to startActivityForResult.
     */
    public static int REQUESTCODE_CHANGENAME = 1003;
    /**
     * These OAuth fields are written either by processAuthResult or by xiaomilogin on a pool
     * thread; xiaomilogin2 then reads accessToken, macKey and macAlgorithm from them.
     */
    String accessToken;
    String expiresIn;
    String scope;
    String state;
    String tokenType;
    String macKey;
    String macAlgorithm;
    String code;
    String error;
    String errorDescription;
    // 小米开放平台应用 ID
    Long clientId = 0L;
    // 此属性值应与申请接入所用的 redirectUrl  相同。
    String redirectUri = "https://account.xiaomi.com";
    /**
     * One-line text summary of the token fields, rebuilt by processAuthResult.
     */
    String xiaomijson = "";
    /**
     * Preferences file "U"; keys "N" and "P" hold the account and password encrypted through
     * StringUtils, written after a successful password login and read back in initContent.
     */
    private SharedPreferences sp;

    /**
     * Written on a pool thread by xiaomilogin; the UI thread only sees it after the xiaomihandler
     * message.
     */
    XiaomiOAuthResults results;
    /**
     * Receives every login outcome code; it is created in initMainHandler, which onCreate calls
     * before any login can start.
     */
    private Handler mainHandler;
    /**
     * Profile request future from callOpenApi; getResult is called on a pool thread because it
     * blocks.
     */
    XiaomiOAuthFuture<String> future;
    /**
     * Access-token future started in initxiaomi and resolved in xiaomilogin, so initxiaomi must
     * run first.
     */
    XiaomiOAuthFuture<XiaomiOAuthResults> future1;
    String xiaomiresult;
    String errorMessage;
    int errorCode;

    /**
     * Filled by mainHandler cases 5 and 6 from the map in msg.obj; stays null when the map has no
     * such key.
     */
    String uid = null;
    String screen_name = null;
    String userId;
    /**
     * 接口返回 结果
     */
    private KxxUserInfo userInfo = null;
    /**
     * Kept in a field so case 4 can skip opening a second error dialog while one is still showing.
     */
    private LoginReturnDialog returnDialog = null;
    /**
     * Set from the "isregister" extra; when true, onCreate logs in at once with the phone number
     * and password passed along with it.
     */
    private boolean fromregister;
    private String phonenumber;
    private String password;
    private String openId;
    private String uname;
    /**
     * Server user id: "0" until a login succeeds. Message 1, the rename intent and the community
     * login all read it.
     */
    private String userid = "0";
    /**
     * Defaults to "女"; loginToUMen maps exactly that value to FEMALE and any other value to MALE.
     */
    private String sex = "女";
    private String userphoto;
    /**
     * Last platform chosen in onClick; umAuthListener2 uses the platform it is passed, not this
     * field.
     */
    SHARE_MEDIA platform = SHARE_MEDIA.QQ;
    /**
     * Umeng share/auth entry point from initData; onActivityResult must forward results to it so
     * the auth callbacks can fire.
     */
    UMShareAPI mShareAPI;

    /**
     * The order of steps matters: initContent finds the text fields and loads saved credentials,
     * and only then can the registration extras overwrite them and trigger login().
     */
    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_user_login);
        // 允许在主线程中执行所有操作
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // On API levels above 9 every StrictMode thread check is turned off for this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setTitleText("登录");
        setRightLayout("注册", this);
        initData();
        initMainHandler();
        initContent();

        // Both extras are read even when "isregister" is absent; they are used only when
        // fromregister is true.
        Intent intent = getIntent();
        if (intent != null) {
            fromregister = intent.getBooleanExtra("isregister", false);
            phonenumber = intent.getStringExtra("phonemnumber");
            password = intent.getStringExtra("password");
        }
        // The text fields are filled first because login() reads its input from them, not from the
        // extras.
        if (fromregister) {
            user_name.setText(phonenumber);
            user_pwd.setText(password);
            login();
        }
    }

    /**
     * Gets the shared UMShareAPI instance and turns off the library's own toast tips.
     */
    private void initData() {
        mShareAPI = UMShareAPI.get(UserLonginActivity.this);
        Config.IsToastTip = false;
    }

    /**
     * Builds the main-thread handler that turns numeric outcome codes into UI actions, so worker
     * threads and SDK callbacks only need to send a code.
     */
    @SuppressLint("HandlerLeak")
    private void initMainHandler() {
        mainHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 1 = logged in and open MainActivity; 2 = wrong account or password; 3 =
                // phone not registered; 4 = general failure; 5 and 6 = third-party login from a
                // map; 7 and 8 forward to 1.
                switch (msg.what) {
                    // Stores userid as the account, then replaces this screen with MainActivity,
                    // passing islogin=true.
                    case 1:
                        appTools.setuserAccoun(userid);
                        appTools.dialogHide();
                        Intent intent = new Intent(UserLonginActivity.this, MainActivity.class);
                        intent.putExtra("islogin",true);
                        startActivity(intent);
                        finish();
                        break;
                    // A new error dialog is built on every code 2, even if an earlier one is still
                    // in the field.
                    case 2:
                        appTools.dialogHide();
                        returnDialog = new LoginReturnDialog(UserLonginActivity.this, R.style.style_login_return,
                                R.drawable.exclamatory_mark, "账号或密码有误，请重新输入!");
                        returnDialog.show();
                        break;

                    case 3:
                        appTools.dialogHide();
                        returnDialog = new LoginReturnDialog(UserLonginActivity.this, R.style.style_login_return,
                                R.drawable.exclamatory_mark, "此手机号尚未注册!");
                        returnDialog.show();
                        break;

                    // Shows the retry dialog only when none has been created yet or the last one
                    // is closed, so repeated failures do not stack dialogs.
                    case 4:
                        appTools.dialogHide();
                        if (returnDialog == null) {
                            returnDialog = new LoginReturnDialog(UserLonginActivity.this, R.style.style_login_return,
                                    R.drawable.exclamatory_mark, "登录异常，请重试！");
                            returnDialog.show();
                        } else if (!returnDialog.isShowing()) {
                            returnDialog = new LoginReturnDialog(UserLonginActivity.this, R.style.style_login_return,
                                    R.drawable.exclamatory_mark, "登录异常，请重试！");
                            returnDialog.show();
                        }
                        break;
                    // msg.obj must be a Map; keys that are absent or null leave uid and
                    // screen_name with their previous values before the login posts with type "1".
                    case 5:
                        appTools.dialogHide();
                        // The cast is unchecked; a msg.obj of another type would throw here on the
                        // UI thread.
                        Map<String, Object> info = (Map<String, Object>) msg.obj;
                        if (info.containsKey("uid") && info.get("uid") != null) {
                            uid = String.valueOf(info.get("uid"));
                        }
                        if (info.containsKey("screen_name") && info.get("screen_name") != null) {
                            screen_name = String.valueOf(info.get("screen_name"));
                        }
                        userLogin_ThirdPartyLogin(uid, screen_name, "1");
                        break;
                    // Same as case 5 but posts the login with type "2".
                    case 6:
                        appTools.dialogHide();
                        Map<String, Object> infos = (Map<String, Object>) msg.obj;
                        if (infos.containsKey("uid") && infos.get("uid") != null) {
                            uid = String.valueOf(infos.get("uid"));
                        }
                        if (infos.containsKey("screen_name") && infos.get("screen_name") != null) {
                            screen_name = String.valueOf(infos.get("screen_name"));
                        }
                        userLogin_ThirdPartyLogin(uid, screen_name, "2");
                        break;
                    // Sent after a successful community login; cases 7 and 8 both go through the
                    // same code 1 path.
                    case 7:
                        mainHandler.sendEmptyMessage(1);
                        break;
                    case 8:
                        mainHandler.sendEmptyMessage(1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Binds views and click listeners, then pre-fills the fields from the encrypted values saved
     * by the last successful password login.
     */
    private void initContent() {
        // appTools is assigned here, after mainHandler already exists; this works because handler
        // cases only run after a login has started.
        appTools = (AppContext) getApplication();
        // 隐藏返回按钮
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        top_right_click = (ImageView) findViewById(R.id.top_right_click);
        top_right_click.setOnClickListener(this);
        user_name = (EditText) findViewById(R.id.user_name);
        user_pwd = (EditText) findViewById(R.id.user_pwd);

        deng_lu = (Button) findViewById(R.id.deng_lu);
        deng_lu.setOnClickListener(this);

        sanfan_qq = (ImageView) findViewById(R.id.qq);
        sanfan_qq.setOnClickListener(this);
        sanfan_wx = (ImageView) findViewById(R.id.wx);
        sanfan_wx.setOnClickListener(this);
        sanfan_wb = (ImageView) findViewById(R.id.wb);
        sanfan_wb.setOnClickListener(this);
        sanfan_xiaomi = (ImageView) findViewById(R.id.xiaomi);
        sanfan_xiaomi.setOnClickListener(this);

        // 找回密码
        fogut_pwd = (TextView) findViewById(R.id.fogut_pwd);
        fogut_pwd.setOnClickListener(this);
        // 获取保存的数据
        sp = getSharedPreferences("U", Context.MODE_PRIVATE);
        // When no value is saved, the key defaults to "" before decrypting.
        String localName = StringUtils.decrypt(sp.getString("N", ""));
        String localPwd = StringUtils.decrypt(sp.getString("P", ""));
        user_name.setText(localName);
        user_pwd.setText(localPwd);
    }

    /**
     * One listener serves every clickable view; each third-party button first checks the network
     * and shows a toast instead when there is none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_right_click:
                toRegister();
                break;
            case R.id.deng_lu:
                login();
                break;
            case R.id.fogut_pwd:
                toFindPawd();
                break;

            // QQ, WeChat and Weibo all use the same two-step auth: doOauthVerify, then
            // getPlatformInfo in umAuthListener.
            case R.id.qq:
                if (!appTools.isNetworkConnected()) {
                    Toast.makeText(this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else {
                    platform = SHARE_MEDIA.QQ;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.wx:
                if (!appTools.isNetworkConnected()) {
                    Toast.makeText(this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else {
                    platform = SHARE_MEDIA.WEIXIN;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.wb:
                if (!appTools.isNetworkConnected()) {
                    Toast.makeText(this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else {
                    platform = SHARE_MEDIA.SINA;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            // The Xiaomi path does not go through UMShareAPI: initxiaomi starts the token request
            // and xiaomilogin waits for it.
            case R.id.xiaomi:
                if (!appTools.isNetworkConnected()) {
                    Toast.makeText(this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else {
                    // The wait dialog is shown before the token request starts;
                    // appTools.dialogHide only runs later, in the mainHandler cases or the login
                    // methods.
                    appTools.dialogShowCanCancel("请稍等...", this);
                    initxiaomi();
                    xiaomilogin();
                }
                break;
            default:
                break;
        }

    }


    /** 返回，退出 事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen without going through the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so key events never reach the default handling.
        return true;
    }

    /**
     * First Umeng auth step: once auth succeeds it requests the user's profile, which arrives in
     * umAuthListener2; errors and cancels are ignored.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.v("haha", data.toString());
            // The profile callback goes to umAuthListener2 so that it is handled apart from this
            // auth callback.
            mShareAPI.getPlatformInfo(UserLonginActivity.this, platform, umAuthListener2);
        }

        // Nothing is done here, so the user sees no feedback on failure.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Pulls each platform's id and display name from the profile map and posts the third-party
     * login with type codes QQ "1", WeChat "5", Weibo "2".
     */
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // QQ's openid is also kept in the openId field; the other platforms use locals.
            if (platform == SHARE_MEDIA.QQ) {
                openId = data.get("openid");
                String screen_name = data.get("screen_name");
                userLogin_ThirdPartyLogin(openId, screen_name, "1");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                String wxuid = data.get("openid");
                String wxname = data.get("nickname");
                userLogin_ThirdPartyLogin(wxuid, wxname, "5");
            } else if (platform == SHARE_MEDIA.SINA) {
                // For Weibo the profile is one JSON string under "result"; the id is read from
                // "idstr" and the name from "name".
                String result = data.get("result");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String wbuid = jsonObject.getString("idstr");
                    String wbname = jsonObject.getString("name");
                    userLogin_ThirdPartyLogin(wbuid, wbname, "2");

                } catch (JSONException e) {
                    // A parse failure is only printed, so no login request is sent.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };



    //    小米登陆处理
    public void initxiaomi() {
        // First starts the Xiaomi account service through an explicit intent, then begins the
        // access-token request whose future xiaomilogin waits on.
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.XIAOMI_ACCOUNT_AUTHORIZE");
        // getExplicitIntent resolves the action to the single service that handles it and returns
        // null unless exactly one service matches.
        Intent eintent = new Intent(getExplicitIntent(UserLonginActivity.this, mIntent));
        startService(eintent);
        // Asks for scopes 1 and 3 using clientId and redirectUri; the future it returns is kept in
        // future1.
        future1 = new XiaomiOAuthorize().setAppId(clientId).setRedirectUrl(redirectUri)
                .setScope(new int[]{ 1, 3 }).startGetAccessToken(UserLonginActivity.this);

    }

    /**
     * Waits for the access token on a pool thread because getResult blocks, then hands control
     * back to the main thread through xiaomihandler.
     */
    private void xiaomilogin() {
        MyApp.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this pool thread until the Xiaomi authorization finishes or fails.
                    results = future1.getResult();
                    // On error only errorCode and errorMessage are set; the token fields keep
                    // whatever values they held before.
                    if (results.hasError()) {
                        errorCode = results.getErrorCode();
                        errorMessage = results.getErrorMessage();
                    } else {
                        accessToken = results.getAccessToken();
                        macKey = results.getMacKey();
                        macAlgorithm = results.getMacAlgorithm();
                    }
                    // Message 1 is sent whether or not the result reported an error; if an
                    // exception was thrown it is not sent, and the wait dialog is not hidden.
                    xiaomihandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (XMAuthericationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created when the activity instance is built, on the main thread, so xiaomilogin2 starts from
     * the main thread.
     */
    Handler xiaomihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xiaomilogin2();
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Calls the "/user/profile" open API with the token from xiaomilogin, waits for the reply on a
     * pool thread, then parses it on the UI thread.
     */
    private void xiaomilogin2() {

        // callOpenApi uses accessToken, macKey and macAlgorithm, so it depends on xiaomilogin
        // having filled them.
        future = new XiaomiOAuthorize().callOpenApi(UserLonginActivity.this,
                clientId, "/user/profile", accessToken, macKey, macAlgorithm);
        //开启另一个线程
        MyApp.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // getResult() 会阻塞直到返回结果
                try {
                    // When getResult throws, xiaomiresult keeps its previous value, which is null
                    // on the first attempt.
                    xiaomiresult = future.getResult();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (XMAuthericationException e) {
                    e.printStackTrace();
                }
                // The parse and the login call run on the UI thread because
                // userLogin_ThirdPartyLogin shows a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a reply containing "userId" is parsed; otherwise nothing
                            // happens and the wait dialog stays up.
                            if (xiaomiresult != null && xiaomiresult.contains("userId")) {
                                JSONObject response = new JSONObject(xiaomiresult).getJSONObject("data");
                                userId = response.getString("userId");  //小米唯一ID值
                                String screen_name = response.getString("miliaoNick");
                                userLogin_ThirdPartyLogin(userId, screen_name, "3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Routes activity results: first to UMShareAPI, then to the rename flow or the Xiaomi
     * authorization results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This call must come first so the QQ, WeChat and Weibo auth callbacks can run for their
        // own request codes.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // The rename branch runs when result code 1003 comes back; it retries the community login
        // with the new name and the stored userid and sex.
        if (REQUESTCODE_CHANGENAME == resultCode) {
            uname = data.getStringExtra("name");
            Log.v(LOG, "更改后用户名=" + uname);
            loginToUMen(uname, userid, sex);
        } else {
            // The Xiaomi branches read data.getExtras(), so a result with no data is skipped
            // entirely, including the call to super.
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A token success fills the OAuth fields through processAuthResult; a failure only
                // records error and errorDescription.
                if (REQUESTCODE_TOKEN == requestCode) {
                    if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                        // Authorization success
                        processAuthResult(bundle);
                    } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                        error = bundle.getString("error");
                        errorDescription = bundle.getString("error_description");
                    }
                } else if (REQUESTCODE_CODE == requestCode) {
                    if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                        // Authorization success
                        code = bundle.getString("code");
                        state = bundle.getString("state");
                    } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                        error = bundle.getString("error");
                        errorDescription = bundle.getString("error_description");
                    }
                }
                // super.onActivityResult runs only inside this non-null-data branch.
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }


    // 跳入注册界面
    private void toRegister() {
        // Opens the SMS registration page with an empty phone number; when verification reports
        // success it goes on to the registration form.
        RegisterPage registerPage = new RegisterPage();
        registerPage.setPhone("");
        // The callback treats result -1 as success and reads "phone" from the data map, which it
        // casts to a HashMap.
        registerPage.setRegisterCallback(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // On success FRegeisterSubmit starts with the verified phone as "account" and type
                // 1, and this screen finishes.
                if (result == -1) {
                    // 跳转
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    String s = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                    Intent intent = new Intent(UserLonginActivity.this, FRegeisterSubmit.class);
                    intent.putExtra("account", phone);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                }
            }
        });
        registerPage.show(this);
    }

    // 跳入忘记密码界面
    private void toFindPawd() {

        // Same SMS flow as toRegister, but a verified phone leads to FSetPwsd to set a new
        // password.
        FindPawdPage findpawdPage = new FindPawdPage();
        findpawdPage.setPhone("");
        findpawdPage.setRegisterCallback(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // On result -1 the phone is read from the map and passed on as "userAccount".
                if (result == -1) {
                    // 跳转
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    String phone = (String) phoneMap.get("phone");
                    // finish is called before startActivity; both still take effect because finish
                    // does not stop the rest of this callback.
                    finish();
                    Intent intent = new Intent(UserLonginActivity.this, FSetPwsd.class);
                    intent.putExtra("userAccount", phone);
                    startActivity(intent);
                }
            }
        });
        findpawdPage.show(this);
    }

    /** 登入 */
    private void getLongin(final String userAccount, final String pwd) {
        // Shows the wait dialog first. With no internet it is hidden again and the method returns
        // without a message or toast.
        appTools.dialogShowCanCancel("数据获取中......", this);
        // Account and password arrive already checked by login(); this method only sends them and
        // handles the reply.
        if (BaseHelper.hasInternet(UserLonginActivity.this)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // The request body is a JSON object with userAccount, userPassword, appversion
                    // and token, encrypted with DES and sent as a single string.
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("userAccount", userAccount);
                    paramsMap.put("userPassword", pwd);
                    paramsMap.put("appversion", "160513");
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    try {
                        // Any Error or Exception during encryption or the post hides the dialog,
                        // sends code 4 and returns, so userInfo is not read afterwards.
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        MyOkHttp myOkHttp = new MyOkHttp();
                        // The reply is parsed into KxxUserInfo and stored in the userInfo field,
                        // which the UI-thread block below reads.
                        userInfo = myOkHttp.post("http://service.studyapp.example:8080/kxx/userLogin_Login_V3.action",
                                msg, KxxUserInfo.class);
                    } catch (Error e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                        mainHandler.sendEmptyMessage(4);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                        mainHandler.sendEmptyMessage(4);
                        return;
                    }
                    // The result is handled on the UI thread because it changes preferences and
                    // dialogs and starts the community login.
                    UserLonginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result code "0" means success; "2" and "3" map to the matching
                            // mainHandler codes, and a null reply or any other code shows the code
                            // 4 retry dialog.
                            if (userInfo != null && userInfo.getResultCode().equals("0")) {
                                // Only a successful password login saves the encrypted account and
                                // password, which initContent pre-fills next time.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("N", StringUtils.encrypt(userAccount));
                                editor.putString("P", StringUtils.encrypt(pwd));
                                editor.commit();
                                // 保存登陆的数据
                                uname = userInfo.getUname();
                                sex = userInfo.getSex();
                                String grade = userInfo.getGrade();
                                String mobile = userInfo.getMobile();
                                userid = userInfo.getUserid();
                                userphoto = userInfo.getUserphoto();
                                String kaixinhao = userInfo.getKaixinhao();
                                String email = userInfo.getEmail();
                                String inviteCode = userInfo.getInviteCode();
                                String baBsc = userInfo.getBaBsc();
                                String school = userInfo.getSchool();
                                String birthday = userInfo.getBirthday();
                                int points = userInfo.getPoints();
                                // A grade that is null or the text "null" is stored as "10"; the
                                // first argument passed to saveLoginInfo is always "0".
                                appTools.saveLoginInfo("0", uname, sex, grade == null || grade.equals("null") ? "10" : grade,
                                        mobile, kaixinhao, email, inviteCode, baBsc, birthday, school,points);
                                // 保存头像文件名字
                                String file_name = userphoto.split("/")[userphoto.split("/").length - 1];
                                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KXX/Portrait/" + file_name;
                                appTools.setUserFaceFileName(file_path);
                                appTools.setUserFaceFileNamesServer(userphoto);
                                loginToUMen(uname, userid, sex);
                            } else if (userInfo != null && userInfo.getResultCode().equals("2")) {
                                // Code 2 opens the wrong-account-or-password dialog.
                                mainHandler.sendEmptyMessage(2);
                            } else if (userInfo != null && userInfo.getResultCode().equals("3")) {
                                mainHandler.sendEmptyMessage(3);
                            } else {
                                // Sends code 4 as a new Message; it has the same effect as
                                // sendEmptyMessage(4).
                                Message message = new Message();
                                message.what = 4;
                                mainHandler.sendMessage(message);
                            }
                        }
                    });
                }
            });
        } else {
            // The wait dialog is hidden only here; no toast is shown.
            appTools.dialogHide();
        }
    }

    //第三方登录
    private void userLogin_ThirdPartyLogin(final String uid, final String screen_name, final String type) {
        // Posts a third-party id, display name and type code to the server and handles the reply
        // like getLongin, except that no credentials are saved.
        appTools.dialogShowCanCancel("数据获取中......", this);
        if (BaseHelper.hasInternet(UserLonginActivity.this)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("uid", uid);
                    paramsMap.put("screen_name", screen_name);
                    paramsMap.put("type", type);
                    paramsMap.put("appversion", "160513");
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    try {
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        // Unlike getLongin, this sends the encrypted text as form parameter "msg"
                        // through BizJSONRequest.
                        userInfo = BizJSONRequest.sendForEntity("http://service.studyapp.example:8080/kxx/userLogin_ThirdPartyLogin.action",
                                params, KxxUserInfo.class);
                    } catch (Error e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                        mainHandler.sendEmptyMessage(4);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                        mainHandler.sendEmptyMessage(4);
                        return;
                    }
                    UserLonginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the same profile fields and avatar path are stored as in
                            // getLongin, and then the community login starts.
                            if (userInfo != null && userInfo.getResultCode().equals("0")) {
                                // 保存登陆的数据
                                uname = userInfo.getUname();
                                sex = userInfo.getSex();
                                String grade = userInfo.getGrade();
                                String mobile = userInfo.getMobile();
                                userid = userInfo.getUserid();
                                userphoto = userInfo.getUserphoto();
                                String kaixinhao = userInfo.getKaixinhao();
                                String email = userInfo.getEmail();
                                String inviteCode = userInfo.getInviteCode();
                                String baBsc = userInfo.getBaBsc();
                                String school = userInfo.getSchool();
                                String birthday = userInfo.getBirthday();
                                int points = userInfo.getPoints();
                                appTools.saveLoginInfo("0", uname, sex, grade == null || grade.equals("null") ? "10" : grade,
                                        mobile, kaixinhao, email, inviteCode, baBsc, birthday, school,points);
                                // 保存头像文件名字
                                String file_name = userphoto.split("/")[userphoto.split("/").length - 1];
                                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KXX/Portrait/" + file_name;
                                appTools.setUserFaceFileName(file_path);
                                appTools.setUserFaceFileNamesServer(userphoto);
                                loginToUMen(uname, userid, sex);
                            } else if (userInfo != null && userInfo.getResultCode().equals("2")) {
                                mainHandler.sendEmptyMessage(2);
                            } else if (userInfo != null && userInfo.getResultCode().equals("3")) {
                                mainHandler.sendEmptyMessage(3);
                            } else {
                                // Unlike getLongin, an unmatched or null reply here shows the code
                                // 2 wrong-credentials dialog, not code 4.
                                Message message = new Message();
                                message.what = 2;
                                mainHandler.sendMessage(message);
                            }
                        }
                    });
                }
            });
        } else {
            appTools.dialogHide();
        }
    }

    /**
     * Copies the Xiaomi token fields out of the result bundle; missing keys become null.
     */
    private void processAuthResult(Bundle bundle) {
        accessToken = bundle.getString("access_token");
        expiresIn = bundle.getString("expires_in");
        scope = bundle.getString("scope");
        state = bundle.getString("state");
        tokenType = bundle.getString("token_type");
        macKey = bundle.getString("mac_key");
        macAlgorithm = bundle.getString("mac_algorithm");
        // The summary is only stored in xiaomijson.
        xiaomijson = "accessToken=" + accessToken + ",expiresIn=" + expiresIn + ",scope=" + scope + ",state=" + state + ",tokenType="
                + tokenType + ",macKey=" + macKey + ",macAlogorithm=" + macAlgorithm;
    }

    /**
     * Accepts 11 characters: "1", one character from the class [3,4,5,7,8], then nine digits; for
     * example "13812345678" matches.
     */
    public static boolean isPhone(String phone) {

        // A new Pattern is compiled on each call.
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();

    }

    public static boolean isEmall(String emall) {
        Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

        Matcher m = p.matcher(emall);
        return m.matches();
    }

    /**
     * Despite its name it only tests for an "@" with at least one character on each side; login
     * uses it to choose email or phone validation.
     */
    public static boolean isPhoneOrEmall(String emall) {
        Pattern p = Pattern.compile("^.+@.+$");
        Matcher m = p.matcher(emall);
        return m.matches();

    }

    /**
     * Validates the typed account and password and, if they pass, starts getLongin; every failure
     * shows a toast and sends no request.
     */
    public void login() {
        final String name = user_name.getText().toString();
        final String pwd = user_pwd.getText().toString();
        if (!appTools.isNetworkConnected()) {
            Toast.makeText(UserLonginActivity.this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else {
            // Both fields must be non-empty before the format checks run.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(pwd)) {

                // Input containing "@" must pass isEmall; anything else must pass isPhone. For
                // example "user@x" fails as an email, and "12345" fails as a phone number.
                if (isPhoneOrEmall(name)) {
                    if (!isEmall(name)) {
                        Toast.makeText(UserLonginActivity.this, "邮箱账号格式不正确!", Toast.LENGTH_SHORT).show();
                    } else {
                        getLongin(name, pwd);
                    }

                } else {
                    if (!isPhone(name)) {
                        Toast.makeText(UserLonginActivity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                    } else {
                        getLongin(name, pwd);
                    }
                }

            } else {
                Toast.makeText(UserLonginActivity.this, "用户名密码不可以为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True only for 2 to 20 characters, each a CJK ideograph in the range 4E00 to 9FA5, an ASCII
     * letter, a digit or an underscore; e.g. "ab_1" passes, while "a" and "john doe" fail.
     */
    public boolean isrightusername(String username) {

        // The regex is fully matched through matches(), so the whole name must fit, not just part
        // of it.
        String regEx = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,20}";

        // \\u4e00-\\u9fa5中文
        // _a-zA-Z0-9_{2,20}英文字母、数字和下划线
        // {2,20}2-20位
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * 登入成功，登入友盟
     * */
    public void loginToUMen(String uname, String userid, String sex) {
        // Builds a community user from the server name, id and sex, then signs in to the Umeng
        // community; only status 0 moves on to MainActivity.
        CommunitySDK sdk = CommunityFactory.getCommSDK(this);
        CommUser user = new CommUser();
        user.name = uname;
        user.id = userid;
        // Only the exact string "女" gives FEMALE; any other non-null value gives MALE.
        user.gender = sex.equals("女") ? CommUser.Gender.FEMALE : CommUser.Gender.MALE;
        // A name that fails isrightusername skips the server call and goes straight to the rename
        // prompt.
        if (isrightusername(uname)) {
            sdk.loginToUmengServer(this, user, new LoginListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int stCode, CommUser commUser) {
                    Log.d("tag", "login result is" + stCode);
                    // Status 0 sends code 7, which reaches code 1 and opens MainActivity.
                    if (stCode == 0) {
                        mainHandler.sendEmptyMessage(7);
                    } else if (stCode == 10013) {
                        Log.v(LOG, "登入友盟失败 code=" + stCode);
                        // Status 10013 opens the rename prompt; any other non-zero status is only
                        // logged and the screen stays open.
                        toSettingUserNameDialog();
                    } else {
                        Log.v(LOG, "登入友盟失败 code=" + stCode);
                    }

                }

            });
        } else {
            // The toast and the dialog carry the same text.
            Toast.makeText(UserLonginActivity.this, "用户名不符合规范，请更改用户名", Toast.LENGTH_LONG).show();
            toSettingUserNameDialog();
        }
    }

    /**
     * Asks the user to rename, then opens ChangeUserInfoActivity for a result; onActivityResult
     * retries the community login with the returned "name".
     */
    public void toSettingUserNameDialog() {
        new AlertDialog.Builder(this).setMessage("用户名不符合规范，请更改用户名").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Extras tell that screen to edit the name during login for the current userid.
                Intent intent = new Intent(UserLonginActivity.this, ChangeUserInfoActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("login", true);
                intent.putExtra("uid", userid);
                // The request code is REQUESTCODE_CHANGENAME, but the result branch in
                // onActivityResult tests the result code against it.
                startActivityForResult(intent, REQUESTCODE_CHANGENAME);
            }
        }).show();
    }

    /*
    * 获取一个明确的intent
    */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // 搜索所有匹配的服务
        PackageManager pm = context.getPackageManager();
        // Finds every service that can handle the implicit intent, with no filter flags.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // 确认找到了唯一匹配的服务
        if (resolveInfo == null || resolveInfo.size() != 1) {
            // Returns null when no service matches, or when more than one does.
            return null;
        }

        // 获取组件信息,并创建组件
        ResolveInfo serviceInfo = resolveInfo.get(0);
        // The sole match's package and class name become the explicit component.
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        //创建一个明确的intent
        Intent explicitIntent = new Intent(implicitIntent);

        // 把组件设置给这个intent
        explicitIntent.setComponent(component);

        // Returns a copy of the implicit intent with that component set, leaving the original
        // intent unchanged.
        return explicitIntent;
    }
}
