/*
 * Fetches a course catalog from ClassCateLog + code + "/catalog" through postDealBean with the
 * flag true. returnBean then sets the first and end flags on the entries before it hands the bean
 * on with sedBean. An entry of type -1 works as a boundary between groups of type 0 entries.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLog;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLogBean;

import java.util.HashMap;
import java.util.List;

public class NetGetCateLog extends NetBase {

	public NetGetCateLog(Handler handle) {
		super(handle);
	}

	public void getCataLog(String code) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.ClassCateLog + code + "/catalog", CateLogBean.class, true);
	}
	/**
	 * Same request as the overload above, except that it passes what on to postDealBean.
	 */
	public void getCataLog(String code,int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.ClassCateLog + code + "/catalog", CateLogBean.class, true,what);
	}

	// Marks the first and last entry of each chapter group before passing the bean on
	@Override
	public void returnBean(BaseBean bn) {
		CateLogBean bean = (CateLogBean) bn;
		List<CateLog> datas = bean.result;
		// An empty or null list is left as it is, but the bean is still sent on.
		if (datas == null || datas.size() == 0) {
		} else {
			for (int i = 0; i < datas.size(); i++) {
				// Index 0 is always first; because i - 1 is negative below, the type 0 branch does
				// not clear it.
				if (i == 0) {
					datas.get(i).first = true;
				}
				// Only type 0 entries look at their neighbours. Example with types [-1,0,0,-1,0]:
				// index 1 gets first=true and end=false, index 2 gets first=false and end=true,
				// index 4 gets first=true.
				if (datas.get(i).type == 0) {
					if (i - 1 >= 0) {
						datas.get(i).first = datas.get(i - 1).type == -1 ? true : false;
					}
					if (i + 1 < datas.size()) {
						datas.get(i).end = datas.get(i + 1).type == -1 ? true : false;
					}
				}
				// The last entry is always end, whatever its type. Entries of other types are not
				// touched apart from the first and last.
				if (i == datas.size() - 1) {
					datas.get(i).end = true;
				}
			}
		}
		sedBean(bean);
	}
}
