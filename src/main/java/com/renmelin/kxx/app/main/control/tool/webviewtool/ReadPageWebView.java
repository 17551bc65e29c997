/*
 * A reading-page WebView that turns a short tap into a delayed message to the hosting ReadPageNew
 * activity. Call init after construction. It enables JavaScript, registers a "toolbox" JavaScript
 * interface, attaches a client and sets a transparent background. onTouchEvent records the down
 * point. If the superclass consumed the event and the finger lifts within 5 pixels of that point,
 * it schedules a message 100 ms later. The handler then forwards -9 to the activity unless the
 * shared static WebViewJavaScript.clickimage is set, and clears that flag. Calling
 * ontOverWriterTouch turns this handling off for good.
 */
package com.renmelin.kxx.app.main.control.tool.webviewtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valletro.common.util.webviewtool.ReadPageWebViewClient;
import com.valletro.common.util.webviewtool.WebViewJavaScript;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

public class ReadPageWebView extends WebView {

	private Context context;
	private String tag = "ReadPageWebView";
	/**
	 * Coordinates of the last ACTION_DOWN, compared against later MOVE and UP positions.
	 */
	private float x = 0;
	private float y = 0;
	/**
	 * 控制是否重写点击事件
	 */
	private boolean noOverwriterOntouch = false;
	/**
	 * ontoch延时处理弹出页面
	 */
	@SuppressLint("HandlerLeak")
	private Handler localhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!WebViewJavaScript.clickimage) {
				try {
					((ReadPageNew) context).handler.sendEmptyMessage(-9);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Reset on every delayed message, so a set flag suppresses only one tap.
			WebViewJavaScript.clickimage = false;
		};
	};

	public ReadPageWebView(Context context) {
		super(context);
		this.context = context;
	}

	public ReadPageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		WebViewJavaScript webViewJavaScript = new WebViewJavaScript(context);
		addJavascriptInterface(webViewJavaScript, "toolbox");
		ReadPageWebViewClient readPageWebViewClient = new ReadPageWebViewClient(this);
		setWebViewClient(readPageWebViewClient);
		initBackground();
	}

	private void initBackground(){
		if (ReadPageNew.isNightModel) {
			setBackgroundColor(Color.parseColor("#182432"));
		} else {
			setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		// Alpha 0 acts on the drawable that was just set, so the night or day colour ends up fully
		// transparent.
		getBackground().setAlpha(0);
	}
	/**
	 * 关闭对webview touch事件的重写处理
	 */
	public void ontOverWriterTouch() {
		noOverwriterOntouch = true;
	};

	public boolean onTouchEvent(android.view.MotionEvent ev) {
		boolean ret = false;
		if (noOverwriterOntouch) {
			return super.onTouchEvent(ev);
		} else {
			ret = super.onTouchEvent(ev);
			Log.v(tag, "onTouchEvent ret===========" + ret);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = ev.getX();
				y = ev.getY();
				Log.v(tag, "ACTION_DOWN x=" + x + "y=" + y);
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.v(tag, "ACTION_CANCEL------");
				break;
			case MotionEvent.ACTION_UP:
				Log.v(tag, "ACTION_UP ret=" + ret);
				// Example: down at (100,200) and up at (103,198) give offsets 3 and 2, both under
				// 5, so this counts as a tap; an up at (106,200) does not.
				if (ret && Math.abs(ev.getX() - x) < 5 && Math.abs(ev.getY() - y) < 5) {
					// 延迟通知页面处理点击
					localhandler.sendEmptyMessageDelayed(0, 100);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float currentx = ev.getX();
				float currenty = ev.getY();
				Log.v(tag, "ACTION_MOVE x=" + currentx + "y=" + currenty);
				// Within 5 pixels of the down point, the parent is asked not to intercept, so the
				// gesture stays here; beyond that, the parent may take it.
				if (Math.abs(currentx - x) < 5 && Math.abs(currenty - y) < 5) {
					ret = true;
					requestDisallowInterceptTouchEvent(true);
				} else {
					ret = false;
					requestDisallowInterceptTouchEvent(false);
				}
				Log.v(tag, "ACTION_MOVE ret=" + ret);
				break;
			}
		}
		// For ACTION_MOVE this is the distance result, not the superclass's return value.
		return ret;
	};
}
