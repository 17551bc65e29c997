/*
 * Second step of registration: collects a password, its confirmation and an invite code for an
 * account passed in by the previous screen, checks them locally, then posts a DES-encrypted JSON
 * request and opens the login screen on success. onCreate wires the views and reads the account
 * and type extras, onResume enables the submit button only while the network is connected, and
 * onClick runs validation and the HTTP call in sequence. Failures go through a Handler that shows
 * a toast and re-enables the button. A shared top banner reports validation and connectivity
 * problems and is cleared by typing in either password field.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.view.activity.user.UserLonginActivity;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FRegeisterSubmit extends BaseActivity implements
        View.OnClickListener, AppConstans, TextWatcher{

    private Button f_setpwsd_bt;
    private EditText f_setpwsd_et1;
    private EditText f_setpwsd_et2;
    private EditText f_setpwsd_et3;
    private ImageView iv_select;
    /**
     * Banner messages used by index: 0 when there is no network (onResume), 1 for a password
     * failing the format pattern, 2 for mismatched entries.
     */
    private String[] setpawd_arr = {"网络连接不可用，请检查网络设置", "密码须为7到18位字母或数字", "两次输入的密码不匹配"};
    private TextView top_error;
    private RelativeLayout layout_no_network;
    private AppContext appTools;
    private Handler handler;
    private String account;
    /**
     * Registration type copied from the launching intent and sent unchanged as the type field;
     * stays 0 when no extras are present.
     */
    private int type;
    /**
     * Whether the password fields currently show plain text; toggled by the eye icon and false at
     * start, so the fields begin masked.
     */
    private boolean is_show_pawd;

    @Override
    protected void onResume() {
        super.onResume();
        //判断网络连接状态，给出提示
        if (appTools.isNetworkConnected()) {
            hideTopError();
            f_setpwsd_bt.setClickable(true);
            f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg);
        }else {
            // Without a connection the button is made unclickable and drawn in its pressed style,
            // so submit cannot start until a later resume finds the network.
            f_setpwsd_bt.setClickable(false);
            f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg_pressed);
            showTopError(setpawd_arr[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_regeister_setpwsd);
        initContent();
    }

    @SuppressLint("HandlerLeak")
    private void initContent() {
        setTitleText("注册(2/2)");
        appTools = (AppContext)getApplication();
        f_setpwsd_et1 = (EditText) findViewById(R.id.f_setpwsd_et1);
        // Only the two password fields get the watcher, so typing in them clears the banner
        // through onTextChanged, while edits to the invite-code field leave it shown.
        f_setpwsd_et1.addTextChangedListener(this);
        f_setpwsd_et2 = (EditText) findViewById(R.id.f_setpwsd_et2);
        f_setpwsd_et2.addTextChangedListener(this);
        f_setpwsd_et3 = (EditText) findViewById(R.id.f_setpwsd_et3);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        top_error = (TextView) findViewById(R.id.top_error);
        layout_no_network = (RelativeLayout) findViewById(R.id.layout_no_network);
        f_setpwsd_bt = (Button) findViewById(R.id.f_setpwsd_bt);
        f_setpwsd_bt.setOnClickListener(this);
        // When extras are absent, account stays null, and JSONObject.put with a null value leaves
        // userAccount out of the request.
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            account = extras.getString("account");
            type = extras.getInt("type");
        }
        //网络异常提示文字
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes come from the catch blocks in onClick: 119 for an interrupted I/O such as
                // a read timeout, 200 for a connect timeout, and 201 for JSON or any other
                // failure; any other code shows no toast.
                switch (msg.what) {
                case 119:
                    Toast.makeText(FRegeisterSubmit.this, "网络请求超时", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                case 200:
                    Toast.makeText(FRegeisterSubmit.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                case 201:
                    Toast.makeText(FRegeisterSubmit.this, "网络异常", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                }
                // Runs for every message, including unknown codes, undoing the disabled state set
                // before the request.
                f_setpwsd_bt.setClickable(true);
                f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //隐藏与显示密码
        case R.id.iv_select:
            is_show_pawd = !is_show_pawd;
            if (is_show_pawd) {
                iv_select.setBackgroundResource(R.drawable.visible_);
                f_setpwsd_et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                f_setpwsd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                iv_select.setBackgroundResource(R.drawable.invisible);
                f_setpwsd_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                f_setpwsd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            break;
        case R.id.f_setpwsd_bt:
            // Fields are trimmed, so leading or trailing spaces never count toward the length rule
            // and never reach the server.
            String pwsd = f_setpwsd_et1.getText().toString().trim();
            String pwsdagain = f_setpwsd_et2.getText().toString().trim();
            String inviteCode = f_setpwsd_et3.getText().toString().trim();
            Pattern pattern = Pattern.compile("^[\\d|a-zA-Z]{7,18}$");
            Matcher matcher = pattern.matcher(pwsd);

            // The empty check comes first so a blank entry gets its own toast instead of the
            // format banner.
            if (StringUtils.isEmpty(pwsd)) {
                Toast.makeText(this, "密码不可以为空!", Toast.LENGTH_SHORT).show();
                return;
            }

            //如果为满足密码格式提示错误信息并返回，否则调用接口设置密码
            if (!matcher.matches()) {
                showTopError(setpawd_arr[1]);
                return;
            }

            //密码是否一致
            if (!pwsd.equals(pwsdagain)) {
                showTopError(setpawd_arr[2]);
                return;
            }

            //点击完成后取消完成按钮响应。防止弹框显示过程中用户多次点击
            f_setpwsd_bt.setClickable(false);
            f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg_pressed);
            showProgressDialog("注册中...");

            JSONObject json_msg = new JSONObject();
            try {
                json_msg.put("token", "YOUR_API_TOKEN");
                json_msg.put("userAccount", account);
                // Only the MD5 digest of the password goes into the payload; the plain password
                // stays local and is later handed to the login screen.
                json_msg.put("userPassword", appTools.MD5(pwsd));
                json_msg.put("appversion", "160513");
                json_msg.put("type", type);
                json_msg.put("inviteCode", inviteCode);
                AppContext.sysOutMessage("注册：" + account);

                //调用接口上传数据
                String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
                // The whole JSON object is DES-encrypted and sent as a single multipart string
                // field named msg.
                Part[] parts = { new StringPart("msg", msg) };
                AppContext.sysOutMessage("json：" + account);

                HttpClient httpClient = new HttpClient();
                // Both socket read and connection timeouts are 5000 ms, so a stalled server raises
                // one of the timeout exceptions caught below rather than waiting indefinitely.
                httpClient.getParams().setIntParameter("http.socket.timeout",5000);
                httpClient.getParams().setIntParameter("http.connection.timeout",5000);

                PostMethod httpPost = new PostMethod("http://service.app.example:8080/kxx/userLogin_register_V3.action");
                httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                httpPost.getParams()));

                // executeMethod blocks the thread running onClick until the response arrives or a
                // timeout fires.
                httpClient.executeMethod(httpPost);
                InputStream inputStream = httpPost.getResponseBodyAsStream();
                String str_return = AppContext.showReturnMess(inputStream);

                AppContext.sysOutMessage("注册返回：" + str_return);
                // The reply is parsed as a JSON array. An empty array makes getJSONObject(0) throw
                // JSONException, which ends in the 201 toast.
                JSONArray data = new JSONArray(str_return);

                //根据返回结果，resultCode为0则注册成功，跳转至登录页
                JSONObject info1 = data.getJSONObject(0);
                String resultCode = info1.getString("resultCode");

                if (resultCode.equals("0")) {
                    Toast.makeText(this, "恭喜您，注册成功！", Toast.LENGTH_SHORT)
                    .show();
                    Intent intent = new Intent(this,UserLonginActivity.class);
                    // The login screen receives a registration flag together with the account and
                    // the trimmed plain password.
                    intent.putExtra("isregister", true);
                    intent.putExtra("phonemnumber", account);
                    intent.putExtra("password", pwsd);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "网络忙，操作失败,请稍候再试！",
                Toast.LENGTH_SHORT).show();
                }
                f_setpwsd_bt.setClickable(true);
                f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg);
                dismissProgressDialog();
                // Both the success path and the non-zero resultCode path close this screen. Only
                // exceptions keep it open, with the button re-enabled by the handler.
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(201);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(200);
            } catch (InterruptedIOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(119);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(201);
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
    int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change in either password field hides the banner, whatever message it held.
        hideTopError();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 验证密码规则，是否符合要求
     * @param pwsd
     */
    public boolean isRightPawd(String pwsd) {
        // Same pattern as the inline check in onClick: the whole string must be 7 to 18 characters
        // from the class, so "abc1234" matches and "abc123" does not.
        Pattern pattern = Pattern.compile("^[\\d|a-zA-Z]{7,18}$");
        Matcher matcher = pattern.matcher(pwsd);
        return matcher.matches();
    }

    public void showTopError(String strError) {
        top_error.setText(strError);
        // The banner layout is shared by the no-network and validation messages, and showing it
        // makes the layout visible whichever message set the text.
        layout_no_network.setVisibility(View.VISIBLE);
    }

    public void hideTopError() {
        layout_no_network.setVisibility(View.GONE);
    }
}
