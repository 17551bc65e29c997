/*
 * An Android activity for editing one saved reading note. It finds the note whose "Id" matches the
 * intent extra in ReadingExpansion.allWrongTitleList. It then fills the type label, the text and
 * up to two image slots, and lets the user pick a type from a popup or replace either image
 * through the gallery or camera. Each image pick runs through startActivityForResult: the chosen
 * slot (type) gets a fresh path in fileName and modify_map, the picture is written there, and
 * CutActivity's result code decides whether the slot keeps it. On OK, sendContent saves a
 * WrongNote through ArticleNoteSqliteMethod and posts a success map to mainHandler, which closes
 * the page via returnMess.
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.activity.wrongnote.ErrorLogUnits;
import com.valletro.view.activity.wrongnote.WrongNote;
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
 * 读书页面编辑
 *
 */
public class ArticleBookModifyPage extends Activity implements View.OnClickListener {

	/**
	 * The two image slots; tapping one sets type to 1 or 2, empties that slot and opens the
	 * picture source chooser.
	 */
	private ImageView  addImage1, addImage2;
	
	/**
	 * Maps the slot keys "addImage1"/"addImage2" to the file path currently assigned to each slot.
	 * It is static, so initComponent replaces it when a note is found; sendContent reads it to
	 * decide which paths are saved.
	 */
	public  static Map<String, String> modify_map = new HashMap<String, String>();
	private CheckBox isCanFen;
	private EditText inPutText;
	private ImageButton back, ok;
	private TextView error_xueke_tv,wn_title;
	
	private String[] articleNoteType; // 读书笔记的种类
	
	/**
	 * Path of the newest image file, set by getPhotoFileName. The camera output, the gallery copy,
	 * the CutActivity input and the cancel-time delete all use this single value, so only one pick
	 * can be in flight at a time.
	 */
	public static String fileName;
	/**
	 * The list entry matched by Id. changView reads it, onClick removes its picture keys when a
	 * slot is tapped, and sendContent checks which picture keys remain.
	 */
	public Map<String, Object> modle;
	private ArticleNoteSqliteMethod anMethod;
	
	/**
	 * Must be set before imageChoose, because addFileNameToList and onActivityResult read it later
	 * to pick the slot; any other value makes both do nothing.
	 */
	private int type;// 1-addImage1 2-addImage2

	
	private TextView shuoming1,shuoming2,shuoming3;
	
	private String userAccount;
	private LoadingDialog loadingDialog;
	private AppContext appContext;
	
	/**
	 * Source path of a gallery pick, passed to CutActivity and included in error logs.
	 */
	public static String oldFileName;
	/** pop window **/
	private PopupWindow mPopupWindow;
	private BaseAdapter popAdapter;
	private ArrayList<String> arr;
	/**
	 * Set to false in onCreate; sendContent writes the note only while it is false.
	 */
	private boolean flag ;
	/**
	 * Copied from the note's "bookId" and written back unchanged on save.
	 */
	private String book_id;
	/**
	 * Id from the intent; it is used both to find the list entry and as the id of the updated row.
	 */
	private String scanId;
	
	/**
	 * The layout must be set before initComponent looks up views. The database helper is created
	 * first so it is ready when OK is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_note_add);
		flag = false;
        
		anMethod = new ArticleNoteSqliteMethod(this);
		initMainHandler();
		initComponent();
	}
	
	/**
	 * Built with the no-argument constructor during onCreate, so it runs messages on the main
	 * thread; sendMsg posts to it.
	 */
	private Handler mainHandler;

	private void initMainHandler() {
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 2 and 102 both hand the attached result map to returnMess; code 10 closes
				// the loading dialog and shows a failure toast. In this class only 102 is sent.
				switch (msg.what) {
                case 2:
                    returnMess((Map<String, String>) msg.obj);
                    break;
                case 10:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败了,请重新尝试哦!");
                    break;
                case 102:
                    returnMess((Map<String, String>) msg.obj);
                    break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Succeeds only when "errorCode" parses as an integer and "errorMessage" is non-empty. Code 0
	 * sets the result, finishes and toasts the message; any other code only toasts the message;
	 * every other shape falls back to a generic failure toast. Example: sendMsg supplies errorCode
	 * "0" and errorMessage "修改成功", so the page closes with that toast.
	 */
	private void returnMess(Map<String, String> resultMap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				try {
					// A non-numeric code such as "abc" throws NumberFormatException, which is
					// caught below and treated as failure.
					int i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							if (i_errorCode == 0) {
								// This result code is what the launching activity receives after a
								// successful save.
								setResult(10000077);
								ArticleBookModifyPage.this.finish();
								Helper_UI.ToastMessage(ArticleBookModifyPage.this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(ArticleBookModifyPage.this, str_return);
							}
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败哦!");
						}
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败哦!");
				}
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败哦!");
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,操作失败哦!");
		}
	}
	/**
	 * Looks up views and wires every clickable one to onClick, loads the note type names, then
	 * locates the note being edited and fills the form from it.
	 */
	private void initComponent() {
		appContext = (AppContext) getApplication();
		inPutText = (EditText) findViewById(R.id.error_page_add_inputEd);
		isCanFen = (CheckBox) findViewById(R.id.error_page_add_fenxiang);
		isCanFen.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);
		ok = (ImageButton) findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);
		
		addImage1 = (ImageView) findViewById(R.id.error_page_add_getImage1);
		addImage1.setOnClickListener(this);
		addImage2 = (ImageView) findViewById(R.id.error_page_add_getImage2);
		addImage2.setOnClickListener(this);

		error_xueke_tv = (TextView) findViewById(R.id.error_xueke_tv);
		wn_title = (TextView) findViewById(R.id.page_title);
		if (appContext.errOrnote) {
			wn_title.setText("编辑读书笔记");
		}else {
			wn_title.setText("编辑读书笔记");
		}
        
        arr = new ArrayList<String>();
        
		// The type names from resources are copied into arr, which feeds the popup adapter; its
		// size also decides which popup layout is used.
		articleNoteType = getResources().getStringArray(R.array.article_note_type);
		for (int i = 0; i < articleNoteType.length; i++) {
			arr.add(articleNoteType[i]);
		}
		
		// 获取intent中的计数
		Intent inIntent = getIntent();
		if (inIntent != null) {
			// finish() does not return, so a missing "Id" still lets the rest of this method run,
			// with modle left null so changView is skipped.
			scanId = inIntent.getStringExtra("Id"); 
            if (scanId == null) {
            	this.finish();
            	Helper_UI.ToastMessage(this, "操作失败请重试");
            }else{
    			// 将intent中的计数与数据list循环比较 若相等 即为要修改数据 直接赋值
    			for (int i = 0; i < ReadingExpansion.allWrongTitleList.size(); i++) {
    				Map<String, Object> item = ReadingExpansion.allWrongTitleList.get(i);
    				if(item.containsKey("Id")&&item.get("Id")!=null){
    					String str_id = (String) item.get("Id");
        				if (scanId.equals(str_id)) {
        				  modle = item;
      					  break;
      				   }
    				}
    			}
    			if (modle == null) {
    				this.finish();
    				Helper_UI.ToastMessage(this, "操作失败请重试");
    			}
            }
        }
		if (modle != null) {
			// Replaces the static map so slot paths left from an earlier page do not carry into
			// this note before changView fills it.
			modify_map = new HashMap<String, String>();
		    changView();
		}
		if(modify_map!=null&&modify_map.size()>0){
			try {
				if((!modify_map.containsKey("addImage1")||modify_map.get("addImage1")==null)
						&&modify_map.containsKey("addImage2")){
					modify_map.get("addImage2");
				}
			} catch (Error  | Exception e) {
				Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
			}
		}

		error_xueke_tv.setOnClickListener(this);
	}

	//改变视图
	private void changView() {
		
		if (modle.containsKey("Type") && modle.get("Type") != null) {
			String str_typeName = (String) modle.get("Type");
			error_xueke_tv.setText(str_typeName);
		}
		
		if (modle.containsKey("bookId") && modle.get("bookId") != null) {
			book_id = (String) modle.get("bookId");
		}
		if (modle.containsKey("Content") && modle.get("Content") != null) {
			String str_content = (String) modle.get("Content");
			inPutText.setText(str_content);
		}
		if (modle.containsKey("pic1address") && modle.get("pic1address") != null) {
			String pic1address = (String) modle.get("pic1address");
			try {
				File file_1 = new File(pic1address);
				// A missing file shows the placeholder and leaves the slot out of modify_map, so
				// the map never holds this path.
				if (!file_1.exists()) {
					addImage1.setImageResource(R.drawable.add_image);
					AppContext.sysLogMessage("", "编辑的第一个图片框框文件有路径但是文件不存在！！");
		        }else{
		        	// Two-pass decode: the first pass reads only the dimensions, then the sample
		        	// size is the height divided by 250, truncated, with a minimum of 1. Example:
		        	// a 1000 px tall image gives 4 and decodes about 250 px tall; a 200 px one
		        	// gives 0, raised to 1.
		        	BitmapFactory.Options options = new BitmapFactory.Options();
		        	options.inJustDecodeBounds = true;
		        	BitmapFactory.decodeFile(pic1address, options);
		        	options.inJustDecodeBounds = false;
		        	int be = (int) (options.outHeight / 250f);
		        	if (be <= 0) {
		        		be = 1;
		        	}
		        	options.inSampleSize = be;
		        	Bitmap bitmap1 = BitmapFactory.decodeFile(pic1address, options);
		    		addImage1.setImageBitmap(bitmap1);
			        modify_map.put("addImage1", pic1address);
				}
			} catch (NullPointerException e) {
				File file = new File(pic1address);
				if(file.exists()){
					file.delete();
				}
				addImage1.setImageResource(R.drawable.add_image);
				AppContext.sysLogMessage("", "编辑的第一个图片框框出问题了！！");
			}
		}
		// The second slot follows the same rules with pic2address and addImage2.
		if (modle.containsKey("pic2address") && modle.get("pic2address") != null) {
			String pic2address = (String) modle.get("pic2address");
			try {
				File file_2 = new File(pic2address);
				if (!file_2.exists()) {
					addImage2.setImageResource(R.drawable.add_image);
					AppContext.sysLogMessage("", "编辑的第二个图片框框文件有路径但是文件不存在！！");
				}else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pic2address, options);
					options.inJustDecodeBounds = false;
					int be = (int) (options.outHeight / 250f);
					if (be <= 0) {
						be = 1;
					}
					options.inSampleSize = be;
					Bitmap bitmap2 = BitmapFactory.decodeFile(pic2address, options);
					addImage2.setImageBitmap(bitmap2);
					modify_map.put("addImage2", pic2address);
				}
			} catch (NullPointerException e) {
				File file = new File(pic2address);
				if(file.exists()){
					file.delete();
				}
				addImage2.setImageResource(R.drawable.add_image);
				AppContext.sysLogMessage("", "编辑的第二个图片框框出问题了！！");
			}
			
		}
	}

	/**
	 * Back closes the page without saving. An image slot first drops its current picture from both
	 * modle and modify_map, so it stays empty unless the new pick succeeds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page_add_back:
			this.finish();
			break;
        case R.id.error_page_add_ok:
            sendContent();
            break;
        case R.id.error_xueke_tv:

            showPopWindow(v);
            break;

        case R.id.error_page_add_getImage1:
            type = 1;
            CharSequence[] items1 = {"相册", "拍照"};
            if (modle.containsKey("pic1address")
                    && modle.get("pic1address") != null) {
                // Once pic1address is gone from modle, sendContent saves a null first-picture path
                // unless a new file is in modify_map. Example: tap slot 1, then cancel, and the
                // saved note loses its first picture.
                modle.remove("pic1address");
                addImage1.setImageResource(R.drawable.add_image);
            }
            if (modify_map.containsKey("addImage1")
                    && modify_map.get("addImage1") != null) {
                modify_map.remove("addImage1");
                addImage1.setImageResource(R.drawable.add_image);

            }
            imageChoose(items1);
            break;
        case R.id.error_page_add_getImage2:
            type = 2;
            CharSequence[] items2 = {"相册", "拍照"};
            if (modle.containsKey("pic2address")
                    && modle.get("pic2address") != null) {
                modle.remove("pic2address");
                addImage2.setImageResource(R.drawable.add_image);
            }
            if (modify_map.containsKey("addImage2")
                    && modify_map.get("addImage2") != null) {
                modify_map.remove("addImage2");
                addImage2.setImageResource(R.drawable.add_image);
            }
            imageChoose(items2);
            break;
        // The checkbox is unchecked again on every click, so sharing can never be turned on here.
        case R.id.error_page_add_fenxiang:
            isCanFen.setChecked(false);
            Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,此功能暂未开放哦!");
            break;

		}
	}

	// 保存编辑后的笔记至本地数据库

	private void sendContent() {

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("操作中");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		String account = userAccount;
		// This local shadows the int field type; it holds the label text that is saved as the note
		// type.
		String type = error_xueke_tv.getText().toString();
		String content = inPutText.getText().toString();
		// Empty text is replaced by a default phrase, and the check below treats that phrase as no
		// text. Example: with the text cleared and one picture kept, the note is saved with the
		// phrase as its content.
		if (content == null || StringUtils.isEmpty(content)) {
			content = "图片分享";
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userAccount", account);
		map.put("type", type);
		map.put("content", content);
		// 下面两行是判断按钮所对应点击的图片是否正常生成，即是否存在。
		if (modify_map.containsKey("addImage1")
                && modify_map.get("addImage1") != null) {
            File file_1 = new File(modify_map.get("addImage1"));
            if (!file_1.exists()) {
                modify_map.remove("addImage1");
            }
        }
        if (modify_map.containsKey("addImage2")
                && modify_map.get("addImage2") != null) {
            File file_2 = new File(modify_map.get("addImage2"));
            if (!file_2.exists()) {
                modify_map.remove("addImage2");
            }
        }
        // Text typed to equal the default phrase exactly also counts as empty when no pictures
        // remain.
        if (content.equals("图片分享") && modify_map.size() == 0) {
                Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲，添加的数据都为空哦!");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }else {
                if (!flag) {
                
                
             // 将数据添加至数据库
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The dialog is already dismissed before the write, so returnMess's dismiss has
                // nothing left to close.
                WrongNote wrongNote = new WrongNote();
        		wrongNote.setContent(content);
        		wrongNote.setType(type);
        		wrongNote.setBookId(book_id);
        		wrongNote.setId(scanId);
        		String nulltemp = null;
        		// A picture removed by tapping its slot is first set to null; an existing new file
        		// in modify_map then overrides it below.
        		if (!modle.containsKey("pic1address")) {
        			wrongNote.setPic1address(nulltemp);
        		}
                if (!modle.containsKey("pic2address")) {
                	 wrongNote.setPic2address(nulltemp);
                }
                if (modify_map.containsKey("addImage1")
                        && modify_map.get("addImage1") != null) {
                    File file1 = new File(modify_map.get("addImage1"));
                    if (file1.exists()) {
                    	wrongNote.setPic1address(modify_map.get("addImage1"));
                    }
                }
                if (modify_map.containsKey("addImage2")
                        && modify_map.get("addImage2") != null) {
                    File file1 = new File(modify_map.get("addImage2"));
                    if (file1.exists()) {
                    	wrongNote.setPic2address(modify_map.get("addImage2"));
                    }
                }
                // The update happens on the main thread; sendMsg(102) then routes a fixed success
                // map through returnMess, which finishes the page.
                anMethod.sqliteUpdateWrongNote(wrongNote);
                sendMsg(102);
            }
		}
	}
	
	/*
	 * 自定义读书笔记类型PopWindow
	 */
	private void showPopWindow(View v) {
		// 1. 指定布局
		if (mPopupWindow == null) {
			View popupView;
			if (arr != null && arr.size() <= 4) {
				popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
			}
			else
			{
				popupView = getLayoutInflater().inflate(R.layout.pop_window2, null);
			}
			ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);
			popAdapter = new BaseAdapter() {
				LayoutInflater layoutInflater = LayoutInflater
						.from(ArticleBookModifyPage.this);

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A new row is inflated on every call, ignoring convertView, so the grey
					// colour set for one row never carries over to another.
					View view = layoutInflater.inflate(R.layout.pop_list_item,
							null);
					TextView tv = (TextView) view
							.findViewById(R.id.pop_item_text);
					if (error_xueke_tv != null) {
						String str_text = error_xueke_tv.getText().toString();
						// Every row except the current label text is greyed, leaving the selected
						// type in the layout's default colour.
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
			mPopupWindow = new PopupWindow(popupView, v.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable so that a tap outside
			// the popup dismisses it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
					TextView tv = (TextView) view
                            .findViewById(R.id.pop_item_text);
                    if (error_xueke_tv != null && tv.getText() != null) {
                        error_xueke_tv.setText(tv.getText());
                    }
                    mPopupWindow.dismiss();

                }
			});
		}
		// Refreshes the rows on each show so the highlight follows a label changed since the last
		// show.
		if (popAdapter != null)
			popAdapter.notifyDataSetChanged();
		mPopupWindow.showAsDropDown(v);

	}

	/**
	 * Item 0 opens the gallery and item 1 the camera. The save directory is created first so the
	 * new file can be written into it.
	 */
	public void imageChoose(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(ArticleBookModifyPage.this)
                .setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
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
	 * 获取相机图片
	 *
	 * @param data
	 */
	private void getCameraImage(Intent data) {
		try {
			// 解决大尺寸图片加载压缩的问题

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(fileName, options);
			options.inJustDecodeBounds = false;

			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int dw = currentDisplay.getWidth();
			int dh = currentDisplay.getHeight();
			// 仅做出简单的压缩实现，图片还可以进行等比例的缩放，从而更好地适应跟图片布局
			int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
			int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);

			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio)
					options.inSampleSize = heightRatio;
				else
					options.inSampleSize = widthRatio;
			}
			// 上面的代码仅仅是做了简单的适应的压缩，但是不够好，需要进一步地对图像进行压缩。
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			// Overwrites the camera file with the downsampled bitmap, so CutActivity receives the
			// smaller image.
			FileOutputStream fOut = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
			fOut.flush();
			fOut.close();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// The "type" extra 0 marks a camera source; CutActivity's result comes back to
			// onActivityResult through its result code.
			Intent intent = new Intent(ArticleBookModifyPage.this, CutActivity.class);
			intent.putExtra("type", 0);// 0-相机
			intent.putExtra("fileName", fileName);
			startActivityForResult(intent, 101);
        } catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName + " " + e.getMessage());
        } catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName + " " + e.getMessage());
		}
	}

	/**
	 * A successful capture or gallery pick is forwarded for processing. CutActivity's two custom
	 * result codes either discard the slot's new file or show it as a preview. Any other outcome,
	 * such as backing out of the camera, changes nothing, and the dangling slot path is dropped
	 * later by sendContent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppContext.sysLogMessage("-------------onActivityResult----------------", "Run");
        if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) { // 相机
			getCameraImage(data);
        } else if (requestCode == ACTION_PICK_CROP && resultCode == RESULT_OK) {// 获取图片并裁剪
			getImage(data);
        } else if (resultCode == 2000000002) {//取消
			// The slot entry is removed and fileName deleted only if the slot still holds a path.
			if (type == 1) {
				if (modify_map.containsKey("addImage1")) {
					modify_map.remove("addImage1");
					// 文件不需要的时候也会删除
					File file1 = new File(fileName);
					if (file1.exists())
						file1.delete();
				}
			} else if (type == 2) {
				if (modify_map.containsKey("addImage2")) {
					modify_map.remove("addImage2");
					// 文件不需要的时候也会删除
					File file2 = new File(fileName);
					if (file2.exists())
						file2.delete();
				}
			}
			AppContext.sysLogMessage("取消和back返回2000000002", "~~~~~~~~~imagerFile_map:" + modify_map.toString());
        }else if (resultCode == 1000000001) {//确定
			// The slot's path was already recorded by addFileNameToList, so only the preview is
			// updated here, using the same height/250 sampling as changView.
			try {
				if (type == 1) {
					File file_1 = new File(fileName);
					if (file_1.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileName, options);
						options.inJustDecodeBounds = false;
						int i = (int) (options.outHeight / 250f);
						if (i <= 0) {
							i = 1;

						}
						options.inSampleSize = i;

						Bitmap bitmap1 = BitmapFactory.decodeFile(fileName, options);
						addImage1.setImageBitmap(bitmap1);
					}

				} else if (type == 2) {
					File file_2 = new File(fileName);
					if (file_2.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(fileName, options);
					options.inJustDecodeBounds = false;
					int i = (int) (options.outHeight / 250f);
					if (i <= 0) {
						i = 1;

					}
					options.inSampleSize = i;

					Bitmap bitmap1 = BitmapFactory.decodeFile(fileName, options);
					addImage2.setImageBitmap(bitmap1);
				}
			}

			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " " + e.getMessage());
			}

		}
	}

	/**
	 * Looks up the file path behind the picked content URI through MediaStore's DATA column, then
	 * decodes that file. It writes a JPEG copy to fileName and hands both paths to CutActivity
	 * with "type" 1. A null URI does nothing; an undecodable file toasts and returns, leaving a
	 * slot path with no file behind it.
	 */
	private void getImage(Intent data) {
		data.getExtras();
		getContentResolver();
		Uri originalUri = data.getData(); // 获得图片的uri
		if (originalUri != null) {
			try {
				String[] proj = {MediaStore.Images.Media.DATA};
				// A URI without that column makes getColumnIndexOrThrow throw
				// IllegalArgumentException, which is caught below.
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String uploadPhotPath = cursor.getString(column_index);
				oldFileName = uploadPhotPath;
				Bitmap map = BitmapFactory.decodeFile(uploadPhotPath);
				if (map == null) {
					Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
					return;
				}
				FileOutputStream out = new FileOutputStream(fileName);
				map.compress(Bitmap.CompressFormat.JPEG, 20, out);
				out.flush();
				out.close();
				if (!map.isRecycled()) {
					map.recycle();
				}
				Intent intent = new Intent(ArticleBookModifyPage.this,
                        CutActivity.class);
				intent.putExtra("type", 1);// 1-相册
				intent.putExtra("fileName", fileName);
				intent.putExtra("oldFileName", oldFileName);
				startActivityForResult(intent, 101);
	        } catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " "
	                    + "oldFileName = " + oldFileName + e.getMessage());
	        } catch (Exception e) {
	            e.printStackTrace();
	            Helper_UI.ToastMessage(ArticleBookModifyPage.this, "亲,图片获取失败，请重新尝试!");
	            ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " "
	                    + "oldFileName = " + oldFileName + e.getMessage());
	        }
		}
	}

	/**
	 * 相机
	 */
	private void startActionCamera() {
		// 设置摄像头图像保存的路径
		addFileNameToList();
		// addFileNameToList must run first, because the output URI is built from the fileName it
		// sets.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(fileName)));
        startActivityForResult(intent, IMAGE_CAPTURE);
	}

	/**
	 * 从相册中获取图片
	 */
	protected void startActionPickCrop() {
        // The slot path is recorded before the gallery opens; getImage later writes the copy to
        // that same fileName.
        addFileNameToList();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, ACTION_PICK_CROP);
	}

	/**
	 * Names have one-second resolution, so two picks in the same second share one path.
	 */
	private String getPhotoFileName() { // 用当前时间给取得的图片命名。
		fileName = FILE_SAVEPATH
                + new DateFormat().format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return fileName;
	}

	/**
	 * Records the new path in the slot before any picture exists; onActivityResult and sendContent
	 * rely on this entry being present.
	 */
	private void addFileNameToList() {
		if (type == 1) {
			modify_map.put("addImage1", getPhotoFileName());

		} else if (type == 2) {
			modify_map.put("addImage2", getPhotoFileName());
		}
	}
	// 向handler发送消息
	private void sendMsg(int msgwhat){
		Message mess = mainHandler.obtainMessage();
		mess.what = msgwhat;
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("errorCode", "0");
		resultMap.put("errorMessage", "修改成功");
		mess.obj = resultMap;
		mainHandler.sendMessage(mess);
	}
	/**
	 * Request codes that onActivityResult compares against to tell a camera capture from a gallery
	 * pick.
	 */
	private final static int IMAGE_CAPTURE = 2, ACTION_PICK_CROP = 3;
	/**
	 * Computed when the activity instance is created; imageChoose creates the directory, and every
	 * generated file name is appended to it.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";
}
