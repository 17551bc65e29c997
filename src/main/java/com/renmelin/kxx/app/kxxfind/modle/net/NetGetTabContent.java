/*
 * Loads the content of one tab, first from a local object cache keyed by the stored user's section
 * and the tab id, and only on a cache miss from the server. The server reply is written back to
 * that same cache key before being passed to sedBean, so later calls for the same section and tab
 * skip the network.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabContentBean;

import java.util.HashMap;

/*
 * 获取标签下面的内容
 */
public class NetGetTabContent extends NetBase {

    private int tabId = 0;

    public NetGetTabContent(Handler handler) {
        super(handler);
    }

    public void getTabContent(int tabid) {
        TabContentBean temBean = (TabContentBean) Helper_IO.readObject(KxxApiUtil.get_CACHE_CLASS_TABCONTENT("" + LocalDataManager.instance.LoadLocalEnUserInfo().section, "" + tabid));
        if (temBean == null) {
            getTabContentFromServer(tabid);
        } else {
            sedBean(temBean);
        }
    }

    public void getTabContentFromServer(int tabid) {
        // Kept so returnBean, which receives only the bean, can rebuild the cache key this request
        // belongs to.
        this.tabId = tabid;

        HashMap<String, Object> hm = new HashMap<>();
        String url = KxxApiUtil.TABCONTENT + tabid + "/column";
        postDealBean(hm, url, TabContentBean.class, true);
    }

    @Override
    public void returnBean(BaseBean bb) {
        System.out.println("TabContentBean");
        TabContentBean tBean = (TabContentBean) bb;
        // Same key formula as the lookup in getTabContent, so the saved object is found there on
        // the next call.
        Helper_IO.saveObject(tBean, KxxApiUtil.get_CACHE_CLASS_TABCONTENT("" + LocalDataManager.instance.LoadLocalEnUserInfo().section, "" + tabId));
        sedBean(tBean);
    }
}
