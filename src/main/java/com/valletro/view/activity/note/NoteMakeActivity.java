/*
 * Lets the user write a note or circle post with up to two pictures and submit it to a server.
 * Tapping a picture slot records the slot in `type` and offers the gallery or the camera. Either
 * choice first reserves a timestamped path in the static `fileName` and in `imagerFile_map`, then
 * downsizes the picked image into that path and hands it to CutActivity with request code 101.
 * CutActivity's result is recognised in onActivityResult by result code alone. On submit,
 * sendContent builds JSON, encrypts it and posts it with the existing picture files on a pool
 * thread; outcomes return to mainHandler as message codes that hide the progress dialog and show a
 * toast.
 */
package com.valletro.view.activity.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.common.app.MyApp;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.util.BaseHelper;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.activity.wrongnote.ErrorLogUnits;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoteMakeActivity extends Activity implements View.OnClickListener,AppConstans {

	// -----控件----
	private EditText inPutText;
	private ImageButton back, ok;
	private ImageView addImage1, addImage2;
	/**
	 * 保存图片列表
	 */
	public Map<String, String> imagerFile_map;

	/**
	 * When checked at submit time the post carries isCommon "1", otherwise "0"; it starts
	 * unchecked.
	 */
	private CheckBox isShare;
	/**
	 * Directory for every reserved picture path; imageChoose creates it before either picker
	 * starts, because both pickers write into it.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Portrait/";
	/**
	 * Its text is both the shown subject and the key looked up in subjectMap at submit, so
	 * whatever is displayed decides the subjectId sent.
	 */
	private TextView xuekeTv;

	/**
	 * Built on the first showPopWindow call and reused afterwards.
	 */
	private PopupWindow mPopupWindow;
	private BaseAdapter popAdapter;
	/**
	 * Copy of the subject names from R.array.article_note_type; it backs the popup adapter and its
	 * size picks the popup layout.
	 */
	private ArrayList<String> arr;
	private String[] articleNoteType;
	private TextView page_title;
	// 学科名称
	private String subjectName = "默认";
	// 是否是圈子
	private boolean isCircle = false;
	/** 当前选择的图片：1.第一个图片 2.第二个图片 */
	private int type;

	/** 圈子参数 */
	private String bookId = "-1";
	/**
	 * These defaults are overwritten by intent extras in initComponent, possibly with null;
	 * sendContent substitutes "-1" or "" for null or empty values.
	 */
	private String bookName = "";
	private String articleId = "-1";
	/**
	 * Created on the main thread in onCreate, so handleMessage runs on the UI thread and the
	 * worker in sendContent can update views only through it.
	 */
	private Handler mainHandler;
	/**
	 * Both fields hold the same application object cast to AppContext.
	 */
	private AppContext appTools;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The window feature is requested first because Android only accepts feature requests
		// before content is set.
		setContentView(R.layout.note_add);
		// Keys are "addImage1" and "addImage2"; each value is an absolute path. An entry exists as
		// soon as a path is reserved, even before any image is written there.
		imagerFile_map = new HashMap<String, String>();

		// The handler exists before initComponent so any later message has a receiver.
		initMainHandler();
		initComponent();
	}

	private void initComponent() {
        appTools = (AppContext) getApplication();
        appContext = (AppContext)getApplication();
		inPutText = (EditText) findViewById(R.id.error_page_add_inputEd);
		
		back = (ImageButton) findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);
		ok = (ImageButton) findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);
		addImage1 = (ImageView) findViewById(R.id.error_page_add_getImage1);
		addImage1.setOnClickListener(this);
		addImage2 = (ImageView) findViewById(R.id.error_page_add_getImage2);
		addImage2.setOnClickListener(this);

		isShare = (CheckBox) findViewById(R.id.isShare);
		isShare.setChecked(false);
		xuekeTv = (TextView) findViewById(R.id.error_xueke_tv);
		xuekeTv.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		arr = new ArrayList<String>();

		// 取出资源文件中的学科列表：R.array.article_note_type
		articleNoteType = getResources().getStringArray(R.array.article_note_type);
		for (int i = 0; i < articleNoteType.length; i++) {
			arr.add(articleNoteType[i]);
		}

		Intent send_intent = this.getIntent();
		if (send_intent != null) {
			// 传递过来的参数，学科名称
			subjectName = send_intent.getStringExtra("subjectName") == null ? "默认"
					: send_intent.getStringExtra("subjectName");
			// A missing "subjectName" extra falls back to "默认", the key that subjectMap maps to
			// "0".
			xuekeTv.setText(subjectName);
			// 是否是圈子
			isCircle = send_intent.getBooleanExtra("isCircle", false);
			// 书本id
			bookId = send_intent.getStringExtra("bookId");
			// 书本名称
			bookName = send_intent.getStringExtra("bookName");
			// 文章id
			articleId = send_intent.getStringExtra("articleId");
			// Circle mode changes the title and hint here, and sendContent also switches to a
			// different endpoint.
			if (isCircle) {
				page_title.setText("编辑动态");
				inPutText.setHint("允许添加300个字");
			}
			// A subject of "0" hides the subject picker, and onClick then ignores taps on it.
			if (subjectName.equals("0")) {
				page_title.setText("编辑动态");

				xuekeTv.setVisibility(View.GONE);
			}

			// A "filename" extra pre-fills the first slot; its entry is stored even if the file is
			// missing, and sendContent or clearFile drops it later.
			String pic1 = send_intent.getStringExtra("filename");
			if (pic1 != null) {
				imagerFile_map.put("addImage1", pic1);
				try {
					File file_1 = new File(pic1);
					if (file_1.exists()) {
						// 取得图片实际大小并显示
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass decodes bounds only, so no pixels are allocated. The
						// second pass samples by height divided by 250: a 1000-pixel-tall image
						// gives be = 4 and decodes about 250 tall. Anything under 250 tall gives
						// 0, which is raised to 1.
						options.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory.decodeFile(pic1, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						bitmap = BitmapFactory.decodeFile(pic1, options);
						addImage1.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					// A failed preview is only printed; the slot's map entry stays.
					e.printStackTrace();
				}
			}
		}

		// Maps displayed subject names to the ids sent as subjectId; it is read only in
		// sendContent, so filling it after the intent handling is enough.
		subjectMap = new HashMap<String, String>();
		subjectMap.put("默认", "0");
		subjectMap.put("语文", "5900");
		subjectMap.put("数学", "5901");
		subjectMap.put("英语", "5902");
		subjectMap.put("物理", "5903");
		subjectMap.put("化学", "5904");
		subjectMap.put("生物", "5905");
		subjectMap.put("历史", "5906");
		subjectMap.put("地理", "5907");
		subjectMap.put("政治", "5908");
		subjectMap.put("学法", "5918");
	}

	private Map<String, String> subjectMap;
	
	/**
	 * Message codes: 1 success, 2 server refusal with the message in obj, 0 no network, 200
	 * connect timeout, 119 every other worker failure. Every branch hides the dialog that onClick
	 * showed.
	 */
	private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 成功
				case 1: {
					// On success the activity returns RESULT_OK with an empty intent and closes.
					NoteMakeActivity.this.appTools.dialogHide();
					NoteMakeActivity.this.appTools.showToast(NoteMakeActivity.this, "提交成功");
					Intent intent = new Intent();
					NoteMakeActivity.this.setResult(RESULT_OK,
							intent);
					finish();
				}
					break;
				// Sent for InterruptedIOException and for every other Exception or Error the
				// worker catches.
				case 119:
					NoteMakeActivity.this.appTools.dialogHide();
					NoteMakeActivity.this.appTools.showToast(NoteMakeActivity.this, "网络请求超时！");
					System.out.println("网络请求超时");
					break;
				// Sent only for ConnectTimeoutException.
				case 200:
					NoteMakeActivity.this.appTools.dialogHide();
					NoteMakeActivity.this.appTools.showToast(NoteMakeActivity.this, "网络连接超时！");
					System.out.println("网络连接超时");
					break;
				// Sent from sendContent before any thread starts; the activity stays open so the
				// user can retry.
				case 0:
					
					NoteMakeActivity.this.appTools.showToast(NoteMakeActivity.this, "连接网络失败，请检查网络设置");
					NoteMakeActivity.this.appTools.dialogHide();
					break;
				// The server answered with a resultCode other than "0". Its resultMessage is
				// shown, and the activity still returns RESULT_OK and finishes.
				case 2:
					NoteMakeActivity.this.appTools.dialogHide();
					NoteMakeActivity.this.appTools.showToast(NoteMakeActivity.this, (String) msg.obj);
					Intent inte = new Intent();
					NoteMakeActivity.this.setResult(RESULT_OK,
							inte);
					finish();
				    break;
				default:
					break;
				}
			}

		};

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.error_page_add_back:
			finish();
			break;
		// Empty input after trimming sends nothing. Otherwise the progress dialog is shown before
		// sendContent, because every handler branch hides it.
		case R.id.error_page_add_ok:
			String content = inPutText.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				appTools.showToast(NoteMakeActivity.this, "请输入内容");
			} else {
				appTools.dialogShow("提交中。。。", NoteMakeActivity.this);
				sendContent(content);

			}
			break;
		// The picker is disabled in the mode where subjectName is "0".
		case R.id.error_xueke_tv:
			if (!subjectName.equals("0")) {
				showPopWindow(v);
			}
			break;
		// `type` tells the later callbacks which slot to fill. An existing picture is dropped and
		// the placeholder restored before the chooser opens, so dismissing the chooser leaves the
		// slot empty.
		case R.id.error_page_add_getImage1: {
			type = 1;// 1.第一个图片
			final CharSequence[] items1 = { "相册", "拍照" };
			if (imagerFile_map.containsKey("addImage1")) {
				if (imagerFile_map.get("addImage1") != null) {
					imagerFile_map.remove("addImage1");
					addImage1.setImageResource(R.drawable.add_image);
				}
			}
			imageChoose(items1);
			break;
		}
		case R.id.error_page_add_getImage2: {
			type = 2;// 2.第二个图片
			final CharSequence[] items2 = { "相册", "拍照" };
			if (imagerFile_map.containsKey("addImage2")) {
				if (imagerFile_map.get("addImage2") != null) {
					imagerFile_map.remove("addImage2");
					addImage2.setImageResource(R.drawable.add_image);
				}
			}
			imageChoose(items2);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Item index 0 starts the gallery and index 1 the camera; any other index does nothing.
	 */
	public void imageChoose(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("选择图片")
				.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								File savedir = new File(FILE_SAVEPATH);
								if (!savedir.exists()) {
									savedir.mkdirs();
								}

								// 本地相册
								if (item == 0) {
									startActionPickCrop();
								}
								// 拍照
								else if (item == 1) {
									startActionCamera();
								}
							}
						}).create();

		imageDialog.show();
	}

	/**
	 * Builds FILE_SAVEPATH plus a timestamp to the second plus ".jpg" and also stores it in the
	 * static fileName, which later steps read directly.
	 */
	private String getPhotoFileName() {
		DateFormat dateFormat = new DateFormat();
		fileName = FILE_SAVEPATH
				+ dateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}
	/**
	 * Path of the picture currently being produced; it is shared by the camera intent,
	 * getCameraImage, getImage and onActivityResult. Being static, it is shared by every instance
	 * of this activity.
	 */
	public static String fileName;
	/**
	 * Original gallery path found in getImage; it is passed to CutActivity next to the reduced
	 * copy.
	 */
	public static String oldFileName;
	/*
	 * 从本地相册选择照片
	 */
	protected void startActionPickCrop() {
		// Reserves the target path first, because getImage writes its reduced copy to fileName.
		addFileNameToList();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, SELECT_PHOTO);

	}

	/**
	 * 执行照相
	 */
	private void startActionCamera() {
		// Must run before the intent is built, because EXTRA_OUTPUT is taken from the fileName
		// this call sets.
		addFileNameToList();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 指定照相保存路径（SD卡）
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileName)));
		appContext.sysOutMessage("MediaStore.EXTRA_OUTPUT:" + MediaStore.EXTRA_OUTPUT);
		appContext.sysOutMessage("Uri.fromFile(new File(fileName)):" + Uri.fromFile(new File(fileName)));
		// The camera writes the full picture to fileName; getCameraImage reads that file and
		// ignores the returned intent.
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 将文件名放入到图片列表中
	 */
	private void addFileNameToList() {
		// 1.如果第一个添加照片
		if (type == 1) {
			// Only slots 1 and 2 reserve a path; getPhotoFileName is not called for any other
			// type.
			imagerFile_map.put("addImage1", getPhotoFileName());
		}
		// 2.如果第二个添加
		else if (type == 2) {
			imagerFile_map.put("addImage2", getPhotoFileName());
		}
	}

	/**
	 * Camera and gallery results go through processing and on to CutActivity with request code
	 * 101. Results back from CutActivity are matched by result code only. A RESULT_CANCELED from a
	 * picker matches no branch, so the reserved entry stays until clearFile finds no file at its
	 * path.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			getCameraImage(data);
		} else if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
			getImage(data);
		} else if (resultCode == 2000000002) {
			// 1.取消和返回键的时候删除文件
			if (type == 1) {
				// For result code 2000000002 the current slot's entry is removed and the file at
				// fileName is deleted if present.
				if (imagerFile_map.containsKey("addImage1")) {
					imagerFile_map.remove("addImage1");
					File file1 = new File(fileName);
					if (file1.exists()) {
						file1.delete();
					}
				}

			} else if (type == 2) {
				if (imagerFile_map.containsKey("addImage2")) {
					imagerFile_map.remove("addImage2");
					File file2 = new File(fileName);
					if (file2.exists()) {
						file2.delete();
					}
				}
			}
			appContext.sysLogMessage("取消和back返回2000000002", "~~~~~~~~~imagerFile_map:" +imagerFile_map.toString());
		} else if (resultCode == 1000000001) {
			// For result code 1000000001 the file at fileName is shown as the slot's thumbnail,
			// using the same bounds-then-height/250 sampling as initComponent.
			try {
				if (type == 1) {
					File file_1 = new File(fileName);
					if (file_1.exists()) {
						// 取得图片实际大小并显示
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory
								.decodeFile(fileName, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						bitmap = BitmapFactory.decodeFile(fileName, options);
						addImage1.setImageBitmap(bitmap);
					}
				} else if (type == 2) {
					File file_2 = new File(fileName);
					if (file_2.exists()) {
						// 取得图片实际大小并显示
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory
								.decodeFile(fileName, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						bitmap = BitmapFactory.decodeFile(fileName, options);
						addImage2.setImageBitmap(bitmap);
					}
				}
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  ="
						+ fileName + " "+e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  ="
						+ fileName + " "+e.getMessage());
			}
		}

	}

	/**
	 * Request codes for the pickers; CutActivity is started with the literal 101.
	 */
	private static final int TAKE_PHOTO = 2;
	private static final int SELECT_PHOTO = 3;

	/**
	 * 拍照得到图片
	 * 
	 * @param data
	 */
	private void getCameraImage(Intent data) {
		// 1.获取照相机返回的图片
		try {
			// Reads the file the camera wrote at fileName; the first decode only fills outWidth
			// and outHeight.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			options.inJustDecodeBounds = false;
			// ---获取当前屏幕的宽和高---
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			
			int dw = currentDisplay.getWidth();
			int dh = currentDisplay.getHeight();

			// Ratios round up. A 3000x4000 photo on a 1080x1920 display gives heightRatio
			// ceil(2.08) = 3 and widthRatio ceil(2.78) = 3, so inSampleSize is 3.
			int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
			int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);

			// Sampling applies only when both dimensions exceed the screen; an image larger in
			// just one dimension is decoded at full size.
			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					options.inSampleSize = heightRatio;
				} else {
					options.inSampleSize = widthRatio;
				}
			}
			bitmap = BitmapFactory.decodeFile(fileName, options);

			// The reduced bitmap is written over the same file as PNG; PNG is lossless, so the
			// quality value 20 has no effect.
			FileOutputStream fOut = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
			fOut.flush();
			fOut.close();
			// 回收图片
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			// CutActivity gets type 0 and the single path; its result comes back through
			// onActivityResult.
			Intent intent = new Intent(NoteMakeActivity.this, CutActivity.class);
			// 1.剪切一个图片
			intent.putExtra("type", 0);
			intent.putExtra("fileName", fileName);
			startActivityForResult(intent, 101);
		} catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  ="
					+ fileName+" "+e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  ="
					+ fileName+" "+e.getMessage());
		}

	}

	/**
	 * 从相册得到图片
	 * 
	 * @param data
	 */
	private void getImage(Intent data) {
		// 1.获取相册返回的图片
		Bundle extras = data.getExtras();
		ContentResolver cr = this.getContentResolver();
		// Without a URI the method returns without writing anything or starting CutActivity.
		Uri originalUri = data.getData(); // 获得图片的uri
		if (originalUri != null) {
			try {
				// Android获取路径
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the file-system path for the content URI; that path is only forwarded
				// as oldFileName.
				Cursor cursor = managedQuery(originalUri,
						proj, null, null, null);
				// 获得用户选择的图片路径所在列的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String uploadPhotPath = cursor.getString(column_index);
				oldFileName = uploadPhotPath;
				// The output stream opens the reserved fileName before decoding, so the file is
				// created even if the decode below fails.
				FileOutputStream out = new FileOutputStream(fileName);
				cr = this.getContentResolver();
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// 将图片高和宽缩小（这里是原来的二分之一），降低分辨率
				bitmapOptions.inSampleSize = 2;

				Bitmap map = BitmapFactory.decodeStream(
						cr.openInputStream(originalUri), null, bitmapOptions);
				// The image is read through the content resolver rather than the looked-up path.
				// With a sample size of 2, a 4000x3000 picture decodes as 2000x1500 and is saved
				// as JPEG at quality 20.
				map.compress(Bitmap.CompressFormat.JPEG, 20, out);
				// 清理缓存区域
				out.flush();
				// 关闭IO流
				out.close();
				// 回收图片
				if (map != null && !map.isRecycled()) {
					map.recycle();
				}

				// 2.截取图像
				Intent intent = new Intent(NoteMakeActivity.this,
						CutActivity.class);
				// CutActivity gets type 1 and both the reduced copy's path and the original
				// gallery path.
				intent.putExtra("type", 1);
				intent.putExtra("fileName", fileName);
				intent.putExtra("oldFileName", oldFileName);
				startActivityForResult(intent, 101);
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="
						+ fileName + " oldFileName = " + oldFileName+e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="
						+ fileName + " oldFileName = " + oldFileName+e.getMessage());
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 */
	private void sendContent(final String content) {
         
		// The connectivity check runs on the UI thread; with no network, message 0 is sent and
		// stale entries are pruned without a request.
		if (BaseHelper.hasInternet(NoteMakeActivity.this)) {
			// The body runs on a pool thread and reads xuekeTv and isShare there at submit time.
			MyApp.threadPool.submit(new Runnable() {
				public void run() {
					try {

						JSONObject json_msg = new JSONObject();
						// 1.登录账号（必选）
						json_msg.put("userAccount",
								 appTools.getUserAccount());
						// 2.学科编号
						
						json_msg.put("subjectId", subjectMap.get(xuekeTv.getText().toString()));
						// 3.是否共享,1为共享
						json_msg.put("isCommon", isShare.isChecked() ? "1" : "0");
						// 4.文章id ,正常为-1（可选）
						json_msg.put("articleId",
								TextUtils.isEmpty(articleId) ? "-1" : articleId);
						// 5.书本id （可选）
						json_msg.put("bookId",
								TextUtils.isEmpty(bookId) ? "-1" : bookId);
						// 6.书本名称，正常为“”（可选）
						json_msg.put("bookName",
								TextUtils.isEmpty(bookName) ? "" : bookName);
						// 7.内容，必选
						json_msg.put("content", content);

						// 8.图片（可选）
						File file_1 = new File("");
						// Placeholders, replaced below only when a slot holds a path.
						File file_2 = new File("");
						// An entry whose file no longer exists is removed from the map here,
						// before the payload is built.
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								file_1 = new File(imagerFile_map
										.get("addImage1"));
								if (!file_1.exists()) {
									imagerFile_map.remove("addImage1");
								}
							}
						}

						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								file_2 = new File(imagerFile_map
										.get("addImage2"));
								if (!file_2.exists()) {
									imagerFile_map.remove("addImage2");
								}
							}
						}
						// The JSON names each attached picture by file name only; the file itself
						// travels as a separate part.
						if (file_1.exists()) {
							json_msg.put("pic1", file_1.getName());
						}
						if (file_2.exists()) {
							json_msg.put("pic2", file_2.getName());
						}

						// 发送消息
						Part[] parts = new Part[1];

						if (file_1.exists()) { // 如果文件存在 为什么是1呢，因为要把MSG作为第一个参数
							parts = new Part[2];
							parts[1] = new FilePart("pic1", file_1);
							if (file_2.exists()) {
								parts = new Part[3];
								parts[1] = new FilePart("pic1", file_1);
								parts[2] = new FilePart("pic2", file_2);
							}
						} else if (file_2.exists()) {
							parts = new Part[2];
							parts[1] = new FilePart("pic2", file_2);
						}

						// 将Json数据转化成字符串
						String studentCircle = "{'studentCircle':"
								+ json_msg.toString() + ",'token':'YOUR_TOKEN'}";
						// 加密
						String msg = DES.encryptDES(studentCircle,
								"YOUR_KEY");

						// The JSON is wrapped in an object holding the studentCircle data and a
						// token, encrypted with DES.encryptDES, and sent as the "msg" part.
						parts[0] = new StringPart("msg", msg); // 上传的文字信息
						HttpClient httpClient = new HttpClient();

						// 建立一个post请求
						String url = "http://service.example:8080/kxx/StudentCir_addNote.action";
						// Circle mode posts to a different action on the same server.
						if (isCircle) {
							url = "http://service.example:8080/kxx/StudentCir_addStudentCircle.action";
						}
						PostMethod httpPost = new PostMethod(url);
						MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
								parts, httpPost.getParams());
						httpPost.setRequestEntity(multipartRequestEntity); // 设置到post请求
						// 执行请求
						httpClient.executeMethod(httpPost);
						// 将服务器返回信息输出查看
						String str_return = AppContext.showReturnMess(httpPost
								.getResponseBodyAsStream());
						// The reply must be a JSON array whose first object has resultCode and
						// resultMessage; any other shape throws and ends as message 119.
						JSONArray array = new JSONArray(str_return);
						JSONObject jsonObject = array.getJSONObject(0);
						String resultcode = jsonObject.getString("resultCode");
						String resultmsg = jsonObject
								.getString("resultMessage");
						Log.v("mytag", "发送结果" + jsonObject.toString());
						// 提交成功
						if (resultcode.equals("0")) {
							Log.v("mytag", "发送成功" + str_return);
							mainHandler.sendEmptyMessage(1);
						} else {
							Message message = new Message();
							message.obj = resultmsg;
							message.what = 2;
							mainHandler.sendMessage(message);
						}

						// Analytics events go out after the result message is posted, so they run
						// while the activity may already be finishing. Notes record the subject,
						// and a shared note sends an extra event.
						Map<String, String> map = new HashMap<String, String>();

						map.put("用户ID", appTools.getUserAccount());
						map.put("设备串号", appTools.getMIEI());
						if (isCircle) {
							MobclickAgent.onEventValue(NoteMakeActivity.this,
									"AddCircle", map, 1);
						} else {
							map.put("学科", subjectName);
							MobclickAgent.onEventValue(NoteMakeActivity.this,
									"AddNote", map, 1);
							if (isShare.isChecked()) {
								MobclickAgent.onEventValue(
										NoteMakeActivity.this,
										"SharetoKaiXinQuan", map, 1);
							}
						}

					} catch (ConnectTimeoutException e) {
						// ConnectTimeoutException is a subclass of InterruptedIOException, so this
						// catch has to come first to send the distinct code 200.
						e.printStackTrace();
						mainHandler.sendEmptyMessage(200);
					} catch (InterruptedIOException e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(119);
					} catch (Exception e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(119);
					}catch (Error e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(119);
					}finally {

						// Runs after success and after every failure, so the map never keeps a
						// path whose file is gone.
						clearFile();
					}
				}
					
			});

		} else {
			mainHandler.sendEmptyMessage(0);
			// Same pruning as the worker's finally block, for the branch where no worker runs.
			clearFile();
		}
	}
	
	/**
	 * 从图片列表中移除已不存在的文件
	 */
	public void clearFile() {
		// Removes map entries whose file no longer exists; it never deletes files. It runs on the
		// worker thread from sendContent's finally block, or on the UI thread.
		File file_1 = new File("");
		File file_2 = new File("");
		if (imagerFile_map.containsKey("addImage1")) {
			if (imagerFile_map.get("addImage1") != null) {
				file_1 = new File(imagerFile_map.get("addImage1"));
				if (!file_1.exists()) {
					imagerFile_map.remove("addImage1");
				}
			}
		}
		if (imagerFile_map.containsKey("addImage2")) {
			if (imagerFile_map.get("addImage2") != null) {
				file_2 = new File(imagerFile_map.get("addImage2"));
				if (!file_2.exists()) {
					imagerFile_map.remove("addImage2");
				}
			}
		}

	}

	/**
	 * 显示pop窗口
	 * 
	 * @param v
	 */
	private void showPopWindow(View v) {
		// Everything inside this block runs once; later calls only refresh and reshow the saved
		// window.
		if (mPopupWindow == null) {
			View popupView;
			// 加载布局文件
			if (arr != null && arr.size() <= 4) {
				popupView = getLayoutInflater().inflate(R.layout.pop_window,
						null);
			} else {
				popupView = getLayoutInflater().inflate(R.layout.pop_window2,
						null);
			}

			ListView popLv = ((ListView) popupView.findViewById(R.id.pop_lv));

			// 设置内容
			popAdapter = new BaseAdapter() {
				private LayoutInflater layoutInflater = LayoutInflater
						.from(NoteMakeActivity.this);

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A new item view is inflated on every call; convertView is never reused.
					View view = layoutInflater.inflate(R.layout.pop_list_item,
							null);
					// 1.添加布局
					TextView tv = (TextView) view
							.findViewById(R.id.pop_item_text);

					if (xuekeTv != null) {
						String str_text = xuekeTv.getText().toString();
						// Every subject except the currently displayed one is greyed, so the
						// current choice keeps the layout's own colour.
						if (!arr.get(position).equals(str_text)) {
							tv.setTextColor(Color.rgb(116, 116, 116));
						}
					}
					tv.setText(arr.get(position));
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return arr.get(position);
				}

				@Override
				public int getCount() {
					return arr.size();
				}
			};

			popLv.setAdapter(popAdapter);
			// 宽度与点击的控件相同，高度自适应
			mPopupWindow = new PopupWindow(popupView, v.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);

			// 设置背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			// 为弹窗中的列表绑定事件
			popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 将pop_list_item中的textView中的内容赋给当前的TextView
					TextView tv = (TextView) view
							.findViewById(R.id.pop_item_text);
					// The chosen name replaces xuekeTv's text, which changes the subjectId looked
					// up at submit.
					if (xuekeTv != null && tv.getText() != null) {
						xuekeTv.setText(tv.getText());
					}
					mPopupWindow.dismiss();

				}
			});
		}

		// Refreshes the list on every show so the greying follows the current subject.
		if (popAdapter != null) {
			popAdapter.notifyDataSetChanged();
		}
		mPopupWindow.showAsDropDown(v);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking start here and are ended by the matching calls in onPause.
		MobclickAgent.onPageStart("NoteMakeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoteMakeActivity");
		MobclickAgent.onPause(this);
	}

}
