/*
 * Fetches advert lists for five placements, reading a per-placement cache first and going to the
 * server only when that cache is empty. where values 1 to 5 select the home, book, video, audio
 * and activity caches, and returnBean applies the same mapping when it saves a server reply. The
 * position field links the two: getAdvertListFromServer records the placement before posting, and
 * returnBean reads it to choose the cache file.
 */
package com.renmelin.kxx.app.main.model.net.advert;

import android.os.Handler;
import android.util.Log;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;

import java.util.HashMap;

public class NetGetAdvert extends NetBase {
  // position of the last server request, decides which cache the result goes to
  private int position = 0;

  public NetGetAdvert(Handler mHandler) {
    super(mHandler);
  }

  /**
   * A cache hit is sent straight back with what and no request is made, so a cached entry is not
   * refreshed here; a where outside 1 to 5 matches no branch and neither sends nor requests
   * anything.
   */
  public void getAdvertList(int where, int what) {
    Log.v("NetGetAdvert", "开始获取广告");
    if (where == 2) {
      AdvertBean bean = (AdvertBean) Helper_IO.readObject(KxxApiUtil.CACHE_ADVERT_BOOK);
      if (bean != null)
        sedBean(bean, what);
      else
        getAdvertListFromServer(where, what);
    } else if (where == 3) {
      AdvertBean bean = (AdvertBean) Helper_IO.readObject(KxxApiUtil.CACHE_ADVERT_VIDEO);
      if (bean != null)
        sedBean(bean, what);
      else
        getAdvertListFromServer(where, what);
    } else if (where == 1) {
      AdvertBean bean = (AdvertBean) Helper_IO.readObject(KxxApiUtil.CACHE_ADVERT_HOME);
      if (bean != null)
        sedBean(bean, what);
      else
        getAdvertListFromServer(where, what);
    } else if (where == 4) {
      AdvertBean bean = (AdvertBean) Helper_IO.readObject(KxxApiUtil.CACHE_ADVERT_AUDIO);
      if (bean != null)
        sedBean(bean, what);
      else
        getAdvertListFromServer(where, what);
    } else if (where == 5) {
      AdvertBean bean = (AdvertBean) Helper_IO.readObject(KxxApiUtil.CACHE_ADVERT_ACTIVITY);
      if (bean != null)
        sedBean(bean, what);
      else
        getAdvertListFromServer(where, what);
    }
  }

  public void getAdvertListFromServer(int where, int what) {
    // Set before the post so returnBean can file the reply; if another request starts on this
    // instance before that reply, the later where decides the cache.
    position = where;
    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("opsition", where);
    postDealBean(paramsMap, KxxApiUtil.APADVERT_LIST, AdvertBean.class, true, what);
  }

  @Override
  public void returnBean(BaseBean result) {
    AdvertBean bean = (AdvertBean) result;
    // Only a reply with a non-null result is cached, so an empty reply never overwrites a stored
    // entry, yet it is still forwarded below.
    if (bean != null && bean.result != null) {
      if (position == 2) {
        Helper_IO.saveObject(bean, KxxApiUtil.CACHE_ADVERT_BOOK);
      } else if (position == 3) {
        Helper_IO.saveObject(bean, KxxApiUtil.CACHE_ADVERT_VIDEO);
      } else if (position == 1) {
        Helper_IO.saveObject(bean, KxxApiUtil.CACHE_ADVERT_HOME);
      } else if (position == 4) {
        Helper_IO.saveObject(bean, KxxApiUtil.CACHE_ADVERT_AUDIO);
      } else if (position == 5) {
        Helper_IO.saveObject(bean, KxxApiUtil.CACHE_ADVERT_ACTIVITY);
      }
    }
    sedBean(bean);
  }
}
