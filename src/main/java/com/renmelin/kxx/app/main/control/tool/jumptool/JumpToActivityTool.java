/*
 * Routes a link either to an app screen or to web content. When the host equals LOCALSERVER, the
 * path without its last segment picks the target and the last segment becomes code: book, course
 * and theme paths start an activity directly. The two pay paths start an asynchronous fetch whose
 * reply reaches handler, which opens FindBuyWindow. Any other link loads in the given WebView, or
 * opens AppCommendActivity when there is none. The fields code, type and context are written by
 * jump and read later by handler, so a new jump before a reply arrives changes what the pending
 * reply uses.
 */
package com.renmelin.kxx.app.main.control.tool.jumptool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetailBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetSpecialInfo;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.FindBuyWindow;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.webview.AppCommendActivity;

import java.util.List;

import org.xutils.x;

public class JumpToActivityTool {

	private String  LOCALSERVER ="l.app-host.example";
	private String BOOK_DETAIL = "/app/book/";

	private String COURSE_DETAIL = "/app/course/"; // 查询课程信息接口
	private String COURSE_THEME = "/app/coursetheme/"; //查询专题信息接口
	private String PLAY_COUTRSE = "/pay/course/"; //直接播放课程一站式接口
	private String PLAY_COURSETHEMT = "/pay/coursetheme/"; //直接播放专题一站式接口

	private Handler handler;
	private NetClassDetail netClassDetail;

	private NetGetSpecialInfo netGetSpecialInfo;
	private SpecialInfoBean specialInfoBean;
	private VideoDetailBean videoDetailBean;
	private List<PriceBean> pricees;
	private List<PayGuoke> payGuokes;
	public JumpToActivityTool() {
		initHandler();
		initdata();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 200 carries a VideoDetailBean for a single course. -1 is taken as the
				// special-info reply, the same value jump passes to getSpecialInfo. Any other
				// value shows a failure toast.
				switch (msg.what) {
					//单个视频获取成功
					case 200: {
						videoDetailBean = (VideoDetailBean) msg.obj;
						pricees = videoDetailBean.result.payPrice;
						payGuokes = videoDetailBean.result.payGuoke;
						Bundle data = new Bundle();
						data.putInt("ordertype", type);
						data.putString("code", code);
						// Only the first price and the first payGuoke entry are offered, together
						// with the type and code of the most recent jump call.
						new FindBuyWindow(context, data, pricees.get(0), payGuokes.get(0)).showAlertDialog();
						break;
					}

					case -1:
						specialInfoBean = (SpecialInfoBean) msg.obj;
						pricees= specialInfoBean.result.payPrice;
						payGuokes=specialInfoBean.result.payGuoke;
						Bundle data2 = new Bundle();
						data2.putInt("ordertype", type);
						data2.putString("code", code);
						new FindBuyWindow(context,data2,pricees.get(0),payGuokes.get(0)).showAlertDialog();
						break;
					default:
						Toast.makeText(x.app(), "获取详情失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	/**
	 * Both network helpers report to the same handler, so the constructor must run initHandler
	 * before this.
	 */
	private void initdata() {
		netClassDetail = new NetClassDetail(handler);
		netGetSpecialInfo= new NetGetSpecialInfo(handler);
	}

	private String code="";
	private Activity context;
	private int type=0;
	public boolean jump(Activity context, String url, WebView webview) {
		try {
			this.context = context;
			Uri uri = Uri.parse(url);
			String server = uri.getHost();
			String path = uri.getPath();

			String[] paths = path.split("/");
			// Example: the path "/app/book/123" splits into "", "app", "book", "123", and removing
			// "123" leaves "/app/book/", which then matches BOOK_DETAIL.
			path=path.replace(paths[paths.length-1], "");
			System.out.println("paths="+paths[paths.length-1]);
			Intent intent = null;
			// A link without a host leaves server null, and the resulting exception is caught
			// below, so jump returns false.
			if (server.equals(LOCALSERVER)) {

				code=paths[paths.length-1];
				if (path.equals(BOOK_DETAIL)) {
					intent = new Intent(context, BookDetailsNew.class);
					intent.putExtra("bookid",code);

				} else if (path.equals(COURSE_DETAIL)) {
					intent = new Intent(context, PackInfoActivity.class);
					intent.putExtra("code", code);
				} else if (path.equals(COURSE_THEME)) {
					intent = new Intent(context, SpecialActivity.class);
					intent.putExtra("code",code);
				} else if (path.equals(PLAY_COUTRSE)){
					// type becomes the ordertype that handler passes to FindBuyWindow: 0 for a
					// single course, 1 for a theme. Returning true at once means the result
					// appears later through handler.
					type=0;
					netClassDetail.getClassDetal(code);
					return  true;

				}else if (path.equals(PLAY_COURSETHEMT)) {
					type=1;
					netGetSpecialInfo.getSpecialInfo(code,-1);
					return  true;
				}
			}
			// Return value: true when the app handled the link itself, false when it was loaded
			// into the WebView or an exception occurred.
			if (intent != null) {
				context.startActivity(intent);
				return  true;
			} else {
				if(webview!=null){
					webview.loadUrl(url);
					return  false;
				}else {
					Intent intent2 = new Intent(context,
							AppCommendActivity.class);
					intent2.putExtra("url", url);
					intent2.putExtra("title", "学习乐园");
					context.startActivity(intent2);
					return  true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return  false;
		}
	}
}
