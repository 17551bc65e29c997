/*
 * Compares the version of every bookshelf book in the local database with the server and writes
 * the server's versions back. compareBookVersion reads all shelf rows through dbTools and turns
 * each into an id and version pair. It posts the list under "compare". returnBean updates each
 * returned book's version in the same database, then passes the bean on with sedBean.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.book.bookcompare.BookComPare;
import com.renmelin.kxx.app.main.model.entity.book.bookcompare.BookComPareModel;
import com.renmelin.kxx.app.main.model.entity.book.bookcompare.BookComPareResult;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetBookCompare extends NetBase {

	private Handler handler;
	private Context context;
    private ReadBookDBTools dbTools;

	public NetBookCompare(Handler handler, Context context, ReadBookDBTools dbTools) {
		super(handler);
		this.handler = handler;
		this.context = context;
		this.dbTools=dbTools;
	}
	/**
	 * Integer.valueOf throws NumberFormatException if a stored book_id or zipVersion is not a
	 * decimal number, which stops the whole comparison.
	 */
	public void compareBookVersion(int what){
        ArrayList<BookCaseItemModle> modleList = dbTools.selectAllBookCaseBook(null);
        List<BookComPare> datas=new ArrayList<>(0);
        for (BookCaseItemModle item : modleList) {
            BookComPare bookCompare=new BookComPare();
            bookCompare.id=Integer.valueOf(item.book_id);
            bookCompare.version=Integer.valueOf(item.zipVersion);
            datas.add(bookCompare);
        }
        // An empty shelf only logs: no request is sent and no result bean is passed on from this
        // call.
        if(datas.size()==0){
			Log.v("NetBookCompare","没有书本比较");
		}else {
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("compare", datas);
			Log.v("NetBookCompare","开始比较书本");
			postDealBean(paramsMap, KxxApiUtil.BOOK_COMPARE, BookComPareModel.class, true,what);
		}
	}

	@Override
	public void returnBean(BaseBean baseBean) {
		Log.v("NetBookCompare","比较书本返回");
		BookComPareModel data= (BookComPareModel) baseBean;
		// A null result list skips the database updates, but the bean is still passed on below.
		if(data.result!=null){
			for (BookComPareResult result : data.result) {
				dbTools.updataBookVersion(result.id+"",result.zipVersion+"");
			}
		}
		Log.v("NetBookCompare","比较书本返回到BookFragment");
		sedBean(data);
	}
}
