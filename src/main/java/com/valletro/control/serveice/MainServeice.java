/*
 * A started service that runs a chain of background tasks through one Handler. On each start
 * command it fetches an update descriptor on a worker thread and compares its version code with
 * the installed package's. When the remote version is newer, it broadcasts an update notice to the
 * main activity, then records daily counters and a login streak in per-account SharedPreferences.
 * Worker threads post END_JJGX or START_MTDR back to the handler, so the package and preference
 * work runs on the handler's thread. A second handler drives a one-second timer that reports usage
 * at fixed minute thresholds.
 */
package com.valletro.control.serveice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.MyLog;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.updata.VersionInfo;
import com.valletro.common.util.updata.XMLParserUtil;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MainServeice extends Service {

    private String TAG = "MainServeice";
    //基础更新判断
    private static final int START_JJGX = 1;
    private static final int END_JJGX = 2;
    /**
     * Written by the worker thread in taskJCGX before END_JJGX is posted, and read by taskJCGX2
     * when that message is handled.
     */
    VersionInfo info = null;
    //每天登录任务
    private static final int START_MTDR = 3;
    private static final int END_MTDR = 4;
    // 后台统计时间
    private static final int START_TJSJ = 5;
    private static final int END_TJSJ = 6;
    //  任务列表
    private static final int START_RWLB = 7;
    private static final int END_RWLB = 8;
    //  排行榜
    private static final int START_PHB = 9;
    private static final int END_PHB = 10;
    //  活跃信息
    private static final int START_HYXX = 11;
    private static final int END_HYXX = 12;
    /**
     * Assigned in onStartCommand; myTask and the request runnables read it, so they rely on a
     * start command having run first.
     */
    private AppContext appTools;

    // 广播中Bundle的键【ISOK】
    public static final String ISOK = "ISOK";
    // 基础信息更新
    public static final int JJGX = 101;
    //  每天登入
    public static final int MTDR = 102;
    // 统计时间
    public static final int TJSJ = 103;
    //  任务列表
    public static final int RWLB = 104;
    //  排行榜
    public static final int PHB = 105;
    //  活跃信息
    public static final int HYXX = 106;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so the handler exists before onStartCommand posts the first message.
        initHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appTools = (AppContext) getApplication();
        MyLog.v(TAG, "MainService运行中...");
        // Every start command posts START_JJGX again, so repeated starts rerun the whole chain.
        handler.sendEmptyMessage(START_JJGX);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //调度各项任务的核心 Handler
    private Handler handler;

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread calling onCreate, which for a
        // service is the main thread, so handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes without a case, such as END_MTDR, are ignored.
                switch (msg.what) {
                    case START_JJGX: // 获取版本信息
                        taskJCGX();
                        break;
                    case END_JJGX: // 检查是否更新 如果更新通知
                        taskJCGX2();
                        break;
                    case START_MTDR:// 每天登入任务开始
                        MyLog.v(TAG, "每天登入开始");
                        myTask();
                        break;
                    case START_TJSJ:// 统计时间
                        MyLog.v(TAG, "统计时间开始");
                        useingTime();
                        break;
                }
            }
        };
    }

    /**
     * Bound to the looper of the thread that constructs the service; the usage timer posts all its
     * ticks here.
     */
    Handler tm_handler = new Handler();
    /**
     * second counts timer ticks; each on flag ensures its threshold is reported once.
     */
    int second = 0;
    private boolean onFive = true, onTen = true, onTwenty = true;

    private void taskJCGX() {
        // The download runs on the shared thread pool rather than the handler's thread.
        MyApp.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://update.example/app/mobile/MobileAppVersion1.xml");
                    if (url != null) {
                        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                        // Only the connect timeout is set (6000 ms); reads use the connection's
                        // default.
                        urlConn.setConnectTimeout(6 * 1000);
                        info = XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
                        urlConn.disconnect();
                        handler.sendEmptyMessage(END_JJGX);
                    }
                } catch (Exception e) {
                    // Any failure skips the version comparison and jumps straight to the
                    // daily-login step.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(START_MTDR);
                    }
                } catch (Error e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(START_MTDR);
                    }
                }

            }
        });
    }

    private void taskJCGX2() {
        if (info != null) {
            int versionCode;
            PackageManager pm;
            PackageInfo pi;
            try {
                pm = getPackageManager();
                pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = pi.versionCode;
                // The remote code is a string parsed here; a non-numeric value throws and is
                // caught below, which still continues the chain. Example: installed 20, remote
                // "21" gives 20 < 21, so ISOK=1 is broadcast.
                if (versionCode < Integer.valueOf(info.versionCode)) {
                    // 需要更新
                    Bundle data = new Bundle();
                    data.putInt(ISOK, 1);
                    sendMessage(JJGX, data);
                    MyLog.v(TAG, "需要更新");
                }
                MyLog.v(TAG, "检查更新结束");
                // Proceeds to the daily-login step whether or not an update was found.
                handler.sendEmptyMessage(START_MTDR);
            } catch (Error e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.sendEmptyMessage(START_MTDR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.sendEmptyMessage(START_MTDR);
                }
            }

        }

    }

    /**
     * 记录每天登录时间
     */
    private void myTask() {
        // The file name includes the account, so each account keeps separate counters and streaks.
        SharedPreferences sp = getSharedPreferences("myTask:" + appTools.getUserAccount(), MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // 每天记录一次
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);
        // The default 0 never equals a DAY_OF_YEAR (1 to 366), so the first run for an account
        // always resets the counters.
        int DAY = sp.getInt("DAY_OF_YEAR", 0);
        int LoginDAY = sp.getInt("LoginDAY_OF_YEAR", 0);

        // 一年中的天数与之前不同 就清空统计
        if (DAY_OF_YEAR != DAY) {
            // When the day changes, the daily counters are zeroed before today's day number is
            // stored.
            ed.putInt("pageCount", 0);
            ed.putInt("shareCount", 0);
            ed.putInt("notesCount", 0);
            ed.putInt("replyCount", 0);
            ed.putInt("readTime", 0);
            ed.putInt("DAY_OF_YEAR", DAY_OF_YEAR);
            ed.commit();
        }

        // Today is marked as logged in only while the network is connected, so an offline start
        // retries on a later start. Daily_Login is asynchronous, so the mark is saved without
        // waiting for the request's result.
        if (LoginDAY != DAY_OF_YEAR) {
            // 记录登入天数
            if (appTools.isNetworkConnected()) {
                //  开始
                Daily_Login();
                // 结束 设置已经登入
                ed.putInt("LoginDAY_OF_YEAR", DAY_OF_YEAR);
                ed.commit();
            }
        }
        // 登入连续天数开始
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            // Formatting and reparsing drop the time of day. Dividing the milliseconds by
            // 86,400,000 gives a whole day number that stays the same all day.
            int recentDay = (int) (df.parse(df.format(new Date())).getTime() / (1000 * 60 * 60 * 24)); // 当前天
            // Defaulting to yesterday makes the first recorded login count as consecutive, taking
            // loginDays from 0 to 1.
            int loginDay = sp.getInt("loginDay", recentDay - 1);// 上一次登入天

            // Example: loginDay 100, loginDays 4. On day 101 the gap is 1, so loginDays becomes 5.
            // On day 103 the gap is 3, so it resets to 1. On day 100 itself nothing changes.
            int loginDays = sp.getInt("loginDays", 0);// 获取之前连续登入天数
            if (appTools.isNetworkConnected()) {
                // 先考虑没有登入的情况
                if (recentDay - loginDay != 0) {
                    // 说明今天还没有登入
                    if (recentDay - loginDay == 1) {
                        // 有登入天数 就增加一天
                        ed.putInt("loginDays", (loginDays + 1));
                        // 设置为今天登入
                        ed.putInt("loginDay", recentDay);
                        ed.commit();

                    } else {
                        //  没有登入天数 设置为今天登入
                        ed.putInt("loginDays", 1);
                        // 设置为今天登入
                        ed.putInt("loginDay", recentDay);
                        ed.commit();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 记录每天登录时间 我的任务 任务时效
     */
    private void Daily_Login() {
        // No request is queued when there is no connection.
        if (BaseHelper.hasInternet(this)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("token", "<API_TOKEN>");
                    paramsMap.put("appversion", "160513");
                    try {
                        // The parameters are serialized to JSON, DES-encrypted, and sent as a
                        // single "msg" form field.
                        String json = JSON.toJSON(paramsMap).toString();
                        String msg = DES.encryptDES(json, "<DES_KEY>");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        String resultHot = BizJSONRequest.sendForEntity("http://service.example:8080/api/userLogin_useDaysAddOne.action", params, String.class);
                        // The response is only logged and has no effect on stored state.
                        MyLog.v(TAG, "每天任务返回" + resultHot);

                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 记录使用时间 定时器
     */
    private Runnable tm_runnable;

    private void useingTime() {
        // Each tick reschedules itself one second ahead before checking thresholds, so counting
        // continues until the last threshold cancels it.
        tm_runnable = new Runnable() {
            @Override
            public void run() {
                second += 1;
                MyLog.v(TAG, "统计时间" + second);
                tm_handler.postDelayed(tm_runnable, 1 * 1000);

                // Each tick adds exactly 1, so each window fires at its start. At second 300 the
                // five-minute report is sent and at 600 the ten-minute one. At 1200 the last is
                // sent and removeCallbacks cancels the tick just posted, which stops the timer.
                if (second >= 5 * 60 && second < 10 * 60 && onFive) {
                    useingTime2(second);
                    onFive = false;
                } else if (second >= 10 * 60 && second < 20 * 60 && onTen) {
                    useingTime2(second);
                    onTen = false;
                } else if (second >= 20 * 60 && onTwenty) {
                    useingTime2(second);
                    onTwenty = false;
                    tm_handler.removeCallbacks(tm_runnable);
                }
            }
        };
        // The first tick runs one second after useingTime is called.
        tm_handler.postDelayed(tm_runnable, 1 * 1000);
    }

    /**
     * second is passed as a final copy so the worker reports the value at the moment the threshold
     * fired.
     */
    private void useingTime2(final int second) {
        if (BaseHelper.hasInternet(this)) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("token", "<API_TOKEN>");
                    paramsMap.put("second", second);
                    paramsMap.put("appversion", "160513");
                    try {
                        String json = JSON.toJSON(paramsMap).toString();
                        // Same encoding as Daily_Login: JSON, then DES, sent in the "msg" field.
                        json = DES.encryptDES(json, "<DES_KEY>");
                        HttpParams params = new HttpParams();
                        params.add("msg", json);
                        String resultHot = BizJSONRequest.sendForEntity("http://service.example:8080/api/task_useingTime.action", params, String.class);
                        MyLog.v(TAG, "统计时间返回" + resultHot);

                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * 发送广播 公用 【普通消息】
     *
     * @param type 广播消息类型
     * @param data 附加到广播的数据
     */
    private void sendMessage(int type, Bundle data) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // The bundle's keys, such as ISOK, are added alongside "type" as top-level extras of the
        // intent.
        intent.putExtras(data);
        // Only receivers registered for MainActivity.MIANACTION receive this broadcast.
        intent.setAction(MainActivity.MIANACTION);
        sendBroadcast(intent);
    }
}
