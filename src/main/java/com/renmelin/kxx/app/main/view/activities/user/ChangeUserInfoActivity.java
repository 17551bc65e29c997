/*
 * Edits one profile field of the locally stored user, chosen by the "type" intent extra (uname,
 * sex, birthday, school or grade), and submits it through ChangeUserInfo. initData sets up the
 * editor for that type. The confirm click reads value from the editor, and UcChangeUserInfo sends
 * it while a progress dialog shows. Messages that arrive on handler show errors, call setInfo or
 * close the screen. The fields type, value, items, currIndex and birthday carry state between
 * editor setup, the click and the handler.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.RadioListViewRightAdapter;
import com.renmelin.kxx.app.main.model.net.user.ChangeUserInfo;
import com.renmelin.kxx.app.main.view.widgets.DatePickerPopWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.x;

public class ChangeUserInfoActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Every message, unknown codes included, ends in hideMydialog(), so any reply closes the
     * dialog opened by UcChangeUserInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://更新基本信息
                    // When the screen was opened from login, the caller gets the loaded user back
                    // with kxxlogin set and uname replaced by the submitted value, under result
                    // code UserLoginActivity.REQUESTCODE_CHANGENAME. Otherwise the screen just
                    // closes.
                    if (fromlogin) {
                        Intent intent = new Intent();
                        enUserInfo.kxxlogin = true;
                        enUserInfo.uname = value;
                        intent.putExtra("userInfo", enUserInfo);
                        setResult(UserLoginActivity.REQUESTCODE_CHANGENAME, intent);
                    }

                    finish();
                    break;
                case 2:
                    // Passes the same type and value that were last submitted. Any exception is
                    // printed and shown as a toast, so it does not crash the screen.
                    try {
                        changeUserInfo.setInfo(type, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(x.app(), "修改名字或性别信息失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 119:
                    // The text in msg.obj is shown as given; the "" prefix turns a null into
                    // "null" instead of throwing.
                    Toast.makeText(ChangeUserInfoActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 120:
                    Toast.makeText(ChangeUserInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    break;
                case 121:
                    Toast.makeText(ChangeUserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            hideMydialog();
        }
    };
    private EditText username_et;
    private EnUserInfo enUserInfo;
    private ChangeUserInfo changeUserInfo;
    private TextView age_tv;
    private RelativeLayout age_layout;
    private String[] items;
    /**
     * Grade values are paired by index with the entries of R.array.grage: label i stands for
     * grage[i], so choosing index 2 submits "9".
     */
    private int[] grage = {7, 8, 9, 10, 11, 12};
    /**
     * Maps each option label to whether it matches the stored value. It is handed to the adapter
     * together with items to mark the starting row.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private String type = "";
    private String title = "";
    private boolean fromlogin = false;
    private RelativeLayout age_tv_layout;
    private LinearLayout radio_layout;
    private LinearLayout name_layout;
    private ListView radio_listview;
    /**
     * Index into items, and into grage for grades, of the chosen option. It starts at the stored
     * value and listener updates it when a row is tapped.
     */
    public int currIndex = 0;

    private String LOG = "ChangeUserInfoActivity";
    /**
     * The last submitted value. handler reads it again after the reply, for setInfo and for the
     * login result.
     */
    private String value = "";
    private String uid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_change_user_info);
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        age_layout = (RelativeLayout) findViewById(R.id.age_layout);
        age_tv_layout = (RelativeLayout) findViewById(R.id.age_tv_layout);
        name_layout = (LinearLayout) findViewById(R.id.name_layout);
        radio_layout = (LinearLayout) findViewById(R.id.radio_layout);
        username_et = (EditText) findViewById(R.id.username_et);
        age_tv = (TextView) findViewById(R.id.age_tv);
        radio_listview = (ListView) findViewById(R.id.radio_listview);
    }

    private void initData() {
        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
        changeUserInfo = new ChangeUserInfo(handler,getApplicationContext());
        // A missing or unknown type matches no branch below, so no editor is set up and the title
        // stays empty.
        type = getIntent().getStringExtra("type");
        fromlogin = getIntent().getBooleanExtra("login", false);
        uid = getIntent().getStringExtra("uid");
        if ("uname".equals(type)) {
            title = "昵称";
            username_et.setText(enUserInfo.uname);
        } else if ("sex".equals(type)) {
            title = "性别";
            items = getResources().getStringArray(R.array.sex);
            int len = items.length;
            for (int i = 0; i < len; i++) {
                // The stored sex string is compared with each label. If none match, currIndex
                // stays 0 and no row is marked.
                states.put(items[i], enUserInfo.sex.equals(items[i]));
                if (enUserInfo.sex.equals(items[i])) currIndex = i;
            }
            RadioListViewRightAdapter adapter = new RadioListViewRightAdapter(this, items, states,
                    listener);
            radio_listview.setAdapter(adapter);
            name_layout.setVisibility(View.GONE);
            radio_layout.setVisibility(View.VISIBLE);
        } else if ("birthday".equals(type)) {
            title = "年龄";
            age_tv.setText(LocalDataManager.instance.getUserAge()+"岁");
            name_layout.setVisibility(View.GONE);
            age_layout.setVisibility(View.VISIBLE);
        } else if ("school".equals(type)) {
            title = "学校";
            name_layout.setVisibility(View.GONE);
        } else if ("grade".equals(type)) {
            title = "年级";
            items = getResources().getStringArray(R.array.grage);
            int len = items.length;
            for (int i = 0; i < len; i++) {
                // The stored grade is compared with grage[i] rather than with the label text.
                states.put(items[i], enUserInfo.grade==grage[i]);
                if (enUserInfo.grade==grage[i]) currIndex = i;
            }
            RadioListViewRightAdapter adapter = new RadioListViewRightAdapter(this, items, states,
                    listener);
            radio_listview.setAdapter(adapter);
            name_layout.setVisibility(View.GONE);
            radio_layout.setVisibility(View.VISIBLE);
        }
        setTitleText(title);
    }

    private void setListener() {
        setRightLayout("确定", this);
        age_tv_layout.setOnClickListener(this);
    }

    private RadioListViewRightAdapter.RadioClick listener = new RadioListViewRightAdapter.RadioClick() {

        @Override
        public void positionclick(int position) {
            currIndex = position;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_tv_layout:
                showPicker();
                break;
            case R.id.top_right_click:
                if ("uname".equals(type)) {
                    value = username_et.getText().toString().trim();
                } else if ("sex".equals(type)) {
                    value = items[currIndex];
                } else if ("birthday".equals(type)) {
                    // birthday stays null until the picker reports a date, so confirming before
                    // picking one does nothing.
                    if (birthday == null) return;
                    value = birthday;
                } else if ("grade".equals(type)) {
                    value = "" + grage[currIndex];
                }

                UcChangeUserInfo(type, value);
                break;

            default:
                break;
        }
    }

    /**
     * 提交修改的用户信息
     */
    private void UcChangeUserInfo(String type, String value) {
        showMyDialog();
        changeUserInfo.updateUmenUserProfile(type, value);
    }

    private String birthday;//要传去服务器的日期

    private void showPicker() {
        Date date = new Date();
        // The picker gets the current time as a 14-digit yyyyMMddHHmmss string.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        MyLog.v(LOG, df.format(date));
        DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date));
        //设置窗口变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to half opacity while the picker shows; onDismiss restores it to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //设置窗口出现的位置
        popWindow.showAtLocation((View) findViewById(R.id.setuderinfo_root), Gravity.BOTTOM, 0, 0);
        //弹窗消失时将窗口变亮
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setGetAge(new DatePickerPopWindow.GetAge() {

            @Override
            public void getAge(int age, String birthday) {
                // Only this birthday string is submitted. The age is used just for the label.
                ChangeUserInfoActivity.this.birthday = birthday;
                MyLog.v("ChangeUserInfoActivity", "" + birthday);
                age_tv.setText(age + "岁");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changeUserInfo = null;
    }

}
