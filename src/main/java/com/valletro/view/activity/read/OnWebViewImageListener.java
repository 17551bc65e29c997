/*
 * Callback that receives the URL of an image tapped in a web view.
 */
package com.valletro.view.activity.read;

/**
 * webView图片点击回调
 */
public interface OnWebViewImageListener {
	public void onImageClick(String url);
}
