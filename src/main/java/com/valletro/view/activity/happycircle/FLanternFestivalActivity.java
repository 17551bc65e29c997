/*
 * Builds a full-screen barrage screen. On creation it reads the stored barrage messages as JSON
 * objects through csMethod and fills eight scrolling marquee rows with randomly chosen entries. It
 * can also download a background image into the barrage area. The user can send a text barrage,
 * which is DES-encrypted and posted on the shared thread pool. The user can also pick or shoot a
 * photo, preview it in a dialog and upload it as a multipart request on a worker thread. The
 * static fileName carries the image path from the camera or gallery step through saving, preview
 * and upload. Leaving the screen with the back key needs two presses within one second.
 */
package com.valletro.view.activity.happycircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.Helper_UI;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.util.net.HttpParams;
import com.valletro.view.custom.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 功能：元宵节活动页面
 */
public class FLanternFestivalActivity extends Activity implements View.OnClickListener, AppConstans {

	/**
	 * Created at the end of initContents. The upload thread posts what codes to it: 1 shows the
	 * progress dialog, and 9 hides it and shows the success toast.
	 */
	private Handler mainHandler;
	/**
	 * Replaced in initContents by the list csMethod returns. Every entry must hold "uName" and
	 * "content" strings, because the marquee setup reads both.
	 */
	public static List<JSONObject> messageList;
	private JSONObject messageJson;
	private static final String ACTION = "com.valletro.control.receiver.MyPushMessageReceiver";
	/**
	 * The length of this array, not the message count, decides how many rows are added.
	 */
	private AutoScrollTextView[] marqueeArr = new AutoScrollTextView[8];
	/**
	 * When more than this many messages are stored, rows draw only from the last 20 entries of the
	 * list.
	 */
	private final int messageCount = 20; // 从最近多少条弹幕中随机选取
	private WindowManager wm;
	public static RelativeLayout f_yx_rl;
	public static TextView f_yx_tip;
	private LinearLayout f_yx_ll;
	private TextView f_yx_login;
	private TextView f_yx_share;
	private TextView f_yx_send;
	public static TextView f_yx_topic;
	private ImageView f_yx_addimg;
	private LayoutInflater layoutInflater;
	private EditText f_reply; // 回复
	private String barrageBg; // 弹幕背景图
	private ImageView f_yx_dialog_iv;
	private TextView ok, exit;
	private AppContext appTools;
	/**
	 * The first back press sets this flag, and a delayed handler message clears it again one
	 * second later.
	 */
	private boolean isExit = false;
	/**
	 * The camera output, the copies of gallery images and the share screenshots are all written
	 * under this directory.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() // 这是储存上传的图片的文件路径
			+ "/KXX/Portrait/";
	/** 图片储存地址 */
	public static String fileName = "";
	/** 接收生成的图片文件 */
	private File picFile;
	/**
	 * Must be built before insertOfficalMessage runs, since that call goes through it to create
	 * the barrage table.
	 */
	private CircleSqliteMethod csMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; the platform rejects it
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_lanternfestival_page);
		// Any failure during setup is printed, and the activity stays open with whatever views
		// were wired before the failure.
		try {
			initContents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Analytics event recording the user account and device id for each opening of this
		// screen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		MobclickAgent.onEventValue(this, "FLanternFestivalActivity", map, 1);
	}

	public void onResume() {
		super.onResume();
		// The analytics page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart("FLanternFestivalActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FLanternFestivalActivity");
		MobclickAgent.onPause(this);
	}

	private void initContents() throws Exception {
		messageJson = new JSONObject();
		messageList = new ArrayList<JSONObject>();
		layoutInflater = LayoutInflater.from(this);
		csMethod = new CircleSqliteMethod(this);
		appTools = (AppContext) getApplication();
		// Creates the table before getAllBarrageMessage reads it further down.
		insertOfficalMessage();
		if (!appTools.isNetworkConnected())
			appTools.showToast(this, "连接网络失败，请检查网络设置");
		this.wm = this.getWindowManager();
		f_yx_login = (TextView) findViewById(R.id.f_yx_login);
		f_yx_login.setOnClickListener(this);
		f_yx_rl = (RelativeLayout) findViewById(R.id.f_yx_rl);
		f_yx_ll = (LinearLayout) findViewById(R.id.f_yx_ll);
		f_yx_share = (TextView) findViewById(R.id.f_yx_share);
		f_yx_share.setOnClickListener(this);
		f_yx_addimg = (ImageView) findViewById(R.id.f_yx_addimg);
		f_yx_addimg.setOnClickListener(this);
		f_reply = (EditText) findViewById(R.id.f_reply);
		f_reply.setOnClickListener(this);
		f_yx_send = (TextView) findViewById(R.id.f_yx_send);
		f_yx_send.setOnClickListener(this);
		f_yx_topic = (TextView) findViewById(R.id.f_yx_topic);
		f_yx_tip = (TextView) findViewById(R.id.f_yx_tip);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra becomes "", so the isEmpty check skips the download.
			barrageBg = intent.getStringExtra("barrageBg") == null ? "" : intent.getStringExtra("barrageBg");
			if (!TextUtils.isEmpty(barrageBg))
				setViewImage(f_yx_ll, barrageBg);
			f_yx_topic.setText(appTools.getBarrageTopic());
		}
		// The tip is shown only while the stored first-start flag is true, and the flag is cleared
		// right away.
		if (appTools.getFirstStart()) {
			f_yx_tip.setVisibility(View.VISIBLE);
			appTools.setFirstStart(false);
		}
		// Each row is one fourteenth of the screen height. For example, a 1920 px tall display
		// gives 137 px rows, so the eight rows fill 8/14 of the height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, wm.getDefaultDisplay().getHeight() / 14);
		messageList = csMethod.getAllBarrageMessage();
		// With an empty list no rows are added, and the barrage area stays blank.
		if (messageList.size() > 0)
			for (int i = 0; i < marqueeArr.length; i++) {
				if (messageList.size() > messageCount) {
					// The index is a random value in 0..19 plus (size - 20). For example, with 50
					// messages the index falls in 30..49.
					messageJson = messageList.get((int) (Math.random() * messageCount) + (messageList.size() - messageCount));
				} else {
					// With 20 or fewer messages, the first row always shows entry 0 and the other
					// rows pick any index in 0..size-1. The same message may appear on several
					// rows.
					if (i > 0) {
						messageJson = messageList.get((int) (0 + Math.random() * messageList.size()));
					} else {
						messageJson = messageList.get(0);
					}
				}
				marqueeArr[i] = new AutoScrollTextView(this);
				marqueeArr[i].setLayoutParams(params);
				marqueeArr[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
				marqueeArr[i].setFocusable(true);
				marqueeArr[i].setMarqueeRepeatLimit(-1);
				marqueeArr[i].setSingleLine();
				// color returns one of five fixed hex strings for indexes 0 to 4.
				marqueeArr[i].setTextColor(Color.parseColor(color((int) (0 + Math.random() * 5))));
				// Rows with an author get a larger fixed size. Anonymous rows get a random size.
				marqueeArr[i].setTextSize(getTextSize(messageJson.getString("uName")));
				// The speed is 2, 3 or 4, because truncating 2 plus a value in [0, 3) can give
				// only those integers.
				marqueeArr[i].setSpeed((int) (2 + Math.random() * 3));
				// An empty uName shows the content alone. Otherwise the text is "uName：content".
				marqueeArr[i].setText(messageJson.getString("uName").equals("") ? messageJson.getString("content") : messageJson.getString("uName") + "：" + messageJson.getString("content"));
				// The row must be initialised with the display width before startScroll is called.
				marqueeArr[i].init(wm.getDefaultDisplay().getWidth());
				marqueeArr[i].startScroll();
				f_yx_ll.addView(marqueeArr[i]);
			}
		mainHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					appTools.dialogShow("上传图片中。。。", FLanternFestivalActivity.this);
					break;
				case 9:
					appTools.dialogHide();
					Toast.makeText(FLanternFestivalActivity.this, "上传成功，等待审核！", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					Toast.makeText(FLanternFestivalActivity.this, "发射成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key is consumed. Every other key returns false and keeps its default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			exit();
		}
		return flag;
	}

	@SuppressLint("HandlerLeak")
	private void exit() {
		// Each call creates a fresh handler whose only job is to reset isExit after the delay.
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
		// The first press sets the flag and shows the hint. A second press within 1000 ms finishes
		// the activity. After that the flag is false again and the hint repeats.
		if (!isExit) {
			isExit = true;
			Helper_UI.ToastMessage(this, "再按一次退出弹幕");
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_yx_login:
			finish();
			break;
		case R.id.f_yx_share:
			// Captures the screen into a new timestamped file. getPhotoFileName also overwrites
			// the static fileName used by the upload.
			File theOutFile = new File(getPhotoFileName());
			ScreenShot.shoot(this, theOutFile);
			ShareBean sharebean = new ShareBean();
			// The placeholder invite code "暂无" is replaced by eight zeros in the share text.
			String text = "学累了？和我一起来开心学玩弹幕吧！专属邀请码：" + (appTools.getUserInviteCode().equals("暂无") ? "00000000" : appTools.getUserInviteCode()) + "，下载地址：http://www.lantern.example/app/share.php";
			sharebean.setText(text);
			sharebean.setImagepath1(theOutFile.getPath());
			break;
		case R.id.f_yx_addimg: // 上传背景图的自定义的对话框
			CharSequence[] items1 = { "相册", "拍照" };
			imageChoose(items1);
			break;
		case R.id.f_yx_send:
			// The listener is detached while the text is read and dispatched, then reattached.
			// Empty or whitespace-only input is never sent.
			f_yx_send.setOnClickListener(null);
			String str = f_reply.getText().toString().trim();
			if (!str.equals("")) {
				sendMessage(str);
			}
			f_yx_send.setOnClickListener(this);
			break;
		}
	}

	/**
	 * 获取字体颜色
	 * 
	 * @param i
	 * @return
	 */
	private String color(int i) {
		// Any index outside 0..4 falls through to this default, which is the same as case 4.
		String color = "#111111";
		switch (i) {
		case 0:
			color = "#0589e6";
			break;
		case 1:
			color = "#f60f2b";
			break;
		case 2:
			color = "#df07f9";
			break;
		case 3:
			color = "#14a301";
			break;
		case 4:
			color = "#111111";
			break;
		}
		return color;
	}

	/**
	 * 接收拍照或相册选图结果的Intent回调
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 comes from startActionCamera and code 1 from startActionPickCrop; -1 is
		// Activity.RESULT_OK. For the camera, the image was written to the path in fileName before
		// launch, so only its existence is checked.
		if (requestCode == 2 && resultCode == -1) {
			picFile = new File(fileName);
			if (picFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the size without allocating pixels. The result is not
				// used here, because showDialod decodes the file again.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileName, options);
				showDialod();
			}
		} else if (requestCode == 1 && resultCode == -1) {// 当resultCode等于-1表示返回成功标识
			// A gallery result is decoded in full and re-saved as JPEG under a new timestamped
			// fileName. Preview and upload then always read a local file.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				saveCroppedImage(bitmap);
				showDialod();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义对话框选择相册还是拍照的操作
	 */
	public void imageChoose(CharSequence[] items1) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The directory is created only when external storage is mounted. Item 0 opens the
				// gallery and item 1 the camera.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sd = new File(FILE_SAVEPATH);
					if (!sd.exists()) {
						sd.mkdirs();
					}
					if (item == 0)
						startActionPickCrop();
					else if (item == 1)
						startActionCamera();
				} else
					Helper_UI.ToastMessage(FLanternFestivalActivity.this, "无法保存上传的头像，请检查SD卡是否挂载");
			}
		}).create();
		imageDialog.show();
	}

	/** 从相册选择图片 */
	protected void startActionPickCrop() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 1 routes the result to the gallery branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	/** 调用相机进行拍照 */
	private void startActionCamera() {
		// Called for its side effect of setting the static fileName. The camera writes there, and
		// onActivityResult reads that same path.
		getPhotoFileName();
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		startActivityForResult(takePictureIntent, 2);
	}

	/**
	 * 生成时间戳名的文件名，用于保存拍照后图片的Bitmap
	 * 
	 * @return 时间戳名文件名
	 */
	private String getPhotoFileName() {
		// The name has one-second resolution and uses the 12-hour hh field, so two files created
		// in the same second get the same path.
		fileName = FILE_SAVEPATH + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}

	/**
	 * Decodes a preview in two passes. The first reads only the size. The second samples by the
	 * longer side divided by 100. For example, a 4000x3000 image gives inSampleSize 40, while any
	 * side under 100 px gives 0, which is raised to 1.
	 */
	public Bitmap decodeBitmap(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,
		// opts.outHeight.
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decoder fills outWidth and outHeight and returns no
		// bitmap.
		Bitmap bmp = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
		if (bmp == null) {
			System.out.println("bitmap为空");
		}
		float realWidth = op.outWidth;
		float realHeight = op.outHeight;
		System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
		// 按较长的一边缩放
		int scale = 1;
		int fixedWidth = 100;
		int fixedHeight = 100;
		int divide;
		if (realHeight > realWidth) {
			divide = (int) (realHeight / fixedHeight);
		}else{
			divide = (int) (realWidth / fixedWidth);
		}
		scale = divide;
		if (scale <= 0) {
			scale = 1;
		}
		op.inSampleSize = scale;
		op.inJustDecodeBounds = false;
		// The second pass uses the computed sample size and returns the reduced bitmap, which the
		// preview dialog shows.
		bmp = BitmapFactory.decodeFile(path, op);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		System.out.println("缩略图高度：" + height + "宽度:" + width);
		return bmp;
	}

	/** 保存选择的图片 */
	private void saveCroppedImage(Bitmap bmp) {
		// Assigns a new timestamped fileName, which showDialod and sendBackgroundPic then read.
		getPhotoFileName();
		File file = new File(FILE_SAVEPATH);
		if (!file.exists()) {
			// mkdir creates only the last directory level, unlike the mkdirs used in imageChoose.
			file.mkdir();
		}
		File file2 = new File(fileName);
		try {
			file2.createNewFile();
			FileOutputStream fos = new FileOutputStream(file2);
			// JPEG quality 50 shrinks the saved copy before upload.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器提交上传的图片
	 */
	private void sendBackgroundPic() {
		Thread sendBackgroundPic = new Thread() {
			public void run() {
				try {
					// Asks the main thread to show the progress dialog before any network work
					// starts.
					mainHandler.sendEmptyMessage(1);
					JSONObject json_msg = new JSONObject();
					json_msg.put("imei", appTools.getMIEI());
					json_msg.put("token", "YOUR_TOKEN");
					// A copy without the token is what gets logged, so the printed JSON never
					// includes it.
					JSONObject loggedMsg = new JSONObject(json_msg.toString());
					loggedMsg.remove("token");
					AppContext.sysOutMessage("发送学习圈一级评论的json字段:" + loggedMsg.toString());
					// The JSON body with imei and token is DES-encrypted and sent as the "msg"
					// string part, alongside the image as the "backgroundImage" file part.
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = new Part[2];
					if (!fileName.equals("")) {
						File file = new File(fileName);
						parts[1] = new FilePart("backgroundImage", file);
						parts[0] = new StringPart("msg", msg);
						HttpClient httpClient = new HttpClient();
						// The request gives up after 6000 ms, and the failure is reported through
						// the catch blocks below.
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod("http://service.lantern.example:8080/app/marquee_addBackgroundImage.action");
						httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						String str_return = AppContext.showReturnMess(inputStream);
						AppContext.sysOutMessage("。。。" + str_return);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("用户ID", appTools.getUserAccount());
						map.put("设备串号", appTools.getMIEI());
						MobclickAgent.onEventValue(FLanternFestivalActivity.this, "upload_marquee_bg", map, 1);
						// Sent only after the response body has been read, so the success toast
						// follows a completed request.
						mainHandler.sendEmptyMessage(9);
					} else
						Toast.makeText(FLanternFestivalActivity.this, "上传失败，请重新尝试！", Toast.LENGTH_SHORT).show();
				} catch (Error e) {
					e.printStackTrace();
					showUploadNetError();
				} catch (Exception e) {
					e.printStackTrace();
					showUploadNetError();
				}
			}
		};
		sendBackgroundPic.start();
	}

	private void showUploadNetError() {
		// Posted to the UI thread because this is called from the upload worker thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appTools.dialogHide();
				appTools.showToast(FLanternFestivalActivity.this, "连接网络失败，请检查网络设置");
			}
		});
	}

	private void showDialod() {
		// The confirm button dismisses the dialog and starts the upload. The exit button only
		// dismisses it. Both act on the image at the current fileName.
		View view = layoutInflater.inflate(R.layout.f_yx_bgdialog, null);
		final Dialog d = new Dialog(this, R.style.Dialog);
		d.setContentView(view);
		ok = (TextView) view.findViewById(R.id.ok);
		exit = (TextView) view.findViewById(R.id.exit);
		f_yx_dialog_iv = (ImageView) view.findViewById(R.id.f_yx_dialog_iv);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				sendBackgroundPic();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		f_yx_dialog_iv.setImageBitmap(decodeBitmap(fileName));
		d.show();
	}

	/**
	 * Get the value of a meta-data element in the application's
	 * AndroidManifest.xml.
	 * 
	 * @param context
	 *            The context used to look up the application info.
	 * @param metaKey
	 *            The name of the <meta-data> element whose value to return.
	 * @return The value of the requested <meta-data> element, if present;
	 *         null otherwise.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Returns null for a null context or key, for a missing package, for absent metadata or
		// for a missing key.
		String apiKey = null;
		Bundle metaData = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			String pkg = context.getPackageName();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}

	private void insertOfficalMessage() {
		// Only creates the barrage table. It must run before the table is read.
		csMethod.creatBarrageMessageTable();
	}

	private int getTextSize(String uname) {
		int i = 0;
		if (uname.equals("")) {
			// Anonymous rows draw 0..5: 0 gives 20, and 1 to 5 give 22 to 30 in steps of 2. Any
			// non-empty name always gives 35.
			i = (int) (0 + Math.random() * 6);
			switch (i) {
			case 1:
				return 22;
			case 2:
				return 24;
			case 3:
				return 26;
			case 4:
				return 28;
			case 5:
				return 30;
			}
			return 20;
		} else {
			return 35;
		}
	}

	private void sendMessage(final String str) {
		// The input is cleared before the request is made, so a failed send loses the typed text.
		f_reply.setText("");
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("token", "YOUR_TOKEN");
				paramsMap.put("userAccount", appTools.getUserAccount());
				paramsMap.put("content", str);
				try {
					// The token, account and content map is converted to JSON, DES-encrypted and
					// posted as the single "msg" parameter.
					String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					// The response string is not inspected. Reaching the next line without an
					// exception counts as success.
					String s = BizJSONRequest.sendForEntity("http://service.lantern.example:8080/app/marquee_addMarquee.action", params, String.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(FLanternFestivalActivity.this, "发射成功", Toast.LENGTH_SHORT).show();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("用户ID", appTools.getUserAccount());
							map.put("设备串号", appTools.getMIEI());
							map.put("弹幕内容", str);
							MobclickAgent.onEventValue(FLanternFestivalActivity.this, "marquee_addMarquee", map, 1);
						}
					});
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 下载图片并设为弹幕区背景 */
	public void setViewImage(LinearLayout v, String value) {
		// The order matters: params[0] must be the URL string and params[1] the target layout.
		new ImageDownloadTask().execute(value, v);
	}

	/** 把图片处理成圆角 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// The output is drawn with a rounded rectangle first and the source bitmap on top of it.
		// pixels is the corner radius.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN, only bitmap pixels that fall inside the already drawn rounded rectangle are
		// kept, so the corners become transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {

		private LinearLayout imageView = null;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			// The target layout is stored for onPostExecute, which runs on the UI thread.
			imageView = (LinearLayout) params[1];
			try {
				String url = (String) params[0];
				bmp = BitmapFactory.decodeStream(new URL(url).openStream());
				// A failed decode or download leaves bmp null, and the corner rounding is then
				// skipped.
				if (bmp != null)
					bmp = toRoundCorner(bmp, 20);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The downloaded bitmap, whether rounded or null, becomes the background of the
			// barrage layout.
			BitmapDrawable bd = new BitmapDrawable(result);
			imageView.setBackgroundDrawable(bd);

		}
	}
}
