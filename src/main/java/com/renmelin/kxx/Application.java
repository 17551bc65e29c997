package com.renmelin.kxx;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valletro.common.util.LocalDataManager;

import org.xutils.x;

/**
 * 程序入口: 启动时初始化网络, 图片加载和本地数据
 */
public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		LocalDataManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

}
