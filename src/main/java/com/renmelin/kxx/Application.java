/*
 * Application class that starts the libraries once per process, before any activity runs. It sets
 * up the networking library, local data, the image loader singleton, the SMS SDK, three share
 * platforms and the feedback SDK, then registers a push handler. The same key and secret constants
 * are passed to each SDK.
 */
package com.renmelin.kxx;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.sharepre.SharPrePlushMessage;

import cn.smssdk.SMSSDK;

import org.xutils.x;

/**
 * 程序入口: 启动时初始化网络, 图片加载, 短信, 分享, 反馈, 推送和本地数据
 */
public class Application extends android.app.Application {

	// 第三方平台的 key 不在代码里, 这里只是占位
	private static final String APP_KEY = "kxx";
	private static final String APP_SECRET = "kxx";

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		LocalDataManager.init(this);
		// Starting the image loader here means com.example.dezhi_jar.cache.ImageLoader later finds
		// it already set up and skips its own init.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SMSSDK.initSDK(this, APP_KEY, APP_SECRET);
		PlatformConfig.setWeixin(APP_KEY, APP_SECRET);
		PlatformConfig.setQQZone(APP_KEY, APP_SECRET);
		PlatformConfig.setSinaWeibo(APP_KEY, APP_SECRET);
		FeedbackAPI.init(this, APP_KEY);
		// 推送的活动消息存起来, 主页打开时弹出
		PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				// Stores the raw message text so the home screen can show it later.
				SharPrePlushMessage.setPopMessage(context, msg.getRaw().toString());
			}
		});
	}

}
