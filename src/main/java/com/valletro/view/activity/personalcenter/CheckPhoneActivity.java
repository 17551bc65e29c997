/*
 * Checks a typed mobile number and verifies it by text message through the SMS SDK's RegisterPage
 * before recording it for the user. A click validates the number with a regex and calls
 * checkphone, which sends it to the server's user check on MyApp.threadPool. A reply code of 1
 * sets result -1, finishes this activity and opens the SMS page, whose success callback calls
 * bindPhone. bindPhone logs the validation to the server and stores the number in AppContext only
 * if that call did not throw.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.Util;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证手机
 */
public class CheckPhoneActivity extends BaseActivity {

    private AppContext appTools;
    private String title = "验证手机号";
    private Button nextBtn;
    private EditText input_et;
    /**
     * Mobile number on record; overwritten with the number the SMS page reports, just before
     * bindPhone runs.
     */
    private String phone;
    private TextView tips_tv;
    private TextView username_tv;
    private TextView status_tv;
    /**
     * Reply of the user check, written on the worker thread and read inside runOnUiThread.
     */
    private CommEntity commEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_phone_check);
        // initView must precede initListener and initData, which use nextBtn and the text views it
        // finds.
        initView();
        initListener();
        initData();

    }

    private void initData() {
        appTools = (AppContext) getApplication();
        phone = appTools.getUserMobile();
        title = "验证手机号";
        // An empty value or the 暂无 marker counts as unverified; getUserMobile must not return
        // null, since equals is called on it.
        if (!phone.equals("") && !phone.equals("暂无")) {
            status_tv.setText(Util.mobileChange(phone));
        } else {
            status_tv.setText("未验证");
        }
        setTitleText(title);
        username_tv.setText(appTools.getUserUname());
    }

    private void initView() {
        nextBtn = (Button) findViewById(R.id.next_btn);
        input_et = (EditText) findViewById(R.id.input_et);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        username_tv = (TextView) findViewById(R.id.username_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
    }

    private void initListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The remark tip is set on every click, before validation, and is replaced by the
                // binding tip if the server check fails.
                tips_tv.setText(R.string.tips_phone_remark);
                String ph = input_et.getText().toString().trim();

                // 设置正则式,对手机号的验证
                Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");// 11位
                // The pattern needs a literal 1, one character from the bracket class, then
                // exactly nine digits, anchored at both ends: 11 characters in all, so a 10-digit
                // string never matches.
                Matcher m = p.matcher(ph);
                if (m.matches()) {
                    checkphone(ph);
                } else {
                    Toast.makeText(CheckPhoneActivity.this, "手机格式错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 手机是否绑定
     *
     * @param mobile
     */
    public void checkphone(final String mobile) {
        if (BaseHelper.hasInternet(this)) {
            MyApp.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    // nextBtn stays disabled for the request; it is re-enabled in the failure
                    // branch below or, after SMS verification, by bindPhone.
                    nextBtn.setClickable(false);
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    // Here userAccount carries the typed mobile number, not the signed-in account,
                    // and type is sent as an Integer rather than a string.
                    paramsMap.put("userAccount", mobile);
                    paramsMap.put("type", 1);
                    try {
                        // Same scheme as the other requests: JSON, DES-encrypted, posted as the
                        // single msg field.
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        commEntity = BizJSONRequest.sendForEntity("http://api.example:8080/app/Uc_checkUser.action", params, CommEntity.class);
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 1 continues; a null reply or any other code takes the else
                            // branch and shows the binding tip.
                            if (commEntity != null && "1".equals(commEntity.resultCode)) {
                                // The result is set and finish() is called before the SMS page is
                                // shown with this activity as its context.
                                setResult(-1);
                                finish();
                                RegisterPage registerPage = new RegisterPage(2);
                                registerPage.setPhone(mobile);
                                registerPage.setRegisterCallback(new EventHandler() {
                                    @Override
                                    public void afterEvent(int event, int result, Object data) {
                                        // Only result -1 reaches bindPhone; data is then cast to a
                                        // HashMap holding the verified number under "phone".
                                        if (result == -1) {
                                            // 处理成功的结果
                                            HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                                            phone = (String) phoneMap.get("phone");
                                            bindPhone(phone);
                                        }
                                    }
                                });
                                registerPage.show(CheckPhoneActivity.this);
                            } else {
                                nextBtn.setClickable(true);
                                tips_tv.setText(R.string.tips_phone_binding);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The parameter shadows the phone field, which the SMS callback has already set to the same
     * value.
     */
    private void bindPhone(final String phone) {
        if (BaseHelper.hasInternet(this)) {
            MyApp.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("ctype", "0");
                    paramsMap.put("toPhone", phone);
                    // sent becomes true only if the request returned without throwing; the
                    // response body is never inspected.
                    boolean sent = false;
                    try {
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        BizJSONRequest.send("http://api.example:8080/app/Uc_logValidateSms.action", params);
                        sent = true;
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final boolean bound = sent;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The button is re-enabled whether or not the call worked; the number
                            // is saved to AppContext only when it did.
                            nextBtn.setClickable(true);
                            if (bound) {
                                appTools.setUserMobile(phone);
                            }
                        }
                    });
                }
            });
        }
    }
}
