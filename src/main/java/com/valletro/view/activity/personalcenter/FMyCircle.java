/*
 * Shows the current user's own circle posts, either their shares or their replies, chosen by the
 * "type" string extra of the launching intent. On creation it shows cached rows from the
 * CircleSqliteMethod store at once and posts an encrypted paged request. The HttpClientTool
 * listener stores the returned JSON array, reloads the list from the store, starts background
 * downloads for any picture whose local file is missing, and refreshes the adapter. When scrolling
 * stops at the last row, startId advances and the next page is requested, and each finished
 * download refreshes the adapter again on the UI thread. AuthorityAdapter reads the shared list
 * field directly, so every reassignment of that field must be followed by notifyDataSetChanged.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.HttpClientTool;
import com.valletro.control.tool.HttpClientTool.HttpRequestListener;
import com.valletro.view.activity.happycircle.CircleAuthorityBean;
import com.valletro.view.activity.happycircle.CircleSqliteMethod;
import com.valletro.view.activity.happycircle.CircleStudentDetail;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.custom.RoundCornerImageView;
import com.renmelin.kxx.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class FMyCircle extends Activity implements AppConstans{
	
	/**
	 * Used only to look up book names for the "from" label of each row.
	 */
	private ReadBookDBTools dbTools;
	private ImageView mycircle_top_back;
	private TextView mycircle_tittle;
	
	/**
	 * Local store for share and reply rows; both the first display and every server response are
	 * read back through it.
	 */
	private CircleSqliteMethod csMethod;     
	private LayoutInflater layoutInflater;
	private ListView list_view;
	/**
	 * Replaced by a fresh instance in onResume; download threads refresh whichever instance the
	 * field holds when they finish.
	 */
	private AuthorityAdapter allAuthorityAdapter;
	/**
	 * The only list the adapter reads. Loads reassign this field rather than filling it, which
	 * works because the adapter looks the field up on every call instead of keeping its own
	 * reference.
	 */
	private List<CircleAuthorityBean> allCircleAuthorityList;
	/**
	 * First visible row saved when scrolling stops, so onResume can put the list back at the same
	 * place.
	 */
	private int lvsite;//listview中的位置
	
	private AppContext appTools;
	/**
	 * Also decides which response code, 3 or 4, the listener acts on and which store query fills
	 * the list.
	 */
	private int type = 0;//0代表我的分享，1代表我的回复！！！
	
	private HttpClientTool httpTools;
	/**
	 * Page counter that is multiplied by 3 to form the startId sent to the server. For example,
	 * after two bottom-of-list loads it is 2 and the request carries "6".
	 */
	private int startId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_mycircle);
		// The listener has to be installed before initContents runs, because initContents already
		// sends the first request through httpTools.
		initHttpContent();
		initContents();
	}
	
	@SuppressWarnings("deprecation")
	private void initContents(){
		// The intent must carry "type" as a numeric string; a missing or non-numeric extra makes
		// parseInt throw here.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		
		csMethod = new CircleSqliteMethod(FMyCircle.this);
		layoutInflater = LayoutInflater.from(FMyCircle.this);
		dbTools = new ReadBookDBTools(FMyCircle.this);
		appTools = (AppContext)getApplication();
		
		allCircleAuthorityList = new ArrayList<CircleAuthorityBean>();
		
		mycircle_top_back = (ImageView) findViewById(R.id.mycircle_top_back);
		mycircle_top_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FMyCircle.this.finish();
			}
		});
		list_view = (ListView) findViewById(R.id.list_view);
		// The adapter is attached before any data is loaded. It is safe because getCount reads the
		// list field each time the list draws.
		allAuthorityAdapter = new AuthorityAdapter();
		list_view.setAdapter(allAuthorityAdapter);
		
		mycircle_tittle = (TextView) findViewById(R.id.mycircle_tittle);
		// Shares mode sends a request for page 0 (startId is still 0), then shows cached rows from
		// the store straight away. The response handler later replaces the list when the reply
		// arrives.
		if (type == 0) {
			mycircle_tittle.setText("我的分享");
			httpStuMyShare();
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getMyShareStudentMessage();
			allAuthorityAdapter.notifyDataSetChanged();
			startId = 0;
		}else{
			// Replies mode follows the same steps as shares, using the reply request and the reply
			// query.
			mycircle_tittle.setText("我的回复");
			httpStuMyResponce();
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getMyResStudentMessage();
			allAuthorityAdapter.notifyDataSetChanged();
			startId = 0;
		}
		
		
		// A tap opens the detail screen only when the row's mine flag matches the mode: "10" for
		// shares, "11" for replies. Rows with any other flag do nothing.
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(type == 0){
				if( allCircleAuthorityList != null && allCircleAuthorityList.size() >= position) {
					
					AppContext.sysOutMessage((position-1) + "点击位置！！我的分享");
					CircleAuthorityBean modle = allCircleAuthorityList.get(position);
					AppContext.sysOutMessage("我的分享数据>0，");
					if(modle.getMine().equals("10")){
						 AppContext.sysOutMessage("我的分享数据>0，不属于示例平台官方");
						 
						 String send_id = modle.getId();
						 
						 // bookId and id are always passed; isgood, pic1 and pic2 are added only
						 // when non-null, so the detail screen has to cope with their absence.
						 Intent intent = new Intent(FMyCircle.this, CircleStudentDetail.class);
					     intent.putExtra("bookId", modle.getBookId());
					     intent.putExtra("id", send_id+"");
					     if(modle.getIsgood() != null){
						 intent.putExtra("isgood", modle.getIsgood());
					     }
					     if(modle.getPic1() != null){
						   intent.putExtra("pic1", modle.getPic1());
					    }
					    if(modle.getPic2() != null){
						   intent.putExtra("pic2", modle.getPic2());
					    }
						    startActivity(intent);
							
					}		
				}
				}
				if(type == 1){
					if( allCircleAuthorityList != null && allCircleAuthorityList.size() >= position) {
						AppContext.sysOutMessage((position-1) + "点击位置！！我的回复");
						CircleAuthorityBean modle = allCircleAuthorityList.get(position);
						AppContext.sysOutMessage("我的回复数据>0，");
					if(modle.getMine().equals("11")){
							 AppContext.sysOutMessage("我的回复数据>0，不属于示例平台官方");
							 String send_id = modle.getId();
							 Intent intent = new Intent(FMyCircle.this, CircleStudentDetail.class);
						     intent.putExtra("bookId", modle.getBookId());
						     intent.putExtra("id", send_id+"");
						     if(modle.getIsgood() != null){
							 intent.putExtra("isgood", modle.getIsgood());
						     }
						     if(modle.getPic1() != null){
							   intent.putExtra("pic1", modle.getPic1());
						    }
						    if(modle.getPic2() != null){
							   intent.putExtra("pic2", modle.getPic2());
						    }
						    startActivity(intent);
							}
					    }
						
				}
			}
		});
		
		// Paging happens only when scrolling comes to rest with the last row visible. startId then
		// advances by one and the request for the current mode is sent again.
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView list_view,
					int scrollState) {
				if(type == 0){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						if (list_view.getLastVisiblePosition() == (list_view.getCount() - 1)) {
							//加载数据代码，
							System.out.println("现在是底部");
							startId = startId + 1;
							System.out.println("startId:"+startId);
							httpStuMyShare();	
						}
						// Shares mode only. It reapplies the first visible row together with its
						// pixel offset so the list does not jump. The child-count guard keeps
						// getChildAt(0) from being called on an empty list.
						if (list_view.getChildCount() > 0) list_view.setSelectionFromTop(list_view.getFirstVisiblePosition(), list_view.getChildAt(0).getTop());
						lvsite=list_view.getFirstVisiblePosition();
					}
				}
				if(type == 1){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						if (list_view.getLastVisiblePosition() == (list_view.getCount() - 1)) {
							//加载数据代码，
							System.out.println("现在是底部");
							startId = startId + 1;
							System.out.println("startId:"+startId);
							httpStuMyResponce();	
						}
						// In replies mode only the position is saved; no offset is restored here.
						lvsite=list_view.getFirstVisiblePosition();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * The messageWhat value echoes the code passed to sendPostMethod: 3 for shares and 4 for
	 * replies. Each case does work only when the activity's type matches it.
	 */
	private void initHttpContent(){
		httpTools = new HttpClientTool();
		httpTools.setHttpRequestListener(new HttpRequestListener() {
			
			@Override
			public void requestSuccess(int messageWhat, ByteArrayInputStream responseBodyAsStreame,
					String successMessage) {
				JSONArray message2;
				switch (messageWhat) {
				case 3:
					try {
						
						if(type == 0){
							// The success message must parse as a JSON array. It is written to the
							// store and the list is then reloaded from the store, not built from
							// the response.
							message2 = new JSONArray(successMessage);
							csMethod.addStudentMyShareMessage(message2);
							allCircleAuthorityList = csMethod.getMyShareStudentMessage();
							appTools.getUserAccount();
							// For every row that has both a remote URL and a local path, a
							// download is started only when the local file is absent. Each
							// download refreshes the adapter once it completes.
							for( CircleAuthorityBean cab : allCircleAuthorityList){
								
								if(cab.getUserPhoto() != null && cab.getAddruserphoto() != null ){
									File file = new File(cab.getAddruserphoto());
									if(!file.exists()){
										AppContext.sysOutMessage("我的分享photo文件不存在???");
										changeWebPicToNativeAddr(cab.getUserPhoto(),cab.getAddruserphoto());
									}else{
										AppContext.sysOutMessage("我的分享photo文件存在！！！！");
									}
								}
								if(cab.getPic1() != null && cab.getAddrpic1() != null ){
									File file = new File(cab.getAddrpic1());
									if(!file.exists()){
										AppContext.sysOutMessage("我的分享pic1文件不存在???");
										changeWebPicToNativeAddr(cab.getPic1(),cab.getAddrpic1());
									}else{
										AppContext.sysOutMessage("我的分享pic1文件存在！！！！");
									}
								}
								if(cab.getPic2() != null && cab.getAddrpic2() != null ){
									File file = new File(cab.getAddrpic2());
									if(!file.exists()){
										AppContext.sysOutMessage("我的分享pic2文件不存在???");
										changeWebPicToNativeAddr(cab.getPic2(),cab.getAddrpic2());
									}else{
										AppContext.sysOutMessage("我的分享pic2文件存在！！！！");
									}
								}
							} 
							allAuthorityAdapter.notifyDataSetChanged();
						}	
					}catch (Error e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					}	
					// Returning here stops case 3 from falling through into case 4.
					return;
				case 4:
					try {
						if(type ==1){
							AppContext.sysLogMessage("PersonalCenter", "4我的回复successMessage:" + successMessage);
							// Same steps as case 3, using the reply store methods; the raw reply
							// is logged first.
							message2 = new JSONArray(successMessage);
							csMethod.addStudentMyResMessage(message2);
							allCircleAuthorityList = csMethod.getMyResStudentMessage();
							for( CircleAuthorityBean cab : allCircleAuthorityList){
								if(cab.getUserPhoto() != null && cab.getAddruserphoto() != null ){
									File file = new File(cab.getAddruserphoto());
									if(!file.exists()){
										AppContext.sysOutMessage("我的回复photo文件不存在???");
										changeWebPicToNativeAddr(cab.getUserPhoto(),cab.getAddruserphoto());
									}else{
										AppContext.sysOutMessage("我的回复photo文件存在！！！！");
									}
								}
								if(cab.getPic1() != null && cab.getAddrpic1() != null ){
									File file = new File(cab.getAddrpic1());
									if(!file.exists()){
										AppContext.sysOutMessage("我的回复pic1文件不存在???");
										changeWebPicToNativeAddr(cab.getPic1(),cab.getAddrpic1());
									}else{
										AppContext.sysOutMessage("我的回复pic1文件存在！！！！");
									}
								}
								if(cab.getPic2() != null && cab.getAddrpic2() != null ){
									File file = new File(cab.getAddrpic2());
									if(!file.exists()){
										AppContext.sysOutMessage("我的回复pic2文件不存在???");
										changeWebPicToNativeAddr(cab.getPic2(),cab.getAddrpic2());
									}else{
										AppContext.sysOutMessage("我的回复pic2文件存在！！！！");
									}
								}
							}
							allAuthorityAdapter.notifyDataSetChanged();
						}
					} catch (Error e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void requestFail(int messageWhat, String errorMessage) {
				// Failures are only logged; the list and startId keep their current values.
				AppContext.sysLogMessage("PersonalCenterError", errorMessage);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads rows from the store and attaches a new adapter, so coming back from
		// another screen shows what the store holds now.
		if(type == 0){
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getMyShareStudentMessage();
			allAuthorityAdapter = new AuthorityAdapter();
			list_view.setAdapter(allAuthorityAdapter);	
			allAuthorityAdapter.notifyDataSetChanged();
		}
		if(type == 1){
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getMyResStudentMessage();
			allAuthorityAdapter = new AuthorityAdapter();
			list_view.setAdapter(allAuthorityAdapter);	
			allAuthorityAdapter.notifyDataSetChanged();
		}
		// Restores the position that was saved when scrolling last stopped; it is 0 if the user
		// never scrolled.
		list_view.setSelection(lvsite);
	}
	
	/**
	 * Builds one row per CircleAuthorityBean from the shared list. The two type branches in
	 * getView fill the same views in the same way.
	 */
	class  AuthorityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return allCircleAuthorityList.size();
        }

        @Override
        public Object getItem(int position) {
            return allCircleAuthorityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	CircleAuthorityBean modle = allCircleAuthorityList.get(position);
        	    	
     	   // convertView is ignored. Every call inflates a new row and decodes its bitmaps again.
     	   View view;
     	   view=layoutInflater.inflate(R.layout.authority_message_item, null);
     	   // The default avatar is decoded from assets on each call. It is used when the photo
     	   // path is null or the file is missing; it is null if the asset cannot be read.
     	   Bitmap bmTouxiang = getImageFromAssetsFile("q_unkonw_user.png");	//通过方法getImageFrom获得本地的图片
 				RoundCornerImageView personcenter_touxiang;
 				
     	   if(type == 0){
     		  personcenter_touxiang = (RoundCornerImageView) view.findViewById(R.id.personcenter_touxiang);
    			try {
					if(modle.getAddruserphoto() != null){//如果有头像文件路径
						File  file = new File(modle.getAddruserphoto());
		   				if(file.exists()){
		   					// Two-pass decode: the first pass reads only the image bounds, then
		   					// the sample size is the height divided by 90, rounded down, with a
		   					// minimum of 1. A 400-pixel-tall photo gives 4, so it decodes at about
		   					// 100 pixels; anything under 180 pixels gives 1.
		   					BitmapFactory.Options options = new BitmapFactory.Options(); 
		   					options.inJustDecodeBounds = true;
		   					BitmapFactory.decodeFile(modle.getAddruserphoto(), options);
		   					options.inJustDecodeBounds = false;
		   					float realHeight = options.outHeight;
		   					int be = (int) (realHeight / 90);
		   					if (be <= 0)
		   						be = 1;
		   					options.inSampleSize = be; // 设置缩放比例
		   					Bitmap  bitmap  =  BitmapFactory.decodeFile(modle.getAddruserphoto(),options);//根据指定的文件路径获得位图
		   					if(bitmap != null){
		   						personcenter_touxiang.setImageBitmap(bitmap);
		   					}
		   				}else{//头像文件不存在，采用默认头像
		    					AppContext.sysOutMessage("学习圈adapter~头像文件不存在~");
	    					personcenter_touxiang.setImageBitmap(bmTouxiang);
    					}
    				}else{
    					personcenter_touxiang.setImageBitmap(bmTouxiang);
    					}
    			}catch (NullPointerException e) {
    				e.printStackTrace();
    				File file = new File(modle.getAddruserphoto());
    				if(file.exists()){
    					file.delete();
    				}
				}
     			
     			// The first picture is shown only when it decodes, and hidden when its file is
     			// missing. When the path is null its visibility is left as the layout sets it.
     			final ImageView circle_picture1 = (ImageView) view.findViewById(R.id.circle_picture1);
     			
     			try {
					if(modle.getAddrpic1() != null){//如果有第一张图片文件路径
						File file=new File(modle.getAddrpic1());
						if(file.exists()){
							BitmapFactory.Options options2 = new BitmapFactory.Options(); 
			    			options2.inJustDecodeBounds = true;
			    			BitmapFactory.decodeFile(modle.getAddrpic1(), options2);
			    			options2.inJustDecodeBounds = false;
			    			float realHeight = options2.outHeight;
			    			int be = (int) (realHeight / 90);
			    			if (be <= 0)
			    				be = 1;
			    			options2.inSampleSize = be; // 设置缩放比例
			    			Bitmap  bitmap1  =  BitmapFactory.decodeFile(modle.getAddrpic1(),options2);//根据指定的文件路径获得位图
			    			if(bitmap1 != null){
			    				circle_picture1.setImageBitmap(bitmap1);
			    				circle_picture1.setVisibility(View.VISIBLE);
			    			}
						}else{
							AppContext.sysOutMessage("adapter~学生圈pic1文件不存在~");
							circle_picture1.setVisibility(View.GONE);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					File file = new File(modle.getAddrpic1());
					if(file.exists()){
						file.delete();
					}
					circle_picture1.setVisibility(View.GONE);
				}
     			
     			TextView person_name = (TextView) view.findViewById(R.id.person_name);
     			// Concatenating with an empty string turns a null field into the text "null"
     			// instead of throwing.
     			person_name.setText(""+modle.getUserAccount());
     					
     			TextView person_content = (TextView) view.findViewById(R.id.person_content);
     			person_content.setText(""+modle.getContent());
     							
     			TextView time = (TextView) view.findViewById(R.id.time);
     			time.setText(""+modle.getFtime());
     								
     			TextView cir_goodpost = (TextView) view.findViewById(R.id.cir_goodpost);
     			cir_goodpost.setText(""+modle.getGoodpost());
     			cir_goodpost.setVisibility(View.VISIBLE);
     						
     			TextView cir_comment_counts = (TextView) view.findViewById(R.id.cir_comment_counts);
     			cir_comment_counts.setText(""+modle.getComments());
     			cir_comment_counts.setVisibility(View.VISIBLE);
     			
     			TextView f_from = (TextView) view.findViewById(R.id.f_from);
     			// The label appears only for a non-empty bookId other than "-1". Labels longer
     			// than 18 characters are cut to 18 and followed by "..."; for example, a
     			// 25-character label shows its first 18 characters plus the dots. readBookName can
     			// be called up to three times per row.
     			if (!modle.getBookId().equals("-1") && modle.getBookId().length() > 0) {
     				f_from.setVisibility(View.VISIBLE);
     				if(("来自《" + dbTools.readBookName(modle.getBookId()) + "》").length() > 18){
     					String bookName = ("来自《" + dbTools.readBookName(modle.getBookId()) + "》").substring(0, 18) + "...";
     					f_from.setText(bookName);
     				}else{
     					f_from.setText("来自《" + dbTools.readBookName(modle.getBookId()) + "》");
     				}
     			}
     			// The click listener is attached even when the label stays hidden. It opens
     			// BookDetails with whatever bookId the row holds.
     			final String bookId = modle.getBookId();
     			f_from.setOnClickListener(new OnClickListener() {

     				@Override
     				public void onClick(View v) {
     					Intent intent = new Intent(FMyCircle.this,
     							BookDetails.class);
     					intent.putExtra("BookId", bookId);
     					startActivity(intent);
     				}
     			});
     	   }
     	   
     	   // Replies mode builds the row exactly as shares mode does.
     	   if(type == 1){
     		  
     		  personcenter_touxiang = (RoundCornerImageView) view.findViewById(R.id.personcenter_touxiang);	
    			try {
					if(modle.getAddruserphoto() != null){//如果有头像文件路径
						File  file = new File(modle.getAddruserphoto());
		   				if(file.exists()){
		   					BitmapFactory.Options options = new BitmapFactory.Options(); 
		   					options.inJustDecodeBounds = true;
		   					BitmapFactory.decodeFile(modle.getAddruserphoto(), options);
		   					options.inJustDecodeBounds = false;
		   					float realHeight = options.outHeight;
		   					int be = (int) (realHeight / 90);
		   					if (be <= 0)
		   						be = 1;
		   					options.inSampleSize = be; // 设置缩放比例
		   					Bitmap  bitmap  =  BitmapFactory.decodeFile(modle.getAddruserphoto(),options);//根据指定的文件路径获得位图
		   					if(bitmap != null){
		   						personcenter_touxiang.setImageBitmap(bitmap);
		   					}
		   				}else{//头像文件不存在，采用默认头像
		    					AppContext.sysOutMessage("学习圈adapter~头像文件不存在~");
	    					personcenter_touxiang.setImageBitmap(bmTouxiang);
    					}
    				}else{
    					personcenter_touxiang.setImageBitmap(bmTouxiang);
    					}
    			}catch (NullPointerException e) {
    				e.printStackTrace();
    				File file = new File(modle.getAddruserphoto());
    				if(file.exists()){
    					file.delete();
    				}
				}
     			
     			final ImageView circle_picture1 = (ImageView) view.findViewById(R.id.circle_picture1);
     			
     			try {
					if(modle.getAddrpic1() != null){//如果有第一张图片文件路径
						File file=new File(modle.getAddrpic1());
						if(file.exists()){
							BitmapFactory.Options options2 = new BitmapFactory.Options(); 
			    			options2.inJustDecodeBounds = true;
			    			BitmapFactory.decodeFile(modle.getAddrpic1(), options2);
			    			options2.inJustDecodeBounds = false;
			    			float realHeight = options2.outHeight;
			    			int be = (int) (realHeight / 90);
			    			if (be <= 0)
			    				be = 1;
			    			options2.inSampleSize = be; // 设置缩放比例
			    			Bitmap  bitmap1  =  BitmapFactory.decodeFile(modle.getAddrpic1(),options2);//根据指定的文件路径获得位图
			    			if(bitmap1 != null){
			    				circle_picture1.setImageBitmap(bitmap1);
			    				circle_picture1.setVisibility(View.VISIBLE);
			    			}
						}else{
							AppContext.sysOutMessage("adapter~学生圈pic1文件不存在~");
							circle_picture1.setVisibility(View.GONE);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					File file = new File(modle.getAddrpic1());
					if(file.exists()){
						file.delete();
					}
					circle_picture1.setVisibility(View.GONE);
				}
     			
     			TextView person_name = (TextView) view.findViewById(R.id.person_name);
     			person_name.setText(""+modle.getUserAccount());
     					
     			TextView person_content = (TextView) view.findViewById(R.id.person_content);
     			person_content.setText(""+modle.getContent());
     							
     			TextView time = (TextView) view.findViewById(R.id.time);
     			time.setText(""+modle.getFtime());
     								
     			TextView cir_goodpost = (TextView) view.findViewById(R.id.cir_goodpost);
     			cir_goodpost.setText(""+modle.getGoodpost());
     			cir_goodpost.setVisibility(View.VISIBLE);
     						
     			TextView cir_comment_counts = (TextView) view.findViewById(R.id.cir_comment_counts);
     			cir_comment_counts.setText(""+modle.getComments());
     			cir_comment_counts.setVisibility(View.VISIBLE);
     			
     			TextView f_from = (TextView) view.findViewById(R.id.f_from);
     			if (!modle.getBookId().equals("-1") && modle.getBookId().length() > 0) {
     				f_from.setVisibility(View.VISIBLE);
     				if(("来自《" + dbTools.readBookName(modle.getBookId()) + "》").length() > 18){
     					String bookName = ("来自《" + dbTools.readBookName(modle.getBookId()) + "》").substring(0, 18) + "...";
     					f_from.setText(bookName);
     				}else{
     					f_from.setText("来自《" + dbTools.readBookName(modle.getBookId()) + "》");
     				}
     			}
     			final String bookId = modle.getBookId();
     			f_from.setOnClickListener(new OnClickListener() {

     				@Override
     				public void onClick(View v) {
     					Intent intent = new Intent(FMyCircle.this,
     							BookDetails.class);
     					intent.putExtra("BookId", bookId);
     					startActivity(intent);
     				}
     			});
     	   }

     		// The row built for the current mode is returned; if type were neither 0 nor 1, the
     		// row would come back unfilled.
     		return view;   
     	  }
     	 }
	
	/**
	 * http请求，我的分享
	 */
	private void httpStuMyShare(){
		try{
			// The request body is one multipart field, "msg", that holds the DES-encrypted JSON.
			// The JSON carries account, app version, token, an offset of startId times 3, and a
			// page size of 5.
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("userAccount", appTools.getUserAccount());
			object.put("appversion", "160513");
			object.put("token", "YOUR_API_TOKEN");
			
			object.put("startId",""+(startId*3));
			object.put("pageSize", "5");
			AppContext.sysOutMessage("我的分享object.toString():" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(), "YOUR_KEY"));
			// Code 3 ties this request's response to case 3 in the listener installed by
			// initHttpContent.
			httpTools.sendPostMethod(3, "http://service.example:8080/kxx/myCenter_myShare.action", parts);
		}catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 我的回复
	 */
	private void httpStuMyResponce(){
		try{
			// Builds the same body as the share request; only the endpoint and the response code
			// differ.
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("userAccount", appTools.getUserAccount());
			object.put("appversion", "160513");
			object.put("token", "YOUR_API_TOKEN");
			
			object.put("startId",""+(startId*3));
			object.put("pageSize", "5");
			AppContext.sysOutMessage("我的回复object.toString():" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(), "YOUR_KEY"));
			// Code 4 routes the response to case 4 in the listener.
			httpTools.sendPostMethod(4, "http://service.example:8080/kxx/myCenter_myFeedBacked.action", parts);
		}catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// 从assets读取图片
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened or read. The stream is closed only on the
		// success path.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			// 通过InputStream 读取到该图片
			InputStream is = am.open(fileName);
			// 将输入流转换位Bitmap
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 下载网络图片并保存到本地路径
	 */
	public void changeWebPicToNativeAddr(final String webaddr, final String nativeAddr) {
		// Each call starts its own thread, which copies the HTTP GET response body to nativeAddr
		// in 4 KB chunks. Only a 5-second connect timeout is set. Any failure is printed and
		// nothing else happens.
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					URL url = new URL(webaddr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					
					InputStream is = conn.getInputStream();
					byte[] bs = new byte[1024 * 4];
					int len;
					
					// Creating the FileOutputStream creates or overwrites the file at nativeAddr,
					// so the parent directory must already exist.
					OutputStream os = new FileOutputStream(nativeAddr);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					// 适配器只能在主线程刷新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The adapter may only be refreshed on the main thread, so the
							// download thread posts the refresh there. getView then finds the new
							// file and decodes it.
							allAuthorityAdapter.notifyDataSetChanged();
						}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception  e){
					e.printStackTrace();
				} catch(Error e){
					e.printStackTrace();
				}
			}
		};
		// Threads are started without being kept or joined; they can still finish and post a
		// refresh after the activity has closed.
		th.start();
	}
}
