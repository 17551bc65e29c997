/*
 * Supplies the subject tag list from an object cache, or from the server when the cache is empty.
 * getBookTags reads CACHE_RESOURSECENTER_MODE_SUBJECTS and passes a hit on directly with the what
 * code. A miss calls getBookTagsFromServer, and returnBean saves that reply under the same key
 * before passing it on, so later calls skip the request.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.tag.ModelSubject;

import java.util.HashMap;

public class NetGetBookTags extends NetBase {

	public NetGetBookTags(Handler handler) {
		super(handler);
	}
	public void getBookTags(int what) {
        ModelSubject bookTags = (ModelSubject) Helper_IO.readObject(KxxApiUtil.CACHE_RESOURSECENTER_MODE_SUBJECTS);
        if (bookTags==null){
            getBookTagsFromServer(what);
        }else{
            sedBean(bookTags,what);
        }
	}

	public void getBookTagsFromServer(int what){
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.BOOK_TAGS, ModelSubject.class, true ,what );
	}

	@Override
	public void returnBean(BaseBean baseBean) {
		ModelSubject bookTags=(ModelSubject)baseBean;
		Helper_IO.saveObject(bookTags,KxxApiUtil.CACHE_RESOURSECENTER_MODE_SUBJECTS);
		sedBean(bookTags);
	}
}
