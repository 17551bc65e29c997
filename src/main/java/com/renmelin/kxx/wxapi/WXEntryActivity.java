/*
 * WeChat callback entry activity; all behavior comes from WXCallbackActivity.
 */
package com.renmelin.kxx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
