/*
 * Loads the main tab content for a tab, cached per user section and tab id. A cached object is
 * sent at once with what; otherwise the server request goes out. returnBean saves every server
 * reply under the same key before passing it on.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContentBean;

import java.util.HashMap;

public class NetGetMainTabContent extends NetBase {

	public NetGetMainTabContent(Handler handle) {
		super(handle);
	}

	// Serves the cached content if present, otherwise loads it from the server
	public void getMTabContent(int tabId, int what) {
		// The key is built from the current user's section and the tab id, so changing section
		// reads a different cache entry.
		MTabContentBean bean = (MTabContentBean) Helper_IO.readObject(KxxApiUtil.get_CACHE_CLASS_MAINTABCONTENT(
				"" + LocalDataManager.instance.LoadLocalEnUserInfo().section, "" + tabId));
		if (bean == null) {
			getMTabContentFromServer(tabId, what);
		} else {
			sedBean(bean,what);
		}
	}
	/**
	 * Keeps the tab id of the latest server request, because returnBean needs it to build the
	 * cache key. A reply is therefore saved under the id of the most recent call.
	 */
	private int tabId = 0;
	public void getMTabContentFromServer(int tabId, int what) {
		this.tabId = tabId;
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.TABCONTENT + tabId + "/column", MTabContentBean.class,true,what);
	}

	/**
	 * Casts the reply to MTabContentBean, writes it to the cache and then sends it; it does not
	 * pass what to sedBean.
	 */
	@Override
	public void returnBean(BaseBean bn) {
		MTabContentBean bean = (MTabContentBean) bn;
		Helper_IO.saveObject(bean,KxxApiUtil.get_CACHE_CLASS_MAINTABCONTENT(
				"" + LocalDataManager.instance.LoadLocalEnUserInfo().section,"" + tabId));
		sedBean(bean);
	}

}
