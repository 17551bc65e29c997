/*
 * Shows a reading-expansion screen for one book with three switchable lists: a catalog tree built
 * from .clg JSON files under the book's download folder, the book's full article list from the
 * local database, and the user's notes and corrections from SQLite. The notes list loads more rows
 * when scrolled to the bottom. A background request started in initContents fills the shared
 * message string, which the download dialog later parses. Whole-book download progress arrives
 * through LoadBookReceiver into getLoadBookState. Per-article tasks and that callback both post to
 * myHandler, which dismisses the dialog and refreshes the tree. Picking a downloaded chapter
 * returns its path to the caller with result code 100000001 and finishes the screen.
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.read.TreeViewAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.listener.LoadBookStateListener;
import com.valletro.control.receiver.LoadBookReceiver;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask3;
import com.valletro.control.tool.BookCaseDownAnsyTask4;
import com.valletro.control.tool.BookCaseDownThread;
import com.valletro.control.tool.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.read.TreeNode;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.app.main.view.progress.MyProgress;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LoadBookStateListener so that the LoadBookReceiver registered in initContents can
 * push whole-book download progress into getLoadBookState.
 */
public class ReadingExpansion extends Activity implements AppConstans,View.OnClickListener,LoadBookStateListener{
	private LayoutInflater layoutInflater;
	
	private LinearLayout content1,content;
	private ScrollView scroll_view;
	private TextView top_left,top_right,top_center;
	private TextView top_title_1,top_title_2,top_title_3;//分别对应目录章节，文章列表，全部笔记
	private Dialog dialog;
	private String path;
	/**
	 * Holds the JSON array text returned by Read_downBookArticle and is written on a pool thread.
	 * It stays empty until a response arrives or when there is no network, and both dialog buttons
	 * treat empty as a connection failure (mHandler message 2).
	 */
	private String message="";
	private ArrayList<Map<String,Object>> article_contents;
	private ReadBookDBTools dbTools;
	private ListView item_list,item_note_list;
	private AppContext appTools;
	private ArticleListAdapter article_adapter;
	private String article_id;
	private String book_id;
	private String book_name;
	private ArticleNoteAdapter articleNoteAdapter;
	private BookCaseDownAnsyTask4 down;
	//树形菜单
	//需要在listView中显示出来的树节点
	private ArrayList<TreeNode> topNodes;
	//包含所有树节点
	private ArrayList<TreeNode> allNodes;
	private ListView treeListView;
	private TreeViewAdapter treeViewAdapter; 
	
	/**
	 * Reads the note and correction rows for allWrongTitleList, either the whole set or one page
	 * at a time.
	 */
	private ArticleNoteSqliteMethod  anMethod;
	
	/**
	 * Queue for whole-book downloads; the redownload button adds a task to it and the exit button
	 * stops this book's task.
	 */
	private LoadBookTool loadBookTool;
	
	private LoadBookReceiver loadBookReceiver;
	
	/**
	 * Assigned only when showDialog runs, so it is null before the dialog has been opened;
	 * getLoadBookState checks for that before updating it.
	 */
	private MyProgress progress2;

	
	/**
	 * Page index for loading more notes. It is incremented before each load at the list bottom and
	 * reset to 0 when a result of 10000007 or 10000008 reloads the full list.
	 */
	private int startId;
	
	/**
	 * Static list read directly by ArticleNoteAdapter on every getCount and getView. Because of
	 * that, replacing the list object, as initContents and onActivityResult do, still shows up
	 * after notifyDataSetChanged.
	 */
	public static  ArrayList<Map<String,Object>> allWrongTitleList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_reading_expansion);
		// initContents must run first, because it sets appTools and book_name, which the analytics
		// event map reads.
		initContents();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		map.put("书名", book_name);
		MobclickAgent.onEventValue(this, "ReadingExpansion", map, 1);
	}
	
	/**
	 * Order matters here: appTools must be set before the download path and the tree are built.
	 * book_id, book_name and article_id start as defaults and are replaced from the intent before
	 * they are used for the tree and the notes.
	 */
	private void initContents() {
		loadBookTool = LoadBookTool.instance();
		loadBookReceiver = new LoadBookReceiver(ReadingExpansion.this);
		// The receiver is registered with this action string and unregistered in onDestroy.
		// Broadcasts sent under any other action never reach getLoadBookState.
		IntentFilter intentFilterLoadBook = new IntentFilter("com.valletro.control.receiver.LoadBookReceiver");
		registerReceiver(loadBookReceiver, intentFilterLoadBook);
		
		allWrongTitleList=new ArrayList<Map<String,Object>>();
		anMethod = new ArticleNoteSqliteMethod(this);
		startId = 0;
		book_id = "0";
		book_name = "暂无";
		dbTools = new ReadBookDBTools(ReadingExpansion.this);
		appTools = (AppContext)getApplication();
		layoutInflater = LayoutInflater.from(this);
		path = "file://" + appTools.getSdKardFile().getPath()+ "/KXX/book_download";
		
		
		content1=new LinearLayout(this);
		content1.setOrientation(LinearLayout.VERTICAL);
		scroll_view = (ScrollView)findViewById(R.id.scroll_view); 
		top_left = (TextView)findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_right=(TextView)findViewById(R.id.top_right);
		top_right.setOnClickListener(this);
		top_center = (TextView)findViewById(R.id.top_center);
		top_title_1 = (TextView)findViewById(R.id.top_title_1);
		top_title_1.setOnClickListener(this);
		top_title_2 = (TextView)findViewById(R.id.top_title_2);
		top_title_2.setOnClickListener(this);
		top_title_3 = (TextView)findViewById(R.id.top_title_3);
		top_title_3.setOnClickListener(this);
		content = (LinearLayout)findViewById(R.id.content);
		// Shows the default title first; the intent branch overwrites it when extras are present.
		top_center.setText(book_name);
		item_list = (ListView)findViewById(R.id.article_list);

		item_note_list=(ListView) findViewById(R.id.article_note_list);
		
		topNodes = new ArrayList<TreeNode>();
		allNodes = new ArrayList<TreeNode>();
		treeListView = (ListView) this.findViewById(R.id.tree_list);
		
		Intent sendIntent = getIntent();
		if (sendIntent != null) {
			// Each missing extra falls back to "0", "暂无" or "0", so later equals calls on these
			// fields never see null.
			book_id = (sendIntent.getStringExtra("book_id") == null) ? "0" : sendIntent.getStringExtra("book_id");
			book_name = (sendIntent.getStringExtra("book_name") == null) ? "暂无" : sendIntent.getStringExtra("book_name");
			article_id = (sendIntent.getStringExtra("article_id") == null) ? "0" : sendIntent.getStringExtra("article_id");
			top_center.setText(book_name);
			//加载树形目录
			if(sendIntent.getIntExtra("type", 1)==1){
				// The tree is built only when the "type" extra is 1 or absent (default 1), from
				// the folder named by book_id under KXX/book_download.
				File file = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id);
				initTree(file);  
			}
			// Loads every note row for the book at once; scrolling later appends further pages to
			// this same list.
			allWrongTitleList=anMethod.sqliteSelectWrongNoteAll(book_id);

		}
		// The request runs asynchronously, so message may still be empty if the user opens the
		// download dialog right away.
		Read_downBookArticle();
		//读取总的文章列表
		article_contents = dbTools.qureadAllArticle(book_id);
	}
	//初始化树形菜单
	private void initTree(File file){
		// Fills topNodes and allNodes synchronously before the adapter is built from them.
		readBookTreeData(file);
		treeViewAdapter = new TreeViewAdapter(ReadingExpansion.this, appTools, dbTools, article_id, topNodes, allNodes);
		// The adapter gets myHandler so that downloads it starts refresh the tree the same way
		// dialog downloads do.
		treeViewAdapter.setMyHandler(myHandler);
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter);
		treeListView.setAdapter(treeViewAdapter);
		treeListView.setOnItemClickListener(treeViewItemClickListener);
		// Message 4 hides the loading dialog that appTools shows for message 3.
		mHandler.sendEmptyMessage(4);
	}
	//初始化树形菜单List
	private void readBookTreeData(File file){
		// Walks the catalog recursively. A folder X holds X/X.clg, a JSON array whose entries
		// carry P (a path relative to book_download) and T (a title). The last segment of P is
		// parsed as the node id and the one before it as the parent id. For example, P "123/45/67"
		// gives id 67, parent 45 and a first constructor number of 2 (three segments minus one).
		// Any exception or Error ends the walk at that point and keeps the nodes already added.
		try{
			if(file.exists()){
				//读取clg文件获取相关信息
				File fistCatch = new File(file.getPath()  + File.separator + file.getName() + ".clg");
				if(fistCatch.exists()){
					String read_content = appTools.readBookContents(fistCatch);
					JSONArray arr = new JSONArray(read_content);
					for(int i = 0;i<arr.length();i++){
						JSONObject object = new JSONObject(arr.getString(i));
						File nextPath  = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + File.separator + object.getString("P"));
						
						//根据文件地址 P 拆分路径
						String[] file_path = nextPath.getPath().split("/");
						//获取文件标题 T
						String titleName = object.getString("T");	
						//获取文件id：nextPath.getPath().split("/")最后一个值
						String titName = file_path[file_path.length -1];
						File nextFile = new File(nextPath.getPath());						
						//添加树节点
						if(book_id.equals(file.getName()) && object.optString("Page").equals("")){
							//根节点
							TreeNode node = new TreeNode(titleName, 0, Integer.valueOf(titName),-1, true, false);
							topNodes.add(node);
							allNodes.add(node);
						}else{
							//子节点
							TreeNode node = new TreeNode(titleName, object.getString("P").split("/").length -1 + 0, Integer.valueOf(titName),Integer.valueOf(file_path[file_path.length -2]), nextFile.exists() ? true : false, false);
							node.setBookP(object.getString("P"));
							node.setBookId(book_id);
							allNodes.add(node);
						}

						// Recursion happens only when P exists on disk, so entries that have not
						// been downloaded become leaves with nothing beneath them.
						if(nextFile.exists()){
							File nextfilepath = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + object.getString("P"));
							
							readBookTreeData(nextfilepath);
						}
					}
				}
			}
		}catch(Error e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//刷新树形列表
	private  void updateView(){
		// Both messages are only queued, so notifyDataSetChanged runs first; the handler then
		// shows the success toast and loading dialog and hides the dialog again.
		mHandler.sendEmptyMessage(3);
		treeViewAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(4);
	}
	/**
	 * Inflates a new dialog on each call and reassigns progress2. Its two buttons start either
	 * per-article downloads or a whole-book redownload.
	 */
	private void showDialog(){
		View view = layoutInflater.inflate(R.layout.f_downloadbyitem_dialog, null);
		final Button download = (Button)view.findViewById(R.id.download);
		final MyProgress progress1 = (MyProgress)view.findViewById(R.id.progress1);
		progress2 = (MyProgress)view.findViewById(R.id.progress2);
		final Button redownload = (Button)view.findViewById(R.id.redownload);
		Button btn_exit = (Button)view.findViewById(R.id.btn_exit);
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(view);
		
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					if(message.equals("")){
						mHandler.sendEmptyMessage(2);
					}else{
						try {
							// message is expected to be a JSON array of article URLs. Each URL
							// gets its own task, given its index and the total, so with 3 URLs the
							// tasks receive indexes 0, 1 and 2 with a count of 3. The down field
							// keeps the last task started.
							JSONArray result = new JSONArray(message);
							if(result.length() > 0){
								download.setVisibility(View.INVISIBLE);
								progress1.setVisibility(View.VISIBLE);
								// Making the dialog non-cancelable and disabling the other button
								// keeps the user from leaving or starting a second kind of
								// download while one is running.
								dialog.setCancelable(false);
								redownload.setClickable(false);
								progress1.setText("正在下载...");
								for(int i=0;i<result.length();i++){
									String articleUrl=result.getString(i);
									down = new BookCaseDownAnsyTask4(appTools,progress1,articleUrl,book_id,i,result.length());
									down.setHandler(myHandler);
									down.execute();
								}

							}else{
								// An empty array means the server has nothing more to send, which
								// is reported as the book being fully downloaded.
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		});
		
		
		redownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					if(message.equals("")){
						mHandler.sendEmptyMessage(2);
					}else{
						try {
							JSONArray result = new JSONArray(message);
							if(result.length() > 0){
								progress2.setText("正在下载...");
								redownload.setVisibility(View.INVISIBLE);
								progress2.setVisibility(View.VISIBLE);
								dialog.setCancelable(false);
								download.setClickable(false);
								// Builds the queue item from the book id, the name and the stored
								// download URL for this book. Progress comes back as broadcasts
								// and lands in getLoadBookState, which drives progress2.
								BookCaseItemModle bookCaseItemModle = new BookCaseItemModle(book_id,
										book_name, "", "1",
										dbTools.selectBookUrl(book_id), "", "");
								loadBookTool.addLoadTask(new BookCaseDownThread(ReadingExpansion.this,appTools, bookCaseItemModle));
							}else{
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		});
		
		btn_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stops the queued whole-book task and cancels the last per-article task, then
				// makes the dialog cancelable again before dismissing it.
				loadBookTool.stopLoad(book_id);
				if(down!=null){
					down.cancel(true);
					treeViewAdapter.notifyDataSetChanged();
				}
				dialog.setCancelable(true);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void Read_downBookArticle(){
		MyApp.threadPool.submit(new Runnable() {
			public void run() {
				// Without connectivity nothing is requested and message stays empty.
				if(BaseHelper.hasInternet(ReadingExpansion.this)){
					try {
						
						HashMap<String,Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bookId",book_id);
						// startId is the number of articles already stored locally for this book,
						// so the server returns only the next batch, with the page size fixed at
						// 10.
						paramsMap.put("startId",dbTools.getAllContentCountOfBookID(book_id));
						paramsMap.put("pageSize", "10");
						paramsMap.put("token","YOUR_API_TOKEN");
						// The parameter map is serialized to JSON and DES-encrypted with the fixed
						// key literal. It is sent as the single form field "msg", and the response
						// array is kept as text in message.
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "CHANGEME");
						

						HttpParams params = new HttpParams();
						params.add("msg",msg);
						message =  BizJSONRequest.sendForJSONArray("http://service.reader.example:8080/app/Read_downBookArticle.action", params).toString();
					} catch (Error e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Only reports the outcome of the share panel opened from a note row, as a short toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			Toast.makeText(ReadingExpansion.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ReadingExpansion.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ReadingExpansion.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Renders allWrongTitleList rows. Each call inflates a new row view and fills it from the map
	 * keys Type, wnflag, Content, pic1address, pic2address and Createtime.
	 */
	class ArticleNoteAdapter extends BaseAdapter{
		String text;
		
		@Override
		public int getCount() {
			return allWrongTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			return allWrongTitleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String,Object> modle=allWrongTitleList.get(position);
			View view=layoutInflater.inflate(R.layout.error_page_list_item, null);
			final TextView typeName=(TextView) view.findViewById(R.id.error_page_list_item_up_typename);
			// The label is Type when present, otherwise "默认". Any wnflag value other than "1" then
			// overrides it with "纠错".
			if(modle.containsKey("Type")&&modle.get("Type")!=null){
				String str_typeName=(String) modle.get("Type");
				typeName.setText(str_typeName);
			}else{
				typeName.setText("默认");
			}
			if(modle.containsKey("wnflag")&&modle.get("wnflag")!=null){
				String str_wnflag=(String) modle.get("wnflag");
				if(!str_wnflag.equals("1")){
					typeName.setText("纠错");
				}
			}
			TextView content=(TextView) view.findViewById(R.id.error_page_list_item_errorContent);
			if(modle.containsKey("Content")&&modle.get("Content")!=null){
				String str_content=(String) modle.get("Content");
				content.setText(str_content);
			}else{
				content.setVisibility(View.GONE);
			}
			
			ImageView image_1=(ImageView) view.findViewById(R.id.error_page_list_item_image_1);
			RelativeLayout image_layout=(RelativeLayout) view.findViewById(R.id.image_layout);
			
			ImageView image_2=(ImageView) view.findViewById(R.id.error_page_list_item_image_2);
			RelativeLayout image_layout2=(RelativeLayout) view.findViewById(R.id.image_layout2);
			
			TextView f_share = (TextView) view.findViewById(R.id.f_share);
			
			ShareBean sharebean = new ShareBean();
			sharebean.setBook_id(book_id);
			sharebean.setArticle_id((String) modle.get("articleid"));
			
			String inCode;
			if(appTools.getUserInviteCode().equals("暂无")){
				inCode = "00000000";
			}else{
				inCode = appTools.getUserInviteCode();
			}
			text="我在阅享等你。这是我在阅享的笔记，即点即看，绝对不丢，感觉自己棒棒哒！填邀请码立马抢红米！专属邀请码："+inCode+"，下载地址：http://www.reader.example/app/share.php";
			sharebean.setText(text);
			sharebean.setType("5");
			sharebean.setUserAccount(appTools.getUserAccount());
			sharebean.setImagepath1(modle.containsKey("pic1address")?(String) modle.get("pic1address"):"");
			sharebean.setImagepath2(modle.containsKey("pic2address")?(String) modle.get("pic2address"):"");
			f_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Share throttling works in two steps. First, at least 60000 ms must have
					// passed since the "recentTime" preference. Second, at least 300000 ms must
					// have passed since the time stored under this row's article id. The defaults
					// lie exactly those intervals in the past, so a missing key passes its check.
					// For example, a recentTime 30 s old gives 30000 < 60000 and the "too
					// frequent" toast, whatever the article.
					SharedPreferences settings = getSharedPreferences("shareTime", MODE_PRIVATE); 
					//读出从上次存储的时间，默认为当前时间-5分钟
					long getTime = settings.getLong((String) modle.get("articleid"), System.currentTimeMillis()-300000); 
					long recentTime = settings.getLong("recentTime", System.currentTimeMillis()-60000); 
					//根据判断进行提示
					if(System.currentTimeMillis()-recentTime>=60000){
						if(System.currentTimeMillis()-getTime>=300000){
							new ShareAction(ReadingExpansion.this).setDisplayList( 
											SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
											.withText("阅享有好笔记在等你哦！")
											.withTargetUrl("http://www.reader.example/app/share.php")
											.setCallback(umShareListener)
											.open(); 
						}else{
							Toast.makeText(ReadingExpansion.this,"相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(ReadingExpansion.this,"分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			// The image is decoded in two passes. The first pass, with inJustDecodeBounds, reads
			// only the size. The sample factor is outHeight/90, truncated and at least 1, so a
			// 720-pixel-high picture gets 8 and a 60-pixel one gets 1. If the second decode
			// returns null, the row keeps its layout's default visibility.
			if(modle.containsKey("pic1address")&&modle.get("pic1address")!=null){
				String pic1address=(String) modle.get("pic1address");
				try {
					File uploadFile1=new File(pic1address);
					if(uploadFile1.exists()){
						BitmapFactory.Options options=new BitmapFactory.Options();
						options. inJustDecodeBounds = true;  
						  Bitmap bitmap = BitmapFactory.decodeFile(pic1address,options);  
						    options. inJustDecodeBounds = false;  
						    int be = (int ) (options.outHeight / ( float ) 90 );  
						    if (be <= 0 )  
						      be = 1 ;  
						    options.inSampleSize = be;  
						    bitmap = BitmapFactory.decodeFile(pic1address,options);  
						    if(bitmap!=null){
						    	image_1.setImageBitmap(bitmap);
						    	image_1.setVisibility(View.VISIBLE);
						    	image_layout.setVisibility(View.VISIBLE);
						    }
					}else{
						image_1.setVisibility(View.GONE);
				    	image_layout.setVisibility(View.GONE);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					image_1.setVisibility(View.GONE);
			    	image_layout.setVisibility(View.GONE);
					File file=new File(pic1address);
					if(file.exists()){
						file.delete();
					}
				}
			}else{
		    	image_1.setVisibility(View.GONE);
		    	image_layout.setVisibility(View.GONE);
			}
			// The second picture goes through the same size-then-sample decode and the same hiding
			// and deleting on failure as the first.
			if(modle.containsKey("pic2address")&&modle.get("pic2address")!=null){
				String pic2address=(String) modle.get("pic2address");
				try {
					File uploadFile1=new File(pic2address);
					if(uploadFile1.exists()){
						BitmapFactory.Options options=new BitmapFactory.Options();
						options. inJustDecodeBounds = true;  
						  Bitmap bitmap = BitmapFactory.decodeFile(pic2address,options);  
						    options. inJustDecodeBounds = false;  
						    int be = (int ) (options.outHeight / ( float ) 90 );  
						    if (be <= 0 )  
						      be = 1 ;  
						    options.inSampleSize = be;  
						    bitmap = BitmapFactory.decodeFile(pic2address,options);  
						    if(bitmap!=null){
						    	 image_2.setImageBitmap(bitmap);
								 image_2.setVisibility(View.VISIBLE);
								 image_layout2.setVisibility(View.VISIBLE);
						    }
					}else{
						image_2.setVisibility(View.GONE);
						image_layout2.setVisibility(View.GONE);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					image_2.setVisibility(View.GONE);
					image_layout2.setVisibility(View.GONE);
					File file=new File(pic2address);
					if(file.exists()){
						file.delete();
					}
				}
			}else{
				image_2.setVisibility(View.GONE);
				image_layout2.setVisibility(View.GONE);
			}
			TextView data=(TextView) view.findViewById(R.id.error_page_list_item_data);
			// Without Createtime the date view keeps whatever text the row layout defines.
			if(modle.containsKey("Createtime")&&modle.get("Createtime")!=null){
				String str_data=(String) modle.get("Createtime");
				data.setText(str_data);
			}
			return view;
		}
		
	}
	
	/**
	 * Leaf rows open a chapter; branch rows expand or collapse. The expanded state lives on the
	 * TreeNode objects shared with the adapter.
	 */
	class TreeViewItemClickListener implements AdapterView.OnItemClickListener{
		private TreeViewAdapter treeViewAdapter;
		public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
			this.treeViewAdapter = treeViewAdapter;
		}
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//用户点击的树节点
			TreeNode treeNode = (TreeNode) treeViewAdapter.getItem(position);
			//传递过来的树节点
			ArrayList<TreeNode> topNodes = treeViewAdapter.getTopNodes();
			ArrayList<TreeNode> allNodes = treeViewAdapter.getAllNodes();
		
			// A leaf opens only when the database has its id recorded. It then returns its P path
			// with result 100000001 and finishes; otherwise a "not downloaded" toast is shown.
			if(!treeNode.isHasChildren()){
				if(dbTools.isHaveTitName(treeNode.getId()+"") ){//是否有此文章下载
					Intent intent = new Intent(ReadingExpansion.this, ReadPage.class);
					intent.putExtra("read_page", treeNode.getBookP());
					intent.putExtra("temp", "1");
					setResult(100000001, intent);
					finish();
				}else{
					appTools.showToast(ReadingExpansion.this, "该章节还没有下载");
				}
				
				
			}else{
				if (treeNode.isExpanded()) {
					treeNode.setExpanded(false);
					// Collapsing removes the run of rows right after the clicked one whose level
					// is greater, which is all of its visible descendants. For example, in rows
					// A(0), B(1), C(2), D(1), E(0), clicking A removes B, C and D and stops at E.
					ArrayList<TreeNode> elementsToDel = new ArrayList<TreeNode>();
					// 查找要删除的元素
					//在用户有展开子节点时
					for (int i = position + 1; i < topNodes.size()
							&& treeNode.getLevel() < topNodes.get(i).getLevel(); i++) {
						elementsToDel.add(topNodes.get(i));
					}
					// 删除其下的节点
					topNodes.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					//如果用户节点没有展开
					//展开节点设置成true
					treeNode.setExpanded(true);
					// Expanding inserts, directly after the clicked row, every allNodes entry
					// whose parent id matches, in allNodes order. Each inserted entry is reset to
					// collapsed, so grandchildren stay hidden until their own parent is clicked.
					int i = 1;
					//添加相应树节点
					for (TreeNode e : allNodes) {
						if (e.getParendId() == treeNode.getId()) {
							// 节点默认不展开
							e.setExpanded(false);
							topNodes.add(position + i, e);
							i++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();
				}	
			}
		}
	}
	
	/**
	 * Shows article_contents, which is loaded in initContents before this adapter is first created
	 * in onClick.
	 */
	class ArticleListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return article_contents.size();
		}

		@Override
		public Object getItem(int position) {
			return article_contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String,Object> map = article_contents.get(position);
			View view = layoutInflater.inflate(R.layout.message_item, null);
			WebView message_web = (WebView)view.findViewById(R.id.message_web);
			message_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			
			//是否支持Javascript
			message_web.getSettings().setJavaScriptEnabled(false);
			message_web.setFocusable(false);
			message_web.setFocusableInTouchMode(false);
			String body = "<div style=\"float:left;top:0;font-weight:bold;position:relative; width:70%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">"+book_name+"</div><div style=\"float: right;top:0;font-weight:bold;position:relative; width:25%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">[" + map.get("type_name") +"]</div><br /><br />"+map.get("article_title");
			message_web.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
			message_web.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP opens ReadPage. This screen and the ReadPage instance held in
					// ReadPage.rp are both finished, so the new reader replaces the old one.
					// Returning false leaves the event to the WebView.
					if(event.getAction()==MotionEvent.ACTION_UP){
						//点击事件
						Intent intent = new Intent(ReadingExpansion.this,ReadPage.class);
						intent.putExtra("article_id",""+map.get("article_id"));
						intent.putExtra("book_id",""+map.get("book_id"));
						intent.putExtra("flag", "flag");
						startActivity(intent);
						finish();
						ReadPage.rp.finish();
					}
					return false;
				}
			});
			return view;
		}
	}
	/**
	 * Codes: 1 means fully downloaded, 2 means network failure, 3 shows the success toast plus the
	 * loading dialog, and 4 hides that dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				appTools.showToast(ReadingExpansion.this, "书本已全部下载！");
				break;
			case 2:
				appTools.showToast(ReadingExpansion.this, "连接网络失败，请检查网络设置");
				break;
			case 3:
				appTools.showToast(ReadingExpansion.this, "下载成功");
				appTools.dialogShow("加载目录中......", ReadingExpansion.this);
				break;
			case 4:
				appTools.dialogHide();
				break;
			}
		}
	};
	/***
	 * 递归显示
	 */
	private void readBookCatch(File file,final LinearLayout layout,int pandding){
		// Builds nested views from the same .clg layout that readBookTreeData reads. An entry
		// whose P does not exist on disk becomes a chapter row. An existing one becomes a
		// collapsible group whose children are built recursively into group_down. Indentation
		// grows by 30 each level: a root group gets 30 and its chapters 60.
		try {
			final ArrayList<Map<String, Object>> read_modeArticles = new ArrayList<Map<String,Object>>();
			
			if(file.exists()){
				//读取clg文件获取相关信息
				File fistCatch = new File(file.getPath()  + File.separator + file.getName() + ".clg");
				if(fistCatch.exists()){
					String read_content = appTools.readBookContents(fistCatch);
					JSONArray arr = new JSONArray(read_content);
					for(int i = 0;i<arr.length();i++){
						final JSONObject object = new JSONObject(arr.getString(i));
						File nextPath  = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + File.separator + object.getString("P"));
						//该文件没有子目录，显示为章节
						if(!new File(nextPath.getPath()).exists()){
							final View v = layoutInflater.inflate(R.layout.w_mulu_child_layout, null);
							final TextView title = (TextView)v.findViewById(R.id.title);
							final ImageView download = (ImageView)v.findViewById(R.id.download);
							ImageView right_ico = (ImageView)v.findViewById(R.id.right_ico);
							final ProgressBar downloading = (ProgressBar)v.findViewById(R.id.downloading);
							String path = "file://" + appTools.getSdKardFile().getPath()+ "/KXX/book_download";
							//获取文件id：nextPath.getPath().split("/")最后一个值
							final String titName = nextPath.getPath().split("/")[nextPath.getPath().split("/").length -1];
							
							// Chapters not yet downloaded are shown grey with a download icon; the
							// chapter matching article_id is shown orange.
							if(!dbTools.isHaveTitName(titName)){
								//文章没有下载
								download.setVisibility(View.VISIBLE);
								right_ico.setVisibility(View.INVISIBLE);
								title.setTextColor(Color.parseColor("#686868"));
							}
							
							if(article_id.equals(titName)){
								title.setTextColor(Color.parseColor("#FE5604"));
							}
							
							download.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									downloading.setVisibility(View.VISIBLE);
									download.setVisibility(View.INVISIBLE);
									// Downloads one chapter's zip, named from the book id and
									// chapter id. myHandler then dismisses the dialog and
									// refreshes.
									BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(appTools,"http://static.reader.example/uploads/appuploads/bookarticlezip/"+book_id+"_"+titName+".zip",book_id);
									down.setHandler(myHandler);
									down.execute();
								}
							});
							
							// The placeholder in the title HTML is replaced by the local file URL
							// prefix. The ImageGetter then loads each image from its path at
							// intrinsic size; on failure it returns null and the exception is
							// printed.
							title.setText(Html.fromHtml(object.getString("T").replaceAll("ClientGetPicPath", path),new Html.ImageGetter(){
								@Override
								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									try{
										drawable = Drawable.createFromPath(source);
										drawable.setBounds(0,0,drawable.getIntrinsicWidth() , drawable.getIntrinsicHeight());
									}catch(Exception e){
										e.printStackTrace();
									}
									return drawable;
								}
							},null));
							title.setPadding(pandding + 30,0, 0, 0);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.bottomMargin = 20;
							layout.addView(v,params);
							title.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if(dbTools.isHaveTitName(titName) ){//是否有此文章下载
											Intent intent = new Intent(ReadingExpansion.this, ReadPage.class);
											intent.putExtra("read_page", object.get("P").toString());
											intent.putExtra("temp", "1");
											setResult(100000001, intent);
											finish();
										}else{
											appTools.showToast(ReadingExpansion.this, "该章节还没有下载");
										}
									} catch (Error e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							//是目录文件
							final View v = layoutInflater.inflate(R.layout.w_mulu_group_layout, null);
							String str_item = object.getString("T");
							TextView group_item = (TextView)v.findViewById(R.id.group_item);
							group_item.setText(str_item);
							group_item.setPadding(pandding + 30,0, 0, 0);
							layout.addView(v);
							//添加子view
							final LinearLayout group_down = (LinearLayout)v.findViewById(R.id.group_down);
							group_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									TextView left_image = (TextView)v.findViewById(R.id.left_image);
									if(group_down.getVisibility() == View.VISIBLE){
										left_image.setBackgroundResource(R.drawable.w_group_down);
										group_down.setVisibility(View.GONE);
									}else{
										group_down.setVisibility(View.VISIBLE);
										left_image.setBackgroundResource(R.drawable.w_group_up);
									}
								}
							});
							File nextfilepath = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + object.getString("P"));
							// Children are indented from the group label's padding, so each
							// nesting level adds 30.
							readBookCatch(nextfilepath,group_down,group_item.getPaddingLeft());
						}
					}
				}
			}
		}catch(Error e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Every result first dismisses the download dialog. Code 104 becomes a network-failure toast;
	 * any other code refreshes the tree through updateView.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dialog!=null){
				dialog.dismiss();		
			}
			if(msg.what == 104){//下载失败
				mHandler.sendEmptyMessage(2);
				return;
			}

			updateView();
		}
	};
	
	/**
	 * Appends page startId of notes from SQLite to the shared list. The adapter is notified only
	 * when the page has rows. The method is called from the scroll listener set up together with
	 * articleNoteAdapter, so the adapter exists by then.
	 */
	private void getIndexAllWrongReturnOffLine(){
		ArrayList<Map<String, Object>> all=anMethod.sqliteSelectWrongNoteIndex(book_id, startId+"");
		AppContext.sysLogMessage("all分页离线", "book_id:"+book_id+".   "+"startId:"+startId+".   "+all.toString());
		if(all.size()>0){
			for(int i=0;i<all.size();i++){
				allWrongTitleList.add(all.get(i));
			}
			AppContext.sysLogMessage("allWrongTitleList分页离线", allWrongTitleList.toString());
			articleNoteAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab button underlines itself, clears the other two and makes only its own list
		// visible.
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			showDialog();
			break;
		case R.id.top_title_1:
			top_title_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.text_down_bg);
			top_title_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			top_title_3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			item_list.setVisibility(View.INVISIBLE);
			item_note_list.setVisibility(View.INVISIBLE);
			treeListView.setVisibility(View.VISIBLE);
			break;
		case R.id.top_title_2:
			// A new adapter is created on every visit to this tab, so the list reflects
			// article_contents as loaded in initContents.
			article_adapter = new ArticleListAdapter();
			item_list.setAdapter(article_adapter);
			top_title_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			top_title_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.text_down_bg);
			top_title_3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			article_adapter.notifyDataSetChanged();
			treeListView.setVisibility(View.INVISIBLE);
			item_list.setVisibility(View.VISIBLE);
			item_note_list.setVisibility(View.INVISIBLE);
			break;
		case R.id.top_title_3:
			articleNoteAdapter=new ArticleNoteAdapter();
			item_note_list.setAdapter(articleNoteAdapter);
			item_note_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
				}
			});
			
			item_note_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					// Fires when scrolling stops with the last row visible. startId is incremented
					// before the load, so the first time the bottom is reached, page 1 is
					// requested.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && item_note_list.getLastVisiblePosition() == (item_note_list.getCount() -1)){
						//滚动到了底部  
						System.out.println("现在是底部");
						startId=startId + 1 ;
						getIndexAllWrongReturnOffLine();
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					
				}
			});
			
			top_title_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			top_title_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			top_title_3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.text_down_bg);
			treeListView.setVisibility(View.INVISIBLE);
			item_list.setVisibility(View.INVISIBLE);
			item_note_list.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share API first so that it can finish its callback, whatever
		// this screen does with the codes.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		try {
			
			//如果返回的标识是10000007
			if(resultCode== 10000007){
				//执行刷最新数据
				AppContext.sysLogMessage("", "10000007");
				allWrongTitleList.clear();
				allWrongTitleList=anMethod.sqliteSelectWrongNoteAll(book_id);
				articleNoteAdapter.notifyDataSetChanged();
				startId=0;
			}else if(resultCode==10000008){
				//如果返回的标识是10000008
				//执行刷最新数据
				AppContext.sysLogMessage("", "10000008");
				allWrongTitleList.clear();
				allWrongTitleList=anMethod.sqliteSelectWrongNoteAll(book_id);
				articleNoteAdapter.notifyDataSetChanged();
				startId=0;
			}else{
				AppContext.sysLogMessage("", "不知道收到了什么");			
			}
			
			if(requestCode==77){
				AppContext.sysLogMessage("", "收到了77的返回");
			}else{
				AppContext.sysLogMessage("", "不知道收到了什么2");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initContents; without it the receiver would
		// outlive the activity.
		unregisterReceiver(loadBookReceiver);
	}

	@Override
	public void getLoadBookState(String bookid,int state, int progress,String bookPic) {
		Log.v("Mytag", "bookid=" + bookid + "state=" + state + "progress="
				+ progress);
		// Broadcasts for other books are ignored. State 1 sets the progress value, 2 shows 80 with
		// the unzipping text, 3 signals completion, and 104 signals failure; both 3 and 104 go
		// through myHandler.
		if (bookid.equals(book_id)) {
			switch (state) {
			case 1:
				if (progress2 != null) {
					progress2.setProgress(progress);
				}
				break;
			case 2:
				if (progress2 != null) {
					progress2.setProgress(80);
					progress2.setText("解压中");
				}
				break;
			case 3:
				myHandler.sendEmptyMessage(1);
				break;
			case 104:
				myHandler.sendEmptyMessage(104);
				break;
			default:
				break;
			}

		}
	}
}
