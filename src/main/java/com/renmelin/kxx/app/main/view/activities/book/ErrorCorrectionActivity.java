/*
 * Lets the user type a correction for a book article and send it to the server. The book and
 * article ids come from the launching Intent. commit() passes the text to NetErrorCorrection with
 * message code -1. When the handler receives that code it shows a success toast and closes the
 * screen. onCreate builds the handler before the network object, because NetErrorCorrection is
 * constructed with it.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.net.book.NetErrorCorrection;

import org.xutils.x;

/**页面 - 纠错
 */

public class ErrorCorrectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in initData with the handler, so the reply to errorCorrection arrives as a message in
     * handleMessage.
     */
    private NetErrorCorrection netErrorCorrection;
    /**
     * These "" defaults are overwritten in initData by getStringExtra, which returns null when the
     * extra is absent.
     */
    private String bookId="";
    private String articleId="";
    private EditText editText;
    private Button bt_commit;
    private Button bt_cancer;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_errorcorrection);

        // initHandler must run before initData, which hands the handler to NetErrorCorrection.
        // initView must run before initListener, which uses the buttons.
        initHandler();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitleText("纠错");

        editText = (EditText) findViewById(R.id.errorcorrection_edit);
        bt_commit = (Button) findViewById(R.id.errorcorrection_bt_commit);
        bt_cancer = (Button) findViewById(R.id.errorcorrection_bt_cancer);
    }

    /**
     *  初始化Handler
     */
    private void initHandler() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // -1 is the code commit() passes to errorCorrection. Every other message code
                    // is ignored.
                    case -1:
                        Toast.makeText(x.app(),"提交成功",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        articleId = intent.getStringExtra("articleId");

        netErrorCorrection=new NetErrorCorrection(handler);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        bt_commit.setOnClickListener(this);
        bt_cancer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.errorcorrection_bt_commit:
                commit();
                break;

            case R.id.errorcorrection_bt_cancer:
                finish();
                break;
        }
    }

    /**
     * 提交纠错信息
     */
    private void commit() {
        String content = editText.getText().toString();
        // isEmpty only rejects a zero-length string, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(content)){
            Toast.makeText(x.app(),"提交内容不能为空",Toast.LENGTH_SHORT).show();
        }else {
            // The -1 is the message code the handler's switch waits for to confirm success.
            netErrorCorrection.errorCorrection(bookId,articleId,content,-1);
        }
    }


}
