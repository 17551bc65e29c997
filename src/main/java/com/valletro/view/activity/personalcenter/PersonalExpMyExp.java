/*
 * Shows the signed-in user's experience-level screen: the current rank label, progress toward the
 * next level, today's gain and an estimate of the days still needed. onCreate builds the views and
 * a main-thread Handler and fills the views with placeholders. Only if the account is not "0" does
 * it start a background thread, which posts an encrypted request and parses the reply into mybean.
 * That thread then sends message 12, and the Handler calls putData on the UI thread to render
 * mybean. Page views and session time go to the analytics SDK in onResume and onPause.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.util.JSONHelper;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

public class PersonalExpMyExp extends Activity implements View.OnClickListener, AppConstans {
    private AppContext appTools;

    //ui定义
    private ImageView top_left;//返回

    private TextView exp_my_rank_text;//我目前级别
    private TextView exp_pro_background_t, exp_now_and_all_num;//用于显示比例
    private TextView exp_today;//今日获取经验
    private TextView exp_need_another;//还需要
    private TextView exp_need_another_day;//保持当前速度需要多少天


    //逻辑
    private PersonalExpMyExpBean mybean;//我的经验传回bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exp_my_page);
        this.appTools = (AppContext) this.getApplication();
        initContents();

        // Records one analytics event per creation, tagged with the user account and the device
        // identifier from AppContext.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户ID", appTools.getUserAccount());
        map.put("设备串号", appTools.getMIEI());
        MobclickAgent.onEventValue(PersonalExpMyExp.this, "PersonalExpMyExp", map, 1);

    }

    /**
     * Created in initContents while onCreate runs on the main thread, so its messages are handled
     * on the UI thread. The request thread sends message 12 through it so that views are only
     * touched there.
     */
    private Handler mainHandler;

    private void initContents() {
        mybean = new PersonalExpMyExpBean();
        // mainHandler must exist before myCenter_myLevel starts the thread, because the thread
        // uses it to hand its result back.
        mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        Toast.makeText(PersonalExpMyExp.this, "test", Toast.LENGTH_LONG).show();
                        break;
                    case 12://获取成功
                        putData();
                        break;
                    default:
                        break;
                }
            }
        };
        this.exp_my_rank_text = (TextView) findViewById(R.id.exp_my_rank_text);
        this.exp_pro_background_t = (TextView) findViewById(R.id.exp_pro_background_t);
        this.exp_now_and_all_num = (TextView) findViewById(R.id.exp_now_and_all_num);
        this.exp_today = (TextView) findViewById(R.id.exp_today);
        this.exp_need_another = (TextView) findViewById(R.id.exp_need_another);
        this.exp_need_another_day = (TextView) findViewById(R.id.exp_need_another_day);
        this.top_left = (ImageView) findViewById(R.id.top_back);
        top_left.setOnClickListener(this);
        // Placeholders are set before the request starts. The screen shows "0/0" and zeros until a
        // reply is rendered, and keeps them if none ever is.
        initData();
        //请求数据
        if (!this.appTools.getUserAccount().equals("0")) {
            // An account of "0" is treated as not signed in; no request is sent and only a toast
            // is shown.
            myCenter_myLevel();
        } else {
            Toast.makeText(this, "亲，您还未登入哟", Toast.LENGTH_LONG).show();
        }
    }

    public void initData() {
        this.exp_my_rank_text.setText("");
        this.exp_now_and_all_num.setText("0/0");
        this.exp_today.setText("0");
        this.exp_need_another.setText("0");
        this.exp_need_another_day.setText("");
    }

    /**
     * Renders mybean. A null field, or a string that Integer.valueOf cannot parse, throws; the
     * catch prints it and leaves whatever text was already set.
     */
    public void putData() {
        try {
            this.exp_my_rank_text.setText(returnLevelText(mybean.getLevel()));
            ViewGroup.LayoutParams nowparam = this.exp_pro_background_t.getLayoutParams();

            this.exp_now_and_all_num.getLayoutParams();

            // An upLevelExp of "all" marks the top level, so nothing is parsed and the fixed
            // "all/all" and full-level texts are shown instead.
            if (!mybean.getUpLevelExp().equals("all")) {
                this.exp_now_and_all_num.setText(mybean.getExp() + "/" + mybean.getUpLevelExp());
                this.exp_today.setText(mybean.getTodayExp());
                // Worked example: upLevelExp "500", exp "200" and todayExp "50" give 300 still
                // needed and per = 0.4. The bar becomes 0.4 times the pixel width of
                // exp_now_and_all_num, and the estimate is 300 / 50 = 6 days.
                int upallexp = Integer.valueOf(mybean.getUpLevelExp());
                int nowexp = Integer.valueOf(mybean.getExp());
                int todayexp = Integer.valueOf(mybean.getTodayExp());
                this.exp_need_another.setText((upallexp - nowexp) + "");
                double per = (double) nowexp / (double) upallexp;
                double per2 = per * this.exp_now_and_all_num.getWidth();
                nowparam.width = (int) per2;
                // This is integer division, so the result is truncated: 310 needed at 50 a day
                // shows 6 days, not 7.
                int anotherday = (upallexp - nowexp) / todayexp;
                this.exp_need_another_day.setText("保留当前速度只需" + anotherday + "天");
            } else {
                this.exp_now_and_all_num.setText("all/all");
                this.exp_today.setText(mybean.getTodayExp());
                this.exp_need_another.setText("0");
                this.exp_need_another_day.setText("您已经满级了！！！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the top back arrow is wired to this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * 请求我的级别数据
     */
    private void myCenter_myLevel() {
        // Runs on a plain thread because the blocking HTTP call cannot run on the UI thread. Views
        // are not touched here; results go back through mainHandler.
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    // 参数列表
                    JSONObject json_msg = new JSONObject();
                    // The request carries the account, an app version string and a token. The
                    // whole JSON is DES-encrypted and sent as the single multipart field "msg".
                    json_msg.put("userAccount", appTools.getUserAccount());
                    json_msg.put("appversion", "160513");
                    json_msg.put("token", "YOUR_TOKEN");
                    AppContext.sysOutMessage("获取我的升级经验json:" + json_msg);
                    // 加密数据
                    String msg = DES.encryptDES(json_msg.toString(),
                            "YOUR_DES_KEY");
                    // 请求传过去的参数
                    Part[] parts = {new StringPart("msg", msg)};
                    //实例化 HttpClient
                    org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
                    // Sets a timeout of 6000 ms on the HttpClient.
                    httpClient.setTimeout(6000);//设置timeout时间
                    // Post方式
                    org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod("http://service.app.example:8080/kxx/myCenter_myLevel.action");
                    //往PostMethod中加入请求参数
                    httpPost.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts, httpPost.getParams()));
                    //用HttpClient执行PostMethod请求
                    httpClient.executeMethod(httpPost);
                    //返回字符流
                    InputStream inputStream = httpPost.getResponseBodyAsStream();
                    //显示
                    String str_return = appTools.showReturnMess(inputStream);
                    AppContext.sysOutMessage("获取升级经验str_return:" + str_return);
                    // If showReturnMess yields null, mybean keeps its previous value (the empty
                    // bean on first load) and message 12 is still sent. putData then throws on the
                    // null level, and its catch leaves the placeholders in place.
                    if (str_return != null) {
                        mybean = (PersonalExpMyExpBean) JSONHelper.deserialize(PersonalExpMyExpBean.class, str_return);
                    }
                    // 发送页面数据
                    mainHandler.sendEmptyMessage(12);
                } catch (Error e) {
                    // A failure anywhere in the request skips message 12, so putData never runs
                    // and the placeholders remain.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();
    }

    /**
     * 返回我的级别
     */
    public String returnLevelText(String level) {
        // Maps the strings "1" through "7" to their labels. Any other value returns an empty
        // string, and a null level throws NullPointerException.
        String mylevel = "";
        if (level.equals("1")) {
            mylevel = "LV1  学弱";
        } else if (level.equals("2")) {
            mylevel = "LV2  学渣";
        } else if (level.equals("3")) {
            mylevel = "LV3  学民";
        } else if (level.equals("4")) {
            mylevel = "LV4  学痞";
        } else if (level.equals("5")) {
            mylevel = "LV5  学神";
        } else if (level.equals("6")) {
            mylevel = "LV6  学霸";
        } else if (level.equals("7")) {
            mylevel = "LVMAX  学魔";
        }
        return mylevel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name, and each resume or pause call has its
        // counterpart in the opposite lifecycle method.
        MobclickAgent.onPageStart("PersonalExpMyExp"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalExpMyExp");
        MobclickAgent.onPause(this);
    }
}
