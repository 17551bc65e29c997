// Stand-in for the Umeng share SDK (not served by any registry): app keys per platform (kept, used for nothing: nothing leaves the device).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> keys = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        keys.put("weixin", new String[] { appId, appSecret });
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        keys.put("sina", new String[] { appKey, appSecret });
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qq", new String[] { appId, appKey });
    }
}
