/*
 * Builds the parameters for a paged list of special-topic courses and posts them to SpecialList,
 * expecting a MoreSpecialBean back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.special.MoreSpecialBean;

import java.util.HashMap;

public class NetGetMoreSpeialList extends NetBase {

	public NetGetMoreSpeialList(Handler handle) {
		super(handle);
	}

	/**
	 * 这个是获取专题页面的课程
	 * @param start
	 * @param pageSize
	 * @param discipline
	 * @param searchKey
	 * @param type
	 */
	public void getSpecialList(int start, int pageSize, int discipline, String searchKey, int type) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		// As in the general course list, -1 for type or discipline leaves the key out, and a null
		// searchKey becomes an empty string.
		if (type != -1) {
			paramsMap.put("type", type);
		}
		// section comes from the stored user info, which must already be loaded.
		paramsMap.put("section", LocalDataManager.instance.LoadLocalEnUserInfo().section);
		if (discipline != -1) {
			paramsMap.put("discipline", discipline);
		}
		if (searchKey == null) {
			paramsMap.put("searchKey", "");
		} else {
			paramsMap.put("searchKey", searchKey);
		}
		// The parameters match getClassList in NetGetClassList; only the endpoint and the response
		// type differ.
		post(paramsMap, KxxApiUtil.SpecialList, MoreSpecialBean.class);
	}
}
