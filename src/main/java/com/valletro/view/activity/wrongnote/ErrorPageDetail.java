/*
 * Shows one saved wrong question or note from the shared AskQuestPage.allWrongTitleList and lets
 * the user fling left or right to move through that list. appContext.errOrnote decides which kind
 * it is, and the intent extra "position" picks the starting entry. The field modle holds the entry
 * on screen, and GetImageThread loads its pictures off the UI thread, posting bitmaps or file
 * paths to mainHandler, which shows them on the main thread. The config button opens a popup with
 * three actions: edit (ErrorModifyPage), share through the UMeng ShareAction with time limits, and
 * delete. Delete goes either through ErrorTitleTool or through the local WrongNoteSqliteMethod,
 * and both finish in returnMess. initMainHandler must run before initComponent, because the image
 * thread started there posts to mainHandler.
 */
package com.valletro.view.activity.wrongnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.Helper_UI;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.view.custom.MyWebView;
import com.valletro.view.dialog.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renmelin.kxx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorPageDetail extends Activity implements OnClickListener, AppConstans,
		OnGestureListener {
	private GestureDetector mGestureDetector;
	private AppContext appContext;
	private AppContext appTools;
	/**
	 * Horizontal distance in pixels that onFling needs to turn a page. The velocity threshold of 0
	 * lets any fling with nonzero horizontal speed pass.
	 */
	private static final int FLING_MIN_DISTANCE = 250;
	private static final int FLING_MIN_VELOCITY = 0;
	PopupWindow mPopupWindow;
	private ImageButton back;
	private ImageButton config;
	private RelativeLayout error_page_list_item_all;
	private ImageButton error_page_detail_test;
	private ImageView showImage1;
	private ImageView showImage2;
	/**
	 * Entry on screen, taken by reference from AskQuestPage.allWrongTitleList. Bitmaps cached into
	 * it under "bigBitMap1"/"bigBitMap2" stay in the shared list and are reused when the user
	 * swipes back to this entry.
	 */
	private Map<String, Object> modle;
	private Handler mainHandler;
	private ErrorTitleTool tool;
	private TextView tv_typename;
	private TextView tv_content;
	private TextView wn_title;
	private TextView tv_now_error_count;
	private TextView tv_all_error_count;
	private TextView tv_time;
	private File file_1;
	private File file_2;
	private LoadingDialog loadingDialog;
	/**
	 * Index of modle in the shared list, 0-based. onFling keeps it between 0 and size - 1 after
	 * each swipe.
	 */
	private int position;
	/**
	 * onCreate sets this to false and nothing in this class changes it, so image loading, image
	 * clicks and delete all take their local-database branches.
	 */
	private boolean flag;// true表示服务器端的数据，false表示本地数据
	private String userAccount;
	/**
	 * Passed on unchanged to ErrorModifyPage when the user chooses edit.
	 */
	private ArrayList<String> wrongList;
	private WrongNoteSqliteMethod wnMethod;
	RelativeLayout head;
	private Bitmap bm1;
	private Bitmap bm2;
	/**
	 * Type and time filter labels from the launching intent. onFling turns them into query values
	 * when paging past the loaded entries.
	 */
	String str_typel;
	String str_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_page_detail);
		// Created before anything else because both popWindowShow and updateTypeIdIntoLocalWN
		// query the local database through it.
		wnMethod = new WrongNoteSqliteMethod(this);
		flag = false;
		// Must come before initComponent, which starts a GetImageThread that posts to mainHandler.
		initMainHandler();
		initComponent();
		// Runs on the main thread, synchronously, before the first frame is drawn.
		updateTypeIdIntoLocalWN();
	}

	private void initMainHandler() {
		// A no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread. Every message below therefore touches views on the UI thread, even when a
		// background thread posted it.
		mainHandler = new Handler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 11:
					getIndexAllWrongReturn(msg);// 服务器端数据显示动作
					break;
				case 111:
					getIndexAllWrongReturnOffLine(msg);// 本地的数据显示动作
					break;
				case 220:
					addNFromSerWithSid((Map<String, String>) msg.obj);
					break;
				case 210:
					addWNFromSerWithSid((Map<String, String>) msg.obj);
					break;
				case 777:
					closeDialog();
					Toast.makeText(ErrorPageDetail.this, "分享到学习圈成功！",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					returnMess((Map<String, String>) msg.obj);
					break;
				case 16:
					// Messages 16 and 17 reuse bitmaps an earlier download cached in modle, so no
					// network request is repeated.
					showImage1.setImageBitmap((Bitmap) modle.get("bigBitMap1"));
					showImage1.setVisibility(View.VISIBLE);
					break;
				case 17:
					showImage2.setImageBitmap((Bitmap) modle.get("bigBitMap2"));
					showImage2.setVisibility(View.VISIBLE);
					break;
				case 15:
					if (msg.arg1 == 1) {
						// arg1 says which slot the downloaded bitmap belongs to. Caching it under
						// bigBitMapN makes a later GetImageThread for this entry post 16/17
						// instead of downloading again.
						modle.put("bigBitMap1", (Bitmap) msg.obj);
						showImage1.setImageBitmap((Bitmap) msg.obj);
						showImage1.setVisibility(View.VISIBLE);
					} else if (msg.arg1 == 2) {
						modle.put("bigBitMap2", (Bitmap) msg.obj);
						showImage2.setImageBitmap((Bitmap) msg.obj);
						showImage2.setVisibility(View.VISIBLE);
					}
					break;
				case 116:
					String pic1address = (String) modle.get("pic1address");
					try {
						file_1 = new File(pic1address);
						if (file_1.exists()) {
							// Two-pass decode: the first pass reads only the dimensions, then the
							// sample size shrinks the real decode to roughly 250 px tall. Example:
							// outHeight 1000 gives be = 4. A 200 px image gives 0, which is raised
							// to 1 (full size). The decoder rounds the sample size down to a power
							// of two, so a 900 px image (be = 3) is decoded at half size.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(pic1address, options);
							options.inJustDecodeBounds = false;
							int be = (int) (options.outHeight / (float) 250);
							if (be <= 0)
								be = 1;

							options.inSampleSize = be;
							Bitmap bitmap1 = BitmapFactory.decodeFile(
									pic1address, options);
							if (bitmap1 != null) {
								showImage1.setImageBitmap(bitmap1);
								showImage1.setVisibility(View.VISIBLE);
							}
						}
					} catch (NullPointerException e) {
						if (file_1 != null)
							if (file_1.exists()) {
								file_1.delete();
							}
						showImage1.setVisibility(View.GONE);
					}
					break;
				case 117:
					// Same downsampled decode as message 116, applied to the second picture and
					// its own file field.
					String pic2address = (String) modle.get("pic2address");
					try {
						file_2 = new File(pic2address);
						if (file_2.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(pic2address, options);
							options.inJustDecodeBounds = false;
							int be = (int) (options.outHeight / (float) 250);
							if (be <= 0)
								be = 1;

							options.inSampleSize = be;
							Bitmap bitmap2 = BitmapFactory.decodeFile(
									pic2address, options);
							if (bitmap2 != null) {
								showImage2.setImageBitmap(bitmap2);
								showImage2.setVisibility(View.VISIBLE);
							}
						}
					} catch (NullPointerException e) {
						if (file_2 != null)
							if (file_2.exists())
								file_2.delete();
						showImage2.setVisibility(View.GONE);
					}
					break;
				case 10:
					// Generic failure code: closes the progress dialog and shows a retry toast.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(ErrorPageDetail.this, "亲,操作失败了,请重新尝试哦!");
					break;
				case 115:
					// Bitmap decoded from a local file, cached under "Pic1"/"Pic2" according to
					// arg1.
					if (msg.arg1 == 1) {
						modle.put("Pic1", (Bitmap) msg.obj);
						showImage1.setImageBitmap((Bitmap) msg.obj);
						showImage1.setVisibility(View.VISIBLE);
					} else if (msg.arg1 == 2) {
						modle.put("Pic2", (Bitmap) msg.obj);
						showImage2.setImageBitmap((Bitmap) msg.obj);
						showImage2.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Crops the bitmap from the top so its height is at most 5/6 of the screen width, keeping the
	 * full width. Example: a screen 1080 px wide gives 1080 / 6 * 5 = 900, so a 1200 px tall
	 * bitmap keeps rows 0 to 899. Shorter bitmaps are returned as they are.
	 */
	private Bitmap createBitMap(Bitmap bm) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		int bm_height = bm.getHeight();
		int half_height = (width / 6) * 5;
		if (bm_height > half_height) {
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), half_height);
		}
		return bm;

	}

	/** 从服务器获取的数据中赋值给AskQuestPage.allWrongTitleList */
	@SuppressWarnings("unchecked")
	private void getIndexAllWrongReturn(Message msg) {
		// Appends a page of server entries to the shared list. It neither moves position nor
		// redraws, so the new entries appear on the next fling. An empty page adds nothing, but
		// the dialog is still closed.
		ArrayList<Map<String, Object>> all = (ArrayList<Map<String, Object>>) msg.obj;
		if (all.size() > 0) {
			for (int i = 0; i < all.size(); i++) {
				AskQuestPage.allWrongTitleList.add(all.get(i));
			}
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** 删除错误数据的返回消息处理 */
	private void returnMess(Map<String, String> resultMap) {
		// The result map must hold a non-empty errorCode that parses as an integer and a non-empty
		// errorMessage, or a generic failure toast is shown. Code 0 means the delete succeeded.
		// Any other code shows the returned message.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode == null || !(str_errorCode.length() > 0)) {
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				return;
			}
			try {

				int i_errorCode = Integer.valueOf(str_errorCode);
				if (resultMap.containsKey("errorMessage")) {
					// 返回语句 String
					String str_return = resultMap.get("errorMessage");
					if (str_return == null || !(str_return.length() > 0)) {
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						return;
					}
					if (i_errorCode == 0) {// 删除数据成功
						// Broadcasts action "org.great.zy" with seleteType 3 and the deleted Id so
						// listening screens can update, then closes this page.
						Intent intent = new Intent();
						intent.putExtra("seleteType", 3);
						intent.putExtra("Id", (String) modle.get("Id"));
						intent.setAction("org.great.zy");

						sendBroadcast(intent);
						finish();
						Helper_UI.ToastMessage(this, str_return);
					} else {// 删除数据失败
						Helper_UI.ToastMessage(this, str_return);
					}
				} else {// 返回语句 null
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			} catch (NumberFormatException e) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		} else {// 返回错误代码 null
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}

	}

	@SuppressWarnings("unchecked")
	private void changView() {
		try {

			modle = AskQuestPage.allWrongTitleList.get(position);
			// 图片处理
			GetImageThread thread = new GetImageThread();
			// The thread's messages queue on the main looper and cannot run until this method
			// returns. Hiding both images further down therefore cannot undo what those messages
			// later show.
			thread.start();
			if (modle.containsKey("Type") && modle.get("Type") != null) {
				String str_typeName = (String) modle.get("Type");
				tv_typename.setText(str_typeName);
			}
			if (modle.containsKey("Content") && modle.get("Content") != null) {
				String str_content = (String) modle.get("Content");
				tv_content.setText(str_content);
			} else {
				tv_content.setVisibility(View.GONE);
			}
			// Shown 1-based: position 0 displays as 1, next to the total taken from "Count".
			tv_now_error_count.setText(String.valueOf(position + 1));
			if (modle.containsKey("Count") && modle.get("Count") != null) {
				String Count = (String) modle.get("Count");
				tv_all_error_count.setText(Count);
			}
			showImage1.setVisibility(View.GONE);
			showImage2.setVisibility(View.GONE);
			error_page_list_item_all.invalidate();// 使布局无效，等待重新绘制
		} catch (Exception e) {
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
		}

	}

	// 初始化视图控件
	private void initComponent() {
		// appTools and appContext are the same Application object, cast twice.
		appTools = (AppContext) getApplication();
		try {
			appContext = (AppContext) getApplication();
			userAccount = appContext.getUserAccount();
			tool = new ErrorTitleTool(this);
			error_page_list_item_all = (RelativeLayout) findViewById(R.id.error_page_list_item_all);
			mGestureDetector = new GestureDetector(this);
			Intent sendFromIntent = this.getIntent();
			if (sendFromIntent != null) {
				// Defaults to the first entry. With an empty shared list, get throws and the outer
				// catch shows a toast instead of the detail.
				position = sendFromIntent.getIntExtra("position", 0);
				modle = AskQuestPage.allWrongTitleList.get(position);
				str_time = sendFromIntent.getStringExtra("time");
				str_typel = sendFromIntent.getStringExtra("type");
				wrongList = sendFromIntent
						.getStringArrayListExtra("wrongList");
			}
			// Started before the image views are looked up. Its messages are handled on the main
			// thread only after onCreate returns, and by then showImage1 and showImage2 are
			// assigned.
			GetImageThread thread = new GetImageThread();
			thread.start();
			tv_typename = (TextView) findViewById(R.id.error_page_detail_typename);
			if (modle.containsKey("Type") && modle.get("Type") != null) {
				String str_typeName = (String) modle.get("Type");
				tv_typename.setText(str_typeName);
			}
			tv_content = (TextView) findViewById(R.id.error_page_detail_errorContent);
			if (modle.containsKey("Content") && modle.get("Content") != null) {
				String str_content = (String) modle.get("Content");
				tv_content.setText(str_content);
			} else {
				tv_content.setVisibility(View.GONE);
			}
			tv_now_error_count = (TextView) findViewById(R.id.now_error_count);
			tv_now_error_count.setText(String.valueOf(position + 1));
			tv_all_error_count = (TextView) findViewById(R.id.all_error_count);
			if (modle.containsKey("Count") && modle.get("Count") != null) {
				String Count = (String) modle.get("Count");
				tv_all_error_count.setText(Count);
			}
			showImage1 = (ImageView) findViewById(R.id.error_page_detail_image1);
			showImage1.setVisibility(View.GONE);
			// Tapping a picture opens MyWebView with extra "add". That holds the remote
			// big-picture address for server data, or the local file path otherwise.
			showImage1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag) {
						if (modle.containsKey("BigPicAdderss1")
								&& modle.get("BigPicAdderss1") != null) {
							String add = (String) modle.get("BigPicAdderss1");
							Intent intent = new Intent(ErrorPageDetail.this,
									MyWebView.class);
							intent.putExtra("add", add);
							startActivity(intent);
						}
					} else {
						if (modle.containsKey("pic1address")
								&& modle.get("pic1address") != null) {
							String add = (String) modle.get("pic1address");
							Intent intent = new Intent(ErrorPageDetail.this,
									MyWebView.class);
							intent.putExtra("add", add);
							startActivity(intent);
						}
					}
				}
			});
			showImage2 = (ImageView) findViewById(R.id.error_page_detail_image2);
			showImage2.setVisibility(View.GONE);
			showImage2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag) {
						if (modle.containsKey("BigPicAdderss2")
								&& modle.get("BigPicAdderss2") != null) {
							String add = (String) modle.get("BigPicAdderss2");
							Intent intent = new Intent(ErrorPageDetail.this,
									MyWebView.class);
							intent.putExtra("add", add);
							startActivity(intent);
						}
					} else {
						if (modle.containsKey("pic2address")
								&& modle.get("pic2address") != null) {
							String add = (String) modle.get("pic2address");
							Intent intent = new Intent(ErrorPageDetail.this,
									MyWebView.class);
							intent.putExtra("add", add);
							startActivity(intent);
						}
					}
				}
			});
			back = (ImageButton) findViewById(R.id.error_page_detail_back);
			config = (ImageButton) findViewById(R.id.error_page_detail_config);
			error_page_detail_test = (ImageButton) findViewById(R.id.error_page_detail_test);
			error_page_detail_test.setOnClickListener(this);
			error_page_detail_test.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			back.setOnClickListener(this);
			config.setOnClickListener(this);
			tv_time = (TextView) findViewById(R.id.error_page_detail_createtime);
			if (modle.containsKey("Createtime")
					&& modle.get("Createtime") != null) {
				// Keeps only the first 10 characters, the date part of a date-time string in the
				// form yyyy-MM-dd HH:mm:ss. A shorter value throws, and the outer catch handles
				// it.
				String str_time = ((String) modle.get("Createtime")).substring(
						0, 10);
				tv_time.setText(str_time);
			}
			wn_title = (TextView) findViewById(R.id.page_title);
			// The same screen serves both kinds. errOrnote picks the title, the share type and the
			// upload folder.
			if (appContext.errOrnote) {
				wn_title.setText("错题详情");
			} else {
				wn_title.setText("笔记详情");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page_detail_back:
			finish();
			break;
		case R.id.error_page_detail_config:
			popWindowShow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享转换原地址
	 */
	public String changToWebUrl(String nativeUrl) {
		// Keeps the last path segment and appends it to the wrong-question or note upload base,
		// depending on errOrnote. Example: "/sdcard/x/b.jpg" gives "b.jpg". A string with no '/'
		// splits into one element and returns null. Null input also returns null.
		String weburl = null;
		if (nativeUrl != null) {
			try {
				String fileNameArr[] = nativeUrl.split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					if (appContext.errOrnote) {
						// 错题
						weburl = "http://l.studyapp.example/uploads/appuploads/userWrongTitle/" + filename;

					} else {
						// 笔记
						weburl = "http://l.studyapp.example/uploads/appuploads/userNote/" + filename;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				weburl = null;
			}
		}
		return weburl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards activity results to the share SDK so it can complete flows started by
		// ShareAction and call umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void popWindowShow(View v) {
		// The popup and its listeners are built only once. The edit and delete listeners read
		// modle when clicked, so they act on whatever entry is shown at that moment.
		if (mPopupWindow == null) {
			head = (RelativeLayout) findViewById(R.id.head);
			// 一个自定义的布局，作为显示的内容
			View popupView = getLayoutInflater().inflate(
					R.layout.pop_xueke_window, null);
			TextView tv1 = (TextView) popupView.findViewById(R.id.pop_list_1);
			tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (modle.containsKey("Id") && modle.get("Id") != null) {
						Intent intent = new Intent(ErrorPageDetail.this,ErrorModifyPage.class);
						String Id = (String) modle.get("Id");
						
						// Hands over position, Id and wrongList so the edit screen can return to
						// the same place, then closes this page.
						intent.putExtra("position", position);
						intent.putExtra("Id", Id);
						intent.putStringArrayListExtra("wrongList", wrongList);
						startActivity(intent);
						finish();
					}
					mPopupWindow.dismiss();
				}
			});
			// Looked up only once, when the popup is first built, for the entry shown at that
			// time. The share listener reuses this value on every later click.
			String sid = wnMethod.sqliteSelectWNTypeBylid((String) modle
					.get("Id"));
			TextView tv2 = (TextView) popupView.findViewById(R.id.pop_list_2);
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// A null sid means the local row has no server id yet, so sharing is refused
					// with a toast asking the user to sync first.
					if (sid == null) {

						appTools.showToast(
								ErrorPageDetail.this,
								"亲，您还未同步过拍拍数据哦~\n请回到拍拍页面进行下拉操作~");
					} else {

						ShareBean sharebean = new ShareBean();

						String inCode;
						// If the stored invite code equals the app's marker for no code, a fixed
						// placeholder code goes into the share text instead.
						if (appTools.getUserInviteCode().equals("暂无")) {
							inCode = "00000000";
						} else {
							inCode = appTools.getUserInviteCode();
						}
						String text;
						if (appContext.errOrnote) {// 错题
							sharebean.setType("3");
							text = "我在开心学等你。这是我在开心学记的错题。即点即看，绝对不丢，感觉自己棒棒哒！填邀请码立马抢红米！专属邀请码："+inCode+"，下载地址：http://www.studyapp.example/app/share.php";
							sharebean.setText(text);
						} else {// 笔记
							sharebean.setType("4");
							text = "我在开心学等你。这是我在开心学记的笔记。即点即看，绝对不丢，感觉自己棒棒哒！填邀请码立马抢红米！专属邀请码："+inCode+"，下载地址：http://www.studyapp.example/app/share.php";
							sharebean.setText(text);
						}
						
						sharebean.setSid(sid);
						sharebean.setUserAccount(appTools.getUserAccount());
						sharebean.setImagepath1(modle
								.containsKey("pic1address") ? (String) modle
								.get("pic1address") : "");

						// 相同内容的上次分享时间，以sid为键
						SharedPreferences settings=getSharedPreferences("shareTime", MODE_PRIVATE);   
						// Time limits read from the "shareTime" preferences: one for this sid (5
						// minutes) and one across all shares (1 minute). The defaults are now
						// minus exactly the limit, so a missing key passes its check. The overall
						// check comes first. Example: with recentTime 30 s ago, the user gets the
						// 1-minute toast even for new content.
						long getTime= settings.getLong(sid, System.currentTimeMillis()-1000*60*5);  
						//整体频率
						long recentTime=settings.getLong("recentTime", System.currentTimeMillis()-1000*60);
									
						//不同内容 时间间隔1分钟
						if(System.currentTimeMillis()-recentTime>=1000*60){
 							//相同内容 时间间隔5分钟
							if(System.currentTimeMillis()-getTime>=1000*60*5){
								// Opens the share panel with five platforms. Its result goes to
								// umShareListener, and onActivityResult has to keep forwarding
								// results for that to happen.
								new ShareAction(ErrorPageDetail.this).setDisplayList(
										SHARE_MEDIA.SINA, SHARE_MEDIA.QQ , SHARE_MEDIA.QZONE ,SHARE_MEDIA.WEIXIN ,SHARE_MEDIA.WEIXIN_CIRCLE)
										.withText(text)
										.withTargetUrl("http://www.studyapp.example/app/share.php")
										.setCallback(umShareListener).open();
									}
									else{
 										Toast.makeText(ErrorPageDetail.this, "相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
 									}
								}
							else{
								Toast.makeText(ErrorPageDetail.this, "分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
									}
					}
				}
			});
			TextView tv3 = (TextView) popupView.findViewById(R.id.pop_list_3);
			tv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (modle.containsKey("Id") && modle.get("Id") != null) {
						// The non-cancelable dialog stays up until a message 3 reaches returnMess
						// or the local failure branch closes it.
						loadingDialog = new LoadingDialog(ErrorPageDetail.this);
						loadingDialog.setLoadText("亲,操作中");
						loadingDialog.setCancelable(false);
						loadingDialog.show();
						String Id = (String) modle.get("Id");
						if (flag) {
							tool.delUserWrongNot(mainHandler, Id);
						} else {
							// A return of 0 is treated as success. The row is then marked and
							// purged at once, and a result map with errorCode "0" is built and
							// sent as message 3. Local and server deletes therefore end in the
							// same returnMess path.
							int returncode = wnMethod
									.sqliteUpdateWrongNoteTitleById(Id);
							if (returncode == 0) {
								// 立即删除已经被标为deleteflag=1的数据
								wnMethod.delDataWithoutToUpdate();
								Message mess = mainHandler.obtainMessage();
								mess.what = 3;
								Map<String, String> resultMap = new HashMap<String, String>();
								resultMap.put("errorCode", "0");
								resultMap.put("errorMessage", "删除错题成功");
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							} else {
								Helper_UI.ToastMessage(ErrorPageDetail.this,
										"数据异常，请同步服务器数据");
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
						}
						mPopupWindow.dismiss();
					}
				}
			});

			// 创建PopupWindow实例
			mPopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置触摸外围消失
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
		}
		// 显示PopupWindow
		Display display = this.getWindowManager().getDefaultDisplay();
		// Anchored under the head bar, with an x offset equal to the screen width.
		mPopupWindow
				.showAsDropDown(head, display.getWidth(), 0);
	}

	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath) {
		// Plain-text ACTION_SEND inside a chooser. NEW_TASK lets it start even when given a
		// context that is not an Activity.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本

		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees any bitmaps held in bm1/bm2 and dismisses the popup so it does not outlive the
		// activity window.
		if (bm1 != null) {
			bm1.recycle();
			System.gc();
		}
		if (bm2 != null) {
			bm2.recycle();
			System.gc();
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes to the detector before normal dispatch, so a fling is caught even over
		// child views with their own click listeners. The detector's result is ignored, so those
		// children still get the event.
		this.mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A left fling moves to the next entry. Example: down at x = 800 and up at x = 500
			// gives 300 > 250. A null e1 or a "Count" that does not parse throws, and the catches
			// below swallow it.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 左
				position++;
				// Past the end of the loaded entries. If "Count" says more exist, the next page is
				// requested, then position is clamped to the last loaded entry. The new page
				// arrives later through mainHandler.
				if (position > (AskQuestPage.allWrongTitleList.size() - 1)) {
					if (modle.containsKey("Count")
							&& modle.get("Count") != null) {
						String Count = (String) modle.get("Count");
						Integer all = Integer.valueOf(Count);
						if (position < all) {
							loadingDialog = new LoadingDialog(
									ErrorPageDetail.this);
							loadingDialog.setLoadText("亲,正在获取数据哦");
							loadingDialog.setCancelable(false);
							loadingDialog.show();
							// 从服务器或者本地数据库都要获取数据.
							AppContext appContext = (AppContext) getApplication();
							// 时间段的服务器端筛选值
							String inTime = null;
							// Maps the time filter labels to the server's query values. An unknown
							// label leaves inTime null.
							if ("全部时间".equals(str_time)) {
								inTime = "all";
							} else if ("最近一周".equals(str_time)) {
								inTime = "week";
							} else if ("最近一个月".equals(str_time)) {
								inTime = "month";
							} else if ("最近半年".equals(str_time)) {
								inTime = "halfyear";
							}
							String in_type = null;
							if ("全部".equals(str_typel)) {
								in_type = "all";
							} else {
								in_type = str_typel;
							}
							if (flag) {
								// Page index is the number loaded divided by the page size of 8.
								// Example: 16 entries loaded asks for page "2" with 8 rows.
								tool.getDetailViewUserWrongNote(mainHandler,
										userAccount, inTime, in_type, ""
												+ (AskQuestPage.allWrongTitleList
														.size() / (8)), ""
												+ 8);
							} else {

								// Local data is not read here. Message 111 carries type and
								// startid, and since onFling runs on the main thread, the query
								// runs only after this method finishes clamping and redrawing.
								Message mess = mainHandler.obtainMessage();
								mess.what = 111;
								// 从本地获取数据
								ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("type", in_type);
								item.put("startid", ""
										+ (AskQuestPage.allWrongTitleList
												.size() / (8)));
								allWrong.add(item);
								mess.obj = allWrong;
								mainHandler.sendMessage(mess);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}

						}

					}
					position = AskQuestPage.allWrongTitleList.size() - 1;

				}
				changView();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 右
				position--;
				if (position < 0) {
					position = 0;
				}
				changView();
			}
		} catch (Error e) {
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * The remaining gesture callbacks do nothing. Only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 离线状态时从本地数据库获取数据 */
	private void getIndexAllWrongReturnOffLine(String type, String startId) {
		// errOrnote is passed to the query as "1" for wrong questions and "2" for notes. Matching
		// rows are appended to the shared list, then position moves one step. Example: with 10
		// loaded and position clamped to 9 by onFling, 8 new rows give size 18 and position 10,
		// the first new entry.
		String errOrnote;
		if (appContext.errOrnote) {
			// 错题
			errOrnote = "1";
		} else {
			// 笔记
			errOrnote = "2";
		}
		ArrayList<Map<String, Object>> all = wnMethod.sqliteSelectWrongNoteIndex(type, startId, errOrnote);
		if (all.size() > 0) {
			for (int i = 0; i < all.size(); i++) {
				AskQuestPage.allWrongTitleList.add(all.get(i));
			}
		}
		if (position < AskQuestPage.allWrongTitleList.size()) {
			position++;
		}
		changView();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Unpacks the single-item list that onFling built: item 0 carries "type" and "startid".
	 */
	private void getIndexAllWrongReturnOffLine(Message msg) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, Object>> itemlist = (ArrayList<Map<String, Object>>) msg.obj;
		String type = (String) itemlist.get(0).get("type");
		String startid = (String) itemlist.get(0).get("startid");
		getIndexAllWrongReturnOffLine(type, startid);
	}

	private void sendMsg(int msgwhat) {
		Message mess = mainHandler.obtainMessage();
		mess.what = msgwhat;
		mainHandler.sendMessage(mess);
	}

	/** 处理新增错题提交到服务器的返回结果，更新sid值 */
	private void addWNFromSerWithSid(Map<String, String> resultMap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		AppContext appContext;
		String sid = null;
		String id = null;
		if (resultMap.containsKey("id")) {
			id = resultMap.get("id");
		}
		if (resultMap.containsKey("sid")) {
			sid = resultMap.get("sid");
		}
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode == null || !(str_errorCode.length() > 0)) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				return;
			}
			try {

				int i_errorCode = Integer.valueOf(str_errorCode);
				if (resultMap.containsKey("errorMessage")) {
					// 返回语句 String
					String str_return = resultMap.get("errorMessage");
					if (str_return == null || !(str_return.length() > 0)) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						return;
					}
					if (i_errorCode == 0) {// 新增错题数据成功,开始更新数据库中的sid字段信息
						appContext = this.appContext;
						AppContext.sysOutMessage("准备新增的错题" + id + "增加服务器sid："
								+ sid);
						wnMethod.updateWNContentWithSid(id, sid, userAccount);
						if (this.appContext.wnAddContent.containsKey(id)) {
							this.appContext.wnAddContent.remove(id);
						}
					} else {// 新增错题数据返回消息值
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, str_return);
						appContext = this.appContext;
						AppContext.sysOutMessage("新增错题数据的返回内容:" + str_return);
					}
				} else {// 返回语句 null
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			} catch (NumberFormatException e) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		} else {// 返回错误代码 null
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}

	/** 处理新增笔记提交到服务器的返回结果，更新sid值 */
	private void addNFromSerWithSid(Map<String, String> resultMap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		AppContext appContext;
		String sid = null;
		String id = null;
		if (resultMap.containsKey("id")) {
			id = resultMap.get("id");
		}
		if (resultMap.containsKey("sid")) {
			sid = resultMap.get("sid");
		}
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode == null || !(str_errorCode.length() > 0)) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				return;
			}
			try {

				int i_errorCode = Integer.valueOf(str_errorCode);
				if (resultMap.containsKey("errorMessage")) {
					// 返回语句 String
					String str_return = resultMap.get("errorMessage");
					if (str_return == null || !(str_return.length() > 0)) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						return;
					}
					if (i_errorCode == 0) {// 新增笔记数据成功,开始更新数据库中的sid字段信息
						appContext = this.appContext;
						AppContext.sysOutMessage("准备笔记的错题" + id + "增加服务器sid："
								+ sid);
						wnMethod.updateWNContentWithSid(id, sid, userAccount);
						if (this.appContext.wnAddContent.containsKey(id)) {
							this.appContext.wnAddContent.remove(id);
						}
					} else {// 新增笔记数据返回消息值
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, str_return);
						appContext = this.appContext;
						AppContext.sysOutMessage("新增笔记数据的返回内容:" + str_return);
					}
				} else {// 返回语句 null
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			} catch (NumberFormatException e) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		} else {// 返回错误代码 null
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}

	/**
	 * For each typed entry returned by selectWNTypeListToShare, writes its typeId onto local rows
	 * whose type name matches. An empty list changes nothing.
	 */
	public void updateTypeIdIntoLocalWN() {
		List<WrongNote> wnList = wnMethod.selectWNTypeListToShare();// 有关联的错题类型
		if (wnList.size() > 0) {
			for (WrongNote wrongNote : wnList) {
				AppContext.sysOutMessage("for循环typename:" + wrongNote.getType() + ";typeid:" + wrongNote.getTypeId());
				wnMethod.sqliteUpdateTypeIdByTypeName(wrongNote.getType(),
						wrongNote.getTypeId());
			}
		}
	}

	/**
	 * Reports the share outcome per platform with a short toast. The error's throwable is not
	 * shown.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(ErrorPageDetail.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ErrorPageDetail.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ErrorPageDetail.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The constructor runs on the creating thread, the main thread here. It first closes any
	 * dialog still open, then shows its own, so the loadingDialog field holds only the newest
	 * dialog.
	 */
	class GetImageThread extends Thread {

		public GetImageThread() {
			closeDialog();
			loadingDialog = new LoadingDialog(ErrorPageDetail.this);
			loadingDialog.setLoadText("亲,操作中");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		public void run() {
			super.run();
			int count = 0;
			try {
				boolean isConton = false;
				// For server data, cached bitmaps are shown through 16/17 and no download happens.
				// Otherwise each BigPicAdderssN address up to count is fetched.
				if (flag) {// 判断是否为服务器的数据
					if (modle.containsKey("bigBitMap1")
							&& modle.get("bigBitMap1") != null) {
						mainHandler.sendEmptyMessage(16);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						isConton = true;
					}
					if (modle.containsKey("bigBitMap2")
							&& modle.get("bigBitMap2") != null) {
						mainHandler.sendEmptyMessage(17);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						isConton = true;
					}

					if (!isConton) {
						// 获取图片数量
						if (modle.containsKey("BigPicAdderss1")
								&& modle.get("BigPicAdderss1") != null) {
							// count is 1 when only the first address is present and 2 when the
							// second is. The loop reads addresses 1 through count.
							count = 1;
						}
						if (modle.containsKey("BigPicAdderss2")
								&& modle.get("BigPicAdderss2") != null) {
							count = 2;
						}
						for (int i = 1; i <= count; i++) {
							String address = (String) modle
									.get("BigPicAdderss" + i);
							// Plain GET with a 5-second connect timeout. The whole body is read
							// into memory in 1 KB chunks, decoded, and posted as message 15 with
							// the slot number in arg1.
							URL url = new URL(address);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(5000);
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								bos.write(buffer, 0, len);
							}
							bos.flush();
							// 生成图片
							byte[] result = bos.toByteArray();
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									result, 0, result.length);
							Message mess = new Message();
							mess.what = 15;
							mess.arg1 = i;
							mess.obj = bitmap;
							mainHandler.sendMessage(mess);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				} else {
					// For local data, only the path availability is signalled with 116/117, and
					// the main thread does the downsampled decode.
					if (modle.containsKey("pic1address")
							&& modle.get("pic1address") != null) {
						mainHandler.sendEmptyMessage(116);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						isConton = true;
					}
					if (modle.containsKey("pic2address")
							&& modle.get("pic2address") != null) {
						mainHandler.sendEmptyMessage(117);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						isConton = true;
					}

					if (!isConton) {
						if (modle.containsKey("pic1address")
								&& modle.get("pic1address") != null) {
							count = 1;
						}
						if (modle.containsKey("pic2address")
								&& modle.get("pic2address") != null) {
							count = 2;
						}
						for (int i = 1; i <= count; i++) {
							Bitmap bitmap = BitmapFactory
									.decodeFile("pic" + i + "address");
							Message mess = new Message();
							mess.what = 115;
							mess.arg1 = i;
							mess.obj = bitmap;
							mainHandler.sendMessage(mess);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				}

			} catch (Error e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Replaces the field with a new non-cancelable dialog without closing any earlier one.
	 * closeDialog closes only the dialog the field holds now.
	 */
	public void showDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("亲，请稍等一下...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void closeDialog() {
		// Does nothing when no dialog has been created yet.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
