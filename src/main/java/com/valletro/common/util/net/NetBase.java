/*
 * Sends a POST for a screen and reports back through its Handler: a builder method adds the stored
 * token and account id to the caller's parameters, stores the request in params, and postXhttp
 * sends it with xUtils. A successful JSON reply is parsed into the Type the caller gave, then
 * dealResult routes it either to the returnBean hook or to the Handler, while failures become
 * messages with fixed what codes. The what, dealbean and returnstring fields are set by the
 * builders and kept for every later call on the same instance.
 */
package com.valletro.common.util.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.des.MyBase64;
import com.valletro.common.util.http.KxxRequestParams;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xutils.common.Callback;
import org.xutils.x;

public class NetBase {

    private Handler handler;
    private Type type;
    /**
     * -100 marks that no caller code was set, so sedBean falls back to 200; once set, the code
     * stays for later replies.
     */
    private int what = -100;
    private boolean dealbean = false;
    /**
     * Set only by postGetString and never reset, so from then on this instance delivers raw reply
     * strings.
     */
    private boolean returnstring = false;

    public NetBase(Handler handler) {
        this.handler = handler;
    }

    public void postSetReturnWhat(HashMap<String, Object> paramsMap, String url, Type type, int what) {
        this.what = what;
        post(paramsMap, url, type);
    }

    public void postDealBean(HashMap<String, Object> paramsMap, String url, Type type, boolean dealbean) {
        this.dealbean = dealbean;
        post(paramsMap, url, type);
    }

    public void postDealBean(HashMap<String, Object> paramsMap, String url, Type type, boolean dealbean, int what) {
        this.dealbean = dealbean;
        this.what = what;
        post(paramsMap, url, type);
    }

    /**
     * Filled by the last builder call, read by postXhttp, cleared in onFinished.
     */
    private KxxRequestParams params;

    /**
     * Adds token and userAccount, overwriting any keys of the same name, and sends the whole map
     * as one JSON body; if the conversion throws, the error is only printed and the request goes
     * out with no body.
     */
    public void post(HashMap<String, Object> paramsMap, String url, Type type) {
        MyLog.v("请求地址",
                url);
        this.type = type;
        paramsMap.put("token", KxxApiUtil.TOKEN);
        paramsMap.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
        params = new KxxRequestParams(url);
        MyLog.v("请求参数", paramsMap.toString());
        try {
            String msg = JSON.toJSON(paramsMap).toString();
            params.setBodyContent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postXhttp();
    }

    /**
     * mappath values must be File objects, and each becomes one form field. With bodyparamenter
     * true, only userAccount and token go as plain fields and paramsMap is just logged; with
     * false, the map plus both values goes as JSON in a field named msg.
     */
    public void postFile(HashMap<String, Object> paramsMap, String url, Type type, HashMap<String, Object> mappath, boolean bodyparamenter, int what) {
        this.what = what;
        MyLog.v("请求地址",
                url);
        this.type = type;
        params = new KxxRequestParams(url);

        MyLog.v("请求参数", paramsMap.toString());
        try {
            if (bodyparamenter) {
                params.addBodyParameter("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
                params.addBodyParameter("token", KxxApiUtil.TOKEN);
            } else {
                paramsMap.put("token", KxxApiUtil.TOKEN);
                paramsMap.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
                String msg = JSON.toJSON(paramsMap).toString();
                params.addBodyParameter("msg", msg);
            }

            Set<Map.Entry<String, Object>> set = mappath.entrySet();
            Iterator<Map.Entry<String, Object>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                // A value that is not a File throws here; the catch posts an error text as what
                // 119 and sends nothing.
                File val = (File) entry.getValue();
                params.addBodyParameter(key, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMessage("出错了！");
            return;
        }
        postXhttp();
    }

    /**
     * Posts token, userAccount, userId, grade and a fixed appversion as separate form fields, and
     * the reply is handed on unparsed under the given what.
     */
    public void postGetString(HashMap<String, Object> paramsMap, String url, int what) {
        returnstring = true;
        MyLog.v("请求地址",
                url);
        this.what = what;
        paramsMap.put("token", KxxApiUtil.TOKEN);
        paramsMap.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
        params = new KxxRequestParams(url);
        MyLog.v("请求参数", paramsMap.toString());
        try {
            String msg = "changeme";

            IvParameterSpec zeroIv = new IvParameterSpec(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});
            SecretKeySpec key = new SecretKeySpec(msg.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(JSON.toJSON(paramsMap).toString()
                    .getBytes("UTF-8"));
            MyBase64.encode(encryptedData);
            params.addBodyParameter("token", (String) paramsMap.get("token"));
            params.addBodyParameter("userAccount", (String) paramsMap.get("userAccount"));
            params.addBodyParameter("userId", (String) paramsMap.get("userId"));
            // Concatenation turns a missing grade into the text "null" instead of dropping the
            // field.
            params.addBodyParameter("grade", paramsMap.get("grade") + "");
            params.addBodyParameter("appversion", "160715");
        } catch (Exception e) {
            e.printStackTrace();
        }
        postXhttp();
    }

    /**
     * The callbacks run after the reply, so they read type, dealbean, returnstring and what as
     * they stand then, not as they were when the request was sent.
     */
    private void postXhttp() {
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.v("服务端返回", result);
                        System.out.println("result" + result);
                        try {
                            if (returnstring == true) {
                                sedBean(result);
                            } else {
                                // The reply must parse into a type that extends BaseBean; a parse
                                // error or a failed cast ends in ServerError, what 120.
                                dealResult((BaseBean) JSONObject.parseObject(result, type, new Feature[0]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println(e.toString());
                            ServerError();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.v("服务端返回", ex.toString());
                        // A network or HTTP failure becomes what 121; a cancelled request sends
                        // nothing to the Handler.
                        ConnectErrorMessage();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.v("取消访问", cex.toString());
                    }

                    @Override
                    public void onFinished() {
                        params = null;
                    }

                });

    }

    /**
     * resultCode 200 is success, 1000 broadcasts an intent with the login receiver action, and any
     * other code posts the server's resultMessage, or a generic text, as what 119. A null bean
     * becomes what 120.
     */
    public void dealResult(final BaseBean result) {
        if (result != null) {
            if (result.resultCode == 200) {
                if (dealbean == true) {
                    // The base returnBean is empty, so with dealbean set and no override the
                    // Handler gets nothing for a success.
                    returnBean(result);
                } else {
                    sedBean(result);
                }
            } else {
                if (result.resultCode == 1000) {
                    Intent intent = new Intent();
                    intent.setAction("com.renmelin.kxx.app.main.control.receiver.ToLoginReceiver");
                    x.app().sendBroadcast(intent);
                } else {
                    if (result.resultMessage != null)
                        sendErrorMessage(result.resultMessage);
                    else
                        sendErrorMessage("出错了！");
                }

            }
        } else {
            ServerError();
        }
    }

    public void returnBean(BaseBean baseBean) {

    }

    /**
     * Handler codes: 119 carries an error text, 110 a local text, 120 a server fault and 121 a
     * connection fault; results use what or 200.
     */
    public void sendErrorMessage(String message) {
        Message msg = handler.obtainMessage();
        msg.obj = message;
        msg.what = 119;
        handler.sendMessage(msg);
    }

    public void sendLocalMessage(String message) {
        Message msg = handler.obtainMessage();
        msg.obj = message;
        msg.what = 110;
        handler.sendMessage(msg);
    }

    private void ServerError() {
        Message msg = handler.obtainMessage();
        msg.obj = "服务器异常";
        msg.what = 120;
        handler.sendMessage(msg);
    }

    public void ConnectErrorMessage() {
        Message msg = handler.obtainMessage();
        msg.obj = "网络访问异常";
        msg.what = 121;
        handler.sendMessage(msg);
    }

    /**
     * For example, after postSetReturnWhat(map, url, type, 5) a successful bean arrives with what
     * 5; with no code set it arrives as 200.
     */
    public void sedBean(Object obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        if (what != -100)
            msg.what = what;
        else
            msg.what = 200;
        handler.sendMessage(msg);
    }

    /**
     * Also overwrites the stored what, so later replies on this instance reuse this code.
     */
    public void sedBean(Object obj, int what) {
        this.what = what;
        sedBean(obj);
    }

}
