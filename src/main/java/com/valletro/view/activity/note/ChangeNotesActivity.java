/*
 * Lets the user edit an existing note. The form is filled from a NotesEntity passed in the
 * launching intent. The user can pick a subject from a popup list and replace either of two
 * images, then upload the text and images as one multipart POST. A picked or captured image is
 * written to a timestamped file under FILE_SAVEPATH, downscaled and handed to CutActivity, and the
 * slot's thumbnail is refreshed when that activity returns. imagerFile_map records which path
 * fills each of the two slots, and addFileNameToList must run before either picker starts so
 * fileName and the map agree. A pooled background task sends the request and reports back through
 * mainHandler codes 0, 1 and 2.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import com.valletro.model.note.NotesEntity;
import com.valletro.util.BaseHelper;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.activity.wrongnote.ErrorLogUnits;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeNotesActivity extends Activity implements View.OnClickListener,
		AppConstans {
	private EditText inPutText;
	private ArrayList<String> arr;
	private String articleId = "-1";
	private String[] articleNoteType;
	private TextView xuekeTv;
	private PopupWindow mPopupWindow;
	private BaseAdapter popAdapter;
	private AppContext appTools, appContext;
	private String subjectName = "默认";
	private Handler mainHandler;
	private NotesEntity notesEntity;
	private String bookId = "-1";
	private String bookName = "";
	private Map<String, String> subjectMap;
	private CheckBox isShare;
	/**
	 * Directory for new image files; imageChoose creates it before either picker is started,
	 * because both pickers write into it.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Portrait/";
	private ImageButton back, ok;
	private ImageView addImage1, addImage2;
	private TextView page_title;
	/**
	 * Path of the image being added, set by getPhotoFileName. The camera writes here, a gallery
	 * image is re-encoded here, and onActivityResult and CutActivity read it back. Being static,
	 * it is shared by every instance of this activity.
	 */
	public static String fileName;
	public static String oldFileName;// 获取本地相片路径
	/**
	 * Keys are "addImage1" and "addImage2"; a missing key means the slot is empty, and sendContent
	 * uploads only entries whose file exists.
	 */
	public Map<String, String> imagerFile_map;// 图片集合
	/**
	 * Set by onClick before imageChoose; decides which map key and ImageView a later picker result
	 * applies to.
	 */
	private int type;// 图片1/图片2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.note_add);
		imagerFile_map = new HashMap<>();
		// The handler is created before any view can be clicked, so a send can always report back.
		initMainHandler();
		initComponent();
	}

	private void initComponent() {
		appTools = (AppContext) getApplication();
		appContext = (AppContext) getApplication();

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
		isShare.setChecked(true);

		xuekeTv = (TextView) findViewById(R.id.error_xueke_tv);
		xuekeTv.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);

		arr = new ArrayList<String>();
		articleNoteType = getResources().getStringArray(R.array.article_note_type);
		for (int i = 0; i < articleNoteType.length; i++) {
			arr.add(articleNoteType[i]);
		}

		// 获取要修改的笔记
		Intent send_intent = getIntent();
		if (send_intent != null) {
			notesEntity = (NotesEntity) send_intent.getSerializableExtra("Entity");
			// 科目
			subjectName = notesEntity.getSubjectName();
			xuekeTv.setText(subjectName);
			// 课本
			bookId = notesEntity.getBookId();
			bookName = notesEntity.getBookName();
			articleId = notesEntity.getArticleId();

			page_title.setText ("修改笔记");
			inPutText.setHint("允许添加300个字");
			// The stored content is HTML; fromHtml renders it into styled text, and on submit only
			// the plain text from getText().toString() is sent.
			inPutText.setText (Html.fromHtml(notesEntity.getContent()));
			// 显示已有的图片
			String addImage1File = notesEntity.getPic1 ();
			if (addImage1File != null) {
				// The path is recorded even when the file is not on this device; sendContent later
				// drops entries whose file is missing.
				imagerFile_map.put("addImage1", addImage1File);
				try {
					File file = new File(addImage1File);
					if (file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Two-pass decode: the first pass only fills outHeight and outWidth
						// without allocating pixels. The sample size is then the height divided by
						// 250, truncated, e.g. 1000 px tall gives 4 and about 250 px, while 200 px
						// gives 0.8, then 0, raised to 1.
						opts.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(addImage1File, opts);
						opts.inJustDecodeBounds = false;
						float su = opts.outHeight / 250f;
						int scale = (int) su;
						if (scale <= 0)// 判断缩放系数是否小于0
						{
							scale = 1;
						}
						opts.inSampleSize = scale;
						//根据缩放系数得到按比例缩放后的Bitmap对象
						bm = BitmapFactory.decodeFile(addImage1File, opts);
						addImage1.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 显示已有的图片
			String addImage2File = notesEntity.getPic2 ();
			if (addImage2File != null) {
				// Same existing-path recording and two-pass 250 px scaling as for the first image.
				imagerFile_map.put("addImage2", addImage2File);
				try {
					File file = new File(addImage2File);
					if (file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(addImage2File, opts);
						opts.inJustDecodeBounds = false;
						float su = opts.outHeight / 250f;
						int scale = (int) su;
						if (scale <= 0)// 判断缩放系数是否小于0
						{
							scale = 1;
						}
						opts.inSampleSize = scale;
						//根据缩放系数得到按比例缩放后的Bitmap对象
						bm = BitmapFactory.decodeFile(addImage2File, opts);
						addImage2.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Maps the subject label shown in xuekeTv to the subjectId string sent by sendContent; a
		// label not in this map sends null as subjectId.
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

	private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 means no network or an exception, 1 means the server accepted the edit, and 2
				// means the server refused it. Every case hides the dialog shown by onClick.
				switch (msg.what) {
					case 0:
						appTools.dialogHide();
						appTools.showToast(ChangeNotesActivity.this, "连接网络失败，请检查网络设置");
						break;
					case 1:
						appTools.dialogHide();
						appTools.showToast(ChangeNotesActivity.this, "提交成功");
						// The caller receives RESULT_OK only on a successful submit; back or a
						// failed send ends without it.
						setResult(RESULT_OK); // 设置结果码
						finish();
						break;
					case 2:
						appTools.dialogHide();
						appTools.showToast(ChangeNotesActivity.this, "提交失败，请稍后再试");
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.error_page_add_back:
				finish();
				break;
			case R.id.error_page_add_ok:
				// Trimming makes whitespace-only input count as empty.
				String inPutEd = inPutText.getText().toString().trim();
				if (StringUtils.isEmpty(inPutEd)) {
					appTools.showToast(this, "请输入内容");
				} else {
					// The dialog shown here is hidden only by a mainHandler message, and every
					// path through sendContent sends one.
					appTools.dialogShow("提交中。。。", this);
					sendContent(inPutEd);
				}
				break;
			case R.id.error_xueke_tv:
				if (!subjectName.equals("0"))
					showPopWindow(v);

				break;
			case R.id.error_page_add_getImage1:
				type = 1;
				CharSequence[] items1 = { "相册", "拍照" };
				// Tapping a filled slot clears it and restores the placeholder before the chooser
				// opens, so cancelling the chooser leaves the slot empty.
				if (imagerFile_map.containsKey("addImage1")) {
					if (imagerFile_map.get("addImage1") != null) {
						// 删除
						imagerFile_map.remove("addImage1");
						// 设置显示
						addImage1.setImageResource(R.drawable.add_image);
					}
				}
				imageChoose(items1);
				break;
			case R.id.error_page_add_getImage2:
				type = 2;
				CharSequence[] items2 = { "相册", "拍照" };
				if (imagerFile_map.containsKey("addImage2")) {
					if (imagerFile_map.get("addImage2") != null) {
						imagerFile_map.remove("addImage2");
						addImage2.setImageResource(R.drawable.add_image);
					}
				}
				imageChoose(items2);
				break;
			default:
				break;
		}
	}

	public void imageChoose(CharSequence[] items) {
		// Item index 0 is the gallery and 1 the camera, in the order of the items array built in
		// onClick.
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						File savedir = new File(FILE_SAVEPATH);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
						if (item == 0) {
							startActionPickCrop();
						} else if (item == 1) {
							startActionCamera();
						}
					}

				}).create();
		imageDialog.show();
	}

	private String getPhotoFileName() {
		String savePath = FILE_SAVEPATH;
		DateFormat df = new DateFormat();
		// The name has one-second resolution and uses a 12-hour hour field, so two picks in the
		// same second share one file.
		fileName = savePath + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}

	protected void startActionPickCrop() {
		// Sets fileName and records it in the slot for the current type before the picker starts,
		// so the result handlers know the target file.
		addFileNameToList();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 3 marks a gallery pick and 2 a camera capture; onActivityResult dispatches
		// on these.
		startActivityForResult(intent, 3);
	}

	private void startActionCamera() {
		addFileNameToList();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to fileName, which is why
		// getCameraImage reads that file and ignores the returned intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		AppContext.sysOutMessage("MediaStore.EXTRA_OUTPUT:output");
		AppContext.sysOutMessage("Uri.fromFile(new File(fileName)):" + Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, 2);
	}

	// 将图片地址加入到list_map，用于后期去删除图片
	private void addFileNameToList() {
		if (type == 1) {
			imagerFile_map.put("addImage1", getPhotoFileName());
		} else if (type == 2) {
			imagerFile_map.put("addImage2", getPhotoFileName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both picker results need RESULT_OK; the two large result codes below are checked
		// whatever the request code was.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			getCameraImage(data);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			getImage(data);
		} else if (resultCode == 2000000002) {
			// 当时拍照/选择图片，最后点击了退出，不需要加图片的情况，
			if (type == 1) {
				if (imagerFile_map.containsKey("addImage1")) {
					// 从集合中删除
					imagerFile_map.remove("addImage1");
					// 删除文件
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
				}
			} else if (type == 2) {
				if (imagerFile_map.containsKey("addImage2")) {
					imagerFile_map.remove("addImage2");
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else if (resultCode == 1000000001) {
			// Shows fileName in the slot chosen by type, with the same height-based 250 px
			// sampling used in initComponent.
			try {
				if (type == 1) {
					File file = new File(fileName);
					if (file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(fileName, opts);
						opts.inJustDecodeBounds = false;
						float su = opts.outHeight / 250f;
						int scale = (int) su;
						if (scale <= 0)// 判断缩放系数是否小于0
						{
							scale = 1;
						}
						opts.inSampleSize = scale;
						//根据缩放系数得到按比例缩放后的Bitmap对象
						bm = BitmapFactory.decodeFile(fileName, opts);
						addImage1.setImageBitmap(bm);
					}

				} else if (type == 2) {
					File file = new File(fileName);
					if (file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(fileName, opts);
						opts.inJustDecodeBounds = false;
						float su = opts.outHeight / 250f;
						int scale = (int) su;
						if (scale <= 0)// 判断缩放系数是否小于0
						{
							scale = 1;
						}
						opts.inSampleSize = scale;
						//根据缩放系数得到按比例缩放后的Bitmap对象
						bm = BitmapFactory.decodeFile(fileName, opts);
						addImage2.setImageBitmap(bm);
					}
				}
			} catch (Error error) {
				error.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult",
						"fileName  =" + fileName + " " + error.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult",
						"fileName  =" + fileName + " " + e.getMessage());
			}
		}
	}

	// 通过相机获取图片
	private void getCameraImage(Intent data) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap camerabm = BitmapFactory.decodeFile(fileName, opts);
			opts.inJustDecodeBounds = false;
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int dw = currentDisplay.getWidth();
			int dh = currentDisplay.getHeight();
			// The sample size comes from the image-to-screen ratio, rounded up. Example: a
			// 3000x4000 photo on a 1080x1920 display gives heightRatio ceil(2.08)=3 and widthRatio
			// ceil(2.78)=3, so inSampleSize is 3. If either side already fits, the image is
			// decoded at full size.
			int heightRatio = (int) Math.ceil(opts.outHeight / (float) dh);
			int widthRatio = (int) Math.ceil(opts.outWidth / (float) dw);
			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					opts.inSampleSize = heightRatio;
				} else {
					opts.inSampleSize = widthRatio;
				}
			}
			camerabm = BitmapFactory.decodeFile(fileName, opts);
			// Overwrites the captured file with the downsampled bitmap; PNG is lossless, so the
			// quality argument of 20 has no effect.
			FileOutputStream fOut = new FileOutputStream(fileName);
			camerabm.compress(Bitmap.CompressFormat.PNG, 20, fOut);
			fOut.flush();
			fOut.close();
			if (camerabm != null && !camerabm.isRecycled()) {
				camerabm.recycle();
			}
			// CutActivity gets type 0 for a camera image and 1 for a gallery image. Request 101 is
			// not matched by any request-code check, so its outcome is handled only through the
			// result-code branches.
			Intent intent = new Intent(this, CutActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("fileName", fileName);

			startActivityForResult(intent, 101);
		} catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage",
					"fileName  =" + fileName + " " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage",
					"fileName  =" + fileName + " " + e.getMessage());
		}
	}

	// 通过相册获取图片
	private void getImage(Intent data) {
		Bundle extras = data.getExtras();
		ContentResolver cr = this.getContentResolver();
		Uri originalUri = data.getData();
		if (originalUri != null) {
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the picked item's file path through the media DATA column; it is used
				// only as oldFileName for CutActivity and the error log.
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String uploadPhotPath = cursor.getString(column_index);
				oldFileName = uploadPhotPath;
				FileOutputStream out = new FileOutputStream(fileName);
				ContentResolver resolver = getContentResolver();
				Bitmap map;
				// The bitmap is decoded from the content stream rather than from the looked-up
				// path, then re-encoded as JPEG at quality 20 into fileName.
				map = BitmapFactory.decodeStream(resolver.openInputStream(originalUri));
				map.compress(Bitmap.CompressFormat.JPEG, 20, out);
				out.flush();
				out.close();
				if (!map.isRecycled()) {
					map.recycle();
				}
				Intent intent = new Intent(this, CutActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("fileName", fileName);
				intent.putExtra("oldFileName", oldFileName);
				startActivityForResult(intent, 101);
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="
						+ fileName + " oldFileName = " + oldFileName + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="
						+ fileName + " oldFileName = " + oldFileName + e.getMessage());
			}
		}
	}

	// 图片，文字一起提交
	private void sendContent(final String inPutEd) {
		// With no connection nothing is sent and code 0 hides the dialog at once.
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json_msg = new JSONObject();
						// The note id from the entity tells the server which note to update.
						json_msg.put("userAccount", appTools.getUserAccount());
						json_msg.put("id", notesEntity.getId());
						json_msg.put("subjectId", subjectMap.get(xuekeTv.getText().toString()));
						json_msg.put("isCommon", isShare.isChecked() ? "1" : "0");
						// Empty article and book ids fall back to "-1" and an empty book name to
						// "".
						json_msg.put("articleId", TextUtils.isEmpty(articleId) ? "-1" : articleId);
						json_msg.put("bookId", TextUtils.isEmpty(bookId) ? "-1" : bookId);
						json_msg.put("bookName", TextUtils.isEmpty(bookName) ? "" : bookName);
						json_msg.put("content", inPutEd);

						// These stay placeholders unless a slot has a recorded path; a recorded
						// path whose file is gone is also removed from the map.
						File addImage1 = new File("");
						File addImage2 = new File("");

						// 图片1
						String file1 = null;
						// 判断是否拍照/选择
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								file1 = imagerFile_map.get("addImage1");
								addImage1 = new File(file1);
								if (!addImage1.exists()) {
									// 从集合中删除
									imagerFile_map.remove("addImage1");
								}
							}
						}

						// 图片2
						String file2 = null;
						// 判断是否拍照/选择
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								file2 = imagerFile_map.get("addImage2");
								addImage2 = new File(file2);
								if (!addImage2.exists()) {
									// 从集合中删除
									imagerFile_map.remove("addImage2");
								}
							}
						}

						// Only files that exist are named in the JSON, by bare file name, matching
						// the file parts added below.
						if (addImage1.exists()) {
							json_msg.put("pic1", addImage1.getName());
						}
						if (addImage2.exists()) {
							json_msg.put("pic2", addImage2.getName());
						}
						// Slot 0 always holds the msg part, and the array holds one more entry per
						// existing image. Example: only image 2 present gives length 2 with
						// parts[1] as pic2; both present gives length 3.
						Part[] parts = new Part[1];

						if (addImage1.exists()) {
							parts = new Part[2];
							parts[1] = new FilePart("pic1", addImage1);

							if (addImage2.exists()) {
								parts = new Part[3];
								parts[1] = new FilePart("pic1", addImage1);
								parts[2] = new FilePart("pic2", addImage2);
							}
						} else if (addImage2.exists()) {
							parts = new Part[2];
							parts[1] = new FilePart("pic2", addImage2);
						}

						// The JSON is wrapped together with a token and DES-encrypted into the
						// single msg form field.
						String msg = DES.encryptDES("{'studentCircle':"
										+ json_msg.toString() + ",'token':'TOKEN_PLACEHOLDER'}",
								"KEY_HERE");
						parts[0] = new StringPart("msg", msg);
						HttpClient httpClient = new HttpClient();
						// Timeout of 6000 ms.
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod("http://service.notes.example:8080/kxx/StudentCir_updateNote.action");
						MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
								parts, httpPost.getParams());
						httpPost.setRequestEntity(multipartRequestEntity);
						httpClient.executeMethod(httpPost);

						InputStream inputStream = httpPost.getResponseBodyAsStream();
						String str_return = appTools.showReturnMess(inputStream);
						System.out.println("修改笔记返回： " + str_return);
						// The reply must be a JSON array whose first object has resultCode "0" for
						// success. Any other code sends 2, and a reply that fails to parse throws
						// and sends 0.
						if (new JSONArray(str_return).getJSONObject(0).getString("resultCode").equals("0")) {
							mainHandler.sendEmptyMessage(1);
						} else {
							mainHandler.sendEmptyMessage(2);
						}
					} catch (Error e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(0);
					}
				}
			});

		} else {
			mainHandler.sendEmptyMessage(0);
		}

		// Repeats the pruning of missing files on the calling thread right after the task is
		// submitted, so it can overlap with the worker reading the same map.
		File addImage1 = new File("");
		File addImage2 = new File("");

		// 图片1
		String file1 = null;
		// 判断是否拍照/选择
		if (imagerFile_map.containsKey("addImage1")) {
			if (imagerFile_map.get("addImage1") != null) {
				file1 = imagerFile_map.get("addImage1");
				addImage1 = new File(file1);
				if (!addImage1.exists()) {
					// 从集合中删除
					imagerFile_map.remove("addImage1");
				}
			}
		}

		// 图片2
		String file2 = null;
		// 判断是否拍照/选择
		if (imagerFile_map.containsKey("addImage2")) {
			if (imagerFile_map.get("addImage2") != null) {
				file2 = imagerFile_map.get("addImage2");
				addImage2 = new File(file2);
				if (!addImage2.exists()) {
					// 从集合中删除
					imagerFile_map.remove("addImage2");
				}
			}
		}

	}

	private void showPopWindow(View v) {
		// The popup and its adapter are built on the first tap and reused afterwards.
		if (mPopupWindow == null) {
			View popupView;
			// Lists of four or fewer subjects use pop_window, longer lists use pop_window2.
			if (arr != null && arr.size() <= 4) {
				popupView = getLayoutInflater().inflate(R.layout.pop_window,
						null);
			} else {
				popupView = getLayoutInflater().inflate(R.layout.pop_window2,
						null);
			}
			ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);
			popAdapter = new BaseAdapter() {

				LayoutInflater layoutInflater = LayoutInflater
						.from(ChangeNotesActivity.this);

				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					// A fresh row is inflated for every position. Rows whose text differs from the
					// current xuekeTv text are greyed, leaving the selected subject in the
					// layout's default color.
					convertView = layoutInflater.inflate(
							R.layout.pop_list_item, null);
					TextView tv = (TextView) convertView
							.findViewById(R.id.pop_item_text);
					if (xuekeTv != null) {
						String str_text = xuekeTv.getText().toString();
						if (!arr.get(position).equals(str_text)) {
							tv.setTextColor(Color.rgb(116, 116, 116));
						}
					}
					tv.setText(arr.get(position));
					return convertView;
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

			// The popup matches the anchor's width and is focusable, so it takes touches until
			// dismissed.
			mPopupWindow = new PopupWindow(popupView, v.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置总体是否可以点击
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable so that touching
			// outside the popup dismisses it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			// 监听事件
			popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);
					if (xuekeTv != null && tv.getText() != null) {
						// The chosen label becomes xuekeTv's text, which sendContent later looks
						// up in subjectMap.
						xuekeTv.setText(tv.getText());
					}
					mPopupWindow.dismiss();
				}

			});

		}
		// Refreshing the rows updates the greying to match the current selection before the popup
		// is shown again.
		if (popAdapter != null)
			popAdapter.notifyDataSetChanged();
		mPopupWindow.showAsDropDown(v);
	}

}
