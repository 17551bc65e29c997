/*
 * Changes one field of the user's profile on the server and, once the server accepts it, copies
 * the new value into the locally stored user info. setInfo records the field name and value,
 * checks usernames, builds a one-entry parameter map and posts it through NetBase. The base class
 * later calls returnBean, which reads the same type and value fields to pick which local field to
 * overwrite. A second setInfo before the reply would change what returnBean writes. The caller
 * hears back only through Handler messages: 1 on success, 119 with a text, and 120 when building
 * the request throws.
 */
package com.renmelin.kxx.app.main.model.net.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUserInfo extends NetBase {
    private Handler handler;
    private Context context;
    /**
     * Loaded once at construction; returnBean edits this copy and saves the whole object back.
     */
    private EnUserInfo enUserInfo;
    private String type;
    private String value;

    public ChangeUserInfo(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
    }

    public void setInfo(String type, String value) {
        this.type = type;
        this.value = value;
        // Only "uname" is validated; every other field is sent exactly as given, including empty
        // values.
        if (type.equals("uname")) {
            if (TextUtils.isEmpty(value)) {
                Message m = handler.obtainMessage();
                m.what = 119;
                m.obj = "用户名不能为空";
                handler.sendMessage(m);
                return;
            } else {
                // Example: "ab" and "张三_01" pass, while "a" (too short) and "a-b" (hyphen) are
                // rejected with 119 before any request is made.
                if (!isrightusername(value)) {
                    Message m = handler.obtainMessage();
                    m.what = 119;
                    m.obj = "用户名由字母数字下划线组成";
                    handler.sendMessage(m);
                    return;
                }
            }
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(this.type, this.value);
        if (this.type.equals("school")) {
            // A school change also carries the current grade, read fresh from local storage and
            // sent as text, for example grade 3 becomes "3".
            paramsMap.put("grade", "" + LocalDataManager.instance.LoadLocalEnUserInfo().grade);
        }
        MyLog.v("ChangeUserInf", "请求参数：" + paramsMap.toString());

        try {
            String url = KxxApiUtil.getInstance().UPDATE_USER_INFO;
            updateInfo(paramsMap, url);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(120);
        }

    }

    public void updateInfo(HashMap<String, Object> paramsMap, String url) {
        postDealBean(paramsMap, url, BaseBean.class, true, -1);
    }

    @Override
    public void returnBean(BaseBean baseBean) {
        // Only resultCode 200 counts as success; any other code passes the server's resultMessage
        // to the handler under 119.
        if (200 == baseBean.resultCode) {
            if ("uname".equals(type)) {
                enUserInfo.uname = value;
                LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
            } else if ("sex".equals(type)) {
                enUserInfo.sex = value;
                LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
            } else if ("birthday".equals(type)) {
                MyLog.v("ChangeUserInf", "修改学校返回");
                enUserInfo.birthday = value;
                LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
            } else if ("school".equals(type)) {
                enUserInfo.school = value;
                LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
            } else if ("grade".equals(type)) {
                // Integer.valueOf throws NumberFormatException if the stored value is not a
                // decimal integer, so no save happens and no message is sent.
                enUserInfo.grade = Integer.valueOf(value);
                LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
            }
            // Sent for every 200 reply, even when type matches none of the branches above and
            // nothing is saved.
            handler.sendEmptyMessage(1);

        } else {
            //失败
            Message m = handler.obtainMessage();
            m.obj = baseBean.resultMessage;
            m.what = 119;
            handler.sendMessage(m);

        }
    }

    public void updateUmenUserProfile(String type, String value) {
        handler.sendEmptyMessage(2);
    }

    //2-20位汉字、字母、数字或下划线
    public boolean isrightusername(String username) {
        // matches() needs the whole string to fit, so "ab cd" fails on the space even though its
        // parts would match; the pattern is compiled again on each call.
        String regEx = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,20}";
        Pattern pattern = Pattern.compile(regEx);

        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

}
