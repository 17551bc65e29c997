/*
 * Lets the user edit an existing reading note: it finds the note by the "Id" intent extra in
 * ReadingExpansion.allWrongTitleList, fills the type label, text box and two image slots, and
 * writes the edited note through ArticleNoteSqliteMethod. To refill an image slot, the user picks
 * the gallery or the camera. That first records a timestamped target path in the static fileName
 * and modify_map, then copies or shrinks the picture into that path and hands it to CutActivity,
 * whose result code keeps or discards the path. Saving posts message 102 to mainHandler, whose
 * returnMess sets a result code and closes the page.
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

public class ArticleNoteModifyPage extends Activity implements View.OnClickListener
{ 
	private ArticleNoteSqliteMethod anMethod; 
	private TextView error_xueke_tv ; 
	private CheckBox isCanFen; 
	private ImageButton ok, back; 
	private ImageView addImage1 ,addImage2;
	private EditText inPutText;  
	private AppContext appContext; 
	
	/**
	 * Folder for new image files on external storage; imageChoose creates it if it is missing
	 * before either picker starts.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()+"/KXX/Portrait/"; 
		
	private TextView wn_title, shuoming1, shuoming2, shuoming3 ;
	
	private PopupWindow mPopupWindow ;
	private BaseAdapter popAdapter ;
	private ArrayList<String> arr ;

	private LoadingDialog loadingDialog ;
	private Handler mainHandler; 
	
	private String scanId; 
	
	/**
	 * Note map taken from allWrongTitleList; onClick removes its pic keys when a slot is tapped,
	 * and sendContent reads those keys to decide which picture addresses to clear.
	 */
	public Map<String, Object> modle; 
	 
	/**
	 * Image slot, 1 or 2, that the pending pick belongs to; set in onClick and read by
	 * addFileNameToList and by the crop result handling in onActivityResult.
	 */
	private int type;
	
	/**
	 * Set false in onCreate; sendContent only saves while it is false.
	 */
	private boolean flag;
	
	private String userAccount;
	
	/**
	 * Target path of the current pick, set by getPhotoFileName; static, so it is shared by every
	 * instance and read again after the camera, gallery and crop steps return.
	 */
	public static String fileName;
	/**
	 * Path of the picked gallery image, passed on to CutActivity.
	 */
	public static String oldFileName;
	
	/**
	 * Maps the keys addImage1 and addImage2 to the image path each slot holds; a missing key means
	 * the slot is empty.
	 */
	public static Map<String, String> modify_map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
		setContentView(R.layout.article_note_add);
		flag = false;
		anMethod = new ArticleNoteSqliteMethod(ArticleNoteModifyPage.this); 
		// The handler must exist before any save, since sendContent ends by posting through it.
		initMainHandler();
		initComponent();
	}
	/** 
	 * 过程:初始化MainHanler
	 * 方法名：initMainHandler
	 */
	private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 2 and 102 carry a result map for returnMess; code 10 is a failure that
				// only needs the dialog closed and a toast.
				switch (msg.what) {
				case 2:
					@SuppressWarnings("unchecked")
					Map<String, String> resultMap2 = (Map<String, String>) msg.obj;
					returnMess(resultMap2);
					break;
				case 10:// 错误
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,操作失败了,请重新尝试哦!");
					break;
				case 102:// 修改完成
					@SuppressWarnings("unchecked")
					Map<String, String> resultMap4 = (Map<String, String>) msg.obj;
					returnMess(resultMap4);
					break;
				default:
					break;
				}
			}

		};
	}
	/**
	 * Success needs errorCode to parse to 0 and a non-empty errorMessage, as in the map built by
	 * sendMsg, which sets result code 10000077, finishes and toasts the message; a missing key, an
	 * empty value, a non-numeric code or a nonzero code only closes the dialog and shows a toast.
	 */
	private void returnMess(Map<String, String> resultMap){
		
		if (loadingDialog != null)
			loadingDialog.dismiss();
		String str_return;
		String str_errorCode;
		if (resultMap.containsKey("errorCode")) {
			str_errorCode = resultMap.get("errorCode");
			if (str_errorCode!=null&&str_errorCode.length()>0) {
				try{
					// A non-numeric code such as "x" throws NumberFormatException, caught below as
					// a failure.
					int i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						str_return = resultMap.get("errorMessage");
						if (str_return!=null&&str_return.length()>0) {  
							if (i_errorCode==0) {//成功
								// The result code is set before finish so the calling activity
								// receives it.
								setResult(10000077);
								finish();
								Helper_UI.ToastMessage(this, str_return);
							}else{ 
								if (loadingDialog != null)
									loadingDialog.dismiss();
								Helper_UI.ToastMessage(this, str_return);
							}
						}else{
							if (loadingDialog != null)
								loadingDialog.dismiss();
							Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						}							
					}else{
						if (loadingDialog != null)
							loadingDialog.dismiss();
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
					}
				}catch(NumberFormatException e){
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			}else{
				if (loadingDialog != null)
					loadingDialog.dismiss();
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		}else{
			if (loadingDialog != null)
				loadingDialog.dismiss();
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}
	
	/**初始化组件
	 * 方法名：initComponent
	 */
	private void initComponent(){ 
		appContext = (AppContext)getApplication();
		inPutText = (EditText)findViewById(R.id.error_page_add_inputEd);
		isCanFen = (CheckBox)findViewById(R.id.error_page_add_fenxiang);
		isCanFen.setOnClickListener(this);
		back = (ImageButton)findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);
		ok = (ImageButton)findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);
		addImage1 = (ImageView)findViewById(R.id.error_page_add_getImage1);
		addImage1.setOnClickListener(this);
		addImage2 = (ImageView)findViewById(R.id.error_page_add_getImage2);
		addImage2.setOnClickListener(this);
		error_xueke_tv = (TextView)findViewById(R.id.error_xueke_tv);		
		wn_title = (TextView)findViewById(R.id.page_title);	
		if(appContext.errOrnote){
			wn_title.setText("编辑读书笔记");
		}else{
			wn_title.setText("编辑读书笔记");
		}
		shuoming1 = (TextView)findViewById(R.id.shuoming1);
		shuoming1.setText("说明：");
		shuoming2 = (TextView)findViewById(R.id.shuoming2);
		shuoming2.setText("1、书本内容可以通过截屏添加于此");
		shuoming3 = (TextView)findViewById(R.id.shuoming3);
		shuoming3.setText("2、知识点资料也可以复制到文本框(限300字)");
		
		Intent inIntent = getIntent();
		if(inIntent!=null&&arr==null){
			
			scanId = inIntent.getStringExtra("Id");
			String str_id;
			// Without an Id the page finishes, but the rest of this method still runs with modle
			// left null, so changView is skipped.
			if (scanId ==null) {
				finish();
				Helper_UI.ToastMessage(this, "操作失败请重试");
			}else{
				// Finds the note whose "Id" matches the intent extra; without a match the page closes.
				for (int i = 0; i < ReadingExpansion.allWrongTitleList.size(); i ++){
					Map<String, Object> item = ReadingExpansion.allWrongTitleList.get(i);
					if (item.containsKey("Id")&&item.get("Id")!=null) {  
						str_id = (String)item.get("Id");
						if(scanId.equals(str_id)){
							modle = item;
							break;
						}
					}	
				}			
				if (modle == null) {
					finish();
					Helper_UI.ToastMessage(this, "操作失败请重试");
				}
			}
		} 

		if (modle!=null) {
			// A new map drops image paths left in the static map by an earlier edit, before
			// changView fills it from this note.
			modify_map = new HashMap<String, String>();	
			changView();
		}
		if (modify_map!=null&&modify_map.size()>0) {
			try{
				AppContext.sysOutMessage("modify_map:"+modify_map.toString()+"  addImage1:"+modify_map.get("addImage1")+"      addImage2:"+modify_map.get("addImage2"));
				if (modify_map.containsKey("addImage1")&&modify_map.get("addImage1")!=null ) {
				}
				if (modify_map.containsKey("addImage2")&&modify_map.get("addImage2")!=null) {
				}
			}catch (Error | Exception e) {
				Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
			}	
		}
		// The type label opens the type popup through onClick.
		error_xueke_tv.setOnClickListener(this);
	}
	
	/**
	 * Copies type, content and both picture paths from modle into the views; a picture path only
	 * enters modify_map when its file exists, otherwise the slot shows the add placeholder.
	 */
	private void changView(){
		String typeName = null;
		if (modle.containsKey("Type")&&modle.get("Type")!=null) {  
			typeName = (String)modle.get("Type");	
			error_xueke_tv.setText(typeName);
		}
		if (modle.containsKey("Content")&&modle.get("Content")!=null) {  
			String content = null;
			content = (String)modle.get("Content");	
			inPutText.setText(content);
		}

		
		if (modle.containsKey("pic1address")&&modle.get("pic1address")!=null) { 
			String pic1address = null;
			pic1address = (String)modle.get("pic1address");	
			try{
				File file_1 = new File(pic1address);
				if (file_1.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pic1address, options);
					options.inJustDecodeBounds = false;
					// Decodes once for size only, then subsamples so the preview is about 250 px
					// tall: a picture 1000 px tall gives 4, and one under 250 px gives 0, which is
					// raised to 1.
					int be = (int) (options.outHeight / (float) 250);
					if (be <= 0)
						be = 1;
					options.inSampleSize = be;
					Bitmap bitmap = BitmapFactory.decodeFile(pic1address, options);
					addImage1.setImageBitmap(bitmap);
					modify_map.put("addImage1", pic1address);
				} else {
					addImage1.setImageResource(R.drawable.add_image);
					AppContext.sysLogMessage("", "编辑的第一个图片框框文件有路径但是文件不存在！！");
				}
			}catch(NullPointerException e){
				File file = new File(pic1address);
				if (file.exists()) {	
					file.delete();
				}
				addImage1.setImageResource(R.drawable.add_image);
				AppContext.sysLogMessage("", "编辑的第一个图片框框出问题了！！");
			}
		}
		// Same steps as the first picture, for slot two.
		if (modle.containsKey("pic2address")&&modle.get("pic2address")!=null) { 
			String pic2address = null;
			pic2address = (String)modle.get("pic2address");
			try{
				File file_2 = new File(pic2address);
				if (file_2.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pic2address, options);
					options.inJustDecodeBounds = false;
					int be = (int) (options.outHeight / (float) 250);
					if (be <= 0)
						be = 1;
					options.inSampleSize = be;
					Bitmap bitmap = BitmapFactory.decodeFile(pic2address, options);
					addImage2.setImageBitmap(bitmap);
					modify_map.put("addImage2", pic2address);
				} else {
					addImage2.setImageResource(R.drawable.add_image);
					AppContext.sysLogMessage("", "编辑的第二个图片框框文件有路径但是文件不存在！！");
				}
			}catch(NullPointerException e){
				File file = new File(pic2address);
				if (file.exists()) {	
					file.delete();
				}
				addImage2.setImageResource(R.drawable.add_image);
				AppContext.sysLogMessage("", "编辑的第二个图片框框出问题了！！");
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page_add_back:// back
			finish();
			break;
		case R.id.error_page_add_ok:// ok
			sendContent();
			break;
		case R.id.error_xueke_tv:
			
			showPopWindow(v);
			break;
		// Tapping a slot clears its current picture from both modle and modify_map before the
		// chooser opens, so dismissing the chooser leaves the slot empty and sendContent stores a
		// null address for it.
		case R.id.error_page_add_getImage1:
			type = 1;
			CharSequence[] items1 ={"相册","拍照"};
			if(modle.containsKey("pic1address")&&modle.get("pic1address")!=null){						
				modle.remove("pic1address");
				addImage1.setImageResource(R.drawable.add_image);
			}
			if(modify_map.containsKey("addImage1")&&modify_map.get("addImage1")!=null){		
				AppContext.sysOutMessage("modify_map.ge):"+modify_map.get("addImage1"));
				modify_map.remove("addImage1");
				addImage1.setImageResource(R.drawable.add_image);
			}
			imageChoose(items1);
			break;
		case R.id.error_page_add_getImage2:
			type = 2;	

			CharSequence[] items2 ={"相册","拍照"};
			if(modle.containsKey("pic2address")&&modle.get("pic2address")!=null){						
				AppContext.sysOutMessage("modle.ge):"+modle.get("pic2address"));
				modle.remove("pic2address");
				addImage2.setImageResource(R.drawable.add_image);
			}
			if(modify_map.containsKey("addImage2")&&modify_map.get("addImage2")!=null){		
				modify_map.remove("addImage2");
				addImage2.setImageResource(R.drawable.add_image);
			}
			imageChoose(items2);
			break;
		// The checkbox is reset to unchecked on every tap and a toast is shown instead.
		case R.id.error_page_add_fenxiang:// checkbox
			isCanFen.setChecked(false);			
			Helper_UI.ToastMessage(this, "亲,此功能暂未开放哦!");
			break;
		default:
			break;
		}	
	}
	
	/**保存修改的笔记
	 * 方法名：sendContent
	 */
	private void sendContent(){
		// The dialog is shown first and dismissed on every path; after a save, returnMess
		// dismisses it again.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("操作中");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		String account = userAccount;
		String type = error_xueke_tv.getText().toString();
		String content = inPutText.getText().toString();
		// Empty text becomes a placeholder, and the placeholder with no pictures left counts as an
		// empty note; text typed as exactly the placeholder counts as empty too.
		if (content == null || StringUtils.isEmpty(content)) {
			content = "图片分享";
		} 
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userAccount", account);
		map.put("type", type);
		map.put("content", content);
		// Paths whose file no longer exists, such as one recorded for a pick that produced no
		// file, are dropped so they neither count as content nor get saved.
		if (modify_map.containsKey("addImage1")&&modify_map.get("addImage1")!=null) {
			File file_1 = new File(modify_map.get("addImage1"));
			if (!file_1.exists()) {
				modify_map.remove("addImage1");
			}			
		} 
		if (modify_map.containsKey("addImage2")&&modify_map.get("addImage2")!=null) {
			File file_2 = new File(modify_map.get("addImage2"));
			if (!file_2.exists()) {
				modify_map.remove("addImage2");
			}
		} 
		if (content.equals("图片分享") && modify_map.size() ==0 ) {// 文字和图片都为空时不保存
			Helper_UI.ToastMessage(this, "亲，添加的数据都为空哦!");
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}else if(!flag ){

			if (loadingDialog != null)
				loadingDialog.dismiss();


			WrongNote wrongNote = new WrongNote();
			wrongNote.setContent(content);
			wrongNote.setType(type);
			wrongNote.setId(scanId);
			String nulltemp = null;
			// A slot whose key was removed from modle gets a null address; if the key is still
			// there, the field is left as WrongNote sets it. In both cases, a surviving path in
			// modify_map then overrides it.
			if (!modle.containsKey("pic1address")) {
				wrongNote.setPic1address(nulltemp);
			}
			if (!modle.containsKey("pic2address")) {
				wrongNote.setPic2address(nulltemp);
			}
			if (modify_map.containsKey("addImage1")&&modify_map.get("addImage1")!=null) {
				File file1 = new File(modify_map.get("addImage1"));
				if (file1.exists()) {
					wrongNote.setPic1address(modify_map.get("addImage1"));
				}
			} 
			if (modify_map.containsKey("addImage2")&&modify_map.get("addImage2")!=null) {
				File file1 = new File(modify_map.get("addImage2"));
				if (file1.exists()) {
					wrongNote.setPic2address(modify_map.get("addImage2"));
				}
			} 
			// The update is matched by scanId; sendMsg then posts a success map, so returnMess
			// finishes the page after this call.
			anMethod.sqliteUpdateWrongNote(wrongNote);
			sendMsg(102);
		}
	}

	/**弹出类型选择:选择框
	 * 方法名：showPopWindow
	 * @param avd
	 */
	private void showPopWindow(View avd){
		 // The popup and its adapter are built once and reused; each later call only refreshes the
		 // list before showing it below the label.
		 if (mPopupWindow == null) {
			 View popupView ; 
			// Four or fewer entries use pop_window; a longer or null list uses pop_window2.
			if(arr!=null&&arr.size()<=4){
				popupView  = getLayoutInflater().inflate(R.layout.pop_window, null);
			}else{
				popupView  = getLayoutInflater().inflate(R.layout.pop_window2, null);
			} 
			ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);
			 popAdapter = new BaseAdapter(){
				LayoutInflater layoutInflater = LayoutInflater.from(ArticleNoteModifyPage.this);
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = layoutInflater.inflate(R.layout.pop_list_item, null);
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);
					if (error_xueke_tv!=null) {
						String str_text = error_xueke_tv.getText().toString();
						
						// Every entry except the one that matches the current label is drawn grey,
						// so the current type stands out.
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
					// A null list gives an empty popup rather than an exception.
					return arr == null ? 0 : arr.size();
				}
			};
			popLv.setAdapter(popAdapter);	 
			
	
			// The popup takes the label's width; it is focusable and outside-touchable and has a
			// background drawable, so a tap outside it dismisses it.
			mPopupWindow = new PopupWindow(popupView,  avd.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);		
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			// Choosing an entry copies its text into the type label, which sendContent later saves
			// as the note type.
			popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);
					if (error_xueke_tv!=null&&tv.getText()!=null) {
						error_xueke_tv.setText(tv.getText());
					}
					
					mPopupWindow.dismiss();					
				}
			});
		}
		 if (popAdapter!=null) {
			popAdapter.notifyDataSetChanged();
		}
		mPopupWindow.showAsDropDown(avd);
	}
	
	/**图片选择:弹出一个dialog
	 * 方法名：imageChoose
	 * @param items
	 */
	public void imageChoose(CharSequence[] items){
		AlertDialog imageDialog=new AlertDialog.Builder(this)
		.setTitle("选择图片")
		.setItems(items, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The folder is created before either picker, because both later write to fileName
				// inside it.
				File savedir = new File(FILE_SAVEPATH);
				if(!savedir.exists()){
					savedir.mkdirs();
				}
				// Item 0 is the gallery and 1 the camera, matching the order of the items array
				// built in onClick.
				if (item==0) {
					startActionPickCrop();
				} 
				else if (item==1) {					
					startActionCamera();		
				}
			}
		})
		.create();
		imageDialog.show();
	}
	
	/**图片选择回调:执行截图
	 * 方法名：getCameraImage
	 * @param data
	 */
	private void getCameraImage(Intent data) {
		// Shrinks the camera photo in place before it goes to cropping.
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 先只读取图片尺寸
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			options.inJustDecodeBounds = false;
			int scaleX = 1, scaleY = 1, scaleXY = 1;
			
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			
			// 按屏幕尺寸计算缩放比例
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int dw = currentDisplay.getWidth(); 
			int dh = currentDisplay.getHeight();
			// The height ratio goes into scaleX and the width ratio into scaleY, each rounded up
			// against the screen size.
			scaleX = (int) Math.ceil(outHeight / (float) dh);
			scaleY = (int) Math.ceil(outWidth / (float) dw);
			// Scaling only happens when both sides exceed the screen: 3000x4000 on a 1080x1920
			// screen gives 3 and 3, so 3; a photo 2000 wide and 1000 tall gives 1 and 2 and stays
			// at 1.
			if (scaleX > 1 && scaleY > 1)
				scaleXY = scaleY > scaleX ? scaleY : scaleX;
			options.inSampleSize = scaleXY;
			Bitmap bm = BitmapFactory.decodeFile(fileName, options);
			
			
		
			// The decoded bitmap overwrites the same file, so CutActivity receives the reduced
			// image at fileName.
			FileOutputStream fOut = new FileOutputStream(fileName);
				
			
			// 压缩后写回原文件
			bm.compress(Bitmap.CompressFormat.PNG, 20, fOut);
			fOut.flush();
			fOut.close();
			if (bm != null &&!bm.isRecycled()) {
				bm.recycle();
			}
			// Request code 0x65 is not tested in onActivityResult; the crop outcome is read from
			// the result code alone.
			Intent intent = new Intent(this, CutActivity.class);			
			intent.putExtra("type", 0);
			intent.putExtra("fileName", fileName);
			startActivityForResult(intent, 0x65);
		}catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName  + " " + e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  =" + fileName +" "+ e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppContext.sysLogMessage("-------------onActivityResult----------------","Run");
		// Request 2 is the camera and 3 the gallery, and both need RESULT_OK; any other result
		// with neither crop code falls through with no action.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			getCameraImage(data);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {// 从相册调用的情况
			getImage(data);
		} else if(resultCode == 2000000002){// 取消截图
			// The slot's path is removed and its file deleted only if the map still holds that
			// slot's key.
			if (type==1) {
				if(modify_map.containsKey("addImage1")){						
					modify_map.remove("addImage1");
					File file_1 = new File(fileName);
					if (file_1.exists()) {
						file_1.delete();
					}
				}
			}else if(type==2){
				if(modify_map.containsKey("addImage2")){
					modify_map.remove("addImage2");
					File file_2 = new File(fileName);
					if (file_2.exists()) {
						file_2.delete();
					}
				}
			}
			AppContext.sysLogMessage("取消和back返回2000000002", "~~~~~~~~~imagerFile_map:"+modify_map.toString());
			
		}
		else if(resultCode == 1000000001){// 截图完成
			// The preview is reloaded from fileName with the same 250 px subsampling as changView;
			// the path is already in modify_map from addFileNameToList.
			try{
				if (type==1) {
					File file_1 = new File(fileName);
					if (file_1.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileName, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
						addImage1.setImageBitmap(bitmap);
					}
					
				}else if(type==2){
					File file_2 = new File(fileName);
					if (file_2.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileName, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 250);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
						addImage2.setImageBitmap(bitmap);
					}	
				}	
			}catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName  + " " + e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName +" "+ e.getMessage());
			}
		}
	}

	/**图片选择回调:执行截图
	 * 方法名：getImage
	 * @param data
	 */
	@SuppressWarnings({ "deprecation" })
	private void getImage(Intent data) {

		data.getExtras();
		getContentResolver();
		// The gallery Uri is turned into a file path through the MediaStore DATA column.
		Uri originalUri = data.getData(); // 获得图片的uri

		String uploadPhotPath;
		if (originalUri != null) {
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				uploadPhotPath = cursor.getString(column_index);
				oldFileName = uploadPhotPath;
				// A path that cannot be decoded stops here with a toast, leaving the generated
				// path in modify_map.
				Bitmap bm = BitmapFactory.decodeFile(uploadPhotPath);
				if (bm == null) {
					Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
					return;
				}
				// The picked picture is re-encoded as JPEG at quality 20 into fileName, so the
				// gallery original stays untouched and CutActivity works on the copy.
				FileOutputStream fOut = new FileOutputStream(fileName);
				bm.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
				fOut.flush();
				fOut.close();
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				Intent intent = new Intent(this, CutActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("fileName", fileName);
				intent.putExtra("oldFileName", oldFileName);
				startActivityForResult(intent, 0x65);
			}catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = " + oldFileName + e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteModifyPage.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = " + oldFileName + e.getMessage());
			}
		}
	}

	/**图片选择:调用相机
	 * 方法名：startActionCamera
	 */
	private void startActionCamera() {		
		// The target path must be recorded before the camera starts, since the camera writes
		// straight to it through EXTRA_OUTPUT.
		addFileNameToList();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, 2);
	}

	/**图片选择:调用相册
	 * 方法名：startActionPickCrop
	 */
	protected void startActionPickCrop() {
		// The path is recorded here as well, though the gallery result is only copied to it later
		// in getImage.
		addFileNameToList();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	/**图片选择：生成文件名
	 * 方法名：getPhotoFileName
	 * @return
	 */
	private String getPhotoFileName() {
		// Builds a path from the current time, to the second, under FILE_SAVEPATH, and stores it
		// in the static fileName as a side effect.
		fileName = FILE_SAVEPATH
				+ DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}

	/**文件名入列表：
	 * 方法名：addFileNameToList
	 */
	private void addFileNameToList() {
		// Only types 1 and 2 record a path; getPhotoFileName runs inside each branch, so fileName
		// changes only then.
		if (type == 1 ) {
			modify_map.put("addImage1", getPhotoFileName());			
		} else if (type == 2 ) {
			modify_map.put("addImage2", getPhotoFileName());			
		}
	}
	
	/**添加内容:消息提示
	 * 方法名：sendMsg
	 * @param msgwhat
	 */
	private void sendMsg(int msgwhat){
		// Always reports success with errorCode 0; the message goes through mainHandler, so
		// returnMess runs on the thread whose looper the handler was built on in onCreate.
		Message mess = mainHandler.obtainMessage();
		mess.what = msgwhat;
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("errorCode", "0");
		resultMap.put("errorMessage", "修改成功");
		mess.obj = resultMap;
		mainHandler.sendMessage(mess);
	}
	
}
