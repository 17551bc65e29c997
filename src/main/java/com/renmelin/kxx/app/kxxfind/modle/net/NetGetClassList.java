/*
 * Builds the parameters for a paged course list and posts them to ClassList, expecting a
 * ClasslistBean back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;

import java.util.HashMap;

public class NetGetClassList extends NetBase {

	public NetGetClassList(Handler handle) {
		super(handle);
	}

	/**
	 * 这个获取每个栏目的更多课程
	 * 
	 * @param start
	 * @param pageSize
	 * @param discipline
	 *            全部是-1
	 * @param searchKey
	 * @param type
	 *            课程类型 -1代表全部
	 */
	public void getClassList(int start, int pageSize, int discipline, String searchKey, int type) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		// The value -1 means all types: the key is left out instead of being sent as -1. The same
		// applies to discipline below.
		if (type != -1) {
			paramsMap.put("type", type);
		}
		// Reads section from the stored user info on each call, so that info has to be loaded
		// before this runs.
		paramsMap.put("section", LocalDataManager.instance.LoadLocalEnUserInfo().section);
		if (discipline != -1) {
			paramsMap.put("discipline", discipline);
		}
		// A null searchKey is sent as an empty string, so the key is always present. Example:
		// getClassList(0,10,-1,null,2) sends start 0, pageSize 10, type 2, the section and an
		// empty searchKey.
		if (searchKey == null) {
			paramsMap.put("searchKey", "");
		} else {
			paramsMap.put("searchKey", searchKey);
		}
		post(paramsMap, KxxApiUtil.ClassList, ClasslistBean.class);
	}
}
