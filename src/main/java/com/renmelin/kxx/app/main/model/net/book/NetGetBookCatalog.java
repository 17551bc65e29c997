/*
 * Loads book catalog levels, with the id always in the URL. getBookCatalogNew and getBookCatalog
 * use postSetReturnWhat, while getBookCatalogLast and getBookCatalogDealResult use postDealBean
 * and are finished in returnBean. A BookCatalog reply gets the layout and indent set beforehand. A
 * BookLogCatModel reply gets parentid from the id saved by getBookCatalogLast.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;
import android.widget.LinearLayout;

import com.renmelin.kxx.app.main.model.entity.book.BookCatalog.BookCatalog;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.bookcatlog.BookLogCatModel;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetBookCatalog extends NetBase {

    private String catalogid;
    private LinearLayout linearLayout;
    private int pandingLeft;
	public NetGetBookCatalog(Handler handler) {
		super(handler);
	}

	public void getBookCatalogNew(String catalogid ,int what) {
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postSetReturnWhat(paramsMap, KxxApiUtil.getBOOK_CATALOG(catalogid), BookLogCatModel.class,what);
	}

	/**
	 * The saved id becomes the reply's parentid, so the parent is known when the child level
	 * arrives; only the latest id is kept.
	 */
	public void getBookCatalogLast(String catalogid, int what) {
        this.catalogid=catalogid;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postDealBean(paramsMap, KxxApiUtil.getBOOK_CATALOG_Old(catalogid), BookLogCatModel.class,true,what);
	}

    /**
     * Call this and setPandingLeft before getBookCatalogDealResult, because returnBean reads both
     * fields when the reply arrives, not when the request is made.
     */
    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public void setPandingLeft(int pandingLeft) {
        this.pandingLeft = pandingLeft;
    }

    /**
     * 旧版详情页: 书的第一级目录
     */
    public void getBookCatalog(String bookid, int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        postSetReturnWhat(paramsMap, KxxApiUtil.getBOOK_CATALOG(bookid), BookCatalog.class, what);
    }

    /**
     * 旧版详情页: 目录的下一级, 带回要放入的布局和缩进
     */
    public void getBookCatalogDealResult(String catalogid, int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        postDealBean(paramsMap, KxxApiUtil.getBOOK_CATALOG_Old(catalogid), BookCatalog.class, true, what);
    }

    @Override
    public void returnBean(BaseBean baseBean) {
        // The type decides the path: BookCatalog replies return early, and anything else is cast
        // to BookLogCatModel.
        if (baseBean instanceof BookCatalog) {
            ((BookCatalog) baseBean).layout = linearLayout;
            ((BookCatalog) baseBean).pandingLeft = pandingLeft;
            sedBean(baseBean);
            return;
        }
        BookLogCatModel data= (BookLogCatModel) baseBean;
        data.parentid=catalogid;
        sedBean(data);
    }


}
