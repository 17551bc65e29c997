/*
 * Shows a chat-style list of system messages and the user's feedback replies, all kept in a local
 * database, and lets the user send new feedback or delete entries. onCreate builds the handler
 * first, because initData passes it to the feedback network object, and then sets up views, data,
 * listeners and the receiver, and finally marks every message as read. The list `data` is the
 * adapter's backing list. Sending a message saves it to the database with a negative id, appends
 * it to the list, and posts an encrypted multipart request from a thread pool. The XML reply to
 * that request is shown through runOnUiThread. A broadcast reloads the whole list, and scrolling
 * to the top pages in older rows ten at a time.
 */
package com.renmelin.kxx.app.main.view.activities.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.common.app.MyApp;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Date;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.des.MyBase64;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.message.SystemMessageCallBackAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;
import com.renmelin.kxx.app.main.model.net.message.NetFeedBack;

import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 系统消息的回复界面
 */
public class SystemCallBackMessage extends BaseActivity implements OnClickListener {
    private ListView lv_talking;
    private EditText et_content;
    private Button tv_send;
    private ImageView iv_delete;
    /**
     * Backing list shared with the adapter; the receiver replaces it with a fresh database query,
     * after which the adapter is pointed at the new list.
     */
    private ArrayList<SystemTalkingInfo> data;
    private ReadBookDBTools dbTools;
    private SharedPreferences sp;
    private SystemMessageCallBackAdapter adapter;
    private SystemCallBackReceiver receiver;
    /**
     * Text of the last send, written on the UI thread before sentMessage and read later by the
     * background task.
     */
    private String content;
    private Handler handler;
    private NetFeedBack netFeedBack;
    /**
     * Written by the background send task and read on the UI thread afterwards; both are reset to
     * empty at the start of each send.
     */
    private String result_code = "";
    private String result_message = "";
    private String delete_messageid = "";
    /**
     * Paging boundary passed to getAllHaveMessageByid with a count of 10; it starts one above the
     * database's largest id, and during paging it becomes the id of the top row.
     */
    private int currentid;//当前数据表中的id
    private int delete_position;
    /**
     * Paging guard: it is cleared when a top-of-list load starts and set again only if that load
     * returned rows, so after one empty page further scrolls to the top do nothing.
     */
    private boolean isgetMessage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_message_system_back);
        initHandler();
        initView();
        initData();
        initListener();
        initReceiver();
        changeFlages();
    }

    /**
     * Long-press on a row vibrates, remembers the row, and shows that row's own delete icon; the
     * deletion happens only when the icon is tapped.
     */
    private OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
        //长按消息列表项所触发的删除
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrator pattern: wait 100 ms, then vibrate for 200 ms; the repeat index of -1 plays
            // it once.
            long[] pattern = {100, 200}; // 停止 开启
            vibrator.vibrate(pattern, -1); // index设为-1表示不重复
            delete_messageid = data.get(arg2).messageid;
            delete_position = arg2;
            // Copied into a final local because a later long-press on another row overwrites
            // delete_messageid before this icon may be tapped.
            final String itemMessageid = delete_messageid;
            // Only the most recently revealed icon is kept in the field, and that is the icon
            // onKeyDown hides on back.
            iv_delete = ((ImageView) arg1.findViewById(R.id.msc_iv_delete));
            iv_delete.setVisibility(ImageView.VISIBLE);
            iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (delete_message(itemMessageid)) {
                        // Walks backwards so that removing index i does not shift rows still to be
                        // checked; every row with the same messageid is removed.
                        for (int i = data.size() - 1; i >= 0; i--) {
                            if (itemMessageid.equals(data.get(i).messageid)) {
                                updataDeleteData(i);
                            }
                        }
                        v.setVisibility(ImageView.GONE);
                        // The stored count is read back from the database after the delete, not
                        // computed from the list.
                        upMessageSharePf(dbTools.messageCount());
                        Toast.makeText(SystemCallBackMessage.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Returning false leaves the long press unconsumed, so the list may go on with its
            // default long-press handling.
            return false;
        }
    };
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //滑动到最顶端的时候，加载更早的历史记录
            if (lv_talking.getFirstVisiblePosition() == 0 && isgetMessage) {
                isgetMessage = false;
                if (data.size() != 0) {
                    // The top row's id is the boundary for fetching up to 10 earlier rows.
                    currentid = data.get(0).id;
                    ArrayList<SystemTalkingInfo> data_add = dbTools.getAllHaveMessageByid(currentid, 10);
                    // Older rows are inserted at the front so that the oldest stay at the top.
                    data.addAll(0, data_add);
                    adapter.notifyDataSetChanged();
                    if (data_add.size() != 0) {
                        isgetMessage = true;
                    }
                    // addAll has already copied the references into data, so clearing the
                    // temporary list does not empty the shown one.
                    data_add.clear();
                }
                // The toast appears even when the query returned nothing, as long as the guard
                // allowed the attempt.
                Toast.makeText(SystemCallBackMessage.this, "加载历史记录", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void initView() {
        this.setTitleText("系统回复");
        lv_talking = (ListView) findViewById(R.id.msc_listview);
        et_content = (EditText) findViewById(R.id.msc_syscallback_edit);
        tv_send = (Button) findViewById(R.id.smc_m_send);
    }

    private void initData() {
        netFeedBack = new NetFeedBack(handler);
        dbTools = new ReadBookDBTools(this);
        // One above the largest id, so the first page starts from the newest stored row.
        currentid = dbTools.messageMaxid() + 1;
        data = dbTools.getAllHaveMessageByid(currentid, 10);
        sp = SystemCallBackMessage.this.getSharedPreferences("userConfig", MODE_PRIVATE);
        adapter = new SystemMessageCallBackAdapter(SystemCallBackMessage.this, data);
        lv_talking.setAdapter(adapter);
        // Targets the position just past the last row so that the newest messages are in view on
        // open.
        lv_talking.setSelection(data.size());

    }


    private void initListener() {
        tv_send.setOnClickListener(this);
        lv_talking.setOnItemLongClickListener(onItemLongClickListener);
        lv_talking.setOnScrollListener(scrollListener);
    }


    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Created on the main thread inside onCreate, so its toasts run there; what 1 means a send
        // failure and -1 means success.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Toast.makeText(SystemCallBackMessage.this, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    case -1:
                        Toast.makeText(SystemCallBackMessage.this, "反馈成功", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        break;
                }
            }
        };

    }

    /**
     * 接受到系统发来的消息
     */
    private void initReceiver() {
        // Custom action; only broadcasts sent with exactly this string reach the receiver.
        IntentFilter intentFilter = new IntentFilter(
                "com.valletro.view.activity.personalcenter.SystemCallBackMessage.SystemCallBackReceiver");
        receiver = new SystemCallBackReceiver();
        registerReceiver(receiver, intentFilter);

    }

    /**
     * 将所有的信息的读状态都变为已读
     */
    private void changeFlages() {
        dbTools.upDataAllMessageReadFlage();
    }


    /**
     * Each broadcast reloads the full list from the database and marks every message as read
     * again.
     */
    class SystemCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            upDataAndViewForSystemMessge();
            changeFlages();

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smc_m_send:
                // Only an exactly empty field is rejected; text made only of spaces is sent.
                if (et_content.getText().toString().equals("")) {
                    Toast.makeText(SystemCallBackMessage.this, "要发送的内容不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                content = et_content.getText().toString();
                // Built as type 2 with the placeholder messageid "-1"; addContentToDataBase
                // replaces it before the entry is added to the list.
                SystemTalkingInfo talkingInfo = new SystemTalkingInfo(content, Helper_Date.getTimeString(), "-1", 2, "0");
                // Must follow the assignment of content, which the background task reads; the
                // local save below happens whether or not the network send succeeds.
                sentMessage();
                addContentToDataBase(talkingInfo);
                Log.v("myttag", "(SystemCallBackMessage)当前数据库所有数据量" + dbTools.messageCount());
                upDataAndViewForUserInfo(talkingInfo);//更新界面
                upMessageSharePf(dbTools.messageCount());
                break;

            default:
                break;
        }
    }

    /**
     * Gives user entries descending negative ids. The loop finds the lowest messageid among type-2
     * rows, starting from 0, and subtracts one. Example: the existing ids "-1", "-3" and ""
     * (counted as 0) give a minimum of -3, so the new id is -4. A non-numeric id makes
     * Integer.valueOf throw.
     */
    private boolean addContentToDataBase(SystemTalkingInfo talkingInfo) {
        int message_id = 0;
        ArrayList<SystemTalkingInfo> all = dbTools.getAllHaveMessage2();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).type == 2) {
                int currentid = Integer.valueOf(all.get(i).messageid.equals("") ? "0" : all.get(i).messageid);
                if (currentid < message_id)
                    message_id = currentid;
            }
        }
        message_id -= 1;
        talkingInfo.messageid = message_id + "";
        return dbTools.addMessage2(talkingInfo.time, talkingInfo.content, "用户反馈", message_id + "");
    }

    /**
     * 更新数据
     *
     * @param msg 发送的信息
     */
    private void upDataAndViewForUserInfo(SystemTalkingInfo msg) {
        data.add(msg);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, then clears the field, so the next send starts from empty.
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); //强制隐藏键盘
        et_content.setText("");
        adapter.notifyDataSetChanged();
        // Scrolls so that the entry just appended is visible.
        lv_talking.setSelection(data.size());
    }

    /**
     * 收到系统消息后更新界面
     */
    private void upDataAndViewForSystemMessge() {

        data.clear();
        data = dbTools.getAllHaveMessage2();
        // data now refers to a new list object, so the adapter must be given it before
        // notifyDataSetChanged.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        lv_talking.setSelection(data.size());
    }


    /**
     * 被删除掉一条消息后更新界面
     *
     * @param position 被删除的消息的位置
     */
    private void updataDeleteData(int position) {
        // The position is an index into data, so the caller must pass indices that are still valid
        // after earlier removals.
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存当前的短消息的数目进配置文件中
     */
    private void upMessageSharePf(int MessageCount) {
        // Stored in the "roidFile" preferences under "messageCount", separate from the
        // "userConfig" preferences held in sp.
        SharedPreferences settings = getSharedPreferences("roidFile", MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt("messageCount", MessageCount);
        editor.commit();
    }


    /**
     * Returns the messageid of the newest type-1 row, found by scanning from the end of the list,
     * or "0" if there is none; sentMessage uses it as a preferences key.
     */
    private String getSystemid() {
        String systemmessageid = "0";
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).type == 1) {
                systemmessageid = data.get(i).messageid;
                break;
            }
        }
        return systemmessageid;
    }

    //发送信息
    private void sentMessage() {
        SharedPreferences settings = getSharedPreferences("roidFile", MODE_PRIVATE);
        settings.getString(getSystemid(), "0");
        // When offline this only shows a toast; onClick has still stored and shown the entry
        // locally.
        if (Helper_Phone.isNetworkConnected(this)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // Reset so that a previous send's result is not shown for this one.
                    result_code = "";
                    result_message = "";
                    try {
                        JSONObject json_msg = new JSONObject();
                        json_msg.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
                        json_msg.put("content", content);
                        json_msg.put("contact", "");
                        json_msg.put("phoneName", Build.MODEL);
                        json_msg.put("androidSDK", Build.VERSION.RELEASE);
                        json_msg.put("imei", Helper_Phone.getMIEI(getApplicationContext()));
                        json_msg.put("appversion", KxxApiUtil.VERSION);
                        json_msg.put("token", KxxApiUtil.TOKEN);
                        Log.v("myttag", getSystemid());
                        SharedPreferences settings = getSharedPreferences("roidFile", MODE_PRIVATE);
                        // The roid is looked up in "roidFile" under the newest system message id,
                        // defaulting to "0".
                        String roid = settings.getString(getSystemid(), "0");
                        json_msg.put("roid", roid);
                        String DES_KEY = "CHANGEME";

                        // 把密钥提炼成一个兼容的DES_key

                        IvParameterSpec zeroIv = new IvParameterSpec(
                                new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
                        // The JSON is encoded as UTF-8, encrypted with DES in CBC mode with PKCS5
                        // padding and the fixed IV above, then Base64-encoded into a single
                        // multipart field named "msg".
                        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");

                        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
                        byte[] encryptedData = cipher.doFinal(json_msg.toString()
                                .getBytes("UTF-8"));
                        String msg = MyBase64.encode(encryptedData);
                        Part[] parts = {new StringPart("msg", msg)};

                        HttpClient httpClient = new HttpClient();
                        // The timeout comes from the shared API constants; a timeout surfaces as
                        // an exception in the catch blocks below.
                        httpClient.setTimeout(KxxApiUtil.TIME_OUT);

                        PostMethod httpPost = new PostMethod(KxxApiUtil.FEEDBACK_OL);

                        httpPost.setRequestEntity(new MultipartRequestEntity(
                                parts, httpPost.getParams()));

                        httpClient.executeMethod(httpPost);
                        // The reply is read as XML; only the text of errorCode and errorMessage
                        // start tags is kept, with tag names matched case-insensitively.
                        InputStream inputStream = httpPost.getResponseBodyAsStream();
                        if (inputStream != null) {
                            XmlPullParser xmlParser = Xml.newPullParser();
                            xmlParser.setInput(inputStream, "UTF-8");
                            int evtType = xmlParser.getEventType();
                            while (evtType != XmlPullParser.END_DOCUMENT) {
                                String tag = xmlParser.getName();
                                switch (evtType) {
                                    case XmlPullParser.START_TAG:
                                        if (tag.equalsIgnoreCase("errorCode")) {
                                            result_code = xmlParser.nextText();
                                        }
                                        if (tag.equalsIgnoreCase("errorMessage")) {
                                            result_message = xmlParser.nextText();
                                        }
                                        break;

                                    default:
                                        break;
                                }
                                evtType = xmlParser.next();
                            }
                        }

                    } catch (Error e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                    // Runs even after a failure; result_code is then usually still empty, so no
                    // second toast appears.
                    SystemCallBackMessage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 反馈成功
                            if (!result_code.equals("")) {
                                // A code of "1" means success; any other non-empty code shows the
                                // server's message, and an empty code shows nothing.
                                if (result_code.equals("1")) {
                                    Toast.makeText(SystemCallBackMessage.this, "反馈成功",
                                            Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(SystemCallBackMessage.this, result_message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                }
            });
        } else {
            Toast.makeText(SystemCallBackMessage.this, "网络异常", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 删除某个消息
     *
     * @param messageid 要删除的消息id
     * @return true删除成功
     */
    private boolean delete_message(String messageid) {
        return dbTools.deleteMessages(messageid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean f = false;
        // The first back press hides a visible delete icon and consumes the key; only a later
        // press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && iv_delete != null && iv_delete.getVisibility() == ImageView.VISIBLE) {
            iv_delete.setVisibility(ImageView.GONE);
            f = true;
        } else {
            f = super.onKeyDown(keyCode, event);
        }
        return f;
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call made in onCreate, so the receiver is released when the
        // screen is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();

    }

}
