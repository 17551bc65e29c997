/*
 * Fetches the user's own book list, copies each book into the local bookshelf database for the
 * current user, then passes the bean on with sedBean. The database helper is built once in the
 * constructor from the given context. Both getUserBookList overloads post to BUERBOOKLIST; only
 * one passes a what code.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.content.Context;
import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.book.UserBook;
import com.renmelin.kxx.app.main.model.entity.book.UserBookResult;

import java.util.HashMap;

public class NetGetUserBooks extends NetBase {
    private ReadBookDBTools rbTools;
    private Context context;
	public NetGetUserBooks(Handler handler, Context context) {
		super(handler);
        this.context=context;
        rbTools=new ReadBookDBTools(context);
	}

	public void getUserBookList(int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.BUERBOOKLIST, UserBook.class, true, what);
	}
	public void getUserBookList() {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postDealBean(paramsMap, KxxApiUtil.BUERBOOKLIST, UserBook.class, true);
	}

    @Override
    public void returnBean(BaseBean baseBean) {
        UserBook userBook= (UserBook) baseBean;
        // An empty list writes nothing; each entry is stored with its numeric fields turned into
        // strings and its image URL kept, unlike the recommended-book handler.
        if (userBook.result.size()!=0){
            for (UserBookResult result : userBook.result) {
                rbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id,""+result.id,result.bookName,result.bookImg,"1",result.downUrl,""+result.fileSize,""+result.subjectId,""+result.zipVersion,""+result.tagName,result.subjectName,result.versionName,result.lastUpdateTime);
            }
        }

        sedBean(userBook);
    }
}
