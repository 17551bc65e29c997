/*
 * Left-side panel for the reading page, sized to 90% of screen width and content height, with
 * three tabs: catalog, collected articles and notes. Book info and the catalog list arrive as
 * intent extras and are handed to the tab fragments through argument bundles. A catalog pick
 * returns result code 101 with a "catlog" extra, and a collected-article pick returns 103 with
 * "cid" and "articleId". Back or an unhandled touch just closes the panel, and every exit plays
 * the same slide-out animation.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.util.Helper_Phone;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.book.read.ReadPageLeftMenuFragmentAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.view.fragment.bookdetail.FragmentBookCatLog;
import com.renmelin.kxx.app.main.view.fragment.read.ArticleCollectionFragment;
import com.renmelin.kxx.app.main.view.fragment.read.ReadPageLeftFragmentNotes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页面左侧弹出菜单：目录
 */
public class ReadPageLeftMenuActivity extends AppCompatActivity implements View.OnClickListener,FragmentBookCatLog.inteBookCatLog,ArticleCollectionFragment.inteArticleCollection{
		
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments=new ArrayList<Fragment>(0);
	private ReadPageLeftMenuFragmentAdapter adapter_fra;
	private List<BookLogcat> bookLogcats = new ArrayList<BookLogcat>();//目录列表
	private FragmentBookCatLog fragment_BookCatLog;//目录页面
	private ReadPageLeftFragmentNotes fragment_Notes;//笔记页面
	private ArticleCollectionFragment fragment_articles;
	private BookInfo_tit bookInfo_tit;//书本的详尽信息
	private ReadBookDBTools dbTools;
	private boolean readonline = false;//判断是在线读书的更多列表还是自由模式的更多列表
	private RelativeLayout rl_addbook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_readpageleftmenu);
		// Multiplying before dividing matters in int arithmetic, because 9/10 alone would be 0;
		// for example, 1080*9/10 = 972 pixels.
		int width = Helper_Phone.getScreenWidth(this)*9/10;
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.LEFT);//设置此窗在页面中的位置为左侧
		initHandler();
		// initView must precede initData, which sets rl_addbook's visibility.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		rl_addbook = (RelativeLayout) findViewById(R.id.readpage_leftmenu_re_addbook);
		tabLayout = (TabLayout) findViewById(R.id.readpage_leftmenu_tablayout);
		viewPager = (ViewPager) findViewById(R.id.readpage_leftmenu_viewpage);
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		dbTools = new ReadBookDBTools(this);
		bookInfo_tit = (BookInfo_tit) getIntent().getSerializableExtra("bookinfo");
		bookLogcats = (List<BookLogcat>) getIntent().getSerializableExtra("bookLogcats");
		readonline = getIntent().getBooleanExtra("readonline", false);
		// The add-book row is shown only when reading online and the book id is not yet in the
		// local read-book database; bookInfo_tit must be non-null whenever readonline is true,
		// since only then is it dereferenced.
		if(readonline&&!dbTools.isHaveBookId(bookInfo_tit.id)) rl_addbook.setVisibility(View.VISIBLE);
		fragment_BookCatLog = new FragmentBookCatLog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bookLogcats", (Serializable)bookLogcats); 
		fragment_BookCatLog.setArguments(bundle);
		// The activity registers itself so clickCatLogId receives the chosen entry.
		fragment_BookCatLog.setinteBookCatLog(this);
		fragment_Notes = new ReadPageLeftFragmentNotes();
		Bundle bundle_n = new Bundle();
		bundle_n.putSerializable("bookinfo", bookInfo_tit);
		fragment_Notes.setArguments(bundle_n);
		fragment_articles = new ArticleCollectionFragment();
		Bundle bundle_a=new Bundle();
		bundle_a.putSerializable("bookinfo",bookInfo_tit);
		fragment_articles.setArguments(bundle_n);
		fragment_articles.setInteArticleCollection(this);
		// Insertion order fixes the tab order: catalog, articles, notes.
		fragments.add(fragment_BookCatLog);
		fragments.add(fragment_articles);
		fragments.add(fragment_Notes);
		adapter_fra = new ReadPageLeftMenuFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter_fra);
		// Tab titles come from the page titles of the adapter bound to the pager.
		tabLayout.setupWithViewPager(viewPager);
	}
	
	private void initHandler() {
		
	}
	
	private void initListener() {
		rl_addbook.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean handle = false;
	  // Only the back key is consumed; for other keys false is returned, so they are not treated
	  // as handled.
	  if (KeyEvent.KEYCODE_BACK == keyCode) {
	    finish();
	    overridePendingTransition(0, R.anim.libv3_out_righttoleft);
	    handle = true;
	  }
	  return handle;
	 }
	
	/**
	 * 重写onTouchEvent事件，可以实现点击添加页面外，添加页面消失的功能
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached for touches that no view inside the panel consumes, so any such touch closes it.
		finish();
		overridePendingTransition(0, R.anim.libv3_out_righttoleft);
		return true;
	}
	
	@Override
	public void clickCatLogId(BookLogcat model_catLog) {
		// Reuses the launching intent, so its incoming extras (bookinfo, bookLogcats, readonline)
		// travel back to the caller along with catlog.
		Intent intent = getIntent();
		intent.putExtra("catlog", model_catLog);
		setResult(101, intent);
		finish();
		overridePendingTransition(0, R.anim.libv3_out_righttoleft);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.readpage_leftmenu_re_addbook:
			// Adds and downloads the current book by id; the row stays visible afterwards, since
			// nothing here hides it.
			LoadBookTool.instance().addAndLoadSigleBook(bookInfo_tit.id);
			break;
		default:
			break;
		}
	}

	@Override
	public void clickCollection(int cid,int articleId) {
		// A fresh intent carries only the collection id and article id back under result code 103.
		Intent intent = new Intent();
		intent.putExtra("cid",cid);
		intent.putExtra("articleId",articleId);
		this.setResult(103, intent);
		this.finish();
		overridePendingTransition(0, R.anim.libv3_out_righttoleft);
	}
}
