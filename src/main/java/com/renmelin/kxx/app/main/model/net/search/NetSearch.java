/*
 * Runs a search with 8 results per page against one of three endpoints chosen by typeID, parsing
 * each reply as SearchModle. The overload without what goes through post. The overload with what
 * goes through postSetReturnWhat so the reply carries the caller's code.
 */
package com.renmelin.kxx.app.main.model.net.search;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.search.SearchModle;

import java.util.HashMap;

public class NetSearch extends NetBase {
    public NetSearch(Handler mHandler) {
        super(mHandler);
    }

    public void getSearchInfo(int typeID, int queHasID, String searchKey) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("start", queHasID);
        paramsMap.put("pageSize", 8);
        paramsMap.put("key", searchKey);
        // 0 selects SEARCH_BOOK and 1 selects SEARCH_TOPIC; every other value, negatives included,
        // selects SEARCH_KNOWLEDGE.
        if (typeID == 0) {
            post(paramsMap, KxxApiUtil.SEARCH_BOOK, SearchModle.class);
        } else if (typeID == 1) {
            post(paramsMap, KxxApiUtil.SEARCH_TOPIC, SearchModle.class);
        } else {
            post(paramsMap, KxxApiUtil.SEARCH_KNOWLEDGE, SearchModle.class);
        }
    }

    public void getSearchInfo(int typeID, int queHasID, String searchKey, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("start", queHasID);
        paramsMap.put("pageSize", 8);
        // Here a null key is left out of the map, whereas the overload above always puts key, even
        // when it is null.
        if (searchKey != null) {
            paramsMap.put("key", searchKey);
        }
        if (typeID == 0) {
            postSetReturnWhat(paramsMap, KxxApiUtil.SEARCH_BOOK, SearchModle.class, what);
        } else if (typeID == 1) {
            postSetReturnWhat(paramsMap, KxxApiUtil.SEARCH_TOPIC, SearchModle.class, what);
        } else {
            postSetReturnWhat(paramsMap, KxxApiUtil.SEARCH_KNOWLEDGE, SearchModle.class, what);
        }
    }
}
