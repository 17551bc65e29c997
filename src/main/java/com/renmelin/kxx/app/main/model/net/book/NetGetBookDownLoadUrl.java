/*
 * Requests a book's download address with the id in the URL. The id is stored in a field so
 * returnBean can write it into the BookUrl result as bookid before passing the bean on. Only the
 * latest id is held, so overlapping requests share one value.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;
import android.util.Log;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.book.BookUrl;

import java.util.HashMap;

public class NetGetBookDownLoadUrl extends NetBase {

    private String id;

    public NetGetBookDownLoadUrl(Handler handler) {
		super(handler);
	}

	public void getBookDownLoadUrlDeal(String id,int what) {
        Log.v("NetGetBookDownLoadUrl","获取书本下载地址");
        this.id=id;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postDealBean(paramsMap, KxxApiUtil.getBOOK_URL(id), BookUrl.class,true, what);
	}

    @Override
    public void returnBean(BaseBean baseBean) {
        Log.v("NetGetBookDownLoadUrl","获取书本下载地址返回");
        BookUrl data= (BookUrl) baseBean;
        data.result.bookid=id;

        sedBean(data);
    }


}
