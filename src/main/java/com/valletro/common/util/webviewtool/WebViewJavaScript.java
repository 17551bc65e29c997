/*
 * Bridge object exposed to page JavaScript. openImage records that the click hit an image and then
 * opens BigBitmapPage, passing the image address as the extra image_url.
 */
package com.valletro.common.util.webviewtool;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valletro.common.ui.activity.BigBitmapPage;

/**
 * 阅读页网页的 js 接口(名为 toolbox), 点击图片时查看大图
 */
public class WebViewJavaScript {

    /**
     * 本次点击是否点在图片上, 阅读页据此不再处理这次点击
     */
    public static boolean clickimage = false;

    private Context context;

    public WebViewJavaScript(Context context) {
        this.context = context;
    }

    /**
     * The annotation is what lets page script call this method. Calls arrive on a WebView thread,
     * not on the main thread.
     */
    @JavascriptInterface
    public void openImage(String url) {
        // Only set to true here; set before the activity starts, so the reading page can see it
        // when handling the same tap.
        clickimage = true;
        Intent intent = new Intent(context, BigBitmapPage.class);
        intent.putExtra("image_url", url);
        // The flag is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
