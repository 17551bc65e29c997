/*
 * Prefetches cached data through a chain driven by one Handler. Fifteen seconds after a start
 * command it sends the current step. The Net* helpers reply to the same handler, and a reply of
 * -1, 119, 120 or 121 advances to the next step: advert, class progress, task progress, then tabs.
 * A 200 message carries the tab list and starts the content fetch for one tab.
 */
package com.renmelin.kxx.app.main.control.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTabContent;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.myclass.NetGetClassProgress;
import com.renmelin.kxx.app.main.model.net.task.NetGetTaskProgress;

public class MainCaCheService extends Service {

    private String TAG = "MainCaCheService";

    private Handler handler;

    private NetGetAdvert netGetAdvert;

    private NetGetTaskProgress netGetTaskProgress;

    private NetGetClassProgress netGetClassProgress;

    private NetGetTab netGetTab;

    /**
     * currentid is never reset, so a later start command resumes at the step the chain reached
     * rather than at 1.
     */
    private int currentid = 1;

    private int timelater = 15000;// 15秒后方法请求一次

    private Tab tab = new Tab();
    /**
     * Only the first 200 message stores msg.obj as the tab list. Later ones reuse it and only
     * advance currenttab.
     */
    private boolean getTab = true;
    private int currenttab = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    @Override
    public void onCreate() {
	super.onCreate();
	initHandler();
	initData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	handler.sendEmptyMessageDelayed(currentid, timelater);
	Log.v(TAG, "MainCaCheService运行中");
	return super.onStartCommand(intent, flags, startId);
    }

    private void initHandler() {
	handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// 1.发现（获取广告）
		    Log.v(TAG, "开始获取广告缓存");
		    netGetAdvert.getAdvertListFromServer(2, -1);

		    break;
		case 2:// 2.获取课程缓存
		    Log.v(TAG, "开始获取课程缓存");
		    netGetClassProgress.getClassProgressFromServer(-1);

		    break;
		case 3:// 3.获取任务缓存
		    Log.v(TAG, "开始获取任务缓存");
		    netGetTaskProgress.getTaskProgressFromServer(-1);
		    break;
		case 4:// 4.获取tab
		    Log.v(TAG, "开始获取课程模块缓存");
		    netGetTab.getTab();
		    break;

		case 200:// tab返回
		     if (getTab) {
		    		tab = (Tab) msg.obj;
		    		getTab = false;
		    	}
		    // Each 200 message requests content for one tab. With 3 tabs, three messages fetch
		    // indexes 0, 1 and 2, and later ones do nothing.
		    if (tab.result != null && currenttab < tab.result.size()) {
			Log.v(TAG, "开始获取课程缓存 tabid=" + tab.result.get(currenttab).id);

			NetGetTabContent netGetTabContent = new NetGetTabContent(handler);
			netGetTabContent.getTabContentFromServer(tab.result.get(currenttab).id);
			currenttab++;
		    }
		    break;

		case -1:
		case 119:
		case 120:
		case 121:
		    // Example: a -1 reply after step 2 sets currentid to 3, which starts the task-progress
		    // fetch.
		    currentid++;
		    handler.sendEmptyMessage(currentid);
		    break;
		}
	    }
	};
    }

    private void initData() {
	netGetAdvert = new NetGetAdvert(handler);
	netGetTaskProgress = new NetGetTaskProgress(handler);
	netGetClassProgress = new NetGetClassProgress(handler);
	// Every helper gets the same handler, so their replies come back into handleMessage.
	netGetTab = new NetGetTab(handler);// 拿到tab 再去请求每一个模块的课程信息
    }
}
