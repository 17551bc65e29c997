/*
 * A single-method callback whose implementers receive one image source string per call.
 */
package com.renmelin.kxx.app.main.control.listener;

public interface OnWebViewImageListener
{
    /**
     * 返回点击的图片的路径
     * 
     * @param src
     */
    public void onImageClick(String src);
}
