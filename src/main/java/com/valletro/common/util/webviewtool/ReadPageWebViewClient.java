/*
 * Once a page has finished loading, injects a script that gives every img element a click handler.
 * The handler calls the window function named by callback and passes the image's src. The default
 * callback, toolbox.openImage, reaches WebViewJavaScript.openImage when that object is exposed to
 * the page under the name toolbox.
 */
package com.valletro.common.util.webviewtool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 阅读页网页加载完后给图片加上点击事件, 调用 WebViewJavaScript.openImage
 */
public class ReadPageWebViewClient extends WebViewClient {

    private WebView webView;
    /**
     * This dotted path under window is spliced into the script text as it stands, so it must form
     * a valid JavaScript member expression.
     */
    private String callback;

    public ReadPageWebViewClient(WebView webView) {
        this(webView, "toolbox.openImage");
    }

    /**
     * callback: 点击图片时调用的 window 下的 JavaScript 方法
     */
    protected ReadPageWebViewClient(WebView webView, String callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on the WebView given to the constructor, not on view. Handlers go only on images
        // present when loading finishes.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].onclick=function(){window." + callback + "(this.src);};"
                + "}})()");
    }

}
