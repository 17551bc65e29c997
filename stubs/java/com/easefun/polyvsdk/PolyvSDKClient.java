// Stand-in for the Polyv player SDK (not served by any registry): no Polyv cloud account here, so the account's video list is empty.
package com.easefun.polyvsdk;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PolyvSDKClient {
    private static PolyvSDKClient instance;

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public List<RestVO> getVideoList(int page, int pageSize) throws JSONException {
        // Never throws the declared JSONException and makes no request, so callers always get an
        // empty, mutable list, whereas the real SDK fetches the account's videos from the Polyv
        // server.
        return new ArrayList<RestVO>();
    }
}
