/*
 * Shows a downloaded book as a swiped pager of pages read from the local book database. Each page
 * is a knowledge text, a single exercise with a notes list, or a set of sub-questions in a nested
 * pager. onCreate starts a background tick counter and then initData, which opens the database,
 * restores the saved page and fetches notes; after that, the pager listener records position,
 * notes and read counts on every swipe. Answers, reading time, collection changes and note
 * requests go to the server on a shared thread pool as DES-encrypted JSON, and answers made
 * offline are kept in shared preferences and merged into the next online submission from onPause.
 * Reaching the last page downloads the next article, and two handlers chain its loading dialog and
 * the page recount.
 */
package com.valletro.view.activity.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.read.ArticleNotesAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask3;
import com.valletro.control.tool.CommUtils;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.StringUtils;
import com.valletro.control.tool.TaskTenRead;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.model.note.NotesEntity;
import com.renmelin.kxx.app.main.model.entity.book.ReadModle;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.valletro.view.activity.note.NoteMakeActivity;
import com.valletro.view.custom.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valletro.common.ui.activity.BigBitmapPage;
import com.renmelin.kxx.app.main.view.activities.read.MyReadPageWebViewClient;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the bottom bar. An account of "0" is treated
 * throughout as not logged in, which blocks notes, collecting and every server record.
 */
public class ReadPage extends Activity implements AppConstans, View.OnClickListener {
	/**
	 * Message codes for notes_handler: REFRESH replaces the note list, LOAD appends a batch of
	 * notes, and DATA_NULL shows the empty state.
	 */
	public static final int DATA_NULL = 10003;
	public static final int LOAD = 10002;
	public static final int LOAD_END = 10004;
	public static final int REFRESH = 10001;
	/**
	 * Static reference to the last created instance, set in onCreate.
	 */
	public static ReadPage rp = null;
	private Activity activity;
	private ViewPager read_page_viewpager;
	private ReadBookDBTools dbTools;
	/**
	 * Number of pages stored for this book. getCount returns it, so it is reloaded whenever new
	 * articles arrive and the pages are rebuilt.
	 */
	private int allBookContent;
	private ShowContentAdapter content_adapter;
	private LayoutInflater layoutInflater;
	private String book_id;
	/**
	 * Id of the article on the current page. It is refreshed on each page change and read by the
	 * notes, collection, answer and read-time requests, some of which run later on worker threads.
	 */
	public static String article_id;
	/**
	 * Path of the last screenshot produced by getPhotoFileName.
	 */
	public static String fileName;
	private TextView top_head_title;
	private View mCurrentView;
	private Button writeNotesBtn;
	private Button catalogBtn;
	private ImageView moreBtn;
	private Button notesBtn;
	private Button shareBtn;
	private Button collectionBtn;
	private TextView f_share;
	private ImageView leftBack;
	/**
	 * List view of the primary notes page; instantiateItem and setPrimaryItem reassign it, and
	 * setListViewPos scrolls it.
	 */
	public MyListView mListView;
	private AppContext appTools;
	private SharedPreferences settings;
	/**
	 * Night mode flag persisted under isNightModel. Pages read it only when they are built, so
	 * changing it needs a full pager rebuild.
	 */
	private boolean isNightModel;
	private Button readModelBtn;
	/**
	 * Night background colour; newbackgroundColor is the day background and fontColor is the night
	 * text colour.
	 */
	private String backgroundColor = "#182432";
	private String newbackgroundColor = "#FFFFFF";
	private SeekBar luminanceSeekBar;
	private Button sysBtn;
	private String fontColor = "#FFFFFF";
	/**
	 * result holds the correct answer of the current exercise and userAnswer the letters the user
	 * ticked; both feed the record built by the answer button.
	 */
	private String result = "";
	private String userAnswer = "";
	/**
	 * Brightness on the 0–255 scale used by the dialog seek bar. A value of 0 means none was
	 * stored, so the window is left alone.
	 */
	private int currScreenBrightness = 0;
	/**
	 * Answer records collected since onResume. Each tap on an answer button appends subjectJson to
	 * subjectJsonArr and starts a new subjectJson.
	 */
	private JSONObject subjectJson;
	private JSONArray subjectJsonArr;
	/**
	 * sp1 is per-account task storage (readTime minutes, pageCount, last sync day). recordSp holds
	 * answers kept while offline, under subjectData.
	 */
	private SharedPreferences sp1;
	private SharedPreferences recordSp;
	private Calendar calendar;
	/**
	 * Pages counted as read, persisted in sp1 each time a page counts.
	 */
	private int pageCount;
	private int readPage;
	private int readTime1;
	private TaskTenRead taskTenRead;
	/**
	 * Offline answers loaded in onResume, either "" or a JSON array string, merged with the new
	 * answers in onPause.
	 */
	private String subjectstr;
	/**
	 * Extra returned by the catalog screen, "0" when absent.
	 */
	private String temp = "0";
	/**
	 * Tick counters from the timing thread, roughly in milliseconds. pageTime restarts on each
	 * pager scroll, and a page counts as read once it reaches 5000. readTime restarts in onResume
	 * and is turned into whole minutes in onPause.
	 */
	private int pageTime = 0;
	private int readTime = 0;
	/**
	 * Last pager scroll state, used to detect a drag that starts on the last page.
	 */
	private int lastValue;
	/**
	 * notesList receives each server response. dataList is the single list shown by every page's
	 * notes adapter and is cleared on each page change.
	 */
	private List<NotesEntity> notesList = new ArrayList<NotesEntity>();
	private List<NotesEntity> dataList = new ArrayList<NotesEntity>();
	public ArticleNoteSqliteMethod anMethod;
	private String subjectId = "";
	/**
	 * Zero-based page index for note requests; the offset sent is startId * pageSize. pageSize 20
	 * is also the full-batch threshold in setResultSize.
	 */
	private int startId = 0;
	private int pageSize = 20;
	/**
	 * Stays false until initData has made the first note request, so onPageSelected during the
	 * initial setCurrentItem does not fetch a second time.
	 */
	private boolean isStart = false;
	private String BookName = "";
	public View listHeadView;
	/**
	 * Result code of the last collect request, written on a worker thread and read on the UI
	 * thread.
	 */
	private String resultStr = null;
	/**
	 * Model of the page most recently built by instantiateItem; the share action reads its type.
	 */
	private ReadModle qmodle = null;
	private int light_level = 30;
	/**
	 * Set in onDestroy to end the timing loop; it is volatile so the worker thread sees the
	 * change.
	 */
	private volatile boolean timingStopped = false;
	/**
	 * Folder for the screenshots used by notes and sharing.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Back finishes the activity and reports the key as handled. Any other key returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * Called back by each BookCaseDownAnsyTask3 started from mHandler. It reloads the page count
	 * so the pager grows to include the downloaded article, rebuilds the pages, and asks mHandler
	 * to hide the loading dialog.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			allBookContent = dbTools.getAllContentCountOfBookID(book_id);
			content_adapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(2);
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_read_page);
		// Runs the note database setup before any page is built.
		ArticleNoteSqliteMethod an = new ArticleNoteSqliteMethod(this);
		an.sqliteInit();
		// Allows disk and network work on the main thread, which the database reads and
		// screenshots in this activity perform.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		rp = this;
		// The tick thread starts before initData and keeps running until onDestroy sets
		// timingStopped.
		Thread t = new Thread(new timing());
		t.start();
		taskTenRead = new TaskTenRead(this, this);
		// Views must be found before listeners are attached, and initData needs both because it
		// sets the adapter and the current page.
		initView();
		initListener();
		initData();
		// Sends an analytics event with the account, device id and book name; BookName is only
		// known once initData has run.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		map.put("书名", BookName);
		MobclickAgent.onEventValue(this, "ReadPage", map, 1);
	}

	/**
	 * Shows a toast for each share outcome. onActivityResult forwards results to the share API so
	 * that these callbacks can fire.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(ReadPage.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ReadPage.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ReadPage.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the tick thread; nothing else is released here.
		timingStopped = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReadPage");
		MobclickAgent.onResume(this); // 友盟统计
		// Reloads the page count and rebuilds the pages, since articles may have been added while
		// the activity was away.
		allBookContent = dbTools.getAllContentCountOfBookID(book_id);
		content_adapter.notifyDataSetChanged();
		// Starts a fresh measuring period: the stored minutes and offline answers are loaded, the
		// tick counter is zeroed and the answer buffers are emptied. onPause therefore only
		// handles what happened since this resume.
		readTime1 = sp1.getInt("readTime", 0);
		subjectstr = recordSp.getString("subjectData", "");
		readTime = 0;
		subjectJsonArr = new JSONArray();
		subjectJson = new JSONObject();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReadPage");
		MobclickAgent.onPause(this);
		// Reading time is submitted only when at least one whole minute passed and a user is
		// logged in. For example, readTime 150000 adds 2 minutes to the stored total; partial
		// minutes are dropped.
		if (readTime / 60000 >= 1 && !appTools.getUserAccount().equals("0")) {
			recordRecordReadTime();
			SharedPreferences.Editor ed = sp1.edit();
			ed.putInt("readTime", readTime1 + readTime / 60000);
			ed.commit();
		}

		// 有网络时提交做题记录，否则先保存到本地
		SharedPreferences.Editor ed = recordSp.edit();
		// Online, new answers are sent, first merged with any saved offline answers, and the saved
		// copy is cleared so they are not sent twice. Offline, the new answers are added to the
		// saved array instead.
		if (appTools.isNetworkConnected()) {
			if (!appTools.getUserAccount().equals("0")) {
				// An empty buffer prints as "[]", which marks that there is nothing to send.
				if (subjectJsonArr != null && !subjectJsonArr.toString().equals("[]")) {
					if (subjectstr.equals("")) {
						Record_RecordSubject();
					} else {
						// If the merged string fails to parse, the buffer keeps only this
						// session's answers, while the saved copy is still cleared below.
						String tep = joinJsonArr(subjectstr, subjectJsonArr.toString());
						try {
							subjectJsonArr = new JSONArray(tep);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ed.putString("subjectData", "");
						ed.commit();
						Record_RecordSubject();
					}
				}
			}
		} else if (subjectJsonArr.length() > 0) {
			// subjectstr is "" when nothing is saved, so the array is stored as it is; otherwise
			// the two arrays are merged.
			if (subjectstr.equals("")) {
				ed.putString("subjectData", subjectJsonArr.toString());
				ed.commit();
			} else {
				String temp = joinJsonArr(subjectstr, subjectJsonArr.toString());
				ed.putString("subjectData", temp);
				ed.commit();
			}
		}
	}

	/**
	 * Joins two JSON array strings by cutting off their brackets and concatenating the bodies, so
	 * both must be at least two characters long. Example: "[{x}]" and "[{y}]" give "[{x},{y}]",
	 * and "[]" with "[{y}]" gives "[{y}]". The elements are never parsed.
	 */
	private static String joinJsonArr(String saved, String current) {
		String a = saved.substring(1, saved.length() - 1);
		String b = current.substring(1, current.length() - 1);
		if (a.length() == 0) {
			return "[" + b + "]";
		}
		if (b.length() == 0) {
			return "[" + a + "]";
		}
		return "[" + a + "," + b + "]";
	}

	/**
	 * Binds the bottom bar, title, back arrow and content pager; initListener and initData depend
	 * on these fields.
	 */
	private void initView() {
		moreBtn = (ImageView) findViewById(R.id.more_btn);
		catalogBtn = (Button) findViewById(R.id.catalog_btn);
		collectionBtn = (Button) findViewById(R.id.collection_btn);
		writeNotesBtn = (Button) findViewById(R.id.write_notes_btn);
		notesBtn = (Button) findViewById(R.id.notes_btn);
		shareBtn = (Button) findViewById(R.id.share_btn);
		top_head_title = (TextView) findViewById(R.id.top_head_title);
		leftBack = (ImageView) findViewById(R.id.left_back);
		read_page_viewpager = (ViewPager) findViewById(R.id.read_page_viewpager);
	}

	private void initListener() {
		leftBack.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		catalogBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		writeNotesBtn.setOnClickListener(this);
		notesBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		read_page_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				taskTenRead.addPage(arg0);
				dbTools.insertReadPage(book_id,
						read_page_viewpager.getCurrentItem() + "", appTools.getUserAccount());
				showcollectionBtn();
				article_id = dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager
						.getCurrentItem() + "");
				startId = 0;
				dataList.clear();
				// isStart is still false during initData's setCurrentItem, so only later page
				// changes fetch notes here; 10001 is REFRESH.
				if (isStart) {
					if (!appTools.getUserAccount().equals("0")) {
						getNoteList("", 10001);
					}
				}
				// Counts page changes in this session.
				readPage++;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any scroll movement restarts the dwell timer, so only time spent resting on a
				// page counts toward the 5000 threshold.
				pageTime = 0;
				// 滑到最后一页时继续下载后面的文章
				if (arg2 == 0 && lastValue == 1) {
					// An offset of zero while the last state was 1 (dragging) on the last index
					// means the user is pulling past the end, so the next article is requested.
					if (arg0 == allBookContent - 1) {
						Read_downBookArticle();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Remembers the state for onPageScrolled.
				lastValue = arg0;
				if (!appTools.getUserAccount().equals("0")) {
					// A state change after at least 5000 ticks without scrolling counts the page
					// as read and persists the count.
					if (pageTime >= 5000) {
						sendRecordReadCountMessage();
						pageCount++;
						SharedPreferences.Editor ed = sp1.edit();
						ed.putInt("pageCount", pageCount);
						ed.commit();
					}
				}
			}
		});
	}

	/**
	 * Screen height in pixels, used to size the top half of set-question pages.
	 */
	private float screen_height;

	private void initData() {
		activity = this;
		// The database, app context and preferences are created first; onResume and the pager
		// listener use them and need initData to have run.
		dbTools = new ReadBookDBTools(this);
		appTools = (AppContext) getApplication();
		settings = getSharedPreferences("isNightModelFile", MODE_PRIVATE);
		// Task preferences are keyed by account, so each user keeps separate counts.
		sp1 = getSharedPreferences("myTask:" + appTools.getUserAccount(), MODE_PRIVATE);
		recordSp = getSharedPreferences("record", MODE_PRIVATE);
		pageCount = sp1.getInt("pageCount", 0);
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// The article sync runs when the stored day of year differs from today. syncArticle stores
		// today's value only after it succeeds. Only the day of year is compared, so the same date
		// in another year does not trigger a sync.
		int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);
		int DAY = sp1.getInt("DAY_OF_Article", 0);
		if (DAY_OF_YEAR != DAY && !appTools.getUserAccount().equals("0")) {
			syncArticle();
		}
		isNightModel = settings.getBoolean("isNightModel", false);
		screen_height = CommUtils.getScreenHeight(getApplicationContext());
		layoutInflater = LayoutInflater.from(this);
		// Restores the brightness kept in the app context; 0 means none was chosen.
		currScreenBrightness = appTools.getScreenBrightness();
		if (currScreenBrightness != 0) {
			CommUtils.setBrightness(this, currScreenBrightness);
		}
		Intent send_intent = getIntent();
		if (send_intent != null) {
			// A missing book_id falls back to "0".
			book_id = send_intent.getStringExtra("book_id") == null ? "0" : send_intent.getStringExtra("book_id");
		}
		BookName = dbTools.readBookName(book_id);
		// finish() only schedules closing, so the rest of this method still runs with the empty
		// name.
		if (TextUtils.isEmpty(BookName)) {
			appTools.showToast(activity, "亲， 书本还在加载中！");
			this.finish();
		}
		top_head_title.setText(BookName);
		// The page count must be loaded before the adapter is set, because getCount returns it.
		allBookContent = dbTools.getAllContentCountOfBookID(book_id);
		content_adapter = new ShowContentAdapter();
		read_page_viewpager.setAdapter(content_adapter);
		anMethod = new ArticleNoteSqliteMethod(this);
		content_adapter.startId = 0;
		// Article id of item 0, taken before the saved page is applied; onPageSelected replaces it
		// when the position changes.
		article_id = dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + "");
		// Saved page index as a string. When the caller passed a flag extra, the page of the given
		// article_id is used instead, and book_id and article_id are taken from the intent.
		String read_page = dbTools.getReadPage(book_id, appTools.getUserAccount());
		if (send_intent != null) {
			String str = send_intent.getStringExtra("flag");
			if (str != null) {
				book_id = send_intent.getStringExtra("book_id");
				article_id = send_intent.getStringExtra("article_id");
				read_page = dbTools.readBookGetPageFromTit_id(book_id, article_id);
			}
		}
		// The text "null", null or "" opens page 0; any other value must be numeric or
		// Integer.valueOf throws.
		if ((read_page != null) && (!read_page.equals("null")) && (!read_page.equals(""))) {
			read_page_viewpager.setCurrentItem(Integer.valueOf(read_page));
		} else {
			read_page_viewpager.setCurrentItem(0);
		}

		// First notes request for the opening page; setting isStart afterwards lets onPageSelected
		// take over.
		if (isStart == false) {
			if (!appTools.getUserAccount().equals("0")) {
				getNoteList("", 10001);
			}
		}
		isStart = true;
	}

	/**
	 * Routes bottom bar taps. Collecting, writing notes and viewing notes require a logged-in
	 * account; back, more, catalog and share do not.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			moreView();
			break;
		case R.id.left_back:
			this.finish();
			break;
		case R.id.catalog_btn:
			// Opens the catalog with request code 777; the chosen chapter comes back through
			// onActivityResult.
			Intent intent = new Intent(this, ReadingExpansion.class);
			intent.putExtra("book_id", book_id);
			intent.putExtra("book_name", dbTools.readBookName(book_id));
			intent.putExtra("article_id", article_id);
			startActivityForResult(intent, 777);
			break;
		case R.id.collection_btn:
			if (appTools.getUserAccount().equals("0")) {
				appTools.showToast(activity, "亲，您还未登录哟！");
			} else {
				// Toggle: an article already collected is removed on the server (isCollect "0")
				// and locally, then the empty icon is shown. Otherwise it is added on the server
				// ("1") and stored locally with content that depends on the page type.
				if (dbTools.isHaveArticle(
						appTools.getUserAccount(),
						dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + ""))) {
					StudentCir_collectArticle("0");
					dbTools.deleteArticle(
							appTools.getUserAccount(),
							dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem()
									+ ""));
					collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.img_bottom_coll3), null, null);
				} else {
					StudentCir_collectArticle("1");
					// Exercise pages (type "0") and type "3" store their subjectContent, and
					// knowledge pages (type "1") store their title. The filled icon only appears
					// when a model was found.
					ReadModle modle = dbTools.readBookContenOfBookIdAndSelfId(book_id,
							read_page_viewpager.getCurrentItem() + "");
					if (modle != null) {
						if (modle.type.equals("0")) {
							String conten = dbTools.readBookConten(article_id);
							dbTools.addArticle(appTools.getUserAccount(), dbTools.readTypeName(book_id),
									book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager
											.getCurrentItem() + ""), modle.subjectContent, conten);
						} else if (modle.type.equals("1")) {
							dbTools.addArticle(appTools.getUserAccount(), dbTools.readTypeName(book_id),
									book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager
											.getCurrentItem() + ""), modle.title, dbTools
											.readBookConten(article_id));
						} else if (modle.type.equals("3")) {
							dbTools.addArticle(appTools.getUserAccount(), dbTools.readTypeName(book_id),
									book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager
											.getCurrentItem() + ""), modle.subjectContent, dbTools
											.readBookConten(article_id));
						}
						collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.img_bottom_coll33), null, null);
					}
				}
			}
			break;
		case R.id.write_notes_btn:
			if (appTools.getUserAccount().equals("0")) {
				appTools.showToast(activity, "亲，您还未登录哟！");
				return;
			} else {
				Intent intent1 = new Intent(this, NoteMakeActivity.class);
				intent1.putExtra("bookId", book_id);
				intent1.putExtra("bookName", dbTools.readBookName(book_id));
				intent1.putExtra("articleId", article_id);
				intent1.putExtra("subjectName", dbTools.readTypeName(book_id));
				// A screenshot of the current screen is saved to a timestamped file, and its path
				// is passed to the note editor.
				String file_name = getPhotoFileName();
				File file = new File(file_name);
				ScreenShot.shoot(this, file);
				intent1.putExtra("filename", file_name);
				startActivity(intent1);
			}
			break;
		case R.id.notes_btn:
			if (appTools.getUserAccount().equals("0")) {
				appTools.showToast(activity, "亲，您还未登录哟！");
			} else {
				// Scrolls the list to the first note below the page header.
				setListViewPos(1);
			}
			break;
		case R.id.share_btn:
			//======================分享操作=============================
			//===================截屏成图片用以分享=======================
			File file2 = new File(getPhotoFileName());
			ScreenShot.shoot(ReadPage.this, file2);
			ShareBean sharebean = new ShareBean();
			sharebean.setBook_id(book_id);
			sharebean.setArticle_id(article_id);
			String text = "";
			// Falls back to a fixed code when the account has no invite code.
			String inCode = appTools.getUserInviteCode().equals("暂无") ? "00000000" : appTools.getUserInviteCode();
			text = "我在悦读吧等你。我正在用悦读吧学习《" + dbTools.readBookName(book_id) + "》，和教辅书say goodbye！学习就是这么任性！填邀请码立马抢红米！专属邀请码：" + inCode + "，下载地址：http://www.example/app/share.php";
			sharebean.setText(text);
			// Type "2" is used for knowledge pages and "1" otherwise. It is taken from qmodle, the
			// page built last, which can be a neighbour of the visible one.
			sharebean.setType(qmodle.type.equals("1") ? "2" : "1");
			sharebean.setUserAccount(appTools.getUserAccount());
			sharebean.setImagepath1(file2.getPath());
			UMImage image = new UMImage(this, file2);
			// Opens the share panel with the text, link and screenshot; results go to
			// umShareListener.
			new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE).withText(text).withTargetUrl("http://www.example/app/share.php")
					.withMedia(image).setCallback(umShareListener).open();
			break;
		}
	}

	/**
	 * Builds the settings dialog each time it opens: brightness, page slider, page and chapter
	 * stepping, day/night switch, search and error report. Any exception while building it shows a
	 * page-count error toast instead.
	 */
	private void moreView() {
		try {
			View view_item = layoutInflater.inflate(R.layout.q_seekbar_dialag, null);
			luminanceSeekBar = (SeekBar) view_item.findViewById(R.id.luminance_seekBar);
			sysBtn = (Button) view_item.findViewById(R.id.sys_btn);
			readModelBtn = (Button) view_item.findViewById(R.id.read_model_btn);
			// Brightness uses the 0–255 range that setBrightness divides by 255.
			luminanceSeekBar.setMax(255);
			luminanceSeekBar.setProgress(currScreenBrightness);
			final TextView description = (TextView) view_item.findViewById(R.id.description);
			// Shows the page as one-based over the total; for example, item 4 of 10 shows "5/10".
			description.setText((read_page_viewpager.getCurrentItem() + 1) + "/" + allBookContent);
			final Button q_seekbar_top = (Button) view_item.findViewById(R.id.q_seekbar_top);
			final Button q_seekbar_next = (Button) view_item.findViewById(R.id.q_seekbar_next);
			final Button q_seekbar_left = (Button) view_item.findViewById(R.id.q_seekbar_left);
			final Button q_seekbar_right = (Button) view_item.findViewById(R.id.q_seekbar_right);
			final SeekBar seekbar = (SeekBar) view_item.findViewById(R.id.seekBar);
			// The slider maximum is the last index; with no pages it keeps its default.
			if (allBookContent > 0) {
				seekbar.setMax(allBookContent - 1);
			}
			seekbar.setProgress(read_page_viewpager.getCurrentItem());
			AppContext.sysLogMessage("",
					allBookContent + ":27 allBookContent       read_page_viewpager.getCurrentItem()"
							+ 26 + " :" + read_page_viewpager.getCurrentItem());
			final Dialog dialog = new Dialog(this, R.style.qDialogTheme);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view_item);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					AppContext.sysLogMessage("", "on  Stop  Tracking  Touch方法,当前位置: " + seekBar.getProgress());
					// The pager only jumps when the drag ends; onProgressChanged just updates the
					// label.
					read_page_viewpager.setCurrentItem(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					description.setText((progress + 1) + "/" + allBookContent);
				}
			});
			q_seekbar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous and next buttons move one page within 0..allBookContent-1 and
					// keep the slider and label in step.
					if (read_page_viewpager.getCurrentItem() > 0) {
						read_page_viewpager.setCurrentItem(read_page_viewpager.getCurrentItem() - 1);
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
						description.setText((read_page_viewpager.getCurrentItem() + 1) + "/" + allBookContent);
						Toast.makeText(ReadPage.this, "上一页", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "已经是首页", Toast.LENGTH_SHORT).show();
					}
				}
			});
			q_seekbar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (read_page_viewpager.getCurrentItem() < (allBookContent - 1)) {
						read_page_viewpager.setCurrentItem(read_page_viewpager.getCurrentItem() + 1);
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
						description.setText((read_page_viewpager.getCurrentItem() + 1) + "/" + allBookContent);
						Toast.makeText(ReadPage.this, "下一页", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "已经是末页", Toast.LENGTH_SHORT).show();
					}
				}
			});
			q_seekbar_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Previous chapter: the type id of the current page is looked up, then the
					// first page of type id minus one. The database answers "-1" when there is
					// none. The type id must parse as an integer.
					String type_id_current = dbTools.readBookGetTypeidByBookidAndPage(book_id,
							read_page_viewpager.getCurrentItem() + "");
					String topArticle = dbTools.readBookGetPageByTopTypeid(book_id,
							(Integer.valueOf(type_id_current) - 1) + "");
					if (topArticle.equals("-1")) {
						Toast.makeText(ReadPage.this, "已经是首章", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "上一章", Toast.LENGTH_SHORT).show();
						read_page_viewpager.setCurrentItem(Integer.valueOf(topArticle));
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
					}
				}
			});
			q_seekbar_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Next chapter uses the same lookup with type id plus one; here "0" means
					// there is no further chapter.
					String type_id_current = dbTools.readBookGetTypeidByBookidAndPage(book_id,
							read_page_viewpager.getCurrentItem() + "");
					String nextArticle = dbTools.readBookGetPageByNextTypeid(book_id,
							(Integer.valueOf(type_id_current) + 1) + "");
					if (nextArticle.equals("0")) {
						Toast.makeText(ReadPage.this, "已经是末章", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "下一章", Toast.LENGTH_SHORT).show();
						read_page_viewpager.setCurrentItem(Integer.valueOf(nextArticle));
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
					}
				}
			});
			if (isNightModel) {
				readModelBtn.setText("白天");
			} else {
				readModelBtn.setText("夜间");
			}
			readModelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips and persists night mode, then rebuilds all pages. getItemPosition
					// returns POSITION_NONE, so notifyDataSetChanged recreates every page with the
					// new colours.
					SharedPreferences.Editor editor = settings.edit();
					if (isNightModel) {
						readModelBtn.setText("夜间");
						isNightModel = false;
						editor.putBoolean("isNightModel", false);
						editor.commit();
						content_adapter.notifyDataSetChanged();
					} else {
						readModelBtn.setText("白天");
						isNightModel = true;
						editor.putBoolean("isNightModel", true);
						editor.commit();
						content_adapter.notifyDataSetChanged();
					}
				}
			});
			view_item.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent inten = new Intent(ReadPage.this, SearchBookActivity.class);
					startActivity(inten);
				}
			});
			view_item.findViewById(R.id.error_recovery_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Passes the book id and the current article id to the error report screen.
					Intent intent = new Intent(ReadPage.this, ArticleWrongCorrectActivity.class);
					intent.putExtra("bookid", book_id);
					intent.putExtra("articleid",
							dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem()
									+ ""));
					startActivity(intent);
				}
			});
			sysBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Reads the system brightness and applies it to this window and to the app
					// setting, returning the reader to the system level.
					currScreenBrightness = CommUtils.getScreenBrightness(ReadPage.this);
					luminanceSeekBar.setProgress(currScreenBrightness);
					CommUtils.setBrightness(ReadPage.this, currScreenBrightness);
					appTools.changeScreenBrightness(currScreenBrightness);
				}
			});
			luminanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Values below 20 are ignored, so the applied brightness never drops below 20
					// and the last accepted value stays in effect.
					if (progress >= 20) {
						currScreenBrightness = progress;
						CommUtils.setBrightness(ReadPage.this, progress);
						appTools.changeScreenBrightness(currScreenBrightness);
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "本书页数异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the level to the system brightness setting and sets this window's brightness to
	 * level/255; for example, 128 gives about 0.50. The system value read back is discarded.
	 */
	public void setBrightness(int level) {
		ContentResolver cr = getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, level);
		// 获取当前界面亮度
		try {
			Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		float flevel = level;
		attributes.screenBrightness = flevel / 255;
		getWindow().setAttributes(attributes);
	}

	/**
	 * Shows the filled icon when the current page's article is in this account's local collection,
	 * and the empty icon otherwise.
	 */
	public void showcollectionBtn() {
		if (dbTools.isHaveArticle(appTools.getUserAccount(),
				dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + ""))) {
			collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.img_bottom_coll33), null, null);
		} else {
			collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.img_bottom_coll3), null, null);
		}
	}

	private void hiddFloatView() {
	}

	/**
	 * Page adapter for the book: one page per stored article, built from the database on demand.
	 * It also keeps the notes widgets of the primary page in its fields, which setResultSize,
	 * onRefresh and notes_handler use.
	 */
	public class ShowContentAdapter extends PagerAdapter {
		public ArticleNotesAdapter notesAdapter;
		private TextView loadFull;
		private TextView more;
		private TextView noData;
		public int startId;
		private ProgressBar loading;
		private LinearLayout loadingLayout;
		public LinearLayout no_acticle_notes_layout;

		public ArticleNotesAdapter getNotesAdapter() {
			return notesAdapter;
		}

		public TextView getLoadFull() {
			return loadFull;
		}

		public TextView getMore() {
			return more;
		}

		public ProgressBar getLoading() {
			return loading;
		}

		public LinearLayout getLoadingLayout() {
			return loadingLayout;
		}

		public LinearLayout getNo_acticle_notes_layout() {
			return no_acticle_notes_layout;
		}

		@Override
		public int getCount() {
			// Grows when allBookContent is reloaded after a download.
			return allBookContent;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Keeps the last removed page in mCurrentView.
			mCurrentView = (View) object;
			container.removeView((View) object);
			Log.v("mytag", position + "被删除");
		}

		/**
		 * Reattaches the notes adapter and scrolls to setpos.
		 */
		public void setSelected(int setpos) {
			mListView.setAdapter(notesAdapter);
			mListView.smoothScrollToPosition(setpos);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			View page = (View) object;
			// A page's tag holds its notes adapter. When a different notes page becomes primary,
			// the fields are pointed at that page's list and footer views. Set-question pages
			// carry no such tag and leave the fields unchanged.
			if (page.getTag() instanceof ArticleNotesAdapter && page.getTag() != notesAdapter) {
				notesAdapter = (ArticleNotesAdapter) page.getTag();
				mListView = (MyListView) page.findViewById(R.id.mListView);
				loadingLayout = (LinearLayout) page.findViewById(R.id.loading_layout);
				no_acticle_notes_layout = (LinearLayout) page.findViewById(R.id.no_acticle_notes_layout);
				loadFull = (TextView) page.findViewById(R.id.loadFull);
				noData = (TextView) page.findViewById(R.id.noData);
				more = (TextView) page.findViewById(R.id.more);
				loading = (ProgressBar) page.findViewById(R.id.loading);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which
			// applies new page counts, night mode and collection state.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Starts as an empty view, so a failure while inflating still yields a page to add.
			View view = new View(ReadPage.this);
			try {
				view = layoutInflater.inflate(R.layout.read_viewpage_adapter_item, null);
				qmodle = dbTools.readBookContenOfBookIdAndSelfId(book_id, position + "");
				Log.v("mytag", position + "------");
				// The day background is set first and replaced by the night colour when night mode
				// is on.
				view.setBackgroundColor(Color.parseColor(newbackgroundColor));
				if (isNightModel) {
					view.setBackgroundColor(Color.parseColor(backgroundColor));
				}
				showcollectionBtn();
				// Exercise ("0") and knowledge ("1") pages show their content as a header above
				// the notes list; any other type becomes a set of sub-questions.
				if ("0".equals(qmodle.type) || "1".equals(qmodle.type)) {
					// These fields end up referring to the page built last; setPrimaryItem moves
					// them back to the visible page.
					mListView = (MyListView) view.findViewById(R.id.mListView);
					mListView.setFocusable(false);
					loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
					no_acticle_notes_layout = (LinearLayout) view.findViewById(R.id.no_acticle_notes_layout);
					loadFull = (TextView) view.findViewById(R.id.loadFull);
					noData = (TextView) view.findViewById(R.id.noData);
					more = (TextView) view.findViewById(R.id.more);
					loading = (ProgressBar) view.findViewById(R.id.loading);
					// Each page gets its own adapter over the shared dataList, and the adapter is
					// stored as the view's tag for setPrimaryItem.
					notesAdapter = new ArticleNotesAdapter(activity, dataList);
					listHeadView = createHeadView(position, qmodle);
					mListView.addHeaderView(listHeadView);
					mListView.setAdapter(notesAdapter);
					view.setTag(notesAdapter);
				} else {
					view = createTaoTiView(qmodle);
				}
			} catch (Error e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				view.setId(position);
				((ViewPager) container).addView(view, 0);
			} catch (Error e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		// 套题页面
		@SuppressLint("JavascriptInterface")
		private View createTaoTiView(final ReadModle modle) {
			// Set-question page: the shared passage goes in a WebView at the top and the
			// sub-questions in a nested pager below. The top starts at half the screen height and
			// can be resized by dragging the handle.
			View view = layoutInflater.inflate(R.layout.taoti_page, null);
			final RelativeLayout top_content = (RelativeLayout) view.findViewById(R.id.top_content);
			Log.v("mytag", "ReadPage套题方法");
			try {
				// ClientGetPicPath placeholders in the HTML are replaced with this file URL of the
				// local download folder, and every img is vertically centred.
				String path = "file://" + appTools.getSdKardFile().getPath() + "/KXX/book_download";
				WebView parnet_content = (WebView) view.findViewById(R.id.parnet_content);
				String web_content = "<div><div style=\"float:left;top:0;font-weight:bold;" + "position:relative; width:80%; height:20px; line-height:20px; "
						+ "text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; "
						+ "\">[" + modle.parent_name + "]</div>" + "<span style=\"float:right;top:0\">" + modle.page_size
						+ "</span></div>";
				web_content += "<br /><br /><div><div style=\"font-weight:bold\">[" + modle.subjectType
						+ "]</div>";
				web_content += modle.subjectContent;
				web_content = web_content.replaceAll("ClientGetPicPath", path);
				web_content = web_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
				// Night mode wraps the HTML in a body with the night text colour and swaps every
				// #000000 for that colour.
				if (isNightModel) {
					parnet_content.setBackgroundColor(Color.parseColor(backgroundColor));
					web_content = "<body style=\"color:" + fontColor + ";\"> " + web_content + "</body>";
					web_content = web_content.replaceAll("#000000", fontColor);
				}
				parnet_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				parnet_content.getSettings().setJavaScriptEnabled(true);
				parnet_content.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
				parnet_content.setWebViewClient(new MyReadPageWebViewClient(parnet_content, ReadPage.this));
				parnet_content.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);
				// 加载所有题目
				final ViewPager taoti_viewpager = (ViewPager) view.findViewById(R.id.taoti_viewpager);
				// childSub must be a JSON array string. A parse error is caught below and leaves
				// the nested pager without an adapter and the top at its layout size.
				String childSub_str = modle.childSub;
				if (isNightModel) {
					childSub_str = childSub_str.replaceAll("#000000", fontColor);
				}
				JSONArray jsonArr = new JSONArray(childSub_str);
				TaoTiAdapter taoTiadapter = new TaoTiAdapter(jsonArr, taoti_viewpager);
				taoti_viewpager.setAdapter(taoTiadapter);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				params.height = (int) (screen_height / 2f);
				top_content.setLayoutParams(params);
				// 拖动把手调整上半部分的高度
				ImageView handle = (ImageView) view.findViewById(R.id.handle);
				handle.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							AppContext.sysOutMessage("handle is action move and move_y = "
									+ Math.abs(event.getRawY()));
							// The top part follows the finger's raw screen Y, but only beyond 300
							// pixels, so it cannot be dragged smaller than that.
							if (Math.abs(event.getRawY()) > 300) {
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.FILL_PARENT);
								params.height = (int) Math.abs(event.getRawY());
								top_content.setLayoutParams(params);
							}
							break;
						}
						return true;
					}
				});
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Registered with each WebView under mWebViewImageListener; a non-null image URL opens the
		 * full-size image screen.
		 */
		class JavaScripInterface implements OnWebViewImageListener {
			@Override
			public void onImageClick(String bigImageUrl) {
				if (bigImageUrl != null) {
					Intent intent = new Intent(ReadPage.this, BigBitmapPage.class);
					intent.putExtra("image_url", bigImageUrl);
					startActivity(intent);
				}
			}
		}

		/**
		 * Builds the header of a notes page. Type "1" gets its title and body in a WebView; type
		 * "0" gets the question with tickable options, an answer button, and answer, direction and
		 * analysis sections. Any other type returns an empty view.
		 */
		private View createHeadView(int position, final ReadModle modle) {
			View view = new View(ReadPage.this);
			try {
				// path is a file URL for WebView HTML; path_map is the plain path, because option
				// images are opened with Drawable.createFromPath.
				String path = "file://" + appTools.getSdKardFile().getPath() + "/KXX/book_download";
				String path_map = appTools.getSdKardFile().getPath() + "/KXX/book_download";
				Log.v("mytag", "新页面内容");
				if ("1".equals(modle.type)) {
					Log.v("mytag", "ReadPage知识点");
					view = layoutInflater.inflate(R.layout.read_knowledge, null);
					WebView webView = (WebView) view.findViewById(R.id.konwledge_of_content);
					String web_content = "<div><div style=\"float:left;top:0;font-weight:bold;"
							+ "position:relative; width:80%; height:20px; line-height:20px; "
							+ "text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; "
							+ "\">[" + modle.parent_name + "]</div>" + "<span style=\"float:right;top:0\">"
							+ modle.page_size + "</span></div></span></div><br /><div style=\"padding-bottom:10px;padding-top:10px\">"
							+ modle.title + "</div>";
					web_content += modle.body;
					web_content = web_content.replaceAll("ClientGetPicPath", path);
					web_content = web_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
					webView.setBackgroundColor(Color.parseColor(newbackgroundColor));
					view.setBackgroundColor(Color.parseColor(newbackgroundColor));
					if (isNightModel) {
						webView.setBackgroundColor(Color.parseColor(backgroundColor));
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						web_content = "<body style=\"color:" + fontColor + ";\"> " + web_content + "</body>";
					}
					webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					webView.setWebViewClient(new MyReadPageWebViewClient(webView, ReadPage.this));
					AppContext.sysOutMessage(web_content);
					webView.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);
				} else if ("0".equals(modle.type)) {
					Log.v("mytag", "ReadPage做题");
					view = layoutInflater.inflate(R.layout.read_subject, null);
					final WebView subject_up = (WebView) view.findViewById(R.id.subject_up);
					String web_content = "<div><div style=\"float:left;top:0;font-weight:bold;"
							+ "position:relative; width:80%; height:20px; line-height:20px; "
							+ "text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; "
							+ "\">[" + modle.parent_name + "]</div>" + "<span style=\"float:right;top:0\">"
							+ modle.page_size + "</span></div>";
					web_content += "<br /><br /><div><div style=\"font-weight:bold\">[" + modle.subjectType
							+ "]</div>";
					web_content += modle.subjectContent;
					web_content = web_content.replaceAll("ClientGetPicPath", path);
					web_content = web_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
					view.setBackgroundColor(Color.parseColor(newbackgroundColor));
					subject_up.setBackgroundColor(Color.parseColor(newbackgroundColor));
					if (isNightModel) {
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						subject_up.setBackgroundColor(Color.parseColor(backgroundColor));
						web_content = "<body style=\"color:" + fontColor + ";\"> " + web_content + "</body>";
					}
					subject_up.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					subject_up.getSettings().setJavaScriptEnabled(true);
					subject_up.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					subject_up.setWebViewClient(new MyReadPageWebViewClient(subject_up, ReadPage.this));
					subject_up.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);
					final LinearLayout subject_check_box = (LinearLayout) view
							.findViewById(R.id.subject_check_box);
					final RelativeLayout sub_conten = (RelativeLayout) view.findViewById(R.id.sub_conten);
					final TextView sub_btn = (TextView) view.findViewById(R.id.sub_btn);
					final TextView sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn);
					final RelativeLayout down_content = (RelativeLayout) view.findViewById(R.id.down_content);
					final RelativeLayout item_1 = (RelativeLayout) view.findViewById(R.id.item_1);
					final TextView text_1_1_1 = (TextView) view.findViewById(R.id.text_1_1_1);
					// An option list of "[]" means there are no choices: the boxes and the text
					// button are hidden, and the main button offers to show the answer directly.
					if ("[]".equals(modle.subjectOpation)) {
						subject_check_box.setVisibility(View.GONE);
						sub_btn.setText("直接查看答案");
						sub_text_btn.setVisibility(View.GONE);
						item_1.setVisibility(View.GONE);
					} else {
						final String answer = modle.subjectAnswer;
						// result is set when the page is built. Because neighbouring pages are
						// built too, the answer button sets it again from its own model before
						// recording.
						result = answer;
						final ArrayList<String> selete_map = new ArrayList<String>();
						JSONArray array_json = new JSONArray(modle.subjectOpation);
						for (int i = 0; i < array_json.length(); i++) {
							String object = array_json.get(i).toString();
							// One checkbox per option; its text is the option HTML rendered with
							// local images.
							final CheckBox btn = new CheckBox(ReadPage.this);
							String btn_text = object.toString().replaceAll("<br/>", "");
							AppContext.sysOutMessage("套题btn_text" + object);
							btn_text = btn_text.replaceAll("ClientGetPicPath", path_map);
							btn_text = btn_text.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
							if (isNightModel) {
								item_1.setBackgroundColor(Color.parseColor(backgroundColor));
								btn.setTextColor(Color.parseColor(fontColor));
							}
							// Options containing sup markup get a line break and a middle-aligned
							// span.
							if (btn_text.indexOf("sup") != -1) {
								btn_text = "<br/><span style='vertical-align:middle;'>" + btn_text + "</span>";
							}
							btn.setText(Html.fromHtml(btn_text, new Html.ImageGetter() {
								@Override
								public Drawable getDrawable(String source) {
									// Images shorter than 40 pixels are drawn five times larger;
									// for example, 20×30 becomes 100×150. A load failure returns
									// null.
									Drawable drawable = new BitmapDrawable();
									try {
										AppContext.sysLogMessage("Drawable source做题", source);
										drawable = Drawable.createFromPath(source);
										AppContext.sysLogMessage("drawable.getIntrinsicWidth()做题",
												drawable.getIntrinsicWidth() + "");
										if (drawable.getIntrinsicHeight() < 40) {
											AppContext.sysLogMessage("做题", "选项图片太小放大！！");
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 5,
													drawable.getIntrinsicHeight() * 5);
										} else {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
													drawable.getIntrinsicHeight());
										}
									} catch (Exception e) {
										drawable = null;
										e.printStackTrace();
									}
									return drawable;
								}
							}, null));
							btn.setPadding(10, 10, 10, 10);
							btn.setButtonDrawable(R.drawable.check_box_type);
							btn.setGravity(Gravity.TOP);
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The choice letter is the first character of the trimmed
									// option text. Letters are kept sorted and joined, so ticking
									// C then A gives "AC", which is compared with the stored
									// answer and marked √ or ×.
									if (btn.isChecked()) {
										selete_map.add(btn.getText().toString().trim().substring(0, 1));
									} else {
										selete_map.remove(btn.getText().toString().trim().substring(0, 1));
									}
									Collections.sort(selete_map);
									StringBuffer sb = new StringBuffer();
									for (String item : selete_map) {
										sb.append(item);
									}
									if (answer.equals(sb.toString())) {
										text_1_1_1.setText(sb.toString() + "（√）");
										userAnswer = sb.toString();
									} else {
										text_1_1_1.setText(sb.toString() + "（×）");
										userAnswer = sb.toString();
									}
								}
							});
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
									RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 20, 0, 0);
							btn.setPadding(15, 0, 0, 0);
							subject_check_box.addView(btn, params);
						}
					}
					// Reveals the answer section, locks the options and appends an answer record.
					// The article id must parse as an integer, and trueOrFalse is 0 for a match
					// and 1 otherwise. userAnswer is then cleared so the next question starts
					// empty.
					sub_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppContext.sysOutMessage("sub_btn onclick");
							down_content.setVisibility(View.VISIBLE);
							sub_conten.setVisibility(View.GONE);
							result = modle.subjectAnswer;
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
							try {
								subjectJson.put("userAccount", appTools.getUserAccount());
								subjectJson.put("articleId", Integer.parseInt(article_id));
								subjectJson.put("userAnswer", userAnswer == null ? "" : userAnswer);
								subjectJson.put("result", result == null ? "" : result);
								subjectJson.put("trueOrFalse", userAnswer.equals(result) ? 0 : 1);
								subjectJson.put("optime", System.currentTimeMillis());
								subjectJsonArr.put(subjectJson);
								subjectJson = new JSONObject();
								userAnswer = "";
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Reveals the answer without adding a record.
					sub_text_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							down_content.setVisibility(View.VISIBLE);
							sub_conten.setVisibility(View.GONE);
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
						}
					});
					final WebView text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
					text_2_1_1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_2_1_1.getSettings().setJavaScriptEnabled(true);
					text_2_1_1.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_2_1_1.setWebViewClient(new MyReadPageWebViewClient(text_2_1_1, ReadPage.this));
					RelativeLayout item_2 = (RelativeLayout) view.findViewById(R.id.item_2);
					// Answer, direction and analysis each get their own WebView and are hidden
					// when empty.
					if (StringUtils.isEmpty(modle.subjectAnswer)) {
						item_2.setVisibility(View.GONE);
					} else {
						String text_2_1_1_body = modle.subjectAnswer;
						text_2_1_1_body = text_2_1_1_body.replaceAll("ClientGetPicPath", path);
						text_2_1_1.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_2_1_1.setBackgroundColor(Color.parseColor(backgroundColor));
							item_2.setBackgroundColor(Color.parseColor(backgroundColor));
							text_2_1_1_body = "<body style=\"color:" + fontColor + ";\"> " + text_2_1_1_body
									+ "</body>";
						}
						text_2_1_1_body = text_2_1_1_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body, "text/html", "utf-8", null);
					}
					final WebView text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
					text_3_2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_3_2.getSettings().setJavaScriptEnabled(true);
					text_3_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_3_2.setWebViewClient(new MyReadPageWebViewClient(text_3_2, ReadPage.this));
					RelativeLayout item_3 = (RelativeLayout) view.findViewById(R.id.item_3);
					if (StringUtils.isEmpty(modle.subjectDirect)) {
						item_3.setVisibility(View.GONE);
					} else {
						String text_3_2_body = modle.subjectDirect;
						text_3_2_body = text_3_2_body.replaceAll("ClientGetPicPath", path);
						text_3_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_3.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_3_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_3.setBackgroundColor(Color.parseColor(backgroundColor));
							text_3_2_body = "<body style=\"color:" + fontColor + ";\"> " + text_3_2_body
									+ "</body>";
						}
						text_3_2_body = text_3_2_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_3_2.loadDataWithBaseURL(null, text_3_2_body, "text/html", "utf-8", null);
					}
					final WebView text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
					text_4_2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_4_2.getSettings().setJavaScriptEnabled(true);
					text_4_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_4_2.setWebViewClient(new MyReadPageWebViewClient(text_4_2, ReadPage.this));
					RelativeLayout item_4 = (RelativeLayout) view.findViewById(R.id.item_4);
					if (StringUtils.isEmpty(modle.subjectAnalysis)) {
						item_4.setVisibility(View.GONE);
					} else {
						String text_4_body = modle.subjectAnalysis;
						text_4_body = text_4_body.replaceAll("ClientGetPicPath", path);
						text_4_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_4.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_4_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_4.setBackgroundColor(Color.parseColor(backgroundColor));
							text_4_body = "<body style=\"color:" + fontColor + ";\"> " + text_4_body
									+ "</body>";
						}
						text_4_body = text_4_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_4_2.loadDataWithBaseURL(null, text_4_body, "text/html", "utf-8", null);
					}
				}
			} catch (Error e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return view;
		}

		/**
		 * Pager for the sub-questions of one set page, built from the childSub JSON array.
		 */
		private class TaoTiAdapter extends PagerAdapter {
			private ArrayList<TaoTiModle> childSub_arr;
			private ViewPager taoti_viewpager;

			@Override
			public int getCount() {
				return childSub_arr.size();
			}

			/**
			 * Each object becomes a TaoTiModle; missing keys are read as empty strings by
			 * optString. now_page and all_page come from the index, so the third of five gets "3"
			 * and "5". A malformed entry is skipped, leaving a gap in the numbering.
			 */
			public TaoTiAdapter(JSONArray jsonArr, ViewPager taoti_viewpager) {
				this.taoti_viewpager = taoti_viewpager;
				childSub_arr = new ArrayList<TaoTiModle>();
				for (int i = 0; i < jsonArr.length(); i++) {
					try {
						JSONObject object = jsonArr.getJSONObject(i);
						String subjectAnalysis = "" + object.optString("subjectAnalysis");
						String parentId = "" + object.optString("parentId");
						String subjectAnswer = "" + object.optString("subjectAnswer");
						String answerCount = "" + object.optString("answerCount");
						String aId = "" + object.optString("aId");
						String subjectType = "" + object.optString("subjectType");
						String subjectContent = "" + object.optString("subjectContent");
						String subjectOpation = "" + object.optString("subjectOpation");
						String subjectKnowledge = "" + object.optString("subjectKnowledge");
						String subjectDirect = "" + object.optString("subjectDirect");
						TaoTiModle modle = new TaoTiModle(subjectAnalysis, parentId, subjectAnswer,
								answerCount, aId, subjectType, subjectContent, subjectOpation,
								subjectKnowledge, subjectDirect, (i + 1) + "", jsonArr.length() + "");
						childSub_arr.add(modle);
					} catch (Error e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			/**
			 * Holder for one sub-question's fields plus its position text.
			 */
			class TaoTiModle {
				String subjectAnalysis;
				String parentId;
				String subjectAnswer;
				String answerCount;
				String aId;
				String subjectType;
				String subjectContent;
				String subjectOpation;
				String subjectKnowledge;
				String subjectDirect;
				String now_page;
				String all_page;

				public TaoTiModle(String subjectAnalysis, String parentId, String subjectAnswer,
						String answerCount, String aId, String subjectType, String subjectContent,
						String subjectOpation, String subjectKnowledge, String subjectDirect,
						String now_page, String all_page) {
					this.subjectAnalysis = subjectAnalysis;
					this.parentId = parentId;
					this.subjectAnswer = subjectAnswer;
					this.answerCount = answerCount;
					this.aId = aId;
					this.subjectType = subjectType;
					this.subjectContent = subjectContent;
					this.subjectOpation = subjectOpation;
					this.subjectKnowledge = subjectKnowledge;
					this.subjectDirect = subjectDirect;
					this.now_page = now_page;
					this.all_page = all_page;
				}
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				// Building a sub-question page counts a read when the dwell timer has reached
				// 5000, then resets the timer.
				View view = new View(ReadPage.this);
				try {
					if (!appTools.getUserAccount().equals("0")) {
						if (pageTime >= 5000) {
							sendRecordReadCountMessage();
							pageCount++;
							SharedPreferences.Editor ed = sp1.edit();
							ed.putInt("pageCount", pageCount);
							ed.commit();
							pageTime = 0;
						}
					}
					TaoTiModle modle = childSub_arr.get(position);
					final String taotiResult = modle.subjectAnswer;
					// Holds this sub-question's current selection so that its answer button can
					// record it.
					final StringBuffer taotiAnswer = new StringBuffer();
					String path = "file://" + appTools.getSdKardFile().getPath() + "/KXX/book_download";
					String path_map = appTools.getSdKardFile().getPath() + "/KXX/book_download";
					view = layoutInflater.inflate(R.layout.tao_ti_item_page, null);
					final RelativeLayout top_content = (RelativeLayout) view.findViewById(R.id.top_content);
					RelativeLayout f_taoti_rl = (RelativeLayout) view.findViewById(R.id.f_taoti_rl);
					final RelativeLayout sub_conten = (RelativeLayout) view.findViewById(R.id.sub_conten);
					if (isNightModel) {
						top_content.setBackgroundColor(Color.parseColor(backgroundColor));
						sub_conten.setBackgroundColor(Color.parseColor(backgroundColor));
					}
					TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Previous and next stay within 0..size-1 and also count a read when
							// the dwell timer has passed 5000.
							if ((taoti_viewpager.getCurrentItem() - 1) >= 0) {
								taoti_viewpager.setCurrentItem(taoti_viewpager.getCurrentItem() - 1);
							}
							if (!appTools.getUserAccount().equals("0")) {
								if (pageTime >= 5000) {
									sendRecordReadCountMessage();
									pageTime = 0;
								}
							}
						}
					});
					TextView tv2 = (TextView) view.findViewById(R.id.tv2);
					tv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ((taoti_viewpager.getCurrentItem() + 1) < childSub_arr.size()) {
								taoti_viewpager.setCurrentItem(taoti_viewpager.getCurrentItem() + 1);
							}
							if (!appTools.getUserAccount().equals("0")) {
								if (pageTime >= 5000) {
									sendRecordReadCountMessage();
									pageTime = 0;
								}
							}

						}
					});
					TextView content_type = (TextView) view.findViewById(R.id.content_type);
					content_type.setText(modle.subjectType);
					TextView now_page = (TextView) view.findViewById(R.id.now_page);
					now_page.setText(modle.now_page);
					TextView all_title = (TextView) view.findViewById(R.id.all_title);
					all_title.setText(modle.all_page);
					final WebView subject_up = (WebView) view.findViewById(R.id.subject_up);
					final LinearLayout subject_check_box = (LinearLayout) view
							.findViewById(R.id.subject_check_box);
					String web_content = modle.subjectContent;

					web_content = web_content.replaceAll("ClientGetPicPath", path);
					web_content = web_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");

					if (isNightModel) {
						web_content = "<body style=\"color:" + fontColor + ";\"> " + web_content + "</body>";
						subject_up.setBackgroundColor(Color.parseColor(backgroundColor));
						subject_check_box.setBackgroundColor(Color.parseColor(backgroundColor));
						f_taoti_rl.setBackgroundColor(Color.parseColor(backgroundColor));
					}
					subject_up.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					subject_up.getSettings().setJavaScriptEnabled(true);
					subject_up.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					subject_up.setWebViewClient(new MyReadPageWebViewClient(subject_up, ReadPage.this));
					subject_up.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);

					final TextView sub_btn = (TextView) view.findViewById(R.id.sub_btn);
					final TextView sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn);
					final RelativeLayout down_content = (RelativeLayout) view.findViewById(R.id.down_content);
					final RelativeLayout item_1 = (RelativeLayout) view.findViewById(R.id.item_1);
					final TextView text_1_1_1 = (TextView) view.findViewById(R.id.text_1_1_1);
					if ("[]".equals(modle.subjectOpation)) {
						subject_check_box.setVisibility(View.GONE);
						sub_btn.setText("直接查看答案");
						sub_text_btn.setVisibility(View.GONE);
						item_1.setVisibility(View.GONE);
					} else {
						final String answer = modle.subjectAnswer;
						final ArrayList<String> selete_map = new ArrayList<String>();
						JSONArray array_json = new JSONArray(modle.subjectOpation);
						for (int i = 0; i < array_json.length(); i++) {
							String object = array_json.get(i).toString();
							final CheckBox btn = new CheckBox(ReadPage.this);
							String btn_text = object.toString().replaceAll("<br/>", "");
							btn_text = btn_text.replaceAll("ClientGetPicPath", path_map);
							btn_text = btn_text.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
							item_1.setBackgroundColor(Color.parseColor(newbackgroundColor));
							if (isNightModel) {
								item_1.setBackgroundColor(Color.parseColor(backgroundColor));
								btn.setTextColor(Color.parseColor(fontColor));
							}
							btn.setText(Html.fromHtml(btn_text, new Html.ImageGetter() {
								@Override
								public Drawable getDrawable(String source) {
									Drawable drawable = new BitmapDrawable();
									try {
										AppContext.sysLogMessage("Drawable source套题", source);
										drawable = Drawable.createFromPath(source);
										// Here small option images are scaled four times; for
										// example, 20×30 becomes 80×120.
										if (drawable.getIntrinsicHeight() < 40) {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4,
													drawable.getIntrinsicHeight() * 4);
										} else {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
													drawable.getIntrinsicHeight());
										}
									} catch (Exception e) {
										drawable = null;
									}
									return drawable;
								}
							}, null));
							btn.setButtonDrawable(R.drawable.check_box_type);
							btn.setGravity(Gravity.BOTTOM);
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The letter is the first character of the untrimmed text. The
									// sorted letters replace taotiAnswer's content before being
									// checked against the answer.
									if (btn.isChecked()) {
										selete_map.add(btn.getText().toString().substring(0, 1));
									} else {
										selete_map.remove(btn.getText().toString().substring(0, 1));
									}
									Collections.sort(selete_map);
									StringBuffer sb = new StringBuffer();
									for (String item : selete_map) {
										sb.append(item);
									}
									taotiAnswer.setLength(0);
									taotiAnswer.append(sb);
									if (answer.equals(sb.toString())) {
										text_1_1_1.setText(sb.toString() + "（√）");
									} else {
										text_1_1_1.setText(sb.toString() + "（×）");
									}
								}
							});
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
									RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 20, 0, 0);
							btn.setPadding(15, 0, 0, 0);
							subject_check_box.addView(btn, params);
						}
					}
					// Records the sub-question answer like the single exercise page does, using
					// this page's taotiAnswer and answer; the selection is kept afterwards.
					sub_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							down_content.setVisibility(View.VISIBLE);
							sub_conten.setVisibility(View.GONE);
							for (int k = 0; k < subject_check_box.getChildCount(); k++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(k);
								cb.setEnabled(false);
							}
							try {
								subjectJson.put("userAccount", appTools.getUserAccount());
								subjectJson.put("articleId", Integer.parseInt(article_id));
								subjectJson.put("userAnswer", taotiAnswer.toString());
								subjectJson.put("result", taotiResult == null ? "" : taotiResult);
								subjectJson.put("trueOrFalse", taotiAnswer.toString().equals(taotiResult) ? 0 : 1);
								subjectJson.put("optime", System.currentTimeMillis());
								subjectJsonArr.put(subjectJson);
								subjectJson = new JSONObject();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					sub_text_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							down_content.setVisibility(View.VISIBLE);
							sub_conten.setVisibility(View.GONE);
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
						}
					});
					final WebView text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
					text_2_1_1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_2_1_1.getSettings().setJavaScriptEnabled(true);
					text_2_1_1.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_2_1_1.setWebViewClient(new MyReadPageWebViewClient(text_2_1_1, ReadPage.this));
					RelativeLayout item_2 = (RelativeLayout) view.findViewById(R.id.item_2);
					if (StringUtils.isEmpty(modle.subjectAnswer)) {
						item_2.setVisibility(View.GONE);
					} else {
						String text_2_1_1_body = modle.subjectAnswer;
						text_2_1_1_body = text_2_1_1_body.replaceAll("ClientGetPicPath", path);
						text_2_1_1.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_2_1_1.setBackgroundColor(Color.parseColor(backgroundColor));
							item_2.setBackgroundColor(Color.parseColor(backgroundColor));
							text_2_1_1_body = "<body style=\"color:" + fontColor + ";\"> " + text_2_1_1_body
									+ "</body>";
						}
						AppContext.sysOutMessage("body" + text_2_1_1_body);
						text_2_1_1_body = text_2_1_1_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body, "text/html", "utf-8", null);
					}
					final WebView text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
					text_3_2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_3_2.getSettings().setJavaScriptEnabled(true);
					text_3_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_3_2.setWebViewClient(new MyReadPageWebViewClient(text_3_2, ReadPage.this));
					RelativeLayout item_3 = (RelativeLayout) view.findViewById(R.id.item_3);
					if (StringUtils.isEmpty(modle.subjectDirect)) {
						item_3.setVisibility(View.GONE);
					} else {
						String text_3_2_body = modle.subjectDirect;
						text_3_2_body = text_3_2_body.replaceAll("ClientGetPicPath", path);
						text_3_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_3.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_3_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_3.setBackgroundColor(Color.parseColor(backgroundColor));
							text_3_2_body = "<body style=\"color:" + fontColor + ";\"> " + text_3_2_body
									+ "</body>";
						}
						text_3_2_body = text_3_2_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_3_2.loadDataWithBaseURL(null, text_3_2_body, "text/html", "utf-8", null);
					}
					final WebView text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
					text_4_2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					text_4_2.getSettings().setJavaScriptEnabled(true);
					text_4_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_4_2.setWebViewClient(new MyReadPageWebViewClient(text_4_2, ReadPage.this));
					RelativeLayout item_4 = (RelativeLayout) view.findViewById(R.id.item_4);
					if (StringUtils.isEmpty(modle.subjectAnalysis)) {
						item_4.setVisibility(View.GONE);
					} else {
						String text_4_body = modle.subjectAnalysis;
						text_4_body = text_4_body.replaceAll("ClientGetPicPath", path);
						text_4_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_4.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_4_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_4.setBackgroundColor(Color.parseColor(backgroundColor));
							text_4_body = "<body style=\"color:" + fontColor + ";\"> " + text_4_body
									+ "</body>";
						}
						text_4_body = text_4_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_4_2.loadDataWithBaseURL(null, text_4_body, "text/html", "utf-8", null);
					}
				} catch (Error e1) {
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The view is added outside the try, so even a failed build inserts a blank page.
				view.setId(position);
				((ViewPager) container).addView(view, 0);

				return view;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		AppContext.sysLogMessage("", "章节跳转onActivityResult start");
		try {
			if (resultCode == 100000001) {// 章节跳转
				String s = data.getStringExtra("read_page");
				temp = data.getStringExtra("temp") == null ? "0" : data.getStringExtra("temp");
				AppContext.sysLogMessage("", "章节跳转收到100000001:s:" + s);
				String[] fileNameArr = s.split("/");
				for (String string : fileNameArr) {
					System.out.println("string:" + string);
				}
				String acId = null;
				if (fileNameArr.length > 1) {
					acId = fileNameArr[fileNameArr.length - 1];
				}
				String readPage = dbTools.readBookGetPageFromTit_id(book_id, acId);
				read_page_viewpager.setCurrentItem(Integer.valueOf(readPage == null ? "0" : readPage));
			} else if (resultCode == 10000007 || resultCode == 10000008) {
			} else {
				AppContext.sysLogMessage("", "back返回的章节跳转");
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the reading minutes for the current article on the thread pool, only when a connection
	 * exists. readTime and article_id are read when the task runs, not when it is submitted.
	 */
	private void recordRecordReadTime() {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						HashMap<String, Object> paramsMap1 = new HashMap<String, Object>();
						paramsMap1.put("id", null);
						paramsMap1.put("userAccount", appTools.getUserAccount());
						paramsMap1.put("articleId", article_id);
						// 分钟
						paramsMap1.put("readtime", readTime / 60000);
						paramsMap1.put("opertime", System.currentTimeMillis());
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_TOKEN");
						// recordlist is a one-element JSON array string. The whole map is
						// serialized with fastjson and DES-encrypted into the single msg
						// parameter.
						paramsMap.put("recordlist", "[" + new JSONObject(paramsMap1) + "]");
						// 调用DES加密
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						String result = BizJSONRequest.send("http://service.example:8080/api/Record_RecordReadTime.action", paramsHp);
						AppContext.sysOutMessage("看书时间统计返回:" + result);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Sends one read-count record (type 1) for this book; the callers decide when a page counts.
	 */
	private void sendRecordReadCountMessage() {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						HashMap<String, Object> paramsMap1 = new HashMap<String, Object>();
						paramsMap1.put("rid", book_id);
						paramsMap1.put("userAccount", appTools.getUserAccount());
						paramsMap1.put("optime", System.currentTimeMillis());
						paramsMap1.put("type", 1);
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_TOKEN");
						paramsMap.put("recordlist", "[" + new JSONObject(paramsMap1) + "]");
						// 调用DES加密
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						String result = BizJSONRequest.send("http://service.example:8080/api/Record_RecordReadCount.action", paramsHp);
						AppContext.sysOutMessage("看题统计返回:" + result);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * drawable转化为bitmap
	 * 
	 * @param drawable
	 * @return bitmap
	 */
	public static Bitmap drawableToBitmapByBD(Drawable drawable) {
		// The cast requires a BitmapDrawable; any other drawable throws ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		return bitmapDrawable.getBitmap();
	}

	/**
	 * 将bitmap缩放
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return bitmap
	 */
	public static Bitmap createBitmapBySize(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * bitmap转drawable
	 * 
	 * @param bitmap
	 * @return drawable
	 */
	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	public static Bitmap urlToBitmap(String pathString) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size. The second decodes with a sample size of height/100;
		// for example, 450 px tall gives 4, about 112 px. Heights under 100 give 0, which is
		// raised to 1.
		opts.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(pathString, opts);
		opts.inJustDecodeBounds = false;
		int be = (int) (opts.outHeight / (float) 100);
		if (be <= 0)
			be = 1;
		opts.inSampleSize = be;// 设置缩放比例
		bitmap = BitmapFactory.decodeFile(pathString, opts);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h);
		return bitmap;
	}

	/**
	 * Uploads every local article id in batches of ten on a new thread. For example, 23 ids make
	 * ceil(2.3) = 3 requests with 10, 10 and 3 comma-separated ids. Today's day of year is stored
	 * only after all batches, so an exception leaves it unchanged and the sync runs again next
	 * time.
	 */
	private void syncArticle() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<String> all_article_id = dbTools.getAllArticleIDs();
					int articleSize = all_article_id.size();
					// 每次提交10篇文章的id
					for (int i = 0; i < Math.ceil(articleSize / 10d); i++) {
						StringBuilder sb = new StringBuilder();
						int index = i * 10;
						int lastIndex = (i + 1) * 10 > articleSize ? articleSize : (i + 1) * 10;
						for (int j = index; j < lastIndex; j++) {
							if (j == lastIndex - 1) {
								sb.append(all_article_id.get(j));
							} else {
								sb.append(all_article_id.get(j) + ",");
							}
						}
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("articleIds", sb.toString());
						paramsMap.put("bookIds", "");
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_TOKEN");
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						String result = BizJSONRequest.send("http://service.example:8080/api/Search_AddVisitorBook_V3.action", paramsHp);
						AppContext.sysOutMessage("同步文章返回:" + result);
					}
					SharedPreferences.Editor ed = sp1.edit();
					ed.putInt("DAY_OF_Article", calendar.get(Calendar.DAY_OF_YEAR));
					ed.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Asks for the article after those stored locally: startId is the local count and pageSize is
	 * 1. A non-empty array of article URLs is handed to mHandler with what 1.
	 */
	private void Read_downBookArticle() {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bookId", book_id);
						paramsMap.put("startId", dbTools.getAllContentCountOfBookID(book_id));
						paramsMap.put("pageSize", "1");
						paramsMap.put("token", "YOUR_TOKEN");
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						JSONArray result = BizJSONRequest.sendForJSONArray(
								"http://service.example:8080/api/Read_downBookArticle.action", paramsHp);
						// An empty array means there is nothing more to add, so no dialog is
						// shown.
						if (result.length() > 0) {
							Message message = new Message();
							message.what = 1;
							message.obj = result;
							mHandler.sendMessage(message);
						}
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 单位时间循环方法
	private class timing implements Runnable {
		/**
		 * Increments both counters once per loop with a 1 ms sleep, so they count elapsed
		 * milliseconds at most. They are written here and reset on the UI thread without locking.
		 */
		@Override
		public void run() {
			while (!timingStopped) {
				try {
					pageTime++;
					readTime++;
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the main thread. Message 1 shows the loading dialog and starts one download task per
	 * URL, each reporting to myHandler, which sends 2 to hide the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				appTools.dialogShow("数据获取中......", ReadPage.this);
				JSONArray message = (JSONArray) msg.obj;
				try {
					for (int i = 0; i < message.length(); i++) {
						String articleUrl = message.getString(i);
						BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(appTools, articleUrl, book_id);
						down.setHandler(myHandler);
						down.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				appTools.dialogHide();
				break;
			}
		}
	};

	/**
	 * Sets the notes footer of the primary page from the size of the last batch. 0 shows the
	 * no-notes layout, 1 to 19 shows the loaded-all text, and exactly 20 hides everything because
	 * more may follow. Larger sizes change nothing.
	 */
	public void setResultSize(int resultSize) {
		if (resultSize == 0) {
			content_adapter.getLoadingLayout().setVisibility(View.GONE);
			content_adapter.getLoadFull().setVisibility(View.GONE);
			content_adapter.getLoading().setVisibility(View.GONE);
			content_adapter.getMore().setVisibility(View.GONE);
			content_adapter.getNo_acticle_notes_layout().setVisibility(View.VISIBLE);
		} else if (resultSize > 0 && resultSize < pageSize) {
			content_adapter.getLoadFull().setVisibility(View.VISIBLE);
			content_adapter.getLoading().setVisibility(View.GONE);
			content_adapter.getMore().setVisibility(View.GONE);
			content_adapter.getNo_acticle_notes_layout().setVisibility(View.GONE);
			content_adapter.getLoadingLayout().setVisibility(View.VISIBLE);
		} else if (resultSize == pageSize) {
			content_adapter.getLoadFull().setVisibility(View.GONE);
			content_adapter.getLoading().setVisibility(View.GONE);
			content_adapter.getMore().setVisibility(View.GONE);
			content_adapter.getNo_acticle_notes_layout().setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading indicator, the more text and the no-notes layout, and hides the loaded-all
	 * text.
	 */
	public void onRefresh() {
		content_adapter.getLoadFull().setVisibility(View.GONE);
		content_adapter.getLoading().setVisibility(View.VISIBLE);
		content_adapter.getMore().setVisibility(View.VISIBLE);
		content_adapter.getNo_acticle_notes_layout().setVisibility(View.VISIBLE);
	}

	/**
	 * Receives note batches on the main thread: REFRESH replaces dataList, LOAD appends to it, and
	 * DATA_NULL keeps the list and shows the empty state. All page adapters share dataList, so one
	 * notify on the primary adapter updates its list.
	 */
	private Handler notes_handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final List<NotesEntity> result = (List<NotesEntity>) msg.obj;
			switch (msg.what) {
			case REFRESH: // 刷新
				dataList.clear();
				dataList.addAll(result);
				// 更新完数据通知数据刷新
				content_adapter.getNotesAdapter().notifyDataSetChanged();
				setResultSize(result.size());
				break;
			case LOAD: // 加载
				dataList.addAll(result);
				// 更新完数据通知数据刷新
				content_adapter.getNotesAdapter().notifyDataSetChanged();
				setResultSize(result.size());
				break;
			case DATA_NULL: // 数据为空
				try {
					// 更新完数据通知数据刷新
					content_adapter.getNotesAdapter().notifyDataSetChanged();
					setResultSize(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the screenshot path from the current time with a 12-hour hour field. Two calls in the
	 * same second return the same name. The path is also kept in the static fileName.
	 */
	private String getPhotoFileName() {
		String photo_filename = FILE_SAVEPATH;
		DateFormat df = new DateFormat();
		fileName = photo_filename
				+ df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return fileName;
	}

	/**
	 * Creates the screenshot folder and an empty .nomedia file, which tells the Android media
	 * scanner to skip that folder.
	 */
	public void createFiledir() {
		try {
			File noMedile;
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			noMedile = new File(FILE_SAVEPATH + ".nomedia");
			if (!noMedile.exists()) {
				noMedile.createNewFile();
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one batch of notes for article_id on the thread pool; the offset is startId *
	 * pageSize, so startId 2 gives 40. The result is stored in notesList and passed to
	 * notes_handler from the UI thread with the given what, or as DATA_NULL when empty or failed.
	 * Nothing happens without a connection.
	 */
	private void getNoteList(final String subjectId, final int what) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					notesList = null;
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("appversion", "160513");
					paramsMap.put("token", "YOUR_TOKEN");
					paramsMap.put("startId", startId * pageSize);
					paramsMap.put("pageSize", pageSize);
					paramsMap.put("articleId", article_id);
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						notesList = BizJSONRequest.sendForEntityList(
								"http://service.example:8080/api/StudentCir_GetNoteListByArticleId.action", paramsHp,
								NotesEntity.class);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, so the handler message and the startId
							// change happen there.
							if (notesList != null && notesList.size() > 0) {
								Message msg = notes_handler.obtainMessage();
								msg.what = what;
								msg.obj = notesList;
								notes_handler.sendMessage(msg);
							} else {
								// An empty LOAD steps startId back, so the same batch is requested
								// again next time.
								if (what == LOAD) {
									startId--;
								}
								if (notesList == null || notesList.size() == 0) {
									Message msg = notes_handler.obtainMessage();
									msg.what = DATA_NULL;
									notes_handler.sendMessage(msg);
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * A count of 1 is only the header view, so there is nothing to scroll to. Otherwise the list
	 * scrolls, after layout, to the first row past the headers.
	 */
	private void setListViewPos(final int pos) {
		if (mListView.getCount() == 1) {
			// 只有一个相当于没有数据
		} else {
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.requestFocusFromTouch();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						mListView.smoothScrollToPosition(mListView.getHeaderViewsCount() + 1);
					} else {
						mListView.setSelection(mListView.getHeaderViewsCount() + 1);
					}
				}
			});
		}
	}

	/**
	 * Sends the collect ("1") or uncollect ("0") state for the current article and toasts the
	 * outcome. The response must be a JSON array whose first object has resultCode "0" for
	 * success. Parse or network errors are only logged, with no toast.
	 */
	private void StudentCir_collectArticle(final String isCollect) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						resultStr = null;
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bookId", book_id);
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("articleId", article_id);
						paramsMap.put("isCollect", isCollect);
						paramsMap.put("token", "YOUR_TOKEN");
						// 调用DES加密
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						String result = BizJSONRequest
								.send("http://service.example:8080/api/StudentCir_collectArticle.action", paramsHp);
						JSONArray jsArr = new JSONArray(result);
						JSONObject jsOb = jsArr.getJSONObject(0);
						resultStr = jsOb.getString("resultCode");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (resultStr != null && resultStr.equals("0")) {
									if (isCollect.equals("0")) {
										appTools.showToast(ReadPage.this, "取消收藏成功!");
									} else {
										appTools.showToast(ReadPage.this, "收藏成功!");
									}
								} else {
									if (isCollect.equals("0")) {
										appTools.showToast(ReadPage.this, "取消收藏失败!");
									} else {
										appTools.showToast(ReadPage.this, "收藏失败!");
									}
								}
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
	}

	/**
	 * Posts all buffered answer records as one recordlist. The array is read from the field when
	 * the task runs, after onPause has merged any saved offline answers into it.
	 */
	private void Record_RecordSubject() {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("recordlist", subjectJsonArr.toString());
						paramsMap.put("token", "YOUR_TOKEN");
						// 调用DES加密
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams paramsHp = new HttpParams();
						paramsHp.add("msg", msg);
						String result = BizJSONRequest
								.send("http://service.example:8080/api/Record_RecordSubject.action", paramsHp);
						AppContext.sysOutMessage("做题数据提交返回:" + result);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
