// Stand-in for the Umeng share SDK (not served by any registry): the screen WeChat returns to; no WeChat app answers here, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UMShare", "WXCallbackActivity: " + getIntent());
        finish();
    }
}
