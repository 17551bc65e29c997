/*
 * Lets the signed-in user verify an email address: it shows the address on record through
 * Util.mailChange along with the username, format-checks a typed address and asks the server to
 * mail a code, then collects and checks that code in a dialog. Both requests run on
 * MyApp.threadPool and store the server's reply in the shared commEntity field. They then read
 * that reply on the UI thread via runOnUiThread. A failure while sending the mail reaches handler
 * as message 1. On a successful check the new address is saved to AppContext and the activity
 * finishes with result -1.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.EmailFormat;
import com.valletro.control.tool.Util;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.util.HashMap;

/**
 * 验证邮箱
 */
public class CheckEmailActivity extends BaseActivity {

    /**
     * Application object cast to AppContext in initData; supplies the user's account, name and
     * email and owns the progress dialog and toast helpers.
     */
    private AppContext appTools;
    private String title = "验证邮箱";
    private Button nextBtn;
    private EditText input_et;
    private TextView tips_tv;
    private TextView username_tv;
    private TextView status_tv;
    /**
     * Resend button of the most recently built code dialog, kept as a field so TimeCount can
     * rewrite its label and clickability on every tick.
     */
    private Button f_mail_check_code_bt2;
    /**
     * Address on record; replaced by the verified address once checkcode succeeds.
     */
    private String mail;
    /**
     * Code-entry dialog, dismissed on resend or on successful verification.
     */
    private Dialog mDialog;
    /**
     * Receives message 1 from the worker thread when sending the mail throws, so hiding the
     * progress dialog and the toast happen on the UI thread.
     */
    private Handler handler;
    /**
     * Last server reply, written on a worker thread and read inside runOnUiThread; each request
     * first clears it to null so a thrown call leaves nothing for the UI step to act on.
     */
    private CommEntity commEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_mail_check);
        // initView must run first: initListener attaches to nextBtn and initData writes into
        // status_tv and username_tv, which would still be null otherwise.
        initView();
        initListener();
        initData();
        // Creating the handler last is enough because it is only used after a click has started
        // sendMail.
        initHandler();
    }

    /**
     * 初始化内容
     */
    private void initData() {
        appTools = (AppContext) getApplication();
        mail = appTools.getUserEmail();
        // An empty value or the 暂无 marker counts as unverified; getUserEmail must not return null,
        // since equals is called on it directly.
        if (!mail.equals("") && !mail.equals("暂无")) {
            status_tv.setText(Util.mailChange(mail));
        } else {
            status_tv.setText("未验证");
        }
        setTitleText(title);
        username_tv.setText(appTools.getUserUname());
    }

    /**
     * 初始化View
     */
    private void initView() {
        nextBtn = (Button) findViewById(R.id.next_btn);
        input_et = (EditText) findViewById(R.id.input_et);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        username_tv = (TextView) findViewById(R.id.username_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
    }

    /**
     * 初始化View监听
     */
    private void initListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed before the format check, so surrounding spaces don't fail
                // it; an invalid address only shows a toast and sends nothing.
                String email = input_et.getText().toString().trim();
                if (EmailFormat.emailFormat(email)) {
                    sendMail(email);
                } else {
                    Toast.makeText(CheckEmailActivity.this, "邮箱格式错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled; any other message code is ignored.
                switch (msg.what) {
                    case 1:
                        CheckEmailActivity.this.appTools.dialogHide();
                        Toast.makeText(CheckEmailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 弹出邮箱验证对话框
     */
    private void showMDialog(final String email) {

        View v1 = LayoutInflater.from(this).inflate(R.layout.f_mail_check_code, null);
        mDialog = new Dialog(this, R.style.myDialogTheme);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(v1);
        TextView f_mail_check_code_tv1 = (TextView) v1.findViewById(R.id.f_mail_check_code_tv1);
        final EditText f_mail_check_code_et1 = (EditText) v1.findViewById(R.id.f_mail_check_code_et1);
        Button f_mail_check_code_bt1 = (Button) v1.findViewById(R.id.f_mail_check_code_bt1);
        // Stored in the field rather than a local so the TimeCount started below can update this
        // dialog's button.
        f_mail_check_code_bt2 = (Button) v1.findViewById(R.id.f_mail_check_code_bt2);
        f_mail_check_code_tv1.setText("您的邮箱：" + email);

        // Five-minute countdown ticking every second: 300000 / 1000 gives labels counting down
        // from about 300 before onFinish enables resending.
        final TimeCount time = new TimeCount(300000, 1000);
        time.start();

        // 验证
        f_mail_check_code_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validateCode = f_mail_check_code_et1.getText().toString().trim();
                // A code that is empty after trimming is rejected locally without any request.
                if (validateCode.equals("")) {
                    Toast.makeText(CheckEmailActivity.this, "验证不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    checkcode(validateCode, email);
                }
            }
        });

        // 重新验证
        f_mail_check_code_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only after onFinish has set its retry label; during the countdown
                // the text is a seconds count, so the comparison fails.
                if (f_mail_check_code_bt2.getText().equals("重新验证")) {
                    // Cancel this timer and close this dialog before resending, because a
                    // successful resend builds a fresh dialog with its own TimeCount.
                    time.cancel();
                    mDialog.dismiss();
                    sendMail(email);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 发送验证邮件
     *
     * @param email
     */
    public void sendMail(final String email) {
        // With no connection, nothing happens at all: no progress dialog and no toast.
        if (BaseHelper.hasInternet(this)) {
            // This progress dialog is hidden by each handled result code below or by handler
            // message 1.
            appTools.dialogShow("请稍等...", this);
            MyApp.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    commEntity = null;
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("toEmail", email);
                    paramsMap.put("ctype", "0");
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    try {
                        // The parameter map is turned into JSON, DES-encrypted and sent as the
                        // single msg field; the reply is parsed into a CommEntity.
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        commEntity = BizJSONRequest.sendForEntity("http://api.example:8080/app/Uc_sendValidateEmail.action", params, CommEntity.class);
                    } catch (Error e) {
                        // Both Error and Exception are caught so any failure in encryption,
                        // network or parsing is reported through message 1; commEntity then stays
                        // null.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }

                    // Runs after failures too; with a null commEntity it only re-enables nextBtn.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextBtn.setClickable(true);
                            if (commEntity != null) {
                                // Code 2 shows an error toast, 0 means the mail went out and opens
                                // the code dialog, and 1 puts the binding tip in tips_tv; any
                                // other code leaves the progress dialog showing.
                                if (commEntity.resultCode.equals("2")) {
                                    appTools.showToast(CheckEmailActivity.this, "该邮箱不存在！");
                                    appTools.dialogHide();
                                } else if (commEntity.resultCode.equals("0")) {
                                    showMDialog(email);
                                    appTools.dialogHide();
                                } else if (commEntity.resultCode.equals("1")) {
                                    tips_tv.setText(R.string.tips_email_binding);
                                    appTools.dialogHide();
                                }
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * 验证码比对
     *
     * @param validateCode
     */
    public void checkcode(final String validateCode, final String email) {

        // Unlike sendMail, no progress dialog is shown, and a thrown error only prints its stack
        // trace.
        if (BaseHelper.hasInternet(this)) {
            MyApp.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    // 清除上一次请求的结果，避免请求失败时沿用旧结果
                    commEntity = null;
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("email", email);
                    paramsMap.put("validateCode", validateCode);
                    paramsMap.put("type", "0");
                    paramsMap.put("token", "YOUR_API_TOKEN");
                    try {
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        commEntity = BizJSONRequest.sendForEntity("http://api.example:8080/app/Uc_verifyValidateCode.action", params, CommEntity.class);
                        System.out.println("d");
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (commEntity != null) {
                                // Any result code other than 1 counts as success here.
                                if (commEntity.resultCode.equals("1")) {
                                    appTools.showToast(CheckEmailActivity.this, "验证码错误！");
                                } else {
                                    // On success, close the dialog and save the address to
                                    // AppContext and mail. Then finish with -1, which is
                                    // Activity.RESULT_OK.
                                    mDialog.dismiss();
                                    appTools.setUserEmail(email);
                                    mail = email;
                                    appTools.showToast(CheckEmailActivity.this, "验证成功！");
                                    setResult(-1);
                                    finish();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * CountDownTimer driving the current dialog's resend button: each tick disables it and shows
     * whole seconds left, and finishing sets the retry label that the resend listener checks.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            f_mail_check_code_bt2.setText("重新验证");
            f_mail_check_code_bt2.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            f_mail_check_code_bt2.setClickable(false);
            // Integer division truncates, so 299500 ms left shows as 299.
            f_mail_check_code_bt2.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
