/*
 * Shows a share panel built on OnekeyShare and reports each share to the server. The panel has an
 * in-app circle button, a "更多" button that opens the system chooser, and a content callback for
 * the SDK's own platforms. Every server call runs on a new background thread. Each call builds a
 * JSON object, DES-encrypts it into a single multipart "msg" field and POSTs it with
 * commons-httpclient. Outcomes go back to the UI through mainHandler as codes 10 and 11, and
 * successful circle shares update per-account counters and share timestamps in SharedPreferences.
 */
package com.valletro.control.tool;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.valletro.common.util.des.DES;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Although it extends Application, it is built with its own constructor, and every toast, dialog
 * and preference call goes through the passed-in context rather than through this object.
 */
public class Share extends Application implements AppConstans {
	/**
	 * Spinner dialog owned by dialogShow and dialogHide; null means none is showing, which keeps
	 * dialogShow from stacking a second one.
	 */
	private ProgressDialog m_pDialog = null;
	/**
	 * Kept for mainHandler, whose case 0 casts it to Activity, so that path needs an Activity
	 * here; showShare and the share helpers take their own context parameter that shadows this
	 * field.
	 */
	private Context context;
	/**
	 * Reassigned by each circle-share thread to that user's "myTask:" preferences file just before
	 * the counter is read and written.
	 */
	private SharedPreferences sp1;
	/**
	 * initMainHandler runs here so the no-argument Handler binds to the Looper of the constructing
	 * thread; building this object on a thread without a Looper makes that Handler constructor
	 * throw.
	 */
	public Share(Context context) {
		this.context = context;

		initMainHandler();

	}
	/**
	 * Separate from m_pDialog: showDialog and closeDialog manage this one, while mainHandler's
	 * codes 0 and 1 manage the ProgressDialog.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Each call builds a fresh non-cancelable LoadingDialog and keeps only the newest reference,
	 * so closeDialog dismisses only the most recent one.
	 */
	public void showDialog() {

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setLoadText("亲，请稍等一下...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/*
	 * 方法实现：关闭提示框 参数：（） 返回值:（）
	 */
	public void closeDialog() {
		// Guards the case where closeDialog runs before any showDialog call.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	// 主线程Handler
	// 用于显示等待框和分享结果的提示
	private Handler mainHandler;

	// 主线程Handler初始化
	private void initMainHandler() {
		// Message codes: 0 shows the spinner, 1 hides it, 10 toasts success and 11 toasts failure;
		// the share threads here only ever send 10 or 11, and handling them on the handler's
		// thread is what lets their results reach the UI.
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					dialogShow("亲，请稍等一下...", (Activity) context);
					break;
				case 1:
					dialogHide();
					break;
				case 10:
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					Toast.makeText(context, "分享失败，请重新尝试！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Sets the shared title, link and text fields, then adds two custom buttons, the circle button
	 * and "更多", plus a callback that records shares made through the SDK's listed platforms.
	 */
	public void showShare(final Context context, final ShareBean sharebean) {

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.share-site.example/app/share.php");
		// 分享链接
		oks.setUrl("http://www.share-site.example/app/share.php");
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("开开心心，开启心智！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("开心学");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.share-site.example/app/share.php");

		oks.setDialogMode();

		oks.setTitle("来自开心学的分享");
		oks.setText(sharebean.getText());
		// The image path is set only when present; otherwise the share is text only.
		if (sharebean.getImagepath1() != null)
			oks.setImagePath(sharebean.getImagepath1());

		// The same drawable serves as both the enabled and the disabled logo.
		Bitmap enableLogo1 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_kxx);
		Bitmap disableLogo1 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_kxx);
		String label1 = "开心圈";
		View.OnClickListener listener1 = new View.OnClickListener() {
			public void onClick(View v) {
				// An account of "0" counts as not logged in, and only the toast is shown, with no
				// request.
				if (sharebean.getUserAccount().equals("0")) {
					Toast.makeText(context, "您还未登入,无法进行分享", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Routing by type: 1, 2 and 5 post an article note and then record it; 6 and 7
					// post a picture item; 3 and 4 only record an existing share by sid. Any other
					// type does nothing.
					if (sharebean.getType().equals("1")
							|| sharebean.getType().equals("2")
							|| sharebean.getType().equals("5")) {
						sharetostudent_read(context, sharebean);
					} else if (sharebean.getType().equals("6")
							|| sharebean.getType().equals("7")) {
						sharetostudent_exp(context, sharebean);
					} else if (sharebean.getType().equals("3")
							|| sharebean.getType().equals("4")) {
						sharetostudent_error(context, sharebean);
					}
				}
			}
		};
		oks.setCustomerLogo(enableLogo1, disableLogo1, label1, listener1);

		// 重新定义分享的文字后，弹出更多按钮
		Bitmap enableLogo2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_more);
		Bitmap disableLogo2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_more);
		String label2 = "更多";
		View.OnClickListener listener2 = new View.OnClickListener() {
			public void onClick(View v) {

				// 弹出系统默认的分享提示框
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Only text goes to the chooser; the bean's image paths are not attached.
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "来自开心学的分享");
				intent.putExtra(Intent.EXTRA_TEXT, sharebean.getText());
				// NEW_TASK lets startActivity work when the given context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, "来自开心学的分享"));

				// Recorded with target "0" as soon as the chooser opens, whatever app the user
				// then picks or cancels.
				thirdPartyShare(sharebean, "0");
			}
		};
		// 分享到第三方平台时记录分享目标
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Default target is "1" for any platform not listed, the same code the circle
				// records use. For example, "QZone" gives "6", while an unlisted platform name
				// stays "1".
				String target = "1";
				if ("SinaWeibo".equals(platform.getName())) {

					target = "2";
				} else if ("Wechat".equals(platform.getName())) {
					target = "3";
				} else if ("WechatMoments".equals(platform.getName())) {
					target = "4";
				} else if ("QQ".equals(platform.getName())) {
					target = "5";
				} else if ("QZone".equals(platform.getName())) {
					target = "6";
				}
				// The record is sent from inside the content customize callback, so it does not
				// depend on whether the platform share itself succeeds.
				thirdPartyShare(sharebean, target);
			}
		});
		oks.setCustomerLogo(enableLogo2, disableLogo2, label2, listener2);

		// 启动分享GUI
		oks.show(context);

	}

	/**
	 * Same panel as showShare without the circle button, so only the "更多" button and the platform
	 * callback can record shares.
	 */
	public void showShareNoKxx(final Context context, final ShareBean sharebean) {

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.share-site.example/app/share.php");
		// 分享链接
		oks.setUrl("http://www.share-site.example/app/share.php");
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("开开心心，开启心智！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("开心学");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.share-site.example/app/share.php");

		oks.setDialogMode();

		oks.setTitle("来自开心学的分享");
		oks.setText(sharebean.getText());
		if (sharebean.getImagepath1() != null)
			oks.setImagePath(sharebean.getImagepath1());

		// 重新定义分享的文字后，弹出更多按钮
		Bitmap enableLogo2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_more);
		Bitmap disableLogo2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.logo_more);
		String label2 = "更多";
		View.OnClickListener listener2 = new View.OnClickListener() {
			public void onClick(View v) {
				// 弹出系统默认的分享提示框
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "来自开心学的分享");
				intent.putExtra(Intent.EXTRA_TEXT, sharebean.getText());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, "来自开心学的分享"));

				thirdPartyShare(sharebean, "0");

			}
		};
		// 分享到第三方平台时记录分享目标
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				String target = "1";
				if ("SinaWeibo".equals(platform.getName())) {

					target = "2";
				} else if ("Wechat".equals(platform.getName())) {
					target = "3";
				} else if ("WechatMoments".equals(platform.getName())) {
					target = "4";
				} else if ("QQ".equals(platform.getName())) {
					target = "5";
				} else if ("QZone".equals(platform.getName())) {
					target = "6";
				}
				thirdPartyShare(sharebean, target);
			}
		});
		oks.setCustomerLogo(enableLogo2, disableLogo2, label2, listener2);

		// 启动分享GUI
		oks.show(context);

	}

	// 把文章笔记分享到开心圈，成功后再记录这次分享
	private void sharetostudent_read(final Context context,
			final ShareBean sharebean) {
		// Two sequential requests on one thread: first post the note, then, only if resultCode is
		// "0", record the share using the id the server returned.
		Thread thread = new Thread() {
			public void run() {
				JSONObject json_msg = new JSONObject();

				try {

					// In org.json a null value removes the key, so the note is sent without an
					// "id" field.
					json_msg.put("id", null);
					json_msg.put("bookId", sharebean.getBook_id());
					json_msg.put("userAccount", sharebean.getUserAccount());
					// A non-numeric article id throws NumberFormatException here; the catch below
					// turns it into failure code 11.
					json_msg.put("articleId",
							Integer.parseInt(sharebean.getArticle_id()));
					json_msg.put("content", sharebean.getText());
					// Integer division gives whole seconds; for example, 12345 ms becomes 12.
					json_msg.put("createtime", System.currentTimeMillis() / 1000);
					File file1;
					File file2;
					if (sharebean.getImagepath1() != null) {
						file1 = new File(sharebean.getImagepath1());
					} else {
						file1 = new File("");
					}
					if (sharebean.getImagepath2() != null) {
						file2 = new File(sharebean.getImagepath2());
					} else {
						file2 = new File("");
					}
					// Only existing files are named in the JSON, and only by file name, matching
					// the FilePart names "pic1" and "pic2" added below.
					if (file1.exists()) {
						json_msg.put("pic1", file1.getName());
					}
					if (file2.exists()) {
						json_msg.put("pic2", file2.getName());
					}

					// The whole string, with the note under "ArticleNote" and the token beside it,
					// is what gets encrypted into the msg part.
					String json = "{'ArticleNote':" + json_msg.toString()
							+ ",'token':'YOUR_TOKEN'}";

					// 第一个位置留给加密后的msg，其后放存在的图片
					Part[] parts = new Part[1];
					// Array size depends on which files exist: neither gives 1 (slot still null),
					// pic1 only gives 2, both give 3, and pic2 only gives 2. Slot 0 is always
					// reserved for msg.
					if (file1.exists()) {
						parts = new Part[]{
								new StringPart("msg", ""),
								new FilePart("pic1", file1)};

						if (file2.exists()) {
							parts = new Part[]{
									new StringPart("msg", ""),
									new FilePart("pic1", file1),
									new FilePart("pic2", file2)};

						}

					} else if (file2.exists()) {
						parts = new Part[]{
								new StringPart("msg", ""),
								new FilePart("pic2", file2)};

					}

					String jsontemp = json;
					String de = DES.encryptDES(jsontemp, "YOUR_DES_KEY");
					// Overwrites slot 0 in every branch, which is also what fills the
					// single-element array when no picture exists.
					parts[0] = new StringPart("msg", de);
					AppContext.sysOutMessage("json：" + json_msg.toString());
					// 发送请求
					HttpClient httpClient = new HttpClient();
					// Timeout of 6000 ms.
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.study-app.example:8080/kxx/Read_AddArticleNote.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);

					// The reply is read as a JSON array whose first object holds resultCode; an
					// empty array makes getJSONObject throw, which ends in failure code 11.
					String str_return = AppContext.showReturnMess(httpPost
							.getResponseBodyAsStream());
					JSONArray data = new JSONArray(str_return);
					JSONObject info = data.getJSONObject(0);

					String resultCode = info.getString("resultCode");
					if (resultCode.equals("0")) {

						// The server's id for the new note becomes shareId in the record request,
						// with target "1" for the in-app circle.
						String shareId = info.getString("id");
						JSONObject json_msg1 = new JSONObject();
						json_msg1.put("appversion", "150918");

						json_msg1.put("token", "YOUR_TOKEN");
						JSONObject objComment = new JSONObject();
						objComment.put("shareId", shareId);
						objComment.put("userAccount", sharebean.getUserAccount());
						objComment.put("target", "1");
						objComment.put("type", sharebean.getType());
						json_msg1.put("recordshare", objComment);

						String jsontemp1 = json_msg1.toString();
						String de1 = DES.encryptDES(jsontemp1, "YOUR_DES_KEY");
						Part[] parts1 = {new StringPart("msg", de1)};

						// 发送请求
						HttpClient httpClient1 = new HttpClient();
						httpClient1.setTimeout(6000);
						PostMethod httpPost1 = new PostMethod(
								"http://service.study-app.example:8080/kxx/StudentCir_UserShare.action");
						httpPost1
								.setRequestEntity(new MultipartRequestEntity(
										parts1, httpPost1
												.getParams()));
						httpClient.executeMethod(httpPost1);
						String str_return1 = AppContext.showReturnMess(httpPost1
								.getResponseBodyAsStream());

						AppContext.sysOutMessage("发送分享str_return:"
								+ str_return1);

						// 记录分享任务的完成次数
						sp1 = context.getSharedPreferences("myTask:"
								+ sharebean.getUserAccount(),
								context.MODE_PRIVATE);
						// Read-then-increment of the per-account counter, for example 4 becomes 5;
						// a missing key starts from 0.
						int shareCount = sp1.getInt("shareCount", 0);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor ed1 = sp1.edit();
						ed1.putInt("shareCount", shareCount + 1);
						// commit writes synchronously, which is acceptable here because this runs
						// on the background thread.
						ed1.commit();
						// 存储分享时间
						SharedPreferences sp_share = context
								.getSharedPreferences("shareTime",
										context.MODE_PRIVATE);

						SharedPreferences.Editor editor = sp_share.edit();
						// "recentTime" holds the latest share of any kind, while the article-id
						// key holds when this particular article was last shared.
						editor.putLong("recentTime", System.currentTimeMillis());
						editor.putLong(sharebean.getArticle_id(),
								System.currentTimeMillis());
						editor.commit();
						// Success is signalled after both requests and the preference writes; the
						// second response is logged but not checked.
						mainHandler.sendEmptyMessage(10);

					} else {
						mainHandler.sendEmptyMessage(11);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(11);
				}

			}
		};
		thread.start();

	}

	// 把带图片的内容分享到开心圈
	private void sharetostudent_exp(final Context context,
			final ShareBean sharebean) {
		// Single request with the picture attached. A null first image path makes the File
		// constructor throw NullPointerException, which the catch reports as failure 11.
		Thread thread = new Thread() {
			public void run() {
				JSONObject json_msg = new JSONObject();
				try {
					File file = new File(sharebean.getImagepath1());
					json_msg.put("userAccount", sharebean.getUserAccount());
					json_msg.put("type", sharebean.getType());
					json_msg.put("content", sharebean.getText());
					json_msg.put("pic1", file.getName());

					// The item goes under "studentCircle", with the token beside it, before
					// encryption.
					String json = "{'studentCircle':" + json_msg.toString()
							+ ",'token':'YOUR_TOKEN'}";

					Part[] parts = {

					new StringPart("msg", ""),
							new FilePart("pic1", file)

					};

					String jsontemp = json;
					String de = DES.encryptDES(jsontemp, "YOUR_DES_KEY");
					parts[0] = new StringPart("msg", de);
					AppContext.sysOutMessage("json：" + json_msg.toString());
					// 发送请求
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.study-app.example:8080/kxx/StudentCir_UserShareContent.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);

					// The response is read but not inspected, so success here means only that no
					// exception was thrown.
					AppContext.showReturnMess(httpPost
							.getResponseBodyAsStream());

					// 存储分享到开心圈的时间
					SharedPreferences sp_share = context
							.getSharedPreferences("shareTime",
									context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sp_share.edit();
					editor.putLong("recentTime", System.currentTimeMillis());
					// "shareWallTime" records picture posts separately from the per-item keys that
					// the other two paths write.
					editor.putLong("shareWallTime", System.currentTimeMillis());
					editor.commit();

					// 记录分享任务的完成次数
					sp1 = context.getSharedPreferences("myTask:"
							+ sharebean.getUserAccount(), context.MODE_PRIVATE);
					int shareCount = sp1.getInt("shareCount", 0);
					// 实例化SharedPreferences.Editor对象

					SharedPreferences.Editor ed1 = sp1.edit();
					ed1.putInt("shareCount", shareCount + 1);
					ed1.commit();
					mainHandler.sendEmptyMessage(10);
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(11);
				}
			}
		};
		thread.start();

	}

	// 记录一次分享到开心圈
	private void sharetostudent_error(final Context context,
			final ShareBean sharebean) {
		// Posts nothing new: it records an already existing share, identified by the bean's sid,
		// with target "1", then updates the same timestamps and counter as the other circle paths.
		Thread thread = new Thread() {
			public void run() {
				try {

					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "150918");

					json_msg.put("token", "YOUR_TOKEN");
					JSONObject objComment = new JSONObject();
					objComment.put("shareId", sharebean.getSid());
					objComment.put("userAccount", sharebean.getUserAccount());
					objComment.put("target", "1");
					objComment.put("type", sharebean.getType());
					json_msg.put("recordshare", objComment);

					String jsontemp1 = json_msg.toString();
					String de1 = DES.encryptDES(jsontemp1, "YOUR_DES_KEY");
					Part[] parts1 = {new StringPart("msg", de1)};

					// 发送请求
					HttpClient httpClient1 = new HttpClient();
					httpClient1.setTimeout(6000);
					PostMethod httpPost1 = new PostMethod(
							"http://service.study-app.example:8080/kxx/StudentCir_UserShare.action");
					httpPost1.setRequestEntity(new MultipartRequestEntity(
							parts1, httpPost1.getParams()));
					httpClient1.executeMethod(httpPost1);
					String str_return1 = AppContext.showReturnMess(httpPost1
							.getResponseBodyAsStream());

					AppContext.sysOutMessage("发送分享str_return:" + str_return1);

					// 存储分享到开心圈的时间
					SharedPreferences sp_share = context
							.getSharedPreferences("shareTime",
									context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sp_share.edit();
					editor.putLong("recentTime", System.currentTimeMillis());
					// The sid serves as the preference key, paralleling the article-id key in
					// sharetostudent_read.
					editor.putLong(sharebean.getSid(), System.currentTimeMillis());
					editor.commit();
					// 记录分享任务的完成次数
					sp1 = context.getSharedPreferences("myTask:"
							+ sharebean.getUserAccount(), context.MODE_PRIVATE);
					int shareCount = sp1.getInt("shareCount", 0);
					// 实例化SharedPreferences.Editor对象

					SharedPreferences.Editor ed1 = sp1.edit();
					ed1.putInt("shareCount", shareCount + 1);
					ed1.commit();
					mainHandler.sendEmptyMessage(10);
				} catch (Exception e) {
					// 失败提示由主线程Handler显示
					mainHandler.sendEmptyMessage(11);

					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	// 记录分享到第三方平台
	private void thirdPartyShare(final ShareBean sharebean, final String target) {
		// Fire-and-forget record with shareId "0" and the caller's target code. It sends no
		// handler message and writes no preferences, so failures are only printed.
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg1 = new JSONObject();
					json_msg1.put("appversion", "150918");

					json_msg1.put("token", "YOUR_TOKEN");
					JSONObject objComment = new JSONObject();
					objComment.put("shareId", "0");
					objComment.put("userAccount", sharebean.getUserAccount());
					objComment.put("target", target);
					objComment.put("type", sharebean.getType());
					json_msg1.put("recordshare", objComment);

					String jsontemp1 = json_msg1.toString();
					String de1 = DES.encryptDES(jsontemp1, "YOUR_DES_KEY");
					Part[] parts1 = {new StringPart("msg", de1)};

					// 发送请求
					HttpClient httpClient1 = new HttpClient();
					httpClient1.setTimeout(6000);
					PostMethod httpPost1 = new PostMethod(
							"http://service.study-app.example:8080/kxx/StudentCir_UserShare.action");
					httpPost1.setRequestEntity(new MultipartRequestEntity(
							parts1, httpPost1.getParams()));
					httpClient1.executeMethod(httpPost1);
					// The body is read so the response is consumed and logged; its content does
					// not affect anything.
					InputStream is1 = httpPost1.getResponseBodyAsStream();
					AppContext.showReturnMess(is1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/**
	 * Creates and shows the spinner only when none is showing; while one is up, a new message is
	 * ignored.
	 */
	public void dialogShow(String mess, Activity content) {
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(content);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);
			m_pDialog.setMessage(mess);
			m_pDialog.show();
		}
	}

	/**
	 * Clears the reference even after dismissing, so the next dialogShow builds a new dialog
	 * instead of reusing a dismissed one.
	 */
	public void dialogHide() {
		if (m_pDialog != null)
			m_pDialog.dismiss();
		m_pDialog = null;
	}

}
