/*
 * Shows a downloaded book one page per ViewPager item, reading each page from the local book
 * database and rendering knowledge pages, single questions and question sets as HTML in WebViews.
 * onCreate starts a tick-counting thread, then runs initView, initListener and initData in that
 * order, because each step uses fields set by the one before. Page changes save reading progress,
 * refresh the favourite icon and notes, and count pages read. onPause turns the ticks into minutes
 * and either uploads the answered questions or stores them in preferences. Network replies arrive
 * on mHandler, download completions on myHandler and note lists on notes_handler, all on the UI
 * thread.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings.LayoutAlgorithm;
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

import com.valletro.common.ui.activity.BigBitmapPage;
import com.valletro.common.ui.listview.ListViewForScrollView;
import com.valletro.common.util.Helper_Permission;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.webviewtool.ReadPageWebViewClient;
import com.valletro.common.util.webviewtool.WebViewJavaScript;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.note.ArticleNotesAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.OnWebViewImageListener;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownAnsyTask3;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.model.entity.book.ReadModle;
import com.renmelin.kxx.app.main.model.entity.note.NotesEntity;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionArticle;
import com.renmelin.kxx.app.main.model.net.task.NetReadBook;
import com.renmelin.kxx.app.main.view.activities.note.NoteMakeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the toolbar and bottom buttons; onClick dispatches
 * on the view id.
 */
public class ReadPage extends Activity implements OnClickListener {
	private Share share;// 分享
	/**
	 * mListView and listHeadView are overwritten by every page ShowContentAdapter builds. They
	 * refer to the most recently built page, which with ViewPager's neighbour preloading is not
	 * always the visible one.
	 */
	public ListViewForScrollView mListView;
	public View listHeadView;
	private LayoutInflater layoutInflater;
	private Button sysBtn, readModelBtn;
	/**
	 * Static handle to the running instance, assigned in onCreate; nothing in this class clears
	 * it.
	 */
	public static ReadPage rp = null;
	private SeekBar luminanceSeekBar;
	private ImageView moreBtn;
	private ImageView leftBack;
	private TextView top_head_title;
	// 底部按钮
	private Button catalogBtn, collectionBtn, writeNotesBtn, shareBtn;
	private ReadBookDBTools dbTools;
	private ViewPager read_page_viewpager;
	/**
	 * Set to "0" in initData when the launching intent has no book_id extra.
	 */
	private String book_id;
	private ShowContentAdapter content_adapter;// 内容适配器
	private SharedPreferences settings;// 是否开启夜间模式
	/**
	 * Page count that the adapter returns from getCount. It is reread in onResume and after each
	 * finished download, so new pages appear on the next notifyDataSetChanged.
	 */
	private int allBookContent;// 一本书的总页数

	private float screen_height;
	private View mCurrentView;
	private NetReadBook netReadBook;
	private NetCollectionArticle netCollectionArticle;

	/**
	 * These colour strings are parsed with Color.parseColor each time a page is built. In night
	 * mode, fontColor also replaces "#000000" inside the question HTML.
	 */
	private String backgroundColor = "#182432";// 夜间模式背景颜色
	private String newbackgroundColor = "#FFFFFF";// 日间模式背景颜色
	private String fontColor = "#FFFFFF";// 夜间模式文字颜色

	/**
	 * Zero counts as "never set", in which case initData leaves the window brightness alone.
	 * Otherwise the value mirrors the luminance bar, range 0 to 255.
	 */
	private int currScreenBrightness = 0;// 当前亮度

	/**
	 * Id of the article on the current page, public and static. It is refreshed on every page
	 * change and replaced by the intent's article_id when a "flag" extra is present.
	 */
	public static String article_id;

	private List<NotesEntity> notesList = new ArrayList<NotesEntity>();
	/**
	 * Backing list shared by every page's ArticleNotesAdapter. notes_handler replaces or extends
	 * it, and onPageSelected empties it.
	 */
	private List<NotesEntity> dataList = new ArrayList<NotesEntity>();

	private String subjectId = "";// 知识点

	/**
	 * pageNum counts page selections. pageSize is the note batch size that setResultSize compares
	 * against to decide whether more notes may follow.
	 */
	private int pageNum, pageSize = 20;
	/**
	 * Stays false until the end of initData, so the first setCurrentItem there does not start a
	 * second notes refresh from onPageSelected.
	 */
	private boolean isStart = false;

	private boolean isNightModel;
	/**
	 * 懒加载
	 */
	public static final int REFRESH = 10001;
	/**
	 * Message codes for notes_handler: REFRESH replaces the list, LOAD appends to it, and
	 * DATA_NULL shows the empty state.
	 */
	public static final int LOAD = 10002;
	public static final int DATA_NULL = 10003;
	public static final int LOAD_END = 10004;
	private Calendar calendar;

	/**
	 * Looked up from the database in initData and also sent with the analytics event. An empty
	 * name means the book is not ready, and the page closes.
	 */
	private String BookName = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_w_read_page);

		// Relaxing the thread policy allows disk and network access on the UI thread without
		// StrictMode penalties; this page queries its database and writes screenshots there.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Assigned before any view exists, so other code reading rp during setup already sees this
		// instance.
		rp = this;

		// The tick thread starts before any page is shown because pageTime and readTime drive page
		// counting and reading minutes. It runs until onDestroy clears timingRunning.
		Thread t = new Thread(new timing());
		t.start();
		// Order matters: initListener needs the views from initView. initData sets the adapter and
		// the current page, which fires the page listener registered just before it.
		initView();
		initListener();

		initData();
		// The analytics event is sent here only when the permission check passes. Otherwise
		// onRequestPermissionsResult sends it once the first requested permission is granted.
		if(Helper_Permission.getPermissionPhoneMeil(ReadPage.this)) {
			MoOnEventValue();
		}
	}

	/**
	 * Sends one counted analytics event tagged with the user id, the device identifier and the
	 * book name. BookName must already be loaded, which is why this runs after initData.
	 */
	private void MoOnEventValue(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", LocalDataManager.instance.LoadLocalEnUserInfo().id);
		map.put("设备串号", Helper_Phone.getMIEI(getApplicationContext()));
		map.put("书名", BookName);
		MobclickAgent.onEventValue(this, "ReadPage", map, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first entry of the result is checked, so a grant from any request triggers the
		// event.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			MoOnEventValue();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// Clearing the volatile flag ends the timing loop within about one tick.
		timingRunning = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the event. Every other key returns false without
		// calling super, so this activity does no default key handling.
		boolean flag = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			flag = true;
			finish();
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReadPage"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长

		// 重新获取总页数
		allBookContent = dbTools.getAllContentCountOfBookID(book_id);
		// The page count was reread just above, and getItemPosition returns POSITION_NONE, so this
		// refresh rebuilds every live page against the current count.
		content_adapter.notifyDataSetChanged();

		// Starts a new reading session: it reloads the stored minute total and the offline answer
		// backlog, then resets the tick counter and the answer buffer. onPause therefore accounts
		// only for the time and answers since this resume.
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

		// readTime counts ticks of about one millisecond, so 60000 ticks make a minute and integer
		// division drops the rest. For example, 150000 ticks add 2 minutes to readTime1, and fewer
		// than 60000 write nothing. The user id "0" is skipped.
		if (readTime / (60 * 1000) >= 1 && !LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {// 记录时间每次不能小于1分钟
			Editor ed = sp1.edit();
			ed.putInt("readTime", readTime1 + readTime / (60 * 1000));
			ed.commit();
		}
		Editor ed = recordSp.edit();
		// When online with a user id other than "0", answers go to Record_RecordSubject. When
		// offline they are appended to the "subjectData" backlog, so a later online pause can
		// include them.
		if (Helper_Phone.isNetworkConnected(getApplicationContext())) {
			if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")  && subjectJsonArr != null && !subjectJsonArr.toString().equals("[]")) {
				if (subjectstr.equals("")) {
					Record_RecordSubject();
				} else {
					// The stored backlog is merged in front of the new answers, and the stored
					// copy is cleared before sending. Each answer is therefore held either in
					// preferences or in the array being sent.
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
		} else {
			// Offline, the current array, even "[]", becomes the backlog or is appended to it
			// through joinJsonArr.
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
	 * Joins two JSON array texts by stripping their outer brackets and joining the inner parts
	 * with a comma, dropping the comma when either side is empty. For example, "[1,2]" and "[3]"
	 * give "[1,2,3]", and "[]" and "[3]" give "[3]". Both inputs must be bracketed and at least
	 * two characters long; the contents are not parsed.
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
	 * Looks up the toolbar, the bottom buttons and the pager. It must run before initListener and
	 * initData, which use these fields.
	 */
	private void initView() {

		moreBtn = (ImageView) findViewById(R.id.more_btn);
		catalogBtn = (Button) findViewById(R.id.catalog_btn);
		collectionBtn = (Button) findViewById(R.id.collection_btn);
		writeNotesBtn = (Button) findViewById(R.id.write_notes_btn);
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
		shareBtn.setOnClickListener(this);
		// This pager listener drives progress saving, the favourite icon, the notes refresh and
		// page counting.
		read_page_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Stores the new page index as this user's reading position, so initData reopens
				// the book here through getReadPage.
				dbTools.insertReadPage(book_id, read_page_viewpager.getCurrentItem() + "",
						LocalDataManager.instance.LoadLocalEnUserInfo().id); // 写入到数据库的表中
				showcollectionBtn();
				// article_id must be recomputed before the notes request and before any favourite
				// action, since both use it for the current page.
				article_id = dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + "");
				// The previous page's notes are dropped at once. The list is refilled only when
				// getNoteList reports back through notes_handler.
				dataList.clear();

				// Skipped during initData, where isStart is still false and initData fetches notes
				// itself. Also skipped for the "0" user id.
				if (isStart && !LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
					getNoteList("", REFRESH);
				}

				pageNum++;
				try {
					// Reports a page read with reply code -5, which mHandler only logs. A failure
					// is printed and does not stop paging.
					netReadBook.taskReadBook(book_id, -5);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Every scroll callback zeroes pageTime, so pageTime measures time since the last
			// scroll. onPageScrollStateChanged and the question-set pager compare it with 5000
			// ticks.
			@SuppressLint("NewApi")
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				pageTime = 0;
				// An offset of 0 while lastValue is 1 (ViewPager.SCROLL_STATE_DRAGGING) on the
				// last index means the user is pulling past the end of the book. That case calls
				// Read_downBookArticle.
				if (arg2 == 0) {
					if (lastValue == 1 && arg0 == allBookContent - 1) {// 滑动到最后一页时
						Read_downBookArticle();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Keeps the scroll state for the end-of-book check in onPageScrolled.
				lastValue = arg0;
				if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
					// A page counts as read when at least 5000 ticks have passed since the last
					// scroll callback. The running total is saved under "pageCount" in the
					// per-user preferences.
					if (pageTime >= 5000) {
						pageCount++;
						Editor ed = sp1.edit();
						ed.putInt("pageCount", pageCount);
						ed.commit();
					}
				}
			}
		});
	}

	/**
	 * Builds the helpers and preferences, then resolves the book and its starting page and
	 * attaches the adapter. Both network helpers reply to mHandler.
	 */
	private void initData() {
		activity = this;
		share = new Share(this);
		dbTools = new ReadBookDBTools(this);
		netReadBook = new NetReadBook(mHandler);
		settings = getSharedPreferences("isNightModelFile", MODE_PRIVATE); // 是否开启夜间模式
		// This preferences file is named after the user id, so reading minutes, page counts and
		// the sync day are kept per account.
		sp1 = getSharedPreferences("myTask:" + LocalDataManager.instance.LoadLocalEnUserInfo().id, MODE_PRIVATE);
		recordSp = getSharedPreferences("record", MODE_PRIVATE);
		pageCount = sp1.getInt("pageCount", 0);

		// 判断当天的文章是否已同步
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);
		int DAY = sp1.getInt("DAY_OF_Article", 0);
		// syncArticle is called only when the stored "DAY_OF_Article" differs from today's day of
		// year and the user id is not "0".
		if (DAY_OF_YEAR != DAY && !LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
			syncArticle();
		}

		isNightModel = settings.getBoolean("isNightModel", false);
		screen_height = Helper_Phone.getScreenHeight(ReadPage.this);
		layoutInflater = LayoutInflater.from(ReadPage.this);
		currScreenBrightness = Helper_Phone.getScreenBrightness(getApplicationContext());
		/**
		 * 当前亮度为0 ，说明用户没有设置过亮度，不更改
		 */
		if (currScreenBrightness != 0) {
			Helper_Phone.setBrightness(this, currScreenBrightness);
		}

		Intent send_intent = getIntent();

		if (send_intent != null) {
			// A missing book_id extra becomes "0".
			book_id = send_intent.getStringExtra("book_id") == null ? "0" : send_intent.getStringExtra("book_id");
		}
		BookName = dbTools.readBookName(book_id);
		// finish() does not return from this method, so the rest of the setup still runs for this
		// book before the activity closes.
		if(TextUtils.isEmpty(BookName)){
			Toast.makeText(this, "亲， 书本还在加载中！", Toast.LENGTH_SHORT).show();
			finish();
		}
		top_head_title.setText(BookName);
		allBookContent = dbTools.getAllContentCountOfBookID(book_id);
		content_adapter = new ShowContentAdapter();
		read_page_viewpager.setAdapter(content_adapter);
		content_adapter.startId = 0;
		// Read right after setAdapter, so this article_id belongs to item 0. The page listener
		// replaces it when the restored page is selected.
		article_id = dbTools.readTitleNameOfBookidAndSelfID(book_id,
				read_page_viewpager.getCurrentItem() + "");

		// This user's saved position. When the intent carries a "flag" extra, the intent's book_id
		// and article_id override it, and the page is looked up from the article instead.
		String read_page = dbTools.getReadPage(book_id, LocalDataManager.instance.LoadLocalEnUserInfo().id); // 返回是第几页

		if (send_intent != null) {
			String str = send_intent.getStringExtra("flag");
			if (str != null) {
				book_id = send_intent.getStringExtra("book_id");
				article_id = send_intent.getStringExtra("article_id");
				read_page = dbTools.readBookGetPageFromTit_id(book_id, article_id);
			}
		}
			/*
			 * 用于阅读书籍页数跳转显示
			 */
		if (read_page != null && !read_page.equals("null") && !read_page.equals("")) {
			// The database strings "null" and "" mean no saved position, and reading starts at
			// page 0. Otherwise the text is parsed as the index, so "12" opens the thirteenth
			// page.
			read_page_viewpager.setCurrentItem(Integer.valueOf(read_page));
		} else {
			read_page_viewpager.setCurrentItem(0);
		}
		// isStart is still false here, so this is the only notes fetch for the opening page.
		// Setting it afterwards lets later page changes fetch their own notes.
		if (!isStart && !LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
			getNoteList("", REFRESH);
		}
		isStart = true;
		// The favourite helper replies to mHandler with whichever code collectArticle passes, -3
		// or -4.
		netCollectionArticle = new NetCollectionArticle(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_back:// 退出读书界面
				finish();
				break;
			case R.id.more_btn:// 更多
				moreView();
				break;
			// The catalog returns the chosen article through onActivityResult with result code
			// 100000001.
			case R.id.catalog_btn:// 点击目录
				Intent intent = new Intent(this, ReadingExpansion.class);
				intent.putExtra("book_id", book_id);
				intent.putExtra("book_name", dbTools.readBookName(book_id));
				intent.putExtra("article_id", article_id);
				startActivityForResult(intent, 777);
				break;
			case R.id.write_notes_btn:// 点击记笔记
				Intent write_notes_intent = new Intent(this, NoteMakeActivity.class);
				write_notes_intent.putExtra("bookId", book_id);
				write_notes_intent.putExtra("bookName", dbTools.readBookName(book_id));
				write_notes_intent.putExtra("articleId", article_id);
				write_notes_intent.putExtra("subjectName",dbTools.readTypeName(book_id));
				// A screenshot of the current screen is written to a new file first, so the note
				// editor receives that path in "filename".
				String file_name = ScreenShot.getPhotoFileName();
				File file = new File(file_name);
				ScreenShot.shoot(this, file);
				write_notes_intent.putExtra("filename", file_name);
				startActivity(write_notes_intent);
				break;
			case R.id.share_btn:// 点击分享
				// The share attaches a fresh screenshot of the page together with the text.
				File file2 = new File(ScreenShot.getPhotoFileName());
				ScreenShot.shoot(this, file2);
				String shareContent = "我在悦读宝等你。我正在用悦读宝学习《" + dbTools.readBookName(book_id) + "》，和教辅书say goodbye！，下载地址：http://www.app.example/app/share.php";
				share.shareHaveImage(shareContent, file2);
				break;
			case R.id.collection_btn:// 点击收藏
				// The favourite button toggles. An article already stored locally for this user is
				// removed (request code -4); otherwise it is added (-3). The local database
				// changes only when mHandler receives that code back.
				if (dbTools.isHaveArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id,
						dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + ""))) {
					collectArticle(0);
				} else {
					collectArticle(1);
				}
				break;
		}
	}

	/**
	 * 更多功能界面选择
	 */
	private void moreView() {
		// Builds the settings dialog each time it opens: brightness bar, page bar with a
		// "current/total" label, page and chapter buttons, day/night toggle and system-brightness
		// button. Any exception while building it shows a page-count error toast instead.
		try {
			@SuppressLint("InflateParams")
			View view_item = layoutInflater.inflate(R.layout.main_q_seekbar_dialag, null);
			luminanceSeekBar = (SeekBar) view_item.findViewById(R.id.luminance_seekBar);
			sysBtn = (Button) view_item.findViewById(R.id.sys_btn);
			readModelBtn = (Button) view_item.findViewById(R.id.read_model_btn);
			// This range matches the 0 to 255 scale held in currScreenBrightness.
			luminanceSeekBar.setMax(255);
			luminanceSeekBar.setProgress(currScreenBrightness);

			final TextView description = (TextView) view_item.findViewById(R.id.description);
			// The label is 1-based: pager item 4 of a 10-page book shows "5/10".
			description.setText(read_page_viewpager.getCurrentItem() + 1 + "/"
					+ allBookContent);

			// 上一章
			Button q_seekbar_top = (Button) view_item.findViewById(R.id.q_seekbar_top);
			// 下一章
			Button q_seekbar_next = (Button) view_item.findViewById(R.id.q_seekbar_next);
			// 上一页
			Button q_seekbar_left = (Button) view_item.findViewById(R.id.q_seekbar_left);
			// 下一页
			Button q_seekbar_right = (Button) view_item.findViewById(R.id.q_seekbar_right);
			final SeekBar seekbar = (SeekBar) view_item.findViewById(R.id.seekBar);
			// The max is the last index, so a 10-page book gives 0 to 9. With no pages, the bar
			// keeps its default max.
			if (allBookContent > 0) {
				seekbar.setMax(allBookContent - 1);
			}
			seekbar.setProgress(read_page_viewpager.getCurrentItem());
			final Dialog d = new Dialog(ReadPage.this, R.style.qDialogTheme);
			d.setCanceledOnTouchOutside(true);// 传True点击Dialog外部会消失
			d.setContentView(view_item);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The pager moves only when the drag ends; onProgressChanged just updates the
					// label. Dragging therefore does not build every page passed over.
					read_page_viewpager.setCurrentItem(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					description.setText( progress+1 + "/"+ allBookContent);
				}
			});
			q_seekbar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous and next page buttons stop at index 0 and at allBookContent -
					// 1, and keep the bar and the label in step with the pager.
					if (read_page_viewpager.getCurrentItem() > 0) {
						read_page_viewpager.setCurrentItem(read_page_viewpager.getCurrentItem() - 1);
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
						description.setText(read_page_viewpager.getCurrentItem() + 1 + "/"
										+ allBookContent);
						Toast.makeText(ReadPage.this, "上一页", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "已经是首页", Toast.LENGTH_SHORT).show();
					}

				}
			});
			q_seekbar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (read_page_viewpager.getCurrentItem() < allBookContent - 1) {
						read_page_viewpager.setCurrentItem(read_page_viewpager.getCurrentItem() + 1);
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
						description.setText(read_page_viewpager.getCurrentItem() + 1 + "/"
										+ allBookContent);
						Toast.makeText(ReadPage.this, "下一页", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadPage.this, "已经是末页", Toast.LENGTH_SHORT).show();
					}
				}
			});
			q_seekbar_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chapter jumps read the current page's type id, step it back by one, and ask
					// the database for that chapter's page. An answer of "-1" means there is no
					// previous chapter.
					String type_id_current = dbTools.readBookGetTypeidByBookidAndPage(book_id, read_page_viewpager.getCurrentItem() + "");
					String topArticle = dbTools.readBookGetPageByTopTypeid(book_id, (Integer.valueOf(type_id_current)-1)+"");
					if(topArticle.equals("-1")){
						Toast.makeText(ReadPage.this, "已经是首章", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ReadPage.this, "上一章", Toast.LENGTH_SHORT).show();
						read_page_viewpager.setCurrentItem(Integer.valueOf(topArticle));
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
					}
				}
			});
			q_seekbar_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type_id_current = dbTools.readBookGetTypeidByBookidAndPage(book_id, read_page_viewpager.getCurrentItem()+"");
					// For the next chapter, the database answers "0" when there is none, and that
					// value is treated as the end rather than as a page index.
					String nextArticle = dbTools.readBookGetPageByNextTypeid(book_id, (Integer.valueOf(type_id_current)+1)+"");
					if(nextArticle.equals("0")){
						Toast.makeText(ReadPage.this, "已经是末章", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ReadPage.this, "下一章", Toast.LENGTH_SHORT).show();
						read_page_viewpager.setCurrentItem(Integer.valueOf(nextArticle));
						seekbar.setProgress(read_page_viewpager.getCurrentItem());
					}
				}
			});

			// The toggle label names the mode it switches to.
			if (isNightModel) {
				readModelBtn.setText("白天");
			} else {
				readModelBtn.setText("夜间");
			}
			readModelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The choice is saved under "isNightModel" before notifyDataSetChanged.
					// Because getItemPosition returns POSITION_NONE, every page is then rebuilt in
					// the new colours.
					Editor editor = settings.edit();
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
					d.dismiss();
					Toast.makeText(ReadPage.this, "跳转都搜索界面", Toast.LENGTH_SHORT).show();
				}
			});
			view_item.findViewById(R.id.error_recovery_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(ReadPage.this, "跳转到纠错界面", Toast.LENGTH_SHORT).show();
				}
			});
			sysBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					// Rereads the current system brightness, applies it to the window and saves it
					// through MySharePreference, replacing the value set with the bar.
					currScreenBrightness = Helper_Phone.getScreenBrightness(ReadPage.this);
					luminanceSeekBar.setProgress(currScreenBrightness);

					Helper_Phone.setBrightness(ReadPage.this, currScreenBrightness);

					MySharePreference.changeScreenBrightness(currScreenBrightness, getApplicationContext());

				}
			});
			/**
			 * 亮度SeekBar的改变事件
			 */
			luminanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Values under 20 are ignored, so this bar never sets the window below 20.
					// Each accepted value is applied and saved immediately.
					if (progress >= 20) {
						currScreenBrightness = progress;
						Helper_Phone.setBrightness(ReadPage.this, progress);

						MySharePreference.changeScreenBrightness(currScreenBrightness, getApplicationContext());

					}
				}
			});
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "本书页数异常", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * viewPage Adapter
	 */
	public class ShowContentAdapter extends PagerAdapter {

		/**
		 * initData sets startId to 0. The view fields below are reassigned by every
		 * instantiateItem call for question and knowledge pages, so setResultSize and onRefresh
		 * act on the page built most recently.
		 */
		public int startId;
		public ArticleNotesAdapter notesAdapter;
		private TextView loadFull;
		private TextView noData;
		private TextView more;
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

		/**
		 * The count is read from allBookContent on every call, so that field must be updated
		 * before notifyDataSetChanged.
		 */
		@Override
		public int getCount() {

			return allBookContent;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// After each removal, mCurrentView holds the page that was just taken out of the
			// container.
			mCurrentView = (View) object;
			container.removeView((View) object);
			Log.v("mytag", position + "被删除");
		}

		/**
		 * 设置跳转方法
		 */
		public void setSelected(int setpos) {
			// Reattaches the notes adapter to the latest list view and scrolls it to setpos.
			mListView.setAdapter(notesAdapter);
			mListView.smoothScrollToPosition(setpos);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds the page for the database row at this index. Types "0" and "1" get a notes
			// list whose header is the question or knowledge view; any other type becomes a
			// question set. If building fails, an empty View is still added, so the pager keeps
			// one view per position.
			View view = new View(ReadPage.this);
			try {
				view = layoutInflater.inflate(R.layout.main_read_viewpage_adapter_item, null);
				qmodle = dbTools.readBookContenOfBookIdAndSelfId(book_id, position + "");
				Log.v("mytag", "" + position + "------");
				// The day background is set first and replaced by the night colour when night mode
				// is on.
				view.setBackgroundColor(Color.parseColor(newbackgroundColor));
				if (isNightModel) {
					view.setBackgroundColor(Color.parseColor(backgroundColor));
				}
				// Runs for every built page, but it reads the pager's current item, so the icon
				// follows the visible page even while a neighbour page is being built.
				showcollectionBtn(); // 改变收藏栏的图片
				if ("0".equals(qmodle.type) || "1".equals(qmodle.type)) { // 非套题开始
					mListView = (ListViewForScrollView) view.findViewById(R.id.mListView);
					mListView.setFocusable(false);
					loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
					no_acticle_notes_layout = (LinearLayout) view.findViewById(R.id.no_acticle_notes_layout);
					loadFull = (TextView) view.findViewById(R.id.loadFull);
					noData = (TextView) view.findViewById(R.id.noData);
					more = (TextView) view.findViewById(R.id.more);
					loading = (ProgressBar) view.findViewById(R.id.loading);
					// Each page gets its own notes adapter, but all of them share dataList, so
					// notes loaded for the current article appear in every list page's adapter.
					notesAdapter = new ArticleNotesAdapter(activity, dataList);
					listHeadView = createHeadView(position, qmodle);
					// The header is added before setAdapter; older ListView versions accept
					// headers only before an adapter is set.
					mListView.addHeaderView(listHeadView);
					mListView.setAdapter(notesAdapter);
				} else {// 开始创建套题
					view = createTaoTiView(qmodle);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The position is stored as the view id. addView at index 0 places each new page
				// first in the container's child order.
				view.setId(position);
				container.addView(view, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages,
			// which is how night mode and new page counts take effect.
			return POSITION_NONE;
		}

		/**
		 * Builds a question-set page: the shared stem in a WebView on top, resized by dragging the
		 * handle, with its sub-questions paged below by TaoTiAdapter.
		 */
		@SuppressLint("JavascriptInterface")
		private View createTaoTiView(ReadModle modle) {
			final View view = layoutInflater.inflate(R.layout.main_taoti_page, null);

			final RelativeLayout top_content = (RelativeLayout) view.findViewById(R.id.top_content);// 上面的布局
			Log.v("mytag", "ReadPage套题方法");
			String webview_content;

			try {
				String path = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;

				WebView parnet_content = (WebView) view.findViewById(R.id.parnet_content);
				// The header row shows the parent name in brackets on the left, cut off with an
				// ellipsis, and page_size on the right. The question type and the stem follow it.
				webview_content = "<div><div style=\"float:left;top:0;font-weight:bold;position:relative; width:80%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">["
						+ modle.parent_name
						+ "]</div><span style=\"float:right;top:0\">"
						+ modle.page_size
						+ "</span></div>";
				webview_content += "<br /><br /><div><div style=\"font-weight:bold\">" + "[" + modle.subjectType + "]</div>";
				webview_content += modle.subjectContent;
				webview_content = webview_content.replaceAll("ClientGetPicPath", path);
				// Every img tag gets vertical-align:middle so that images sit on the text line.
				webview_content = webview_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
				if(isNightModel){
					parnet_content.setBackgroundColor(Color.parseColor(backgroundColor));
					// Night mode wraps the HTML in a body with the light font colour and rewrites
					// explicit #000000 colours, which would otherwise stay black on the dark
					// background.
					webview_content = "<body style=\"color:" + fontColor + ";\"> " + webview_content + "</body>";
					webview_content = webview_content.replaceAll("#000000", fontColor);

				}

				parnet_content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				/**
				 * JavaScripInterface 接口文件
				 */
				parnet_content.getSettings().setJavaScriptEnabled(true);

				// The bridge object is exposed to page scripts as mWebViewImageListener;
				// JavaScripInterface opens a tapped image at full size.
				parnet_content.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
				parnet_content.setWebViewClient(new MyReadPageWebViewClient(parnet_content, ReadPage.this));
				parnet_content.loadDataWithBaseURL(null, webview_content, "text/html", "utf-8", null);

				ViewPager taoti_viewpager = (ViewPager) view.findViewById(R.id.taoti_viewpager);

				// childSub holds the sub-questions as JSON array text. Its black colours are
				// swapped in night mode before parsing. A parse failure jumps to the catch and
				// leaves the page partly built.
				String childSub_str = modle.childSub;
				if (isNightModel) {
					childSub_str = childSub_str.replaceAll("#000000", fontColor);
				}
				JSONArray jsonArr = new JSONArray(childSub_str);
				TaoTiAdapter taoTiadapter = new TaoTiAdapter(jsonArr, taoti_viewpager);
				taoti_viewpager.setAdapter(taoTiadapter);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// The stem area starts at half the screen height, for example 960 px on a 1920 px
				// screen.
				params.height = (int) (screen_height / 2);
				top_content.setLayoutParams(params);

				ImageView handle = (ImageView) view.findViewById(R.id.handle);

				handle.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:

								break;
							case MotionEvent.ACTION_MOVE:
								// While dragging, the stem area's height follows the finger's raw
								// screen Y once that exceeds 300 px, so it cannot be dragged below
								// that. Returning true keeps the move events coming.
								if (Math.abs(event.getRawY()) > 300) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
									params.height = (int) Math.abs(event.getRawY());
									top_content.setLayoutParams(params);
								}
								break;
							case MotionEvent.ACTION_UP:

								break;
							default:
								break;
						}
						return true;
					}
				});

			} catch (Exception e) {

				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Builds the list header for a page. Type "1" renders a knowledge point and type "0" a
		 * single question with choices, answer reveal and a recorded result; other types return an
		 * empty View. path_map is a plain file path because the Html.ImageGetter below loads
		 * images with Drawable.createFromPath.
		 */
		private View createHeadView(int position, final ReadModle modle) {
			View view = new View(ReadPage.this);
			try {
				String s = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
				String path_map = SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
				Log.v("mytag", "新页面内容");
				if ("1".equals(modle.type)) { // 表示是知识点
					Log.v("mytag", "ReadPage知识点");
					view = layoutInflater.inflate(R.layout.main_read_knowledge, null);
					WebView webView = (WebView) view.findViewById(R.id.konwledge_of_content);
					String webview_content = "<div><div style=\"float:left;top:0;font-weight:bold;position:relative; width:80%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">["
							+ modle.parent_name
							+ "]</div><span style=\"float:right;top:0\">"
							+ modle.page_size
							+ "</span></div></span></div>" + "<br /><div style=\"padding-bottom:10px;padding-top:10px\">"
							+ modle.title + "</div>";
					webview_content += modle.body;

					webview_content = ReadBookPageTool.changeImgUrl(ReadBookPageTool.changeImgType(webview_content));
					webView.setBackgroundColor(Color.parseColor(newbackgroundColor));
					view.setBackgroundColor(Color.parseColor(newbackgroundColor));
					if (isNightModel) {
						webView.setBackgroundColor(Color.parseColor(backgroundColor));
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						webview_content = "<body style=\"color:" + fontColor + ";\"> " + webview_content + "</body>";

					}
					webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					webView.getSettings().setJavaScriptEnabled(true);
					// The script bridge is named toolbox and backed by WebViewJavaScript. The same
					// setup is repeated for each answer WebView below.
					webView.addJavascriptInterface(new WebViewJavaScript(ReadPage.this), "toolbox");

					webView.setWebViewClient(new ReadPageWebViewClient(webView));

					webView.loadDataWithBaseURL(null, webview_content, "text/html", "utf-8", null);

				} else if ("0".equals(modle.type)) {// 做题页面
					Log.v("mytag", "ReadPage做题");
					view = layoutInflater.inflate(R.layout.main_read_subject, null);
					WebView subject_up = (WebView) view.findViewById(R.id.subject_up);

					String webview_content = "<div><div style=\"float:left;top:0;font-weight:bold;position:relative; width:80%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">["
							+ modle.parent_name
							+ "]</div><span style=\"float:right;top:0\">"
							+ modle.page_size
							+ "</span></div>";

					webview_content += "<br /><br /><div><div style=\"font-weight:bold\">" + "[" + modle.subjectType + "]</div>";
					webview_content += modle.subjectContent;

					webview_content = ReadBookPageTool.changeImgUrl(ReadBookPageTool.changeImgType(webview_content));

					view.setBackgroundColor(Color.parseColor(newbackgroundColor));
					subject_up.setBackgroundColor(Color.parseColor(newbackgroundColor));
					if (isNightModel) {
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						subject_up.setBackgroundColor(Color.parseColor(backgroundColor));
						webview_content = "<body style=\"color:" + fontColor + ";\"> " + webview_content + "</body>";

					}
					subject_up.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					subject_up.getSettings().setJavaScriptEnabled(true);
					subject_up.addJavascriptInterface(new WebViewJavaScript(ReadPage.this), "toolbox");

					subject_up.setWebViewClient(new ReadPageWebViewClient(subject_up));

					subject_up.loadDataWithBaseURL(null, webview_content, "text/html", "utf-8", null);

					final LinearLayout subject_check_box = (LinearLayout) view.findViewById(R.id.subject_check_box);

					final RelativeLayout sub_conten = (RelativeLayout) view.findViewById(R.id.sub_conten); // 答题的总布局
					final TextView sub_btn = (TextView) view.findViewById(R.id.sub_btn); // 查看答案的布局
					final TextView sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn); // 知识点的布局
					final RelativeLayout down_content = (RelativeLayout) view.findViewById(R.id.down_content); // 隐藏选择题部的布局
					final RelativeLayout item_1 = (RelativeLayout) view.findViewById(R.id.item_1); // 答题
					final TextView text_1_1_1 = (TextView) view.findViewById(R.id.text_1_1_1);

					// 判断下面是否有子项
					if ("[]".equals(modle.subjectOpation)) {
						// "[]" means the question has no options: the choice area, the knowledge
						// button and the result row are hidden, and the reveal button is
						// relabelled.
						subject_check_box.setVisibility(View.GONE);// 下面的布局不需要在显示
						sub_btn.setText("直接查看答案");
						sub_text_btn.setVisibility(View.GONE);
						item_1.setVisibility(View.GONE);
					} else {
						final String answer = modle.subjectAnswer;// 正确的答案；
						// result is shared by the whole activity, so it holds the answer of
						// whichever page was built or revealed last.
						result = answer;
						final ArrayList<String> selete_map = new ArrayList<String>();

						final JSONArray array_json = new JSONArray(modle.subjectOpation);
						for (int i = 0; i < array_json.length(); i++) {
							Object object = array_json.get(i);
							// Each JSON option becomes a CheckBox showing its HTML. Stored line
							// breaks are removed first, and image placeholders are pointed at
							// local files.
							final CheckBox btn = new CheckBox(ReadPage.this);
							String btn_text = object.toString().replaceAll("<br/>", "");
							btn_text = btn_text.replaceAll("ClientGetPicPath", path_map);
							btn_text = btn_text.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
							if (isNightModel) {
								item_1.setBackgroundColor(Color.parseColor(backgroundColor));
								btn.setTextColor(Color.parseColor(fontColor));
							}
							// Options whose text contains "sup" get a leading line break and are
							// wrapped in a middle-aligned span.
							if (!(btn_text.indexOf("sup") == -1)) {

								btn_text = "<br/><span style='vertical-align:middle;'>" + btn_text + "</span>";
							}
							btn.setText(Html.fromHtml(btn_text, new Html.ImageGetter() {

								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									BitmapDrawable b_drawble = new BitmapDrawable();
									try {
										drawable = Drawable.createFromPath(source);
										// Images under 40 px tall are drawn five times larger, so
										// 20x30 becomes 100x150; taller images keep their size. A
										// missing file leaves drawable null; the exception is
										// printed and null is returned.
										if (drawable.getIntrinsicHeight() < 40) {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*5,
													drawable.getIntrinsicHeight() * 5);

										} else {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
													drawable.getIntrinsicHeight());
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									return drawable;
								}
							}, null));
							btn.setPadding(10, 10, 10, 10);
							btn.setButtonDrawable(R.drawable.main_check_box_type);
							btn.setGravity(Gravity.TOP);
							btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The first character of the trimmed option text is taken as
									// its letter. Selected letters are kept sorted and joined, so
									// checking C and then A gives "AC". That string is compared
									// with the stored answer to show a tick or a cross, and
									// userAnswer is set either way.
									if (btn.isChecked()) {
										selete_map.add(btn.getText().toString().trim().substring(0, 1));
									} else {
										selete_map.remove(btn.getText().toString().trim().substring(0, 1));
									}
									Collections.sort(selete_map);

									StringBuffer sb = new StringBuffer();
									for (String string : selete_map) {
										sb.append(string);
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

							// Options stack vertically with a 20 px top margin. The later
							// setPadding call replaces the 10 px padding set above.
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 20, 0, 0); // 代表上方边距

							btn.setPadding(15, 0, 0, 0);
							subject_check_box.addView(btn, params);
						}

					}
					sub_btn.setOnClickListener(new OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// Revealing the answer locks all options and appends one record with
							// the user id, the numeric article id, the user's answer, the correct
							// answer and the time in milliseconds. trueOrFalse is 0 when the
							// answers match and 1 otherwise. subjectJson is then replaced so the
							// next record starts empty, and onPause sends or stores
							// subjectJsonArr.
							down_content.setVisibility(View.VISIBLE);// 显示下面的数据
							sub_conten.setVisibility(View.GONE); // 隐藏上面布局
							result = modle.subjectAnswer;
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
							try {
								subjectJson.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
								subjectJson.put("articleId", Integer.parseInt(article_id)); // article
								subjectJson.put("userAnswer", userAnswer == null ? "" : userAnswer);// 用户答题卡
								subjectJson.put("result", result == null ? "" : result);// 正确答案

								subjectJson.put("trueOrFalse", userAnswer.equals(result) ? 0 : 1);
								subjectJson.put("optime", System.currentTimeMillis());
								subjectJsonArr.put(subjectJson);
								subjectJson = new JSONObject();
							} catch (Exception e) {
								e.printStackTrace();
							}


						}
					});
					sub_text_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The knowledge button reveals the same lower area and locks the
							// options, but records nothing.
							down_content.setVisibility(View.VISIBLE);
							sub_conten.setVisibility(View.GONE);
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
						}
					});
					WebView text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
					text_2_1_1.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_2_1_1.getSettings().setJavaScriptEnabled(true);
					text_2_1_1.addJavascriptInterface(new WebViewJavaScript(ReadPage.this), "toolbox");
					text_2_1_1.setWebViewClient(new ReadPageWebViewClient(text_2_1_1));

					final RelativeLayout item_2 = (RelativeLayout) view.findViewById(R.id.item_2);

					// The answer, the explanation and the analysis blocks are each hidden when
					// their text is empty. Otherwise their image markup is rewritten around the
					// night-mode wrapper and the HTML is loaded.
					if (StringUtils.isEmpty(modle.subjectAnswer)) {// 如果此项为空就将此项隐藏
						item_2.setVisibility(View.GONE);
					} else {
						String text_2_1_1_body = modle.subjectAnswer;
						text_2_1_1_body = ReadBookPageTool.changeImgUrl(text_2_1_1_body);

						text_2_1_1.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_2_1_1.setBackgroundColor(Color.parseColor(backgroundColor));
							item_2.setBackgroundColor(Color.parseColor(backgroundColor));
							text_2_1_1_body = "<body style=\"color:" + fontColor + ";\"> " + text_2_1_1_body + "</body>";

						}
						text_2_1_1_body = ReadBookPageTool.changeImgType(text_2_1_1_body);
						text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body, "text/html", "utf-8", null);

					}

					WebView text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
					text_3_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_3_2.getSettings().setJavaScriptEnabled(true);
					text_3_2.addJavascriptInterface(new WebViewJavaScript(ReadPage.this), "toolbox");
					text_3_2.setWebViewClient(new ReadPageWebViewClient(text_3_2));

					final RelativeLayout item_3 = (RelativeLayout) view.findViewById(R.id.item_3);

					if (StringUtils.isEmpty(modle.subjectDirect)) {// 如果此项为空就将此项隐藏
						item_3.setVisibility(View.GONE);
					} else {
						String text_3_2_body = modle.subjectDirect;
						text_3_2_body = ReadBookPageTool.changeImgUrl(text_3_2_body);

						text_3_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_3.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_3_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_3.setBackgroundColor(Color.parseColor(backgroundColor));
							text_3_2_body = "<body style=\"color:" + fontColor + ";\"> " + text_3_2_body + "</body>";

						}

						text_3_2_body = ReadBookPageTool.changeImgType(text_3_2_body);
						text_3_2.loadDataWithBaseURL(null, text_3_2_body, "text/html", "utf-8", null);
					}

					WebView text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
					text_4_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_4_2.getSettings().setJavaScriptEnabled(true);
					text_4_2.addJavascriptInterface(new WebViewJavaScript(ReadPage.this), "toolbox");
					text_4_2.setWebViewClient(new ReadPageWebViewClient(text_4_2));

					final RelativeLayout item_4 = (RelativeLayout) view.findViewById(R.id.item_4);
					if (StringUtils.isEmpty(modle.subjectAnalysis)) {// 如果此项为空就将此项隐藏
						item_4.setVisibility(View.GONE);
					} else {
						String text_4_body = modle.subjectAnalysis;
						text_4_body = ReadBookPageTool.changeImgUrl(text_4_body);
						text_4_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_4.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_4_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_4.setBackgroundColor(Color.parseColor(backgroundColor));
							text_4_body = "<body style=\"color:" + fontColor + ";\"> " + text_4_body + "</body>";
						}

						text_4_body = ReadBookPageTool.changeImgType(text_4_body);
						text_4_2.loadDataWithBaseURL(null, text_4_body, "text/html", "utf-8", null);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Receives image taps from WebViews registered as mWebViewImageListener and opens
		 * BigBitmapPage with the URL in "image_url". A null URL is ignored.
		 */
		class JavaScripInterface implements OnWebViewImageListener {

			@Override
			public void onImageClick(String bigImageUrl) {
				if (bigImageUrl != null) {
					Intent intent = new Intent(ReadPage.this, BigBitmapPage.class);
					intent.putExtra("image_url", bigImageUrl);
					ReadPage.this.startActivity(intent);

				}
			}

		}

		/**
		 * @ClassName: TaoTiAdapter
		 * @Description:套题Adapter
		 */
		private class TaoTiAdapter extends PagerAdapter {
			/**
			 * Inner pager for a question set. It parses each sub-question once in the constructor
			 * and builds its view on demand; taoti_viewpager is kept so the previous and next
			 * labels can move it.
			 */
			private ArrayList<TaoTiModle> childSub_arr;
			private ViewPager taoti_viewpager;

			public TaoTiAdapter(JSONArray jsonArr, ViewPager taoti_viewpager) {
				this.taoti_viewpager = taoti_viewpager;// 套题页面
				childSub_arr = new ArrayList<TaoTiModle>();
				for (int i = 0; i < jsonArr.length(); i++) {
					try {
						JSONObject object = jsonArr.getJSONObject(i);
						// optString gives an empty string for missing keys. now_page is i + 1 and
						// all_page is the array length, so a failed entry leaves a gap: if the
						// second of five fails, the pages are numbered 1, 3, 4 and 5 of 5.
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
						TaoTiModle modle = new TaoTiModle(subjectAnalysis, parentId, subjectAnswer, answerCount, aId,
								subjectType, subjectContent, subjectOpation, subjectKnowledge, subjectDirect, (i + 1)
								+ "", jsonArr.length() + "");
						childSub_arr.add(modle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public int getCount() {
				return childSub_arr.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@SuppressLint("NewApi")
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = new View(ReadPage.this);
				try {
					// Building a sub-question view also counts a page read once 5000 ticks have
					// passed, then resets pageTime so the same idle stretch is not counted twice.
					if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) { // 登录后才统计
						if (pageTime >= 5000) {
							pageCount++; // 一页5秒后加一
							Editor ed = sp1.edit();
							ed.putInt("pageCount", pageCount);
							ed.commit();
							pageTime = 0;
						}
					}

					final TaoTiModle modle = childSub_arr.get(position);

					String path = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
					String path_map = SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
					view = layoutInflater.inflate(R.layout.main_tao_ti_item_page, null);
					final RelativeLayout top_content = (RelativeLayout) view.findViewById(R.id.top_content);// 上面的布局

					final RelativeLayout f_taoti_rl = (RelativeLayout) view.findViewById(R.id.f_taoti_rl); // 总布局
					final RelativeLayout sub_conten = (RelativeLayout) view.findViewById(R.id.sub_conten); // 答题的总布局

					if (isNightModel) {
						top_content.setBackgroundColor(Color.parseColor(backgroundColor));
						sub_conten.setBackgroundColor(Color.parseColor(backgroundColor));
					}
					TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The previous and next labels move within 0 to size - 1. They reset
							// pageTime only when it has already reached 5000.
							if (taoti_viewpager.getCurrentItem() - 1 >= 0) {
								taoti_viewpager.setCurrentItem(taoti_viewpager.getCurrentItem() - 1);
							}
							if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
								if (pageTime >= 5000) {
									pageTime = 0;
								}
							}
						}
					});
					TextView tv2 = (TextView) view.findViewById(R.id.tv2);
					tv2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (taoti_viewpager.getCurrentItem() + 1 < childSub_arr.size()) {
								taoti_viewpager.setCurrentItem(taoti_viewpager.getCurrentItem() + 1);// ViewPager都是平滑移动
							}

							if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")) {
								if (pageTime >= 5000) {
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
					WebView subject_up = (WebView) view.findViewById(R.id.subject_up);
					final LinearLayout subject_check_box = (LinearLayout) view.findViewById(R.id.subject_check_box);
					/**
					 * 设置webview属性
					 */

					String subject_up_body = modle.subjectContent;
					// Sub-question HTML gets the same placeholder and img rewrites as the set's
					// stem.
					subject_up_body = subject_up_body.replaceAll("ClientGetPicPath", path);
					subject_up_body = subject_up_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
					if (isNightModel) {
						subject_up_body = "<body style=\"color:" + fontColor + ";\"> " + subject_up_body + "</body>";
						subject_up.setBackgroundColor(Color.parseColor(backgroundColor));
						subject_check_box.setBackgroundColor(Color.parseColor(backgroundColor));
						f_taoti_rl.setBackgroundColor(Color.parseColor(backgroundColor));// 设置系统面板
					}

					subject_up.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					subject_up.getSettings().setJavaScriptEnabled(true);
					subject_up.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					subject_up.setWebViewClient(new MyReadPageWebViewClient(subject_up, ReadPage.this));
					subject_up.loadDataWithBaseURL(null, subject_up_body, "text/html", "utf-8", null);

					final TextView sub_btn = (TextView) view.findViewById(R.id.sub_btn); // 查看答案的布局
					final TextView sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn); // 知识点的布局
					final RelativeLayout down_content = (RelativeLayout) view.findViewById(R.id.down_content); // 隐藏选择题部的布局

					final RelativeLayout item_1 = (RelativeLayout) view.findViewById(R.id.item_1);
					final TextView text_1_1_1 = (TextView) view.findViewById(R.id.text_1_1_1);
					// 判断下面是否有子项
					if ("[]".equals(modle.subjectOpation)) {
						subject_check_box.setVisibility(View.GONE);
						sub_btn.setText("直接查看答案"); // 代表直接就是查看答案的数据
						sub_text_btn.setVisibility(View.GONE);
						item_1.setVisibility(View.GONE);
					} else {
						final String answer = modle.subjectAnswer;
						final ArrayList<String> selete_map = new ArrayList<String>();
						final JSONArray array_json = new JSONArray(modle.subjectOpation);
						for (int i = 0; i < array_json.length(); i++) {
							Object object = array_json.get(i);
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
								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									BitmapDrawable b_drawble = new BitmapDrawable();
									try {
										drawable = Drawable.createFromPath(source);

										// Here small images are enlarged four times, so 20x30
										// becomes 80x120. A failed load returns null without
										// printing anything.
										if (drawable.getIntrinsicHeight() < 40) {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*4, drawable.getIntrinsicHeight()*4);

										} else {
											drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
										}

									} catch (Exception e) {

									}
									return drawable;
								}
							}, null));
							btn.setButtonDrawable(R.drawable.main_check_box_type);
							btn.setGravity(Gravity.BOTTOM);
							btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Unlike the single-question page, the text is not trimmed
									// before taking its first character, so leading whitespace
									// would become the key.
									if (btn.isChecked()) {
										selete_map.add(btn.getText().toString().substring(0, 1));
									} else {
										selete_map.remove(btn.getText().toString().substring(0, 1));
									}
									Collections.sort(selete_map);

									StringBuffer sb = new StringBuffer();
									for (String string : selete_map) {
										sb.append(string);
									}

									userAnswer = sb.toString();
									if (answer.equals(sb.toString())) {
										text_1_1_1.setText(sb.toString() + "（√）");
									} else {
										text_1_1_1.setText(sb.toString() + "（×）");
									}

								}
							});

							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 20, 0, 0); // 代表上方边距
							btn.setPadding(15, 0, 0, 0);
							subject_check_box.addView(btn, params);

						}

					}
					sub_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							down_content.setVisibility(View.VISIBLE);// 显示下面的数据
							sub_conten.setVisibility(View.GONE);
							// Writes the same record as the single-question pages, appended to the
							// shared subjectJsonArr.
							result = modle.subjectAnswer;
							// 点击后选择无效
							for (int i = 0; i < subject_check_box.getChildCount(); i++) {
								CheckBox cb = (CheckBox) subject_check_box.getChildAt(i);
								cb.setEnabled(false);
							}
							try {
								subjectJson.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
								subjectJson.put("articleId", Integer.parseInt(article_id)); // article
								subjectJson.put("userAnswer", userAnswer == null ? "" : userAnswer);// 用户答题卡
								subjectJson.put("result", result == null ? "" : result);// 正确答案

								subjectJson.put("trueOrFalse", userAnswer.equals(result) ? 0 : 1);

								subjectJson.put("optime", System.currentTimeMillis());
								subjectJsonArr.put(subjectJson);
								subjectJson = new JSONObject();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					sub_text_btn.setOnClickListener(new OnClickListener() {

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

					WebView text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
					text_2_1_1.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_2_1_1.getSettings().setJavaScriptEnabled(true);
					// These answer blocks do their own placeholder and img replacements instead of
					// using ReadBookPageTool, with the night-mode wrapper applied between the two.
					text_2_1_1.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_2_1_1.setWebViewClient(new MyReadPageWebViewClient(text_2_1_1, ReadPage.this));

					final RelativeLayout item_2 = (RelativeLayout) view.findViewById(R.id.item_2);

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
							text_2_1_1_body = "<body style=\"color:" + fontColor + ";\"> " + text_2_1_1_body + "</body>";
						}
						text_2_1_1_body = text_2_1_1_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body, "text/html", "utf-8", null);
					}

					WebView text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
					text_3_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_3_2.getSettings().setJavaScriptEnabled(true);
					text_3_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_3_2.setWebViewClient(new MyReadPageWebViewClient(text_3_2, ReadPage.this));

					final RelativeLayout item_3 = (RelativeLayout) view.findViewById(R.id.item_3);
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
							text_3_2_body = "<body style=\"color:" + fontColor + ";\"> " + text_3_2_body + "</body>";
						}

						text_3_2_body = text_3_2_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_3_2.loadDataWithBaseURL(null, text_3_2_body, "text/html", "utf-8", null);
					}

					WebView text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
					text_4_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					/**
					 * JavaScripInterface 接口文件
					 */
					text_4_2.getSettings().setJavaScriptEnabled(true);
					text_4_2.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
					text_4_2.setWebViewClient(new MyReadPageWebViewClient(text_4_2, ReadPage.this));

					final RelativeLayout item_4 = (RelativeLayout) view.findViewById(R.id.item_4);
					if (StringUtils.isEmpty(modle.subjectAnalysis)) { // 如果此项为空就将此项隐藏
						item_4.setVisibility(View.GONE);
					} else {
						String text_4_body = modle.subjectAnalysis;
						text_4_body = text_4_body.replaceAll("ClientGetPicPath", path);
						text_4_2.setBackgroundColor(Color.parseColor(newbackgroundColor));
						item_4.setBackgroundColor(Color.parseColor(newbackgroundColor));
						if (isNightModel) {
							text_4_2.setBackgroundColor(Color.parseColor(backgroundColor));
							item_4.setBackgroundColor(Color.parseColor(backgroundColor));
							text_4_body = "<body style=\"color:" + fontColor + ";\"> " + text_4_body + "</body>";
						}
						text_4_body = text_4_body.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
						text_4_2.loadDataWithBaseURL(null, text_4_body, "text/html", "utf-8", null);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				view.setId(position);

				container.addView(view, 0);
				return view;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			/**
			 * @ClassName: TaoTiModle
			 * @Description: 套题Modle 继承父布局以及子布局
			 */
			class TaoTiModle {
				/**
				 * Plain holder for one sub-question's fields as read by optString. now_page and
				 * all_page are display strings.
				 */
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

				public TaoTiModle(String subjectAnalysis, String parentId, String subjectAnswer, String answerCount,
								  String aId, String subjectType, String subjectContent, String subjectOpation,
								  String subjectKnowledge, String subjectDirect, String now_page, String all_page) {
					super();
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

		}

	}

	/**
	 * 点击收藏按钮的时候显示的图片
	 */
	public void showcollectionBtn() {
		// Picks the highlighted favourite icon when the current page's article is stored locally
		// for this user, and the plain one otherwise.
		if (dbTools.isHaveArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id,
				dbTools.readTitleNameOfBookidAndSelfID(book_id, read_page_viewpager.getCurrentItem() + ""))) {
			collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.main_img_bottom_coll33), null, null);
		} else {
			collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.main_img_bottom_coll3), null, null);
		}
	}

	private void hiddFloatView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that the sharing library can complete its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Result 100000001 comes from the catalog. The last "/"-separated segment of "read_page"
		// is the article id, so "a/b/123" gives "123", which is mapped to a page; a null page
		// means 0. With no "/", acId stays null. Error is caught as well, so a failed jump leaves
		// the pager where it was.
		if (resultCode == 100000001) {
			try {
				String s = data.getStringExtra("read_page");
				// Keeps the status code passed back by the catalog, or "0" when it is absent.
				temp = data.getStringExtra("temp") == null ? "0" : data.getStringExtra("temp");
				String[] fileNameArr = s.split("/");
				for (String string : fileNameArr) {
					System.out.println("string:" + string);
				}
				String acId = null;
				if (fileNameArr.length > 1) {
					acId = fileNameArr[fileNameArr.length - 1];
				}
				String currentPageNum = dbTools.readBookGetPageFromTit_id(book_id, acId);
				read_page_viewpager.setCurrentItem(Integer.valueOf(currentPageNum == null ? "0" : currentPageNum));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	// 计时器
	private int pageTime = 0;
	/**
	 * readTime1 is the stored minute total loaded in onResume; lastValue is the most recent scroll
	 * state.
	 */
	private int readTime = 0, readTime1, lastValue;
	private SharedPreferences sp1, recordSp;
	private int pageCount;

	private Activity activity;

	/**
	 * volatile so that the timing thread sees the change made in onDestroy.
	 */
	private volatile boolean timingRunning = true;

	/**
	 * Adds one to pageTime and readTime and then sleeps at least a millisecond, until
	 * timingRunning is false. The counts therefore approximate elapsed milliseconds and are plain
	 * ints also read on the UI thread.
	 */
	private class timing implements Runnable {

		@Override
		public void run() {
			while (timingRunning) {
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

	private void syncArticle() {

	}

	/**
	 * result and userAnswer are shared by every question view, so the record written on reveal
	 * uses whatever was selected last on any page.
	 */
	private String result = "";

	private String userAnswer = "", subjectstr;

	/**
	 * Receives completion messages from BookCaseDownAnsyTask3. Each completion rereads the page
	 * count and refreshes the pager so new pages appear, then sends message 2 to mHandler.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			allBookContent = dbTools.getAllContentCountOfBookID(book_id);
			content_adapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * Shows a toast naming the platform for each share outcome.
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

	/**
	 * Dispatches replies from NetReadBook and NetCollectionArticle by message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 119:// 网络异常
					Toast.makeText(ReadPage.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 120:
					String str = msg.obj + "";
					Toast.makeText(ReadPage.this, "获取数据失败" + str, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(ReadPage.this, "数据获取中", Toast.LENGTH_SHORT).show();
					// Code 1 carries a JSON array of article URLs; each URL starts its own
					// download task, which reports to myHandler.
					JSONArray message = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < message.length(); i++) {
							String articleUrl = message.getString(i);
							BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(
									getApplicationContext(), articleUrl, book_id);
							down.setHandler(myHandler);
							down.execute();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -5:
					MyLog.v("ReadPage", "阅读书本完成一页了");
					break;

				// Code -4 removes the local favourite for the current page's article and resets
				// the icon.
				case -4:// 取消收藏
					String user_id = LocalDataManager.instance.LoadLocalEnUserInfo().id;
					dbTools.deleteArticle(user_id, dbTools.readTitleNameOfBookidAndSelfID(book_id,
							read_page_viewpager.getCurrentItem() + ""));
					collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.main_img_bottom_coll3), null, null);
					Toast.makeText(ReadPage.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					break;
				case -3:// 收藏
					// Code -3 stores the current page as a favourite, with a summary chosen by
					// type: the question content for "0" and "3", the title for "1". For other
					// types nothing is stored, but the icon and toast still change. A null row
					// does nothing.
					ReadModle modle = dbTools.readBookContenOfBookIdAndSelfId(book_id,
							read_page_viewpager.getCurrentItem() + "");
					if (modle != null) {
						if (modle.type.equals("0")) {// 作题模式
							String conten = dbTools.readBookConten(article_id);
							dbTools.addArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id,
									dbTools.readTypeName(book_id), book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id,
											read_page_viewpager.getCurrentItem() + ""), modle.subjectContent,
									conten);
						} else if (modle.type.equals("1")) {// 知识点
							dbTools.addArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id,
									dbTools.readTypeName(book_id), book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id,
											read_page_viewpager.getCurrentItem() + ""), modle.title,
									dbTools.readBookConten(article_id));
						} else if (modle.type.equals("3")) {// 套题
							dbTools.addArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id,
									dbTools.readTypeName(book_id), book_id, dbTools.readBookName(book_id),
									dbTools.readTitleNameOfBookidAndSelfID(book_id,
											read_page_viewpager.getCurrentItem() + ""), modle.subjectContent,
									dbTools.readBookConten(article_id));
						}

						collectionBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.main_img_bottom_coll33), null, null);
						Toast.makeText(ReadPage.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}

					break;
			}
		}

		;
	};

	/**
	 * obj is a List<NotesEntity> for REFRESH and LOAD; DATA_NULL does not use it. Each branch
	 * refreshes the notes adapter of the most recently built page and updates that page's footer
	 * through setResultSize.
	 */
	private Handler notes_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<NotesEntity> result;
			result = (List<NotesEntity>) msg.obj;
			switch (msg.what) {
				case REFRESH:// 刷新
					dataList.clear();
					dataList.addAll(result);
					content_adapter.getNotesAdapter().notifyDataSetChanged();
					setResultSize(result.size());

					break;
				case LOAD:// 加载更多
					dataList.addAll(result);
					content_adapter.getNotesAdapter().notifyDataSetChanged();
					setResultSize(result.size());
					break;
				case DATA_NULL:
					try {
						content_adapter.getNotesAdapter().notifyDataSetChanged();
						setResultSize(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

		}

	};

	private void getNoteList(String subjectId, final int what) {

	}

	/**
	 * Sets the footer from the size of the last batch. 0 shows the empty-notes layout, 1 to 19
	 * (below pageSize) shows the "all loaded" line, and exactly 20 hides the indicators since more
	 * may follow. Above 20, nothing changes.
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
	 * Shows the loading spinner and the "more" text and hides the "all loaded" line on the most
	 * recently built page.
	 */
	public void onRefresh() {
		content_adapter.getLoadFull().setVisibility(View.GONE);
		content_adapter.getLoading().setVisibility(View.VISIBLE);
		content_adapter.getMore().setVisibility(View.VISIBLE);
		content_adapter.getNo_acticle_notes_layout().setVisibility(View.VISIBLE);
	}

	// ---------------------套题使用开始的一些东西-------------------------------------------
	private JSONArray subjectJsonArr;
	private JSONObject subjectJson;

	private void Record_RecordSubject() {

	}

	// 本地预存的状态码
	private String temp = "0";

	private void Read_downBookArticle() {

	}

	private ReadModle qmodle = null;
	private int light_level = 30;

	/**
	 * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. The returned
	 * Bitmap is the drawable's own.
	 */
	public static Bitmap drawableToBitmapByBD(Drawable drawable) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		return bitmapDrawable.getBitmap();
	}

	public static Bitmap createBitmapBySize(Bitmap bitmap, int w, int h) {
		// Scales with filtering to exactly w by h, ignoring the aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return bitmap;
	}

	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	/**
	 * Decodes in two passes: the first reads only the size, then inSampleSize is the height
	 * divided by 100, at least 1. A 450 px tall image gives 4 and decodes about 112 px tall;
	 * BitmapFactory rounds the sample size down to a power of two. A file that fails to decode
	 * makes getWidth throw.
	 */
	public static Bitmap urlToBitmap(String strPath) {
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(strPath, options);
		options.inJustDecodeBounds = false;
		int be = (int) (options.outHeight / (float) 100);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(strPath, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h);
		return bitmap;
	}

	/**
	 * Creates the save folder and an empty .nomedia file in it, which tells Android media scanners
	 * to skip the folder. Failures are only printed.
	 */
	public void createFiledir() {
		try {
			File savedir = new File(KxxApiUtil.FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			File noMedile = new File(KxxApiUtil.FILE_SAVEPATH + ".nomedia");
			if (!noMedile.exists()) {
				noMedile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListViewPos(int pos) {
		// A count of 1 is only the header, so there is nothing to scroll to. The scroll is posted
		// so it runs after layout, and it targets the header count plus one, for example position
		// 2 with one header.
		if (mListView.getCount() == 1) {// 没有数据时不设置
			return;
		} else {
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.requestFocusFromTouch();
					if (android.os.Build.VERSION.SDK_INT >= 8) {
						mListView.smoothScrollToPosition(mListView.getHeaderViewsCount() + 1);
					} else {
						mListView.setSelection(mListView.getHeaderViewsCount() + 1);
					}
				}
			});
		}
	}

	/**
	 * Type 0 asks the server to remove the favourite and type 1 to add it, passing -4 or -3, the
	 * codes mHandler handles as remove and add. Other type values send nothing.
	 */
	private void collectArticle(int type) {
		if (type == 0) {
			netCollectionArticle.collectionBookArticle(book_id, article_id, "0", -4);
		} else if (type == 1) {
			netCollectionArticle.collectionBookArticle(book_id, article_id, "0", -3);
		}
	}
}
