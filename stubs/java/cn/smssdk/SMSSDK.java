// Stand-in for Mob SMSSDK (not served by any registry): China (86) only; the code comes from the backend stand-in, which accepts only that code, and is logged as the phone would show it.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import com.renmelin.kxx.backend.KxxServer;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    static final String ZONE = "86";
    static final String RULE = "^1(3|4|5|7|8)\\d{9}$";
    private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();

    /** Nothing to set up: there is no Mob server to reach. */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    /**
     * Only MCCs beginning with 46 map to a country here; every other MCC gives null, whereas
     * SMSSDK looks the code up in its full country table.
     */
    public static String[] getCountryByMCC(String mcc) {
        return mcc != null && mcc.startsWith("46") ? new String[] { "中国", ZONE } : null;
    }

    public static void getSupportedCountries() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> china = new HashMap<String, Object>();
        china.put("zone", ZONE);
        china.put("rule", RULE);
        list.add(china);
        post(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, list);
    }

    public static void getVerificationCode(String zone, String phone) {
        send(EVENT_GET_VERIFICATION_CODE, zone, phone, "短信");
    }

    public static void getVoiceVerifyCode(String zone, String phone) {
        send(EVENT_GET_VOICE_VERIFICATION_CODE, zone, phone, "语音");
    }

    /** Returns the code sent (for gui.RegisterPage), or null when the number can't get one (the handlers hear why). */
    public static String send(final int event, String zone, final String phone, final String by) {
        if (!ZONE.equals(zone) || phone == null || !phone.matches(RULE)) {
            post(event, RESULT_ERROR, new Throwable("{\"status\":603,\"detail\":\"手机号码格式错误\"}"));
            return null;
        }
        String code = KxxServer.issueSmsCode(phone);
        Log.i("SMS", "+" + zone + " " + phone + " (" + by + "): 【开心学】您的验证码是" + code);
        post(event, RESULT_COMPLETE, false);
        return code;
    }

    /** Results come on a background thread, as from the real SDK. */
    private static void post(final int event, final int result, final Object data) {
        final ArrayList<EventHandler> copy;
        synchronized (handlers) {
            copy = new ArrayList<EventHandler>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : copy) {
                    h.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK").start();
    }
}
