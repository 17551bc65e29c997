/*
 * Binds a new phone number to the local user through SMS verification. It shows the stored number,
 * asks GetSms for a code for the typed number (with or without the sound flag), and sends number
 * and code through NetChangeUserPhone. Both helpers get the one handler built in initHandler. A
 * code-sent reply starts a 30-second countdown on the request button. A success reply writes the
 * number into the saved user and closes the screen.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.util.GetSms;
import com.renmelin.kxx.app.main.model.net.user.NetChangeUserPhone;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView username_tv;
    private TextView status_tv;
    private EditText et_phone;
    private EditText et_code;
    private Handler handler;
    private Button bt_getidentify;
    private TextView tv_sound;
    private Button bt_band;
    /**
     * initData replaces this before calling setTitleText, so the title shown is 验证手机号.
     */
    private String title = "绑定手机号";
    private String phone;
    private NetChangeUserPhone netChangeUserPhone;
    private GetSms getSms;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_f_phone_check);
        // The handler must exist before initData passes it to both helpers, and initView must run
        // before initData writes into status_tv and username_tv.
        initHandler();
        initView();
        initListener();
        initData();
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 20002:
                        Toast.makeText(CheckPhoneActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    case 20003://倒计时
                        Toast.makeText(CheckPhoneActivity.this, "请求短信成功", Toast.LENGTH_SHORT).show();
                        // Each success starts a new 30000 ms timer that ticks every 1000 ms; the
                        // button stays unclickable until onFinish.
                        TimeCount time = new TimeCount(30000, 1000);
                        time.start();
                        break;
                    case 2:
                        Toast.makeText(CheckPhoneActivity.this,"绑定失败"+msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        //绑定成功，重新设置本地缓存，finish
                        Toast.makeText(CheckPhoneActivity.this,"手机绑定成功",Toast.LENGTH_SHORT).show();
                        // Saves the phone field, which bandPhone set from the input when it
                        // submitted, not the number loaded in initData.
                        EnUserInfo enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
                        enUserInfo.mobile = phone;
                        LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
                        finish();
                        break;
                    case 3:
                        Toast.makeText(CheckPhoneActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(CheckPhoneActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(CheckPhoneActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                        break;
                    case 119:
                        Toast.makeText(CheckPhoneActivity.this,""+msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void initData() {
        netChangeUserPhone = new NetChangeUserPhone(handler);
        getSms = new GetSms(this,handler);
        phone = LocalDataManager.instance.LoadLocalEnUserInfo().mobile;
        title = "验证手机号";
        // An empty stored number, or the placeholder 暂无, counts as not verified. Any other number
        // is shown through StringUtils.mobileChange.
        if (phone.equals("") || phone.equals("暂无")) {
            status_tv.setText("未验证");
        }else{
            status_tv.setText(StringUtils.mobileChange(phone));
        }

        setTitleText(title);
        username_tv.setText(LocalDataManager.instance.LoadLocalEnUserInfo().uname);
    }

    private void initView() {
        username_tv = (TextView) findViewById(R.id.username_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        tv_sound = (TextView) findViewById(R.id.phone_check_tv_sound);
        et_phone = (EditText) findViewById(R.id.phone_check_phonenumber);
        et_code = (EditText) findViewById(R.id.phone_check_code);
        bt_getidentify = (Button) findViewById(R.id.phone_check_get_identify);
        bt_band = (Button) findViewById(R.id.phone_check_band);
    }

    private void initListener() {
        bt_band.setOnClickListener(this);
        bt_getidentify.setOnClickListener(this);
        tv_sound.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.phone_check_band:
                bandPhone();
                break;
            case R.id.phone_check_get_identify:
                getSms(false);
                break;
            case R.id.phone_check_tv_sound:
                getSms(true);
                break;
        }
    }

    private void getSms(boolean sound) {
        // This local variable shadows the field, so asking for a code never changes the number
        // that the success case saves.
        String phone = et_phone.getText().toString().trim();
        getSms.getSms(phone, sound);
    }

    private void bandPhone() {
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        netChangeUserPhone.changeUserPhone(phone, code,-1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes every SMSSDK event handler when the screen closes; a failure is only
            // printed.
            SMSSDK.unregisterAllEventHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is clickable again and gets its white style and
            // red sound link back.
            bt_getidentify.setText("重新验证");
            bt_getidentify.setClickable(true);
            bt_getidentify.setBackgroundResource(R.drawable.main_bt_white_bg);
            bt_getidentify.setTextColor(getResources().getColor(R.color.activity_head_bg));
            tv_sound.setTextColor(getResources().getColor(R.color.text_red));
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            bt_getidentify.setClickable(false);
            bt_getidentify.setTextColor(getResources().getColor(R.color.white));
            bt_getidentify.setBackgroundResource(R.drawable.main_bt_blue_bg);
            // For example, 29400 ms left gives 29 and str "29s重新验证". Dropping the 4 characters of
            // 重新验证 leaves "29s", so only those 3 characters turn red.
            String str = millisUntilFinished / 1000 + "s重新验证";
            String strsub = str.substring(0, str.length() - 4);//去掉“重新验证”
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, strsub.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bt_getidentify.setText(builder);
        }
    }
}
