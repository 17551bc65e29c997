/*
 * An Android screen for composing one entry with text, a category picked from a popup list, and up
 * to two images taken from the gallery or the camera. Image paths live in the static
 * imagerFile_map under "addImage1" and "addImage2". The type field records which slot is being
 * filled, and the static fileName holds the target path for that slot. A picked or captured image
 * is recompressed into fileName and handed to CutActivity, whose result code either shows a
 * preview or drops the slot. On submit, sendContent stores the entry through WrongNoteSqliteMethod
 * (or ErrorTitleTool when flag is set) and reports back through mainHandler, which broadcasts and
 * closes the page on success.
 */
package com.valletro.view.activity.wrongnote;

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
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 添加错题或笔记
 */
public class ErrorAddPage extends Activity implements OnClickListener {
	/**
	 * Maps slot key to image path, and being static it outlives this instance so initComponent can
	 * restore previews. A path is put here by addFileNameToList before any file exists. It is
	 * removed when the slot is tapped again, when the crop is cancelled, or when sendContent finds
	 * no file at that path.
	 */
	public static Map<String, String> imagerFile_map = new HashMap<String, String>();
	private CheckBox isCanFen;
	private ImageView addImage1;
	private ImageView addImage2;

	private ImageButton back;
	private ImageButton ok;

	private EditText inPutText;

	// 启动类型
	private int type;
	// 拍照类型的存放的命名
	public static String fileName;
	// 相册的类型存放的命名
	public static String oldFileName;

	/**
	 * Both image actions write under this directory, and imageChoose creates it just before
	 * launching either of them.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Portrait/";

	private String userAccount;

	/**
	 * Built in onCreate on the main thread, so handleMessage runs on the UI thread; every message
	 * it handles carries a Map<String, String> with errorCode and errorMessage keys.
	 */
	private Handler mainHandler;
	private LoadingDialog loadingDialog;

	private AppContext appContext;
	private ArrayList<String> arr;
	private TextView error_xueke_tv;
	private TextView wn_title;

	private PopupWindow mPopupWindow;// 弹出框
	private BaseAdapter popAdapter;// 错误类型适配器

	private WrongNoteSqliteMethod wnMethod;// 数据访问对象
	/**
	 * Picks the submit path in sendContent: true passes the entry and mainHandler to
	 * tool.addUserWrongNote, false inserts it through wnMethod and posts message 102. onCreate
	 * sets it to false.
	 */
	private boolean flag;

	private ErrorTitleTool tool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.error_page_add);
		flag = false;
		wnMethod = new WrongNoteSqliteMethod(ErrorAddPage.this);
		// The handler and wnMethod are created before initComponent registers the click listeners
		// that lead to sendContent, which uses both.
		initMainHandler();
		initComponent();
	}

	/**
	 * what 2 goes to returnMess and what 102 to returnMessOffline. Both check the result the same
	 * way. what 10 only dismisses the dialog and shows a failure toast.
	 */
	private void initMainHandler() {
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					// The cast is unchecked, so msg.obj must be a Map<String, String> or a
					// ClassCastException is thrown here.
					returnMess((Map<String, String>) msg.obj);
					break;
				// 添加失败
				case 10:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败了,请重新尝试哦!");
					break;
				// 本地保存结果
				case 102:
					Map<String, String> map = (Map<String, String>) msg.obj;
					returnMessOffline(map);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Success needs all four: an errorCode key, a non-empty value that parses to 0, and a
	 * non-empty errorMessage. For example, {errorCode "0", errorMessage "ok"} broadcasts, finishes
	 * and toasts "ok". {errorCode "3", errorMessage "x"} only toasts "x". {errorCode "abc"} hits
	 * NumberFormatException and shows the generic failure toast.
	 */
	private void returnMess(Map<String, String> resultMap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				try {
					int i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							if (i_errorCode == 0) {
								// 发送广播并关闭页面
								Intent intent = new Intent();
								// Tells any receiver registered for action org.great.zy that an
								// entry was added (seleteType 4) before this page closes.
								intent.putExtra("seleteType", 4);
								intent.setAction("org.great.zy");
								sendBroadcast(intent);
								finish();
								// The toast is shown after finish() because finish only schedules
								// the teardown, so the activity context is still usable here.
								Helper_UI.ToastMessage(ErrorAddPage.this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(ErrorAddPage.this, str_return);
							}
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
						}
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
				}
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
		}
	}

	private void initComponent() {
		tool = new ErrorTitleTool(this);
		appContext = (AppContext) this.getApplication();
		inPutText = (EditText) this.findViewById(R.id.error_page_add_inputEd);

		isCanFen = (CheckBox) this.findViewById(R.id.error_page_add_fenxiang);
		isCanFen.setOnClickListener(this);

		back = (ImageButton) this.findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);

		ok = (ImageButton) this.findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);

		addImage1 = (ImageView) findViewById(R.id.error_page_add_getImage1);
		addImage1.setOnClickListener(this);

		addImage2 = (ImageView) findViewById(R.id.error_page_add_getImage2);
		addImage2.setOnClickListener(this);

		error_xueke_tv = (TextView) this.findViewById(R.id.error_xueke_tv);

		wn_title = (TextView) this.findViewById(R.id.page_title);
		// appContext.errOrnote picks the page title, "编辑错题" when true and "编辑笔记" otherwise;
		// sendContent and sendMsg test the same flag.
		if (appContext.errOrnote) {
			wn_title.setText("编辑错题");
		} else {
			wn_title.setText("编辑笔记");
		}
		Intent inIntent = this.getIntent();
		if (inIntent != null) {
			// The category list is built only once per instance, while arr is still null.
			if (arr == null) {
				arr = new ArrayList<String>();
				// The caller must supply the wrongList extra, because the loop reads its size
				// directly.
				ArrayList<String> inArr = inIntent.getStringArrayListExtra("wrongList");
				for(int i = 0;i<inArr.size();i++){
					arr.add(inArr.get(i));
				}
				// Makes "默认" the first entry and the one shown at start. For example, ["数学","语文"]
				// becomes ["默认","数学","语文"], while a list already starting with "默认" is left as is.
				if (arr != null && arr.size() > 0 && arr.get(0) != null) {
					if (arr.get(0).equals("默认")) {
						error_xueke_tv.setText(arr.get(0));
					} else {
						arr.add(0, "默认");
						error_xueke_tv.setText(arr.get(0));
					}
				}
			}

		}
		// Because the map is static, paths picked earlier, for example before the activity was
		// recreated, are decoded at full size into the preview views here.
		if (imagerFile_map != null && imagerFile_map.size() > 0) {
			try {
				if (imagerFile_map.containsKey("addImage1") && imagerFile_map.get("addImage1") != null) {
					addImage1.setImageBitmap(BitmapFactory.decodeFile(imagerFile_map.get("addImage1")));
				} else if (imagerFile_map.containsKey("addImage2") && imagerFile_map.get("addImage2") != null) {
					addImage2.setImageBitmap(BitmapFactory.decodeFile(imagerFile_map.get("addImage2")));
				}
			} catch (Error e) {
				// Error is caught apart from Exception so that an OutOfMemoryError from decoding a
				// large file leads to a toast and a log entry instead of a crash.
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "initComponent", "imagerFile_map.size =" + imagerFile_map.size()
						+ " " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "initComponent", "imagerFile_map.size =" + imagerFile_map.size()
						+ " " + e.getMessage());
			}
		}
		error_xueke_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page_add_back:
			finish();
			break;

		case R.id.error_page_add_ok:
			sendContent();
			break;
		case R.id.error_xueke_tv:
			showPopWindow(v);
			break;
		case R.id.error_page_add_getImage1:
			// 选择图片来源
			type = 1;
			// type is set before the dialog opens because addFileNameToList and onActivityResult
			// read it to know which slot the result fills. Item 0 is the gallery and item 1 the
			// camera, matching imageChoose.
			CharSequence[] items1 = { "相册", "拍照" };

			// Tapping a filled slot clears its map entry and restores the placeholder before a new
			// image is chosen; the old file stays on disk.
			if (imagerFile_map.containsKey("addImage1")) {
				if (imagerFile_map.get("addImage1") != null) {
					imagerFile_map.remove("addImage1");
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

		case R.id.error_page_add_fenxiang:
			// The checkbox is forced back to unchecked, so the share option can never stay
			// selected.
			isCanFen.setChecked(false);
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲,此功能暂未开放哦!");
			break;

		default:
			break;
		}
	}

	// 提交内容
	private void sendContent() {
		// The dialog is shown before validation, so every exit path below must dismiss it, either
		// directly or through the handler.
		loadingDialog = new LoadingDialog(ErrorAddPage.this);
		loadingDialog.setLoadText("操作中");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		String account = userAccount;
		String type = error_xueke_tv.getText().toString();
		String content = inPutText.getText().toString();
		// Empty text is replaced by "图片分享", and the same string is tested later to mean "no text".
		// So text typed as exactly that string also counts as empty.
		if (content == null || StringUtils.isEmpty(content)) {
			content = "图片分享";
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userAccount", account);
		map.put("type", type);
		map.put("content", content);
		// 判断是否存在文件
		if (imagerFile_map.containsKey("addImage1")) {
			if (imagerFile_map.get("addImage1") != null) {
				File file_1 = new File(imagerFile_map.get("addImage1"));
				if (!file_1.exists()) {
					imagerFile_map.remove("addImage1");
				}
			}
		}
		if (imagerFile_map.containsKey("addImage2")) {
			if (imagerFile_map.get("addImage2") != null) {
				File file_2 = new File(imagerFile_map.get("addImage2"));
				if (!file_2.exists()) {
					imagerFile_map.remove("addImage2");
				}
			}
		}
		// Nothing is saved when there is no text and no existing image. In that case a toast is
		// shown and the dialog closed.
		if (content.equals("图片分享") && imagerFile_map.size() == 0) {
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲，添加的数据都为空哦!");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			if (flag) {
				tool.addUserWrongNote(account, type, content, mainHandler, imagerFile_map);
			} else {
				WrongNote wrongNote = new WrongNote();
				wrongNote.setContent(content);
				wrongNote.setType(type);
				// Stored wnflag is "1" when appContext.errOrnote is true and "2" otherwise.
				if (appContext.errOrnote) {
					wrongNote.setWnflag("1");
				} else {
					wrongNote.setWnflag("2");
				}
				// Each picture address is set only when its file still exists, so an entry may
				// carry zero, one or two pictures.
				if (imagerFile_map.containsKey("addImage1")) {
					if (imagerFile_map.get("addImage1") != null) {
						File file1 = new File(imagerFile_map.get("addImage1"));
						if (file1.exists()) {
							wrongNote.setPic1address(imagerFile_map.get("addImage1"));
						}
					}
				}
				if (imagerFile_map.containsKey("addImage2")) {
					if (imagerFile_map.get("addImage2") != null) {
						File file2 = new File(imagerFile_map.get("addImage2"));
						if (file2.exists()) {
							wrongNote.setPic2address(imagerFile_map.get("addImage2"));
						}
					}
				}
				wnMethod.sqliteInsertWrongNote(wrongNote);
				// After the local insert, sendMsg posts a success-shaped result as message 102,
				// and returnMessOffline then broadcasts and finishes.
				sendMsg(102);
			}
		}
	}

	/**
	 * The popup is built on first use and reused afterwards. A list of up to 4 entries uses
	 * pop_window, while a longer list or a null arr uses pop_window2; for example, 5 entries pick
	 * pop_window2.
	 */
	private void showPopWindow(View v) {
		if (mPopupWindow == null) {
			View popupView = null;
			int size = 4;
			if (arr != null && arr.size() <= size) {
				popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
			} else {
				popupView = getLayoutInflater().inflate(R.layout.pop_window2, null);
			}
			ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);
			popAdapter = new BaseAdapter() {
				LayoutInflater layoutInflater = LayoutInflater.from(ErrorAddPage.this);

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Rows are inflated fresh without reusing convertView. Every entry except the
					// one matching the current category text is drawn in grey (116,116,116).
					View view = layoutInflater.inflate(R.layout.pop_list_item, null);
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);
					if (error_xueke_tv != null) {
						String str_text = error_xueke_tv.getText().toString();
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

			// The popup is as wide as the tapped category view and takes focus. Setting a
			// background is what lets outside touches dismiss it on older platform versions.
			mPopupWindow = new PopupWindow(popupView, v.getWidth(), LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			popLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The chosen row's own text becomes the category, which sendContent later
					// stores as the entry type.
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);

					if (error_xueke_tv != null) {
						if (tv.getText() != null) {
							error_xueke_tv.setText(tv.getText());
						}
					}
					mPopupWindow.dismiss();

				}

			});
		}
		// Refreshing the adapter before each show updates which row is drawn in the normal colour
		// to match the current selection.
		if (popAdapter != null) {
			popAdapter.notifyDataSetChanged();
		}
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * 选择图片
	 * 
	 * @param items
	 */
	public void imageChoose(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(ErrorAddPage.this).setTitle("选择图片")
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

	/**
	 * The image is read from fileName, the path passed to the camera through EXTRA_OUTPUT, not
	 * from data.
	 */
	private void getCameraImage(Intent data) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the dimensions into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options); // 此时返回bm为空

			options.inJustDecodeBounds = false;
			// 获取屏幕分辨率
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int dw = currentDisplay.getWidth();
			int dh = currentDisplay.getHeight();
			// 计算缩放比
			int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
			int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);
			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					options.inSampleSize = heightRatio;
				} else {
					options.inSampleSize = widthRatio;
				}
			}
			Bitmap bitmap1 = BitmapFactory.decodeFile(fileName, options);
			// The downsampled bitmap overwrites the captured file in place, so CutActivity
			// receives the smaller image at the same path.
			FileOutputStream fOut = new FileOutputStream(fileName);
			bitmap1.compress(Bitmap.CompressFormat.PNG, 20, fOut);
			fOut.flush();
			fOut.close();
			if (bitmap1 != null && !bitmap1.isRecycled()) {
				bitmap1.recycle();
			}
			// type 0 tells CutActivity the image came from the camera; its outcome is handled in
			// onActivityResult by result code.
			Intent intent = new Intent(ErrorAddPage.this, CutActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("fileName", fileName);
			startActivityForResult(intent, 101);
		} catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName + " " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName + " " + e.getMessage());
		}
	}

	/**
	 * The picker results are matched on requestCode (2 camera, 3 gallery). The results from
	 * CutActivity are matched only on resultCode: 1000000001 means cropped and 2000000002 means
	 * cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/*
		 * 拍照返回，跳转到裁剪功能的Activity
		 */
		if (requestCode == 2 && resultCode == RESULT_OK) {
			getCameraImage(data);
		}
		/*
		 * 相册返回，跳转到裁剪功能的Activity
		 */
		else if (requestCode == 3 && resultCode == RESULT_OK) {
			getImage(data);
		}
		/*
		 * 裁剪界面取消或返回，删除已添加的图片
		 */
		else if (resultCode == 2000000002) {
			// A cancelled crop removes the current slot's map entry and deletes the file at
			// fileName, leaving the placeholder image in that slot.
			if (type == 1) {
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
			AppContext.sysLogMessage("取消和back返回2000000002", "~~~~~~~~~imagerFile_map:" + imagerFile_map.toString());
		}
		/*
		 * 通过裁剪返回，显示裁剪后的图片
		 */
		else if (resultCode == 1000000001) {
			try {
				if (type == 1) {
					File file_1 = new File(fileName);
					if (file_1.exists()) {
						Bitmap bitmap1;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileName, options); // 此时返回bm为空

						options.inJustDecodeBounds = false;
						// 计算缩放比
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						bitmap1 = BitmapFactory.decodeFile(fileName, options);
						addImage1.setImageBitmap(bitmap1);
					}
				} else if (type == 2) {
					File file_2 = new File(fileName);
					if (file_2.exists()) {
						Bitmap bitmap1;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileName, options); // 此时返回bm为空

						options.inJustDecodeBounds = false;
						// 计算缩放比
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						bitmap1 = BitmapFactory.decodeFile(fileName, options);
						addImage2.setImageBitmap(bitmap1);
					}
				}
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " "
						+ e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " "
						+ e.getMessage());
			}

		}
	}

	// 将相册中获取的图片压缩保存后进入裁剪界面
	private void getImage(Intent data) {
		Bundle extras = data.getExtras();
		ContentResolver cr = getContentResolver();
		// 第一步： 首先通过intent类对象获取到相册的uri
		Uri originalUri = data.getData();
		if (originalUri != null) {
			try {
				// 第三步： 获取到图片的存储路径
				String[] proj = { MediaStore.Images.Media.DATA };
				// The path found through the DATA column is kept in oldFileName and passed to
				// CutActivity next to the compressed copy.
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String uploadPhotPath = cursor.getString(column_index);
				oldFileName = uploadPhotPath;
				// 第四步： 准备好输出流，写入目标文件 fileName
				FileOutputStream out = new FileOutputStream(fileName);
				ContentResolver cr1 = this.getContentResolver();
				Bitmap map = BitmapFactory.decodeStream(cr1.openInputStream(originalUri));
				map.compress(Bitmap.CompressFormat.JPEG, 20, out);
				out.flush();
				out.close();
				if (!map.isRecycled()) {
					map.recycle();
				}
				Intent intent = new Intent(ErrorAddPage.this, CutActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("fileName", fileName);
				intent.putExtra("oldFileName", oldFileName);
				startActivityForResult(intent, 101);
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = "
						+ oldFileName + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = "
						+ oldFileName + e.getMessage());
			}
		}
	}

	/**
	 * 【照相获取图片】 拍照要调用系统相机 ， 调用照相使用 URI： MediaStore.EXTRA_OUTPUT；
	 */
	private void startActionCamera() {
		// addFileNameToList runs first so that fileName holds the new timestamped path before it
		// is handed to the camera.
		addFileNameToList();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		AppContext.sysOutMessage("MediaStore.EXTRA_OUTPUT:" + MediaStore.EXTRA_OUTPUT);
		AppContext.sysOutMessage("Uri.fromFile(new File(fileName)):" + Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, 2);
	}

	/**
	 * 【选择相册图片】
	 */
	protected void startActionPickCrop() {
		// As with the camera, the slot's target path is recorded before the picker opens; the
		// result returns with request code 3.
		addFileNameToList();
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	/**
	 * 【用当前时间给取得的图片命名】 同时记录到 fileName
	 */
	private String getPhotoFileName() {
		String savePath = FILE_SAVEPATH;
		DateFormat df = new DateFormat();
		// Sets the static fileName as a side effect, which the picker, camera and crop steps all
		// read. Two picks within the same second produce the same path.
		fileName = savePath + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}

	/**
	 * 添加图片文件名到文件清单
	 */
	private void addFileNameToList() {
		// A path is generated only when type is 1 or 2; otherwise fileName keeps its previous
		// value.
		if (type == 1) {
			imagerFile_map.put("addImage1", getPhotoFileName());
		} else if (type == 2) {
			imagerFile_map.put("addImage2", getPhotoFileName());
		}
	}

	/**
	 * Applies the same checks as returnMess. Given the map built by sendMsg, errorCode "0" with a
	 * non-empty message, it takes the success branch.
	 */
	private void returnMessOffline(Map<String, String> resultMap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				try {
					int i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							if (i_errorCode == 0) {
								// 发送广播并关闭页面
								Intent intent = new Intent();
								intent.putExtra("seleteType", 4);
								intent.setAction("org.great.zy");
								sendBroadcast(intent);
								finish();
								Helper_UI.ToastMessage(ErrorAddPage.this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(ErrorAddPage.this, str_return);
							}
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
						}
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
				}
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(ErrorAddPage.this, "亲,操作失败哦!");
		}
	}

	/**
	 * Builds a success-shaped result whose text depends on appContext.errOrnote. It is posted
	 * rather than handled directly, so it runs after sendContent returns.
	 */
	private void sendMsg(int msgwhat) {
		Message mess = mainHandler.obtainMessage();
		mess.what = msgwhat;
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("errorCode", "0");
		if (appContext.errOrnote) {
			resultMap.put("errorMessage", "添加错题成功");
		} else {
			resultMap.put("errorMessage", "添加笔记成功");
		}
		mess.obj = resultMap;
		mainHandler.sendMessage(mess);
	}
}
