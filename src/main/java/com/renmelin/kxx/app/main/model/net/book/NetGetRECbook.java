/*
 * Fetches recommended books and adds each to the local bookshelf database for the current user,
 * then passes the bean on with sedBean. The user id comes from LocalDataManager's stored user
 * info. A new ReadBookDBTools on the application context is built for each non-empty reply.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;
import android.util.Log;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetailResult;
import com.renmelin.kxx.app.main.model.entity.book.bookrec.BookRecBean;

import java.util.HashMap;

import org.xutils.x;

public class NetGetRECbook extends NetBase {
    private String tag="NetGetRECbook";

	public NetGetRECbook(Handler handler) {
		super(handler);
	}

	public void getRECBook(int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.RECBOOK, BookRecBean.class, true, what);
	}

    @Override
    public void returnBean(BaseBean baseBean) {
        BookRecBean bookRecBean= (BookRecBean) baseBean;
        Log.v(tag,"推荐书本返回");
        // A null or empty result writes nothing, but the bean is still passed on.
        if(null !=bookRecBean.result  && bookRecBean.result.size()!=0){
            ReadBookDBTools rbTools=new ReadBookDBTools(x.app());
            for (BookDetailResult result : bookRecBean.result) {
                Log.v(tag,"推荐书本"+result.bookName+"id="+result.id);
                // Numbers become strings by concatenation with "", the image argument is left
                // empty, and the call passes one more trailing "1" than the one in
                // NetGetUserBooks.
                rbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id, "" + result.id, result.bookName, "", "1", result.downUrl, "" + result.fileSize, "" + result.subjectId, "" + result.zipVersion, "" + result.tagName, result.subjectName, result.versionname, result.lastUpdateTime,"1");
            }
        }
        sedBean(bookRecBean);
    }
}
