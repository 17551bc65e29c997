/*
 * Shows one book's detail screen with a summary tab and a catalog tab, and lets the user add the
 * book to the local shelf, download it, and open it or read chapters online. onCreate registers a
 * download-state receiver, builds mainHandler and then starts background requests for the book
 * details and the top-level catalog. Each request puts its parameters in a map, turns the map into
 * JSON, DES-encrypts it into a single "msg" parameter and runs on MyApp.threadPool. Results reach
 * the UI thread only through mainHandler codes: 1 details ready, 5 failure, 10 catalog ready, 11
 * sub-catalog ready, 12 start download. Download progress then arrives through getLoadBookState.
 */
package com.valletro.view.activity.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.listener.LoadBookStateListener;
import com.valletro.control.receiver.LoadBookReceiver;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask4;
import com.valletro.control.tool.BookCaseDownThread;
import com.valletro.control.tool.LoadBookTool;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.model.read.BookReadOnlines;
import com.valletro.model.xml.read.BookInfo;
import com.valletro.model.xml.read.BookListInfo;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.app.main.view.progress.MyProgress;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the back arrow and both tabs itself, and is passed to the LoadBookReceiver it
 * registers so that download states come back to getLoadBookState.
 */
public class BookDetails extends Activity implements OnClickListener,
		AppConstans, LoadBookStateListener {
	private LayoutInflater layoutInflater;

	private ImageView top_left;
	/**
	 * Comes from the "BookId" intent extra, or "0" when the intent or the extra is missing; it
	 * keys every request, every DB lookup and the filter in getLoadBookState.
	 */
	private String get_book_id;

	// TAB的对象
	private TextView middle_left;
	private TextView middle_right;
	/**
	 * Its background drawable switches between the left and right tab images to show which tab is
	 * active.
	 */
	private RelativeLayout middle;

	// 整个content区域
	private RelativeLayout down_content;

	/**
	 * Filled on a pool thread in Read_BookDetails_V3 and read on the UI thread after message 1.
	 * "BookPic" holds a Bitmap, the text keys are cast to String, and a null value is shown as an
	 * empty string.
	 */
	private Map<String, Object> bookDetailsAll;

	// 显示BookDetail对象
	private View leftView;

	// 显示详细信息对象
	private LinearLayout right_view;

	/**
	 * Set only when message 1 arrives, so it stays null until the details have loaded; it is the
	 * name stored when the book is added and downloaded.
	 */
	private String bookname;

	// topview的各个对象
	private ImageView top_book_image;
	private TextView top_book_title;
	private TextView top_xueke;
	private TextView top_author;
	private Button right_btn;
	private Button left_btn;
	private TextView top_filesize;
	private TextView top_type;

	private MyProgress left_progress;
	private MyProgress right_progress;

	/**
	 * Parsed details response; every field is copied into bookDetailsAll before the UI reads it.
	 */
	private BookListInfo bookListInfo;

	/**
	 * Add-to-shelf response; a book row is saved only when its BookUrl is non-empty.
	 */
	private BookInfo bookInfo;

	private AppContext appTools;

	/**
	 * Shared download queue that also reports the per-book state read in initTopView.
	 */
	private LoadBookTool loadBookTool;

	private LoadBookReceiver loadBookReceiver;

	/**
	 * Local records keyed by account and book id; they decide the initial button states and supply
	 * the download URL.
	 */
	private ReadBookDBTools dbTools;

	// 主线程的Handler，主要用于更新UI界面
	private Handler mainHandler;

	/**
	 * The order matters: the receiver is registered first so progress from a download already in
	 * flight is caught, and mainHandler must exist before initContent starts requests that post to
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_book_details);

		// 注册广播
		registerReceiver();

		// 初始化Handler
		initMainHandler();

		// 初始化主体内容
		initContent();
	}

	/******************************************
	 * 注册广播，用于监控下载的状态
	 ********************************/
	// 注册广播
	private void registerReceiver() {
		loadBookReceiver = new LoadBookReceiver(this); //注册下载的receiver
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts carrying this exact action reach the receiver; onDestroy unregisters it.
		intentFilter.addAction("com.valletro.control.receiver.LoadBookReceiver");
		registerReceiver(loadBookReceiver, intentFilter);
	}

	/**********************
	 * 初始化内容
	 ***********************************/
	private boolean first = true;
	
	/**
	 * first lets only the first article row bind left_btn's listener. firstman lets only the first
	 * catalog build auto-load the children of a trailing top-level group.
	 */
	private boolean firstman = true;	
	/**
	 * Resolves the book id, binds the views, then starts the details request (which shows a
	 * loading dialog) and, if online, the catalog request.
	 */
	private void initContent() {
		loadBookTool = LoadBookTool.instance();
		dbTools = new ReadBookDBTools(this);
		appTools = (AppContext) getApplication();
		bookDetailsAll = new HashMap<String, Object>();
		layoutInflater = LayoutInflater.from(this);
		Intent get_intent = getIntent();
		if (get_intent != null) {
			// A missing extra falls back to "0" so later string comparisons and requests never see
			// null.
			get_book_id = getIntent().getStringExtra("BookId") == null ? "0"
					: getIntent().getStringExtra("BookId");
		} else {
			get_book_id = "0";
		}
		// 获得content对象
		down_content = (RelativeLayout) findViewById(R.id.down_content);

		middle_left = (TextView) findViewById(R.id.middle_left);
		middle_left.setOnClickListener(this);
		middle_right = (TextView) findViewById(R.id.middle_right);
		middle_right.setOnClickListener(this);
		middle = (RelativeLayout) findViewById(R.id.middle);
		// 获得TopView的各个对象
		top_book_image = (ImageView) findViewById(R.id.top_book_image);
		top_book_title = (TextView) findViewById(R.id.top_book_title);
		top_xueke = (TextView) findViewById(R.id.top_xueke);
		top_author = (TextView) findViewById(R.id.top_author);
		left_btn = (Button) findViewById(R.id.left_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		top_filesize = (TextView) findViewById(R.id.top_filesize);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_type = (TextView) findViewById(R.id.top_type);
		left_progress = (MyProgress) findViewById(R.id.left_progress);
		right_progress = (MyProgress) findViewById(R.id.right_progress);
		// Each progress bar's label gets its own color; right_progress's label is later switched
		// to white for the unpacking state.
		left_progress.setTextSize(32);
		left_progress.setTextColor("#FA5D10");
		right_progress.setTextSize(32);
		right_progress.setTextColor("#348EDC");
		// 获取书籍的详细信息
		Read_BookDetails_V3(get_book_id, appTools.getUserAccount());
		// 获取书籍的目录
		if (appTools.isNetworkConnected()) {
			// On first creation right_view is still null, so the catalog is fetched; message 10
			// then builds right_view and attaches it.
			if (right_view == null) {
				Read_CataLog_V3(get_book_id, appTools.getUserAccount());
			} else {
				down_content.addView(right_view);
			}
		} else {
			appTools.showToast(this, "未连接网络!");
		}

	}

	/**********************************
	 * 下面是点击事件
	 ************************************/
	@Override
	public void onClick(View arg0) {
		// Each tab calls removeAllViews before adding its cached view, because adding a view that
		// already has a parent throws IllegalStateException.
		switch (arg0.getId()) {
		case R.id.top_left:// 点击finish
			this.finish();
			break;
		case R.id.middle_left: // 显示书籍详情视图
			down_content.removeAllViews();
			middle.setBackgroundResource(R.drawable.w_tab_bg_left);
			showBookDetailsLeft();
			break;
		case R.id.middle_right: // 显示目录视图
			down_content.removeAllViews();
			middle.setBackgroundResource(R.drawable.w_tab_bg_right);
			if (appTools.isNetworkConnected()) {
				// A non-null right_view means the catalog tree is already built, so it is
				// reattached instead of fetched again; offline, a toast is shown and the content
				// area stays empty.
				if (right_view == null) {
					Read_CataLog_V3(get_book_id, appTools.getUserAccount());
				} else {
					down_content.addView(right_view);
				}
			} else {
				appTools.showToast(this, "未连接网络!");
			}
			break;
		}
	}

	/** *******************************书籍简介 **************************************************** */
	// 显示书籍简介
	private void showBookDetailsLeft() {
		// The summary view is built once, on the first tab click, from bookDetailsAll. The
		// description is trimmed, passed through StringUtils.ToSBC and indented with eight leading
		// spaces; a missing description becomes an empty string.
		if (leftView == null) {
			leftView = layoutInflater.inflate(R.layout.w_book_details_left,
					null);
			TextView text = (TextView) leftView.findViewById(R.id.top_text);
			String showText = bookDetailsAll.get("BookDesc") == null ? ""
					: (String) bookDetailsAll.get("BookDesc");
			text.setText("        " + StringUtils.ToSBC(showText.trim()));
		}
		down_content.addView(leftView);
	}

	// 初始化TopView的显示内容
	private void initTopView() {
		//初始化主视图的数据
		if (bookDetailsAll.get("BookPic") != null) {
			// The cover Bitmap was fetched on the pool thread in Read_BookDetails_V3, so only an
			// existing image is set here.
			top_book_image.setImageBitmap((Bitmap) bookDetailsAll.get("BookPic"));
		}
		top_book_title
				.setText(bookDetailsAll.get("BookName") == null ? ""
						: (String) bookDetailsAll.get("BookName"));
		top_xueke
				.setText(bookDetailsAll.get("TypeName") == null ? ""
						: (String) bookDetailsAll.get("TypeName"));
		top_author
				.setText(bookDetailsAll.get("Author") == null ? ""
						: (String) bookDetailsAll.get("Author"));
		top_filesize
				.setText(bookDetailsAll.get("FileSize") == null ? ""
						: (String) bookDetailsAll.get("FileSize"));
		// Both progress labels are preset, so they read "下载中..." whenever they become visible
		// before the first state update.
		left_progress.setText("下载中...");
		right_progress.setText("下载中...");

		// 判断本地数据库是否已经存在该书籍
		if (dbTools.isHaveBookID(get_book_id, appTools.getUserAccount())) { // 同一个账户下的同一个书籍ID
			// For an existing row, flag "0" shows the open and downloaded buttons, and flag "1"
			// marks the book as only added; other flags leave the buttons as laid out.
			if ("0".equals(dbTools.getBookFlag(get_book_id,
					appTools.getUserAccount()))) {
				left_btn.setText("打开阅读");
				left_btn.setTextColor(Color.parseColor("#FFFFFF"));
				left_btn.setBackgroundResource(R.drawable.f_resourceceter_btn3);
				right_btn.setText("已下载");
				right_btn.setTextColor(Color.parseColor("#FFFFFF"));
				right_btn.setBackgroundResource(R.drawable.f_resourceceter_btn4);
			} else if ("1".equals(dbTools.getBookFlag(get_book_id,
					appTools.getUserAccount()))) {
				left_btn.setText("已添加");
				left_btn.setTextColor(Color.parseColor("#348EDC"));
			}
			// State 2 is the same code getLoadBookState treats as unpacking, so reopening the
			// screen mid-unpack shows that stage at 80 instead of a plain button.
			int bookidstate = loadBookTool.getBookIdState(get_book_id);
			if (bookidstate == 2) {// 正在解压
				right_btn.setVisibility(View.GONE);
				right_progress.setVisibility(View.VISIBLE);
				right_progress.setText("正在解压...");
				right_progress.setTextColor("#ffffff");
				right_progress.setProgress(80);
			}
		}
		// 添加到书架
		right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Once the button reads "已下载" a click does nothing; otherwise the network type
				// decides the path.
				if (!right_btn.getText().toString().equals("已下载")) {
					int type = appTools.getNetworkType();
					// Type 1 starts the add request at once, type 0 shows a connection toast, and
					// any other value first asks for confirmation in a dialog.
					if (type == 1) {
						right_progress.setVisibility(View.VISIBLE);
						right_btn.setVisibility(View.GONE);
						Read_UserAddBook_V3(get_book_id, bookname,
								appTools.getUserAccount());
					} else if (type == 0) {
						appTools.showToast(BookDetails.this, "连接网络失败，请检查网络设置");
					} else {
						// The dialog's ok button dismisses it and starts the same add request as
						// type 1; exit only dismisses it.
						final View view = layoutInflater.inflate(R.layout.f_confirmdialog,
								null);
						final TextView ok = (TextView) view.findViewById(R.id.ok);
						TextView exit = (TextView) view.findViewById(R.id.exit);
						final Dialog d = new Dialog(BookDetails.this,
								R.style.myDialogTheme);
						d.setContentView(view);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								d.dismiss();
								right_progress.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.GONE);
								Read_UserAddBook_V3(
										get_book_id,
										bookDetailsAll.get("BookName") == null ? ""
												: (String) bookDetailsAll
														.get("BookName"),
										appTools.getUserAccount());
							}
						});
						exit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								d.dismiss();
							}
						});
						d.show();
					}
				}
			}
		});
		
		//图书的上的分类名称
		top_type
				.setText(bookDetailsAll.get("PartName") == null ? ""
						: (String) bookDetailsAll.get("PartName"));
	}

	/***********************************
	 * 下面是关于各种网络请求的方法
	 ******************************************************/

	// 开启下载线程开始下载图书
	private void loadBook() {
		// Builds the download item with the URL that Read_UserAddBook_V3 just stored through
		// dbTools, so it must run after addBookCaseBook; the message-12 round trip guarantees that
		// order.
		loadBookTool.addLoadTask(new BookCaseDownThread(this, appTools,
				new BookCaseItemModle(get_book_id, bookname, "", "1", dbTools
						.selectBookUrl(get_book_id), "", "")));
	}

	/**
	 * 按章节下载书籍的文章
	 */
	private void Read_downBookArticle(final String bookId, final String startId, final String pageSize,
			final String book_name, final MyProgress process) { // 从哪个章节开始下载，共多少个章节
		// The request's startId is taken from the count of content already stored for the book,
		// not from the startId argument. The first element of the response array is the file URL,
		// which BookCaseDownAnsyTask4 downloads while reporting to myHandler1. Offline use and any
		// thrown failure post message 5.
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bookId", bookId);
						paramsMap.put("startId", dbTools
								.getAllContentCountOfBookID(bookId));
						paramsMap.put("pageSize", pageSize);
						paramsMap.put("token", "YOUR_API_TOKEN");
						String msg = JSON.toJSON(paramsMap).toString();
						// 进行DES加密
						msg = DES.encryptDES(msg, "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						// 发送请求
						JSONArray result = BizJSONRequest
								.sendForJSONArray(
										"http://service.reader.example:8080/app/Read_downBookArticle.action",
										params);
						String articleUrl = result.getString(0);
						// 开启下载线程下载txt文件
						BookCaseDownAnsyTask4 down = new BookCaseDownAnsyTask4(
								appTools, process, articleUrl, bookId, 0, 1);
						down.setHandler(myHandler1);
						down.execute();
					} catch (Error e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(5);
					}
				}
			});
		} else {
			mainHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Any message switches the left button to the open-reading state and hides left_progress; msg
	 * is not inspected.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler1 = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			left_btn.setText("打开阅读");
			left_btn.setTextColor(Color.parseColor("#FFFFFF"));
			left_btn.setBackgroundResource(R.drawable.f_resourceceter_btn3);
			left_progress.setVisibility(View.GONE);
			left_btn.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Sets the same final button states as loadbookok: left button open, right button downloaded,
	 * both progress views hidden.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler2 = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			left_btn.setText("打开阅读");
			left_btn.setTextColor(Color.parseColor("#FFFFFF"));
			left_btn.setBackgroundResource(R.drawable.f_resourceceter_btn3);
			left_progress.setVisibility(View.GONE);
			left_btn.setVisibility(View.VISIBLE);
			right_btn.setText("已下载");
			right_btn.setTextColor(Color.parseColor("#FFFFFF"));
			right_btn.setBackgroundResource(R.drawable.f_resourceceter_btn4);
			right_progress.setVisibility(View.GONE);
			right_btn.setVisibility(View.VISIBLE);

		}
	};

	// 添加图书到我的书架
	private void Read_UserAddBook_V3(final String bookId, final String book_name,
			final String userAccount) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
			try {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("bookId", bookId);
				paramsMap.put("userAccount", userAccount);
				paramsMap.put("appversion", "160513");
				paramsMap.put("token", "YOUR_API_TOKEN");
				String msg = JSON.toJSON(paramsMap).toString();
				// 进行DES加密
				msg = DES.encryptDES(msg, "YOUR_DES_KEY");
				HttpParams params = new HttpParams();
				params.add("msg", msg);
				
				// 发送请求
				bookInfo = BizJSONRequest
						.sendForEntity2(
								"http://service.reader.example:8080/app/Read_UserAddBook_V3.action",
								params, BookInfo.class);
				
				if((bookInfo==null)){
					mainHandler.sendEmptyMessage(5);
				}else if(TextUtils.isEmpty(bookInfo.getBookUrl())){
					mainHandler.sendEmptyMessage(5);
				}else{
					
					dbTools
					.addBookCaseBook(appTools.getUserAccount(), get_book_id,
							 bookname, "", "1", bookInfo.getBookUrl(), bookInfo
									.getFileSize(), dbTools
									.selectPartentTypeItem(bookInfo.getTypeID()),bookInfo.getUpdateTime());
					
					mainHandler.sendEmptyMessage(12);
				
				}
				
			} catch (Error e) {
				e.printStackTrace();
				mainHandler.sendEmptyMessage(5);
			} catch (Exception e) {
				e.printStackTrace();
				mainHandler.sendEmptyMessage(5);
			}
				}
			});
		} else {
			mainHandler.sendEmptyMessage(5);
		}
	}

	// 显示书籍的目录
	JSONArray catalog_json_arr = new JSONArray();

	/**
	 * Holds the Type 1 articles of the most recent build; it is passed to the reader as
	 * "articellist" along with the index of the clicked article.
	 */
	private BookReadOnlines book_rt_list;

	/**
	 * Count of articles seen before the current row; listeners copy it into their own index field
	 * when they are created, because the field keeps changing as the loop runs.
	 */
	private int currentindex;

	@SuppressLint("HandlerLeak")
	private void initMainHandler() {
		// Created in onCreate on the main thread, so every case below runs on the UI thread even
		// though background runnables post the messages.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					initTopView();
					bookname = bookDetailsAll.get("BookName") == null ? ""
							: (String) bookDetailsAll.get("BookName");
					appTools.dialogHide();
					break;
				// Restores right_btn and hides right_progress, so a failed add or download can be
				// tried again.
				case 5:
					appTools.showToast(BookDetails.this, "未获取到数据,请重新尝试!");
					right_progress.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					break;
				case 10:
					down_content.removeAllViews();
					if (right_view == null) {
						right_view = new LinearLayout(BookDetails.this);
						right_view.setOrientation(LinearLayout.VERTICAL);
						// A left offset of -20 puts top-level rows at padding 10 (-20+30). Each
						// nested level adds 30 more, so a group's children sit at 40.
						showBookDetaiRight(right_view, -20);
					}
					down_content.addView(right_view);
					break;
				case 11:
					// msg.obj is the group's group_down container and arg1 is that group's own
					// padding, so its children indent 30 further.
					LinearLayout layout = (LinearLayout) msg.obj;
					int pandingLeft = msg.arg1;
					showBookDetaiRight(layout, pandingLeft);
					break;
				case 12:
					loadBook();
					break;
				}
			}
		};
	}

	/**
	 * The first pass collects the Type 1 entries into a fresh book_rt_list after clearing the
	 * previous one. The second pass inflates a row per entry: Type 0 becomes a collapsible group
	 * header with an empty child container, and Type 1 becomes a clickable article row. Any
	 * failure is only logged, which leaves a partially built layout.
	 */
	private void showBookDetaiRight(final LinearLayout layout,
			int pandingLeft) {
		try {
			if (book_rt_list != null) {
				book_rt_list.cleanlist();
			}
			book_rt_list = new BookReadOnlines(top_book_title.getText()
					.toString(), get_book_id);
			for (int i = 0; i < catalog_json_arr.length(); i++) {
				JSONObject obj = catalog_json_arr.getJSONObject(i);
				int Type = obj.optInt("Type");
				if (Type == 1) {
					book_rt_list.addBookArticel(obj.optString("ArticleName"),
							obj.optString("ArticleId"));
				}
			}
			int articleIndex = 0;
			for (int j = 0; j < catalog_json_arr.length(); j++) {
				// For entries [group, article A, article B], A gets index 0 and B gets index 1,
				// because currentindex is set before articleIndex is incremented.
				currentindex = articleIndex;
				// 当前目录项的JS对象
				final JSONObject object = catalog_json_arr.getJSONObject(j);
				AppContext.sysOutMessage("123123"+object.toString());
				object.optString("CataLogSort"); // 获取cataLogSort
				// 获取cataLogId
				final String CataLogId = object.optString("CataLogId");
				// 获取目录项的类型
				int Type = object.optInt("Type");
				book_rt_list.setIndex(j);
				if (Type == 0) { // 为0的是一级分类，为1的是文章
					final View v = layoutInflater.inflate(
							R.layout.w_mulu_group_layout, null);
					String CataLogName = object.optString("CataLogName");
					TextView group_item = (TextView) v
							.findViewById(R.id.group_item);
					group_item.setText(CataLogName);
					group_item.setPadding(pandingLeft + 30, 0, 0, 0);
					layout.addView(v); // 将第一级分类添加到整个content的布局中，填充第一级分类
					// 加载二级分类的对象，添加到第一级分类中，由于懒加载，默认只加载最后一个一级分类下的内容，当用户点击第一级分类的时候会加载其他分类
					final int left = pandingLeft + 30;
					final LinearLayout group_down = (LinearLayout) v
							.findViewById(R.id.group_down);

					// 当第一级分类加载完成后，开始获取第二级分类
					if (firstman) {
						if (j == catalog_json_arr.length() - 1) {
							if (group_down.getChildCount() == 0) {
								getSecountCatalog(CataLogId, appTools
										.getUserAccount(), group_down, left);
							}
							firstman = false;
						}
					}
					// 如果用户点击第一级分类，就会懒加载第二级分类
					group_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							TextView left_image = (TextView) v
									.findViewById(R.id.left_image);
							if (group_down.getVisibility() == View.VISIBLE) {
								left_image
										.setBackgroundResource(R.drawable.w_group_down);
								// 正在显示的消失
								group_down.setVisibility(View.GONE);
							} else {
								// 正在消失的显示
								group_down.setVisibility(LinearLayout.VISIBLE);
								left_image
										.setBackgroundResource(R.drawable.w_group_up);
								// 判断有没有创建分类
								if (group_down.getChildCount() == 0) {
									// 获取第二分类的详情
									getSecountCatalog(CataLogId, appTools
											.getUserAccount(), group_down, left);
								}
							}
						}
					});
				} else if (Type == 1) { // 文章目录的布局
					articleIndex++;
					final View v = layoutInflater.inflate(
							R.layout.w_mulu_child_layout, null);
					TextView title = (TextView) v.findViewById(R.id.title);
					// Article names are rendered through Html.fromHtml, so markup in a name is
					// interpreted rather than shown as text.
					title.setText(Html.fromHtml(object.getString("ArticleName"))); // 当前索引的文章的名字，下面的同理
					title.setPadding(pandingLeft + 30, 0, 0, 0);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = 20;
					// 这里将文章列表加到整个视图中
					layout.addView(v, params);
					// 如果不使用first这个标志符，会导致每次都进行覆盖，仅仅是覆盖左边的“打开阅读”按钮
					if (first) {
						left_btn.setOnClickListener(new OnClickListener() {
							private int index = currentindex;

							@Override
							public void onClick(View v) {
								if (left_btn.getText().toString()
										.equals("打开阅读")) {
									Intent intent = new Intent(BookDetails.this,
											ReadPage.class);
									intent.putExtra("book_id", get_book_id);
									startActivity(intent);
								} else if (left_btn.getText().toString()
										.equals("在线阅读")) {
									try {
										Intent intent = new Intent(
												BookDetails.this,
												KnowledgePointDetails.class);
										intent.putExtra("pointDetailsId", object
												.optString("ArticleId"));
										intent.putExtra("articleType", 2);
										intent.putExtra("book_id", get_book_id);
										intent.putExtra("articleTitle", object
												.getString("ArticleName"));
										intent.putExtra("book_name",
												top_book_title.getText()
														.toString());
										intent.putExtra("articellist",
												book_rt_list);
										intent.putExtra("index", index);
										startActivity(intent);

									} catch (Error e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						first = false;
					}

					// Opens this article in KnowledgePointDetails with its id, type 2, title, the
					// book name, the article list and this row's index.
					title.setOnClickListener(new OnClickListener() {
						private int index = currentindex;

						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(BookDetails.this,
										KnowledgePointDetails.class);
								intent.putExtra("pointDetailsId", object
										.optString("ArticleId"));
								intent.putExtra("articleType", 2);
								intent.putExtra("book_id", get_book_id);
								intent.putExtra("articleTitle", object
										.getString("ArticleName"));
								intent.putExtra("book_name", top_book_title
										.getText().toString());
								intent.putExtra("articellist", book_rt_list);
								intent.putExtra("index", index);
								startActivity(intent);
							} catch (Error e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取书籍的详情
	private void Read_BookDetails_V3(final String bookId,
			final String userAccount) {
		appTools.dialogShow("数据获取中......", this);
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bookId", bookId);
						paramsMap.put("userAccount", userAccount);
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						String msg = JSON.toJSON(paramsMap).toString();
						// 进行DES加密
						msg = DES.encryptDES(msg, "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						// 发送请求
						BizJSONRequest
								.send(
										"http://service.reader.example:8080/app/Read_BookDetails_V4.action",
										params);
						bookListInfo = BizJSONRequest
								.sendForEntity(
										"http://service.reader.example:8080/app/Read_BookDetails_V4.action",
										params, BookListInfo.class);
						// Cleared first so no value from an earlier response survives a field that
						// is missing from this one.
						bookDetailsAll.clear();
						bookDetailsAll.put("BookName", bookListInfo
								.getBookName());
						bookDetailsAll.put("BookId", bookListInfo.getBookId());
						bookDetailsAll.put("Author", bookListInfo.getAuthor());
						bookDetailsAll.put("BookDesc", bookListInfo
								.getBookDesc());
						bookDetailsAll.put("BookPic", appTools.getImage(bookListInfo.getBookPic()));
						bookDetailsAll.put("PartName", bookListInfo
								.getPartName());
						bookDetailsAll.put("TypeName", bookListInfo
								.getTypeName());
						bookDetailsAll.put("Click", bookListInfo.getClick());
						bookDetailsAll.put("Status", bookListInfo.getStatus());
						bookDetailsAll.put("FileSize", bookListInfo
								.getFileSize());
						bookDetailsAll.put("TypeId", bookListInfo.getTypeId());
						bookDetailsAll.put("UpdateTime", bookListInfo
								.getUpdateTime());
						// Reports a "BookDetails_AddBook" event through MobclickAgent with the
						// account, the device id and the book name.
						HashMap<String, String> map = new HashMap<String, String>() ;
						map.put("用户ID", appTools.getUserAccount()) ;
						map.put("设备串号", appTools.getMIEI()) ;
						map.put("书名", bookListInfo.getBookName()) ;
						MobclickAgent.onEventValue(BookDetails.this, "BookDetails_AddBook", map, 1) ;
						mainHandler.sendEmptyMessage(1);
					} catch (Error e) {
						e.printStackTrace();
						appTools.dialogHide();
					} catch (Exception e) {
						e.printStackTrace();
						appTools.dialogHide();
					}
				}
			});
		} else {
			appTools.dialogHide();
		}
	}
	

	// 获取第一级分类的详情
	private void Read_CataLog_V3(final String bookId, final String userAccount) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("cataLogId", bookId);
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						String msg = JSON.toJSON(paramsMap).toString();
						// 进行DES加密
						msg = DES.encryptDES(msg, "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						// 发送请求
						JSONArray result = BizJSONRequest
								.sendForJSONArray(
										"http://service.reader.example:8080/app/Read_CataLog_V3.action",
										params);
						for (int i = 0; i < result.length(); i++) {
							JSONObject object_item = result.getJSONObject(i);
							catalog_json_arr.put(object_item);
						}
						mainHandler.sendEmptyMessage(10);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 获取第二级分类的详情
	private void getSecountCatalog(final String cataLogId, final String userAccount,
			final LinearLayout group_down, final int pandingLeft) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("cataLogId", cataLogId);
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						String msg = JSON.toJSON(paramsMap).toString();
						// 进行DES加密
						msg = DES.encryptDES(msg, "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						// 发送请求
						JSONArray result = BizJSONRequest
								.sendForJSONArray(
										"http://service.reader.example:8080/app/Read_CataLog_V3.action",
										params);
						catalog_json_arr = new JSONArray();
						for (int i = 0; i < result.length(); i++) {
							JSONObject object_item = result.getJSONObject(i);
							catalog_json_arr.put(object_item);
						}
						Message message = new Message();
						message.what = 11;
						message.obj = group_down;
						message.arg1 = pandingLeft;
						mainHandler.sendMessage(message);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 下面是生命周期方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadBookReceiver != null) {
			// Matches the registration in onCreate; the receiver would otherwise outlive the
			// activity.
			unregisterReceiver(loadBookReceiver);
		}
	}

	/**************************************************************************************************************/
	/**
	 * 更新UI，显示 下载进度条
	 * 
	 * @param state
	 *            下载的状态
	 * @param progress
	 *            显示进度条
	 */
	@Override
	public void getLoadBookState(String bookid, int state, int progress,
			String bookPic) {
		Log.v("mytag", bookid + "--state:" + state + "--progress" + progress + "--bookpic:" + bookPic
				+ "======================");
		
		//只处理当前书籍的下载状态
		if (bookid.equals(get_book_id)) {
			right_btn.setVisibility(View.GONE);
			right_progress.setVisibility(View.VISIBLE);
			switch (state) {
			case 1:
				right_progress.setProgress(progress);
				break;
			case 2:
				right_progress.setText("正在解压...");
				right_progress.setTextColor("#ffffff");
				right_progress.setProgress(80);
				break;
			case 3:
				loadbookok();
				break;
			}
		}
	}

	/**
	 * 更新UI界面，显示下载完成状态之后的状态
	 */
	private void loadbookok() {
		// Sets the final state for a finished download: left button opens the reader, right button
		// reads "已下载", so later right-button clicks are ignored.
		left_btn.setText("打开阅读");
		left_btn.setTextColor(Color.parseColor("#FFFFFF"));
		left_btn.setBackgroundResource(R.drawable.f_resourceceter_btn3);
		left_progress.setVisibility(View.GONE);
		left_btn.setVisibility(View.VISIBLE);
		right_btn.setText("已下载");
		right_btn.setTextColor(Color.parseColor("#FFFFFF"));
		right_btn.setBackgroundResource(R.drawable.f_resourceceter_btn4);
		right_progress.setVisibility(View.GONE);
		right_btn.setVisibility(View.VISIBLE);
	}

}
