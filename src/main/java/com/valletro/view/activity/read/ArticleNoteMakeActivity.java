/*
 * Lets the user write a note on an article of a book, attach up to two images, pick a subject from
 * a drop-down list and save the note locally, optionally sharing it to a remote service. Tapping
 * an image slot sets type, records a timestamped target path in imagerFile_map and the static
 * fileName, then opens the gallery (request 3) or camera (request 2). The picked image is
 * compressed into that path and passed to CutActivity (request 101), whose result codes either
 * show a thumbnail or discard the slot. Tapping ok runs sendContent, which inserts the note,
 * updates per-user counters and posts message 102 so returnMessOffline closes the screen. If the
 * article is not yet stored for this user, it is also fetched (what 2) and then collected and
 * stored (what 3).
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.provider.MediaStore.Images.Media;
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
import android.widget.Toast;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.HttpClientTool;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.activity.wrongnote.ErrorLogUnits;
import com.valletro.view.activity.wrongnote.WrongNote;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写笔记界面
 */
public class ArticleNoteMakeActivity extends Activity implements OnClickListener,AppConstans{
	/**
	 * Folder for every captured, picked and cropped image; imageChoose creates it before any
	 * capture because the camera and the compress steps write straight into it.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()+"/KXX/Portrait/";
	
	private LoadingDialog loadingDialog;
	private TextView xuekeTv;
	private Handler mainHandler;
	private String book_id;
	private String article_id;
	
    private ImageButton back,ok;
    private EditText inPutText;
    private ImageView addImage1,addImage2;
    
    /**
     * Path of the image currently being picked, set only by getPhotoFileName; the camera, the
     * gallery copy, the crop step and the result handling all read it, so each new pick overwrites
     * the previous value.
     */
    public static String fileName;     //保存裁切过的文件到本地
    public static String oldFileName; 
    
    private String modleType;
    private String modleTitle;
    private String modleSubjectContent;
    /**
     * Always "1" in this class; copied onto every saved WrongNote.
     */
    private String wnflag="1";
    
    private ReadBookDBTools dbTools;//阅读数据库
    
    private HttpClientTool httpTools;
    private String contents;
    private AppContext appTools;
    private PopupWindow mPopupWindow;
    private BaseAdapter popAdapter;
    
    private AppContext appContext;
    private ArrayList<String> arr;
    private String[] articleNoteType;
    /**
     * Keys are "addImage1" and "addImage2", values are local file paths. An entry is added before
     * its file exists (see addFileNameToList), so every reader checks that the file is there.
     */
    public Map<String, String> imagerFile_map ;  //存储所有要裁切的过的图片;
    private ArticleNoteSqliteMethod anMethod;
    private SharedPreferences sp;
    
    /**
     * Which slot (1 or 2) the current pick targets; onActivityResult uses it to know which view
     * and key to update, and sendContent also stores it in its map.
     */
    private int type;
    /**
     * notesCount and shareCount are loaded from sp and written back to it each time they change,
     * so they keep running totals across visits.
     */
    private int notesCount;
    private CheckBox f_isshare;
    private int shareCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_note_add);
		anMethod = new ArticleNoteSqliteMethod(this);
		imagerFile_map = new HashMap<String, String>();
		initMainHandler();
		initComponent();
		initHttpClient();
	}
	private void initComponent(){
		appTools = (AppContext)getApplication();
		appContext = (AppContext)getApplication();
		dbTools = new ReadBookDBTools(this);
		
		inPutText = (EditText) findViewById(R.id.error_page_add_inputEd);
		back = (ImageButton) findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);
		ok = (ImageButton) findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);
		addImage1 = (ImageView) findViewById(R.id.error_page_add_getImage1);
		addImage1.setOnClickListener(this);
		addImage2 = (ImageView) findViewById(R.id.error_page_add_getImage2);
		addImage2.setOnClickListener(this);
		xuekeTv = (TextView) findViewById(R.id.error_xueke_tv);
		xuekeTv.setOnClickListener(this);
		
		// Preferences are named after the user account, so the counters are kept separately for
		// each user.
		sp = getSharedPreferences("myTask:"+appTools.getUserAccount(), MODE_PRIVATE);
		shareCount=sp.getInt("shareCount", 0);
		notesCount=sp.getInt("notesCount", 0);
		
		arr = new ArrayList<String>();
		// The subject names are copied into arr, which backs the popup adapter in showPopWindow.
		articleNoteType = this.getResources().getStringArray(R.array.article_note_type);
		
		for(int i=0;i<articleNoteType.length;i++){
			arr.add(articleNoteType[i]);
		} 
		Intent inIntent = getIntent();
		if(inIntent!=null){
			book_id = inIntent.getStringExtra("bookid");
			// The book's type name becomes the initial subject; sendContent later saves whatever
			// this view shows as the note type.
			xuekeTv.setText(dbTools.readTypeName(book_id));
			article_id = inIntent.getStringExtra("articleid");
			modleType = inIntent.getStringExtra("modleType");
			modleTitle = inIntent.getStringExtra("modleTitle");
			modleSubjectContent =  inIntent.getStringExtra("modleSubjectContent");
			// A caller may pass an existing image path, which preloads slot 1 as if it had already
			// been picked and cropped.
			String pic1 = inIntent.getStringExtra("filename");
			if(pic1!=null){
	   		        imagerFile_map.put("addImage1", pic1);
					try {
							 File file = new File(pic1);
							 if(file.exists()){
								 // 按高度约250像素缩小后解析图片
									BitmapFactory.Options options = new BitmapFactory.Options();
									// The first decode reads only the size; the second decodes
									// pixels using a sample size picked from the height.
									options.inJustDecodeBounds = true;
									
									BitmapFactory.decodeFile(pic1,
											options);
									options.inJustDecodeBounds = false;
									
									// Sample size scales the height to about 250 px: a 1000 px
									// high image gives 1000/250 = 4, while a 200 px one gives 0,
									// which becomes 1 so the image is not scaled down.
									int inSampleSize=(int) (options.outHeight/250f);
									if (inSampleSize <= 0) {
										inSampleSize = 1;
									}
									
									options.inSampleSize=inSampleSize;
									 Bitmap imageBitmap = BitmapFactory.decodeFile(pic1,
												options);
								addImage1.setImageBitmap(imageBitmap);
							   }
					} catch (Exception e1) {
					  e1.printStackTrace();
					}
			}
			
			AppContext.sysLogMessage("book_id", book_id);
			// sendContent reads this checkbox to decide whether to share.
			f_isshare = (CheckBox) findViewById(R.id.f_isshare);
		}
	}
	
	/**
     * 获得文章内容
     * 
     * @param messageWhat
     * @param articleId
     */
    private void getArticleContent(int messageWhat, String articleId) {
	    	try {
	    	    JSONObject json_msg = new JSONObject();
	    	    json_msg.put("articleId", articleId);
	    	    json_msg.put("appversion", "150522");
				json_msg.put("token", "YOUR_TOKEN");
				
				// The JSON is DES-encrypted and sent as a single "msg" form part; messageWhat is
				// echoed to the listener so initHttpClient knows which follow-up to run. On any
				// error the request is stopped and no callback happens.
				String msg = DES.encryptDES(json_msg.toString(),"CHANGEME");
				Part[] parts = { new StringPart("msg", msg) };

	    		httpTools.sendPostMethod(messageWhat, "http://service.example:8080/app/Read_GetArticle_V4.action", parts);
	    	} catch (Error e) {
				e.printStackTrace();
				httpTools.stopHttpMethod();
			} catch (Exception e) {
				e.printStackTrace();
				httpTools.stopHttpMethod();
			}
	}
    /**
     * Builds the request text by hand with single-quoted values and recode "0", then posts it with
     * what 3, so the listener stores the article once the server answers.
     */
    public void addArticleOrDeleteArticle(String ArticleId,String book_id,String book_name,String typeName) {
		try {
			
			StringBuffer json_msg = new StringBuffer();
			json_msg.append("{");
			json_msg.append("'userAccount':'").append(appTools.getUserAccount()).append("',");
			json_msg.append("'articleId':'").append(ArticleId).append("',");
			json_msg.append("'recode':'").append("0").append("',");
			json_msg.append("'bookId':'").append(book_id).append("',");
			json_msg.append("'bookName':'").append(book_name).append("',");
			json_msg.append("'typeName':'").append(typeName).append("',");
			json_msg.append("'appversion':'").append("150522").append("',");
			json_msg.append("'token':'").append("YOUR_TOKEN").append("'");
			json_msg.append("}");

			String msg = DES.encryptDES(json_msg.toString(), "CHANGEME");
			Part[] parts = { new StringPart("msg", msg) };
			httpTools.sendPostMethod(3, "http://service.example:8080/app/Search_CollectArticle_V3.action",
					parts);
		} catch (Error e) {
			e.printStackTrace();
			httpTools.stopHttpMethod();
		} catch (Exception e) {
			e.printStackTrace();
			httpTools.stopHttpMethod();
		}
	}
    
    
    /**
     * Only the success callback acts, and it chains two steps: what 2 keeps the article body in
     * contents and starts the collect request; what 3 then writes the article into the reading
     * database. Failures are ignored, so the local note still stands without the article copy.
     */
    private void initHttpClient() {
		httpTools = new HttpClientTool();
		httpTools
				.setHttpRequestListener(new HttpClientTool.HttpRequestListener() {
					@Override
					public void requestSuccess(int messageWhat,
                                               ByteArrayInputStream responseBodyAsStreame,
                                               String successMessage) {
						switch (messageWhat) {
				         case 2:
				 	       // Kept in a field because it is needed by the what 3 callback, which
				 	       // arrives in a later call.
				 	       contents = successMessage;
						 	addArticleOrDeleteArticle(article_id,book_id,dbTools.readBookName(book_id),xuekeTv.getText().toString());
							break;
						case 3:
							 AppContext.sysOutMessage("3:"+successMessage);
						  // Type "1" stores the article under modleTitle; any other type stores it
						  // under modleSubjectContent.
						  if(modleType.equals("1")){
							dbTools.addArticle(appTools.getUserAccount(), dbTools.readTypeName(book_id), book_id, dbTools.readBookName(book_id),article_id, modleTitle, contents);
						  }else{
							dbTools.addArticle(appTools.getUserAccount(), dbTools.readTypeName(book_id), book_id, dbTools.readBookName(book_id),article_id, modleSubjectContent, contents);
							}
						default:
							break;
						}
					}

					@Override
					public void requestFail(int messageWhat,
							String errorMessage) {
					}
				});
	}
    
    /**
     * Message 102 comes from sendMsg and is handled here so that returnMessOffline runs on the
     * handler's thread.
     */
    private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 102:
					@SuppressWarnings("unchecked")
					Map<String, String> resultMap = (Map<String, String>) msg.obj;
					returnMessOffline(resultMap);
					break;
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.error_page_add_back:
			this.finish();
			break;
		case R.id.error_page_add_ok:
			// The note is saved first in every case; the article fetch runs only when the reading
			// database has no copy of it for this user.
			sendContent();
			if(dbTools.isHaveArticle(appContext.getUserAccount(),article_id)){
			
			}else{
				getArticleContent(2,  article_id);
			}
            break;
		case R.id.error_xueke_tv:// 显示popupwindow
			showPopWindow(v);
			break; 
		case R.id.error_page_add_getImage1:
		    // Tapping a slot that already has an image clears it and resets the placeholder, so
		    // each tap starts a fresh pick for that slot.
		    type=1;
			 CharSequence[] items1 = {"相册","拍照"};
			if(imagerFile_map.containsKey("addImage1")){
				if(imagerFile_map.get("addImage1")!=null){
					imagerFile_map.remove("addImage1");
					addImage1.setImageResource(R.drawable.add_image);
				}
			}
			imageChoose(items1);
			break;
		case R.id.error_page_add_getImage2:
			 type=2;
			 CharSequence[] items2 = {"相册","拍照"};
			if(imagerFile_map.containsKey("addImage2")){
				if(imagerFile_map.get("addImage2")!=null){
			    	imagerFile_map.remove("addImage2"); 
			    	addImage2.setImageResource(R.drawable.add_image);
				}
			}
			imageChoose(items2);
			break;
		}
	}
	/**
	 * Item 0 opens the gallery and item 1 the camera; the save folder is created first so the
	 * camera and later compress steps can write into it.
	 */
	public void imageChoose(CharSequence[] items){
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片")
		.setItems(items, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
		// 这里item是根据选择的方式，
		// 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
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
		imageDialog.show();	}
	
	/**
	 * Names have one-second resolution and use a 12-hour hour field; the result is stored in the
	 * static fileName as well as returned.
	 */
	private String getPhotoFileName() {
		 fileName = FILE_SAVEPATH
		+ DateFormat.format("yyyyMMdd_hhmmss",
		Calendar.getInstance(Locale.CHINA))
		+ ".jpg";
		return fileName;
	}
	
	/**
	 * The target path is registered before the gallery opens, so getImage knows where to write the
	 * copy.
	 */
	protected void startActionPickCrop() {
		addFileNameToList();
		//调用系统的相册
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 3);
	}
	//拍照
		private void startActionCamera() {
			addFileNameToList();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			AppContext.sysOutMessage("MediaStore.EXTRA_OUTPUT:"+(MediaStore.EXTRA_OUTPUT));
			AppContext.sysOutMessage("Uri.fromFile(new File(fileName)):"+Uri.fromFile(new File(fileName)));
			startActivityForResult(intent, 2);
		}
		
		/**
		 * Maps the current slot to a fresh path; as a side effect getPhotoFileName updates
		 * fileName.
		 */
		private void addFileNameToList() {
			if(type==1){
                imagerFile_map.put("addImage1", getPhotoFileName());
			}else if(type==2){
                imagerFile_map.put("addImage2", getPhotoFileName());
			}
		}
		
	  /**
	   * Requests 2 and 3 are the camera and gallery results. The two large result codes come from
	   * CutActivity: 2000000002 means the crop was cancelled, so the slot's entry and file are
	   * dropped; 1000000001 means the cropped file is ready at fileName and is shown as a
	   * thumbnail. These branches test only the result code, not the request code.
	   */
	  @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  if (requestCode == 2
			&& resultCode == RESULT_OK) {
		getCameraImage(data);
	  } else if (requestCode == 3
			&& resultCode == RESULT_OK) {
		getImage(data);;
	  }  else if (resultCode == 2000000002) {
		  if(type==1){
			  if(imagerFile_map.containsKey("addImage1")){
				  imagerFile_map.remove("addImage1");
				  File file = new File(fileName);
					if (file.exists()) {
						file.delete();
				    }
				  }
		  }else if(type==2){
		  if(imagerFile_map.containsKey("addImage2")){
			  imagerFile_map.remove("addImage2");
			  File file = new File(fileName);
				if (file.exists()) {
					file.delete();
			    }
			  }
		  }
		  AppContext.sysLogMessage("取消和back返回2000000002", "~~~~~~~~~imagerFile_map:"+imagerFile_map.toString());
		}  
	  else if (resultCode == 1000000001)   //裁切图片成功后的静态值
		{
			try {
				if (type == 1) {
					File file = new File(fileName);
					if (file.exists()) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								
								BitmapFactory.decodeFile(fileName,
										options);
								options.inJustDecodeBounds = false;
								
								// Same height-based sampling as in initComponent, aiming for a
								// thumbnail about 250 px high.
								int inSampleSize=(int) (options.outHeight/250f);
								if (inSampleSize <= 0) {
									inSampleSize = 1;
								}
								
								options.inSampleSize=inSampleSize;
								 Bitmap imageBitmap = BitmapFactory.decodeFile(fileName,
											options);
							addImage1.setImageBitmap(imageBitmap);
				   }
            }else if (type == 2) {
					File file = new File(fileName);
					if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							
							BitmapFactory.decodeFile(fileName,
									options);
							options.inJustDecodeBounds = false;
							
							int inSampleSize=(int) (options.outHeight/250f);
							if (inSampleSize <= 0) {
								inSampleSize = 1;
							}
							
							options.inSampleSize=inSampleSize;
							 Bitmap imageBitmap = BitmapFactory.decodeFile(fileName,
										options);
							addImage2.setImageBitmap(imageBitmap);
					 }
			     }
				
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  ="+fileName+ " "+e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  ="+fileName+ " "+e.getMessage());
			}
		}
	}
	 
	 /**
	  * Shrinks the camera photo to roughly screen size in place, then sends it to CutActivity with
	  * type 0.
	  */
	 private void getCameraImage(Intent data) {
		 try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileName, options);
				options.inJustDecodeBounds = false;
				Display currentDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕的宽和高
				int dw = currentDisplay.getWidth();
				int dh = currentDisplay.getHeight();
				
				// Sampling happens only when both sides exceed the screen, and the larger ratio
				// wins. A 3264x2448 photo on a 1080x1920 screen gives ceil(2448/1920) = 2 and
				// ceil(3264/1080) = 4, so inSampleSize is 4.
				int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
				int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						options.inSampleSize = heightRatio;
					} else {
						options.inSampleSize = widthRatio;
					}
				}
				
				Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);		
				// The decoded bitmap overwrites the original file; PNG is lossless, so the quality
				// value 20 has no effect.
				FileOutputStream fOut = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
				fOut.flush();
				fOut.close();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				
				Intent intent = new Intent(ArticleNoteMakeActivity.this,CutActivity.class);
				intent.putExtra("type",0);
				intent.putExtra("fileName", fileName);
				startActivityForResult(intent, 101);
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  ="+fileName+ " "+e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
				ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage", "fileName  ="+fileName+ " "+e.getMessage());
			}
	 }
	 
	 /**
	  * Copies the picked gallery image into fileName as a JPEG at quality 20 and hands both paths
	  * to CutActivity with type 1. A result with no Uri does nothing, leaving the slot's path
	  * registered with no file behind it.
	  */
	 private void getImage(Intent data) {
		    Bundle extras = data.getExtras();   
		    ContentResolver resolver = getContentResolver();
		    Uri originalUri = data.getData();
		    if(originalUri!=null)
		    {
		    	try {
	    		   String[] proj = {Media.DATA};
	    		   // The MediaStore DATA column gives the original file path, which is kept in
	    		   // oldFileName and passed on as the source for the crop.
	    		   Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);    		
	    		   int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
	    		   cursor.moveToFirst();
	    		   String uploadPhotPath = cursor.getString(column_index);			
	    		   oldFileName=uploadPhotPath;
				   FileOutputStream out = new FileOutputStream(fileName);
	    		   ContentResolver cr = getContentResolver();
	    		   Bitmap map = BitmapFactory.decodeStream(cr.openInputStream(originalUri));
	    		   
	    		   map.compress(Bitmap.CompressFormat.JPEG, 20, out);  //调用压缩接口
				   out.flush();
				   out.close();
				   if(!map.isRecycled()){
					   map.recycle();
					   }
				   
				   Intent intent = new Intent(ArticleNoteMakeActivity.this,CutActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("fileName", fileName);
					intent.putExtra("oldFileName", oldFileName);
					startActivityForResult(intent, 101);
				} catch (Error e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="+fileName+ " oldFileName = "+oldFileName+e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  ="+fileName+ " oldFileName = "+oldFileName+e.getMessage());
				}
		    }
	}
	 
		//保存笔记，勾选分享时分享到学生圈
		private void sendContent(){
		  loadingDialog = new LoadingDialog(ArticleNoteMakeActivity.this);
		  loadingDialog.setLoadText("操作中");
		  loadingDialog.setCancelable(false);
		  loadingDialog.show();
		  String content = inPutText.getText().toString();
		  // Empty text is replaced by a fixed placeholder, which is also what the empty-note test
		  // below compares against.
		  if(content==null || StringUtils.isEmpty(content)){
			  content = "图片分享";
		  }
			
		  Map<String, Object> map = new HashMap<String, Object>();
			map.put("userAccount",appContext.getUserAccount());
			map.put("type", type);
			map.put("content", content);
			// Placeholders for slots without an image. Their names form part of the share throttle
			// key, and sharetostudentcircle attaches only files that exist.
			File file = new File("");
			File file2 = new File("");
			// Entries whose files are missing are dropped here, so the size test below counts only
			// images that are really on disk.
			if (imagerFile_map.containsKey("addImage1")) {
				if(imagerFile_map.get("addImage1")!=null){
					file = new File(imagerFile_map.get("addImage1"));
					if(!file.exists()){
						imagerFile_map.remove("addImage1");
					}
				}
			}
			
			if (imagerFile_map.containsKey("addImage2")) {
				if(imagerFile_map.get("addImage2")!=null){
					file2 = new File(imagerFile_map.get("addImage2"));
					if(!file2.exists()){
						imagerFile_map.remove("addImage2");
					}
				}
			}
			// A note with the placeholder text and no images is rejected; any text or any image is
			// enough to save it.
			if(content.equals("图片分享")&& imagerFile_map.size()==0){
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this,"亲，添加的数据都为空哦!");
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}else{
	    			WrongNote wrongNote = new WrongNote();
	    			wrongNote.setContent(content);
	    			wrongNote.setBookId(book_id);
	    			wrongNote.setType(xuekeTv.getText().toString());
	    			wrongNote.setWnflag(wnflag);
	    			wrongNote.setsId(article_id);
	    			if (imagerFile_map.containsKey("addImage1")) {
	    				if(imagerFile_map.get("addImage1")!=null && new File(imagerFile_map.get("addImage1")).exists()){
	    					wrongNote.setPic1address(imagerFile_map.get("addImage1"));
	    				}
	    			}
	    			
	    			if (imagerFile_map.containsKey("addImage2")) {
	    				if(imagerFile_map.get("addImage2")!=null && new File(imagerFile_map.get("addImage2")).exists()){
	    					wrongNote.setPic2address(imagerFile_map.get("addImage2"));
	    				}
	    			}
	    			// The local insert happens before any sharing, so the note is kept even when
	    			// sharing is throttled or fails.
	    			anMethod.sqliteInsertWrongNote(wrongNote);
	    			if(f_isshare.isChecked()){
		    			SharedPreferences shareTimeSp=getSharedPreferences("shareTime",  
			       		         MODE_PRIVATE);
		    			// Two throttles protect sharing. The per-content key (text plus both file
		    			// names) defaults to five minutes ago and the global recentTime to one
		    			// minute ago, so a first share always passes. Example: after sharing at
		    			// time t, any share at t+30s is refused by the one-minute rule, and the
		    			// same content at t+2min is refused by the five-minute rule, while
		    			// different content at t+2min goes through.
		    			long getTime=shareTimeSp.getLong(content+file.getName()+file2.getName()+"笔记",System.currentTimeMillis()-1000*60*5);
		    			long recentTime=shareTimeSp.getLong("recentTime",System.currentTimeMillis()-1000*60);
		    			if(System.currentTimeMillis()-recentTime>=1000*60){
			    			SharedPreferences.Editor editor = shareTimeSp.edit(); 
			    			if(System.currentTimeMillis()-getTime>=1000*60*5){
			    				// shareCount and both timestamps are written before the network
			    				// call, so a failed upload still counts as a share and starts the
			    				// waiting periods.
			    				shareCount++;
			    				Editor ed = sp.edit();
			    				ed.putInt("shareCount", shareCount);
			    				ed.commit();
			    				recentTime=System.currentTimeMillis();
			    				editor.putLong("recentTime", recentTime);
			    				getTime=System.currentTimeMillis();
			    				editor.putLong(content+file.getName()+file2.getName()+"笔记",getTime);
			    				sharetostudentcircle(content,file,file2);
			    			}else{
			    				Toast.makeText(ArticleNoteMakeActivity.this, "相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
			    			}
			    			editor.commit(); 
		    			}else{
		    				 Toast.makeText(ArticleNoteMakeActivity.this, "分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
		    			}
	    			}
	    			// Counted on every saved note, whether or not it was shared.
	    			notesCount++;
	    			Editor ed = sp.edit();
	    			ed.putInt("notesCount", notesCount);
	    			ed.commit();
	    			// Completion is reported through the handler rather than by calling
	    			// returnMessOffline directly.
	    			sendMsg(102);
			}
	 }
		
	 /**
	  * Posts the note and any existing images as a multipart request, then, if the server accepts
	  * it, records the share with a second post. Both requests run on the calling thread, which is
	  * the click handler.
	  */
	 public void sharetostudentcircle(String str_content,File file,File file2){

			JSONObject json_msg = new JSONObject();
		try {
			
			json_msg.put("id", null);
			json_msg.put("bookId", book_id);
			json_msg.put("userAccount", appTools.getUserAccount());
			json_msg.put("articleId", Integer.parseInt(article_id));
			json_msg.put("content", str_content);
			json_msg.put("createtime", System.currentTimeMillis()/1000);
			if(file.exists()){
				json_msg.put("pic1", file.getName());
			}
			if(file2.exists()){
				json_msg.put("pic2", file2.getName());
			}
            // Index 0 is always kept for the encrypted "msg" part, and files follow in slot order.
            // With only pic2 present the array has two parts and pic2 sits at index 1; with both
            // present pic1 is at 1 and pic2 at 2.
            Part[] parts = new Part[1] ;
            if(file.exists()){
	            	parts = new Part[2] ;
					parts[1] = new FilePart("pic1", file);
					if(file2.exists()){
						parts = new Part[3] ;
						parts[1] = new FilePart("pic1", file);
						parts[2] = new FilePart("pic2", file2);
					}
            }else{
	            if(file2.exists()){
	            	parts = new Part[2] ;
	            	parts[1] = new FilePart("pic2", file2);
	            }
            }
			// The note JSON is wrapped in an outer object together with the token before DES
			// encryption.
			String articleNote ="{'ArticleNote':"+json_msg.toString()+",'token':'YOUR_TOKEN'}";
			String msg = DES.encryptDES(articleNote, "CHANGEME");
			parts[0] = new StringPart("msg", msg);
			AppContext.sysOutMessage("json："+json_msg.toString());
			org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
		    // 设置连接时间
			httpClient.setTimeout(6000);
			PostMethod httpPost = new PostMethod("http://service.example:8080/app/Read_AddArticleNote.action");
			httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
			System.out.println("aaa");
		    httpClient.executeMethod(httpPost); 
		   	String str_return = AppContext.showReturnMess(httpPost.getResponseBodyAsStream());
		   	// The reply is expected to be a JSON array whose first object holds resultCode; "0"
		   	// means the note was stored, and its id becomes the shareId.
		   	JSONArray data = new JSONArray(str_return);
		   	JSONObject info = data.getJSONObject(0);
		   	String resultCode=info.getString("resultCode");
		   	if(resultCode.equals("0")){
		   			String shareId = info.getString("id");
		   			
		   			String type="5";
		   			JSONObject json_msg1 = new JSONObject();
		   			json_msg1.put("appversion", "150522");
		   			json_msg1.put("token", "YOUR_TOKEN");
		   			JSONObject objComment = new JSONObject();
		   			objComment.put("shareId", shareId);
		   			objComment.put("userAccount", appTools.getUserAccount());
		   			objComment.put("target", "1");
		   			// The second request records the share with target "1" and type "5"; its reply
		   			// is only logged.
		   			objComment.put("type", type);
		   			
		   			json_msg1.put("recordshare", objComment);
		   			String msg1 = DES.encryptDES(json_msg1.toString(), "CHANGEME");
		   			Part[] parts1 = new Part[1] ;
		   			parts1[0] = new StringPart("msg", msg1);
		   			 org.apache.commons.httpclient.HttpClient httpClient1 = new org.apache.commons.httpclient.HttpClient();
		   		    // 设置连接时间
		   			httpClient1.setTimeout(6000);
		   			PostMethod httpPost1 = new PostMethod("http://service.example:8080/app/StudentCir_UserShare.action");
		   			httpPost1.setRequestEntity(new MultipartRequestEntity(parts1, httpPost1.getParams()));
		   		    httpClient.executeMethod(httpPost1); 
		   		    String str_return1 = AppContext.showReturnMess(httpPost1.getResponseBodyAsStream());
		   		    AppContext.sysOutMessage("发送分享str_return:"+str_return1);
		   
	 
		   	}else{
		   		Toast.makeText(ArticleNoteMakeActivity.this, "分享失败，请重新尝试！", Toast.LENGTH_SHORT).show();
		   	}
		} catch (JSONException e) {
			  e.printStackTrace();
			  Toast.makeText(ArticleNoteMakeActivity.this, "请重新尝试！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			  e.printStackTrace();
			  Toast.makeText(ArticleNoteMakeActivity.this, "请重新尝试！", Toast.LENGTH_SHORT).show();
			}
		 }
	  
	/**
	 * Always reports success (errorCode "0"), so returnMessOffline will close the activity.
	 */
	private void sendMsg(int msgwhat){
				Message mess = mainHandler.obtainMessage();
				mess.what = msgwhat;
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("errorCode", "0");
				resultMap.put("errorMessage", "添加笔记成功");
				
				mess.obj = resultMap;
				mainHandler.sendMessage(mess);
	}
	
	/**
	 * Dismisses the loading dialog, then parses errorCode. Code 0 with a non-empty message closes
	 * the screen and shows that message; a non-zero code shows the message and stays open; a
	 * missing, empty or non-numeric code or a missing message shows a generic failure toast.
	 */
	private void returnMessOffline(Map<String, String> resultMap){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				int i_errorCode;
				try {
					i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {

							if (i_errorCode == 0) {
								finish();
								Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, str_return);
							} else {
								if(loadingDialog!=null){
										loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, str_return);
							}
						} else {
							if(loadingDialog!=null){
								loadingDialog.dismiss();
						   }
							Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,操作失败哦!");
						}
					} else {
						    if(loadingDialog!=null){
							   loadingDialog.dismiss();
					        }
						    Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					if(loadingDialog!=null){
						loadingDialog.dismiss();
				   }
					 Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,操作失败哦!");
				}
			} else {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,操作失败哦!");
			}
		} else {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			 Helper_UI.ToastMessage(ArticleNoteMakeActivity.this, "亲,操作失败哦!");
		}
	}
	// 显示学科目录，pupupwindow
	private void showPopWindow(View v) {
		if(mPopupWindow==null){
			View popupView;
			if(arr!=null && arr.size()<=4){
					popupView = this.getLayoutInflater().inflate(
							R.layout.pop_window, null);
			}else{
					popupView = this.getLayoutInflater().inflate(
							R.layout.pop_window2, null);
			}
			
			
			
			ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);
			
			popAdapter = new BaseAdapter() {
				private LayoutInflater layoutInflater = LayoutInflater
						.from(ArticleNoteMakeActivity.this);
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new row is inflated on every call. Every subject except the current one is
					// greyed, so rows keep the layout's colour only for the selected subject.
					View view = layoutInflater.inflate(R.layout.pop_list_item,null);
					TextView tv = (TextView) view
							.findViewById(R.id.pop_item_text);
					if(xuekeTv!=null){
						String str_text = xuekeTv.getText().toString();
						if(!arr.get(position).equals(str_text)){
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
	
			// 创建一个PopuWidow对象
			mPopupWindow = new PopupWindow(popupView, v.getWidth(),LayoutParams.WRAP_CONTENT, true);// wrap_content
	
			// Touchable with outside-touch enabled and an empty bitmap background, so a tap
			// outside the list closes it.
			mPopupWindow.setTouchable(true);
			// 设置允许在外点击消失
			mPopupWindow.setOutsideTouchable(true);
	
			// 设置popwindow背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
	
			popLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The chosen text becomes the subject shown in xuekeTv, which sendContent
					// saves as the note's type.
					TextView tv = (TextView) view.findViewById(R.id.pop_item_text);
					if(xuekeTv!=null && tv.getText()!=null){
						xuekeTv.setText(tv.getText());
					}
	
					mPopupWindow.dismiss();
				}
	
			});
	
		}
			// The adapter is refreshed before each display so the greyed rows follow the subject
			// chosen last time.
			if(popAdapter!=null){
				popAdapter.notifyDataSetChanged();
			}
			mPopupWindow.showAsDropDown(v);
	}
}
