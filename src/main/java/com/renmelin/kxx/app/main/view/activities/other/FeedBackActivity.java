/*
 * Collects feedback text and an optional contact, checks the text's length, and hands both to
 * NetFeedBack with the device id from Helper_Phone. The request is sent with code -1, which is the
 * only message code the activity's Handler reacts to, by showing a success toast.
 */
package com.renmelin.kxx.app.main.view.activities.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Phone;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.net.message.NetFeedBack;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText ed_content;
    private EditText ed_call;
    private Button bt_commit;
    private Handler handler;
    private NetFeedBack netFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_feed_back);
        setTitleText("用户反馈");
        // initHandler must run before initData, because NetFeedBack is built with the handler
        // field; if the order were reversed it would get null.
        initHandler();
        initView();
        initListener();
        initData();
    }

    private void initHandler() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case -1:
                        Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void initView() {
        ed_content= (EditText) findViewById(R.id.set_feedbackwrite_et_value);
        ed_call=(EditText)findViewById(R.id.set_feedbackwrite_et_contact);
        bt_commit= (Button) findViewById(R.id.set_feedbackwrite_btn_sure);

    }

    private void initData() {
        netFeedBack=new NetFeedBack(handler);
    }

    private void initListener() {
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_feedbackwrite_btn_sure:
                commitFeedBack();
                break;
        }
    }

    private void commitFeedBack() {
        String content=ed_content.getText().toString();
        // The contact field is never checked, so an empty contact is sent as it is.
        String call=ed_call.getText().toString();
        if(content.equals("")){
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
        } else if(content.length()<=5){
            Toast.makeText(this, "反馈内容不能少于5个字", Toast.LENGTH_SHORT).show();
        }else {
            // The last argument, -1, is the same code as the case in handleMessage that shows
            // "反馈成功".
            netFeedBack.feedback(content,call, Helper_Phone.getMIEI(getApplicationContext()),-1);
        }


    }
}
