package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.bookcatlog.BookLogCatModel;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetBookCatalog extends NetBase {

    private String catalogid;
	public NetGetBookCatalog(Handler handler) {
		super(handler);
	}

	/**
	 * Unlike getBookCatalogLast, this does not record catalogid; the id is carried only in the
	 * URL.
	 */
	public void getBookCatalogNew(String catalogid ,int what) {
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postSetReturnWhat(paramsMap, KxxApiUtil.getBOOK_CATALOG(catalogid), BookLogCatModel.class,what);
	}

	public void getBookCatalogLast(String catalogid, int what) {
        this.catalogid=catalogid;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postDealBean(paramsMap, KxxApiUtil.getBOOK_CATALOG_Old(catalogid), BookLogCatModel.class,true,what);
	}

    @Override
    public void returnBean(BaseBean baseBean) {
        BookLogCatModel data= (BookLogCatModel) baseBean;
        // parentid is overwritten with the id last passed to getBookCatalogLast, or null if that
        // was never called.
        data.parentid=catalogid;
        sedBean(data);
    }


}
