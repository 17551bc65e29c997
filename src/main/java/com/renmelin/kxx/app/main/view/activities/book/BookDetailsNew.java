/*
 * Shows a textbook's details and lets the user read it, add it to the bookcase and download it, or
 * buy it. onCreate builds the views, then the handler, then the data, and building the data fires
 * the detail request. The handler routes replies by what code: -1 fills the view, -2 (collection
 * succeeded) requests the download URL, and -3 stores the book locally and starts its download.
 * Download progress arrives through LoadBookReceiver as getLoadBookState calls, filtered by
 * bookid. The local bookcase flag from ReadBookDBTools sets the read button label and decides
 * whether reading opens online or locally.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.ui.progress.LoadProgressBar;
import com.valletro.common.util.Helper_Company;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.FindBuyWindow;
import com.renmelin.kxx.app.main.control.adapter.book.BookDetailFragmentAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.LoadBookStateListener;
import com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownThread;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.book.BookUrl;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetail;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetailResult;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionBook;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDetail;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDownLoadUrl;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;
import com.renmelin.kxx.app.main.view.fragment.bookdetail.FragmentBookBrief;
import com.renmelin.kxx.app.main.view.fragment.bookdetail.FragmentBookCatLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 教材详情
 */
public class BookDetailsNew extends AppCompatActivity implements View.OnClickListener, LoadBookStateListener {

	private RelativeLayout rel_back;
	private ImageView iv_home;
	private TextView tv_title;
	private TextView tv_type;
	private TextView tv_version;
	private TextView tv_author;
	private TextView tv_size;
	private ImageView iv_book;
	private ImageView iv_new;
	private LinearLayout ll_btn;
	private Button bt_read;
	private LoadProgressBar loadProgressBar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView tv_buy;
	private LoadBookReceiver loadBookReceiver;
	private ReadBookDBTools dbTools;
	private Handler handler;
	private MyDialog myDialog;
	private LoadBookTool loadBookTool;// 控制下载任务的类
	private BookDetailFragmentAdapter adapter_bookdetail;
	private List<Fragment> fragments = new ArrayList<>(0);
	private FragmentBookBrief fragmentBookBrief;
	private FragmentBookCatLog fragmentBookCatLog;
	private BookDetail bookDetail;
	/**
	 * Empty placeholder until the detail reply replaces it in upViewBookDetail.
	 */
	private BookDetailResult data = new BookDetailResult();
	private NetGetBookDetail netGetBookDetail;// 请求书本详细信息
	private NetGetBookDownLoadUrl netGetBookDownLoadUrl;// 请求书本下载地址
	private NetCollectionBook netCollectionBook;// 添加书本
	private ImageLoader imageLoader = ImageLoader.getInstance();// ImageLoader实体类
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
	private BookUrl bookUrl;// 书本下载地址实体类
	private String bookid;
	private List<PriceBean> pricees;
	private List<PayGuoke> payGuokes;
	/** 是否手动更新*/
	private boolean isdownbyhand=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否初始化的Fragment
		if (savedInstanceState != null) {
			// Drops the support library's saved fragment state so old fragments are not restored;
			// initData always creates new ones for the adapter.
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		setContentView(R.layout.main_activity_bookdetail);
		registerReceiver();
		initView();
		// initHandler must come before initData: the three network helpers take the handler in
		// their constructors, and getBookDetail runs inside initData.
		initHandler();
		initData();
		initListener();
	}



	private void initView() {
		rel_back = (RelativeLayout) findViewById(R.id.bookdatail_back_layout);
		iv_home = (ImageView) findViewById(R.id.bookdatail_iv_home);
		tv_title = (TextView) findViewById(R.id.bookdetail_tv_title);
		tv_type = (TextView) findViewById(R.id.bookdetail_tv_type);
		tv_version = (TextView) findViewById(R.id.bookdetail_tv_bookversion);
		tv_author = (TextView) findViewById(R.id.bookdetail_tv_author);
		tv_size = (TextView) findViewById(R.id.bookdetail_tv_booksize);
		iv_book = (ImageView) findViewById(R.id.bookdetail_image);
		iv_new = (ImageView) findViewById(R.id.bookdetail_image_new);
		ll_btn = (LinearLayout) findViewById(R.id.bookdetail_ll_btn);
		bt_read = (Button) findViewById(R.id.bookdetail_bt_read);
		loadProgressBar = (LoadProgressBar) findViewById(R.id.bookdetail_loadprogress);
		tabLayout = (TabLayout) findViewById(R.id.bookdetail_tablayout);
		viewPager = (ViewPager) findViewById(R.id.bookdetail_viewpage);
		tv_buy=(TextView)findViewById(R.id.bookdetail_tv_buy);
	}

	private void initData() {
		dbTools=new ReadBookDBTools(this);
		loadBookTool=LoadBookTool.instance();
		myDialog=new MyDialog(this);
		Intent intent = getIntent();
		// trim() needs the "bookid" extra to be present; a missing extra throws here.
		bookid = intent.getStringExtra("bookid").trim();
		changeLeftButtonStatue();// 改变左侧阅读按钮文本
		fragmentBookBrief = new FragmentBookBrief();//书库简介
		fragmentBookCatLog = new FragmentBookCatLog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("bookdetail", true);
		bundle.putString("bookid", bookid);
		fragmentBookCatLog.setArguments(bundle);
		// Catalog item clicks are delivered to inteBookCatLog below.
		fragmentBookCatLog.setinteBookCatLog(inteBookCatLog);
		fragments.add(fragmentBookBrief);
		fragments.add(fragmentBookCatLog);
		adapter_bookdetail = new BookDetailFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter_bookdetail);
		tabLayout.setupWithViewPager(viewPager);
		/** 网络请求 */
		netGetBookDetail = new NetGetBookDetail(handler);
		netGetBookDownLoadUrl = new NetGetBookDownLoadUrl(handler);
		netCollectionBook = new NetCollectionBook(handler);
		getBookDetail(bookid);
	}

	private void changeLeftButtonStatue() {//根据状态改变左侧按钮文字
		// A null flag means the book is not in the local bookcase. "0" is the value read() treats
		// as local reading, so the label becomes "打开阅读" and the bar is hidden. Any other flag
		// shows the bar as already added and disables it.
		String bookflage=dbTools.getBookFlag(bookid);
		if(bookflage!=null){
			if(bookflage.equals("0")){
				bt_read.setText("打开阅读");
				loadProgressBar.setVisibility(View.GONE);
			}else{
				loadProgressBar.setProjressOreadyAdd();
				loadProgressBar.setClickable(false);
			}
		}else{
			bt_read.setText("在线阅读");
		}
	}

	/**
	 * 处理返回的数据
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					// bookDetail stays null until this reply arrives, and later clicks read
					// bookDetail.result.
					bookDetail = (BookDetail) msg.obj;
					upViewBookDetail();
					break;
				case -2:
					// Collection succeeded; the URL request's reply comes back as -3.
					getBookUrl(bookid);
					break;
				case -3:
					bookUrl = (BookUrl) msg.obj;
					addBookLocation();// 添加书本到本地书库
					break;
				}
				// The loading dialog is closed after any message, including codes not handled
				// above.
				if(myDialog!=null&&myDialog.isShowing()){
					myDialog.dismiss();
				}
			}
		};
	}

	private void initListener() {
		rel_back.setOnClickListener(this);
		iv_book.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		loadProgressBar.setOnClickListener(this);
		bt_read.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
	}

	/**
	 * 更新View显示
	 */
	private void upViewBookDetail() {
		data = bookDetail.result;
		tv_title.setText(data.bookName);
		tv_type.setText("类型：" + data.tagName);
		tv_version.setText("版本：" + data.versionname);
		tv_author.setText("作者：" + data.author);
		tv_size.setText("大小：" + Helper_Company.ByteTranslateM(data.fileSize));
		imageLoader.displayImage(data.bookImg, iv_book, options);//显示图像
		// Kept for the buy button, which uses the first entry of each list.
		pricees=data.payPrice;
		payGuokes=data.payGuoke;
		if (data.isNew) {
			iv_new.setVisibility(View.VISIBLE);
		}
		fragmentBookBrief.setBookBrife(data.brief);
		//如果是收费书本
		if(data.price>0){
			//用户已经购买
			if(data.buyStatus){
				ll_btn.setVisibility(View.VISIBLE);
				tv_buy.setVisibility(View.GONE);
				updataButton();
			}else{//用户没有购买
				ll_btn.setVisibility(View.GONE);
				tv_buy.setVisibility(View.VISIBLE);
				tv_buy.setText("立即购买：\u00a5"+data.price);
			}
		}else{
			ll_btn.setVisibility(View.VISIBLE);
			tv_buy.setVisibility(View.GONE);
			updataButton();
		}
	}


	private void updataButton() {
		// collectStatus true marks the book as already added and blocks re-adding; otherwise the
		// bar starts at 0 and a click adds it.
		if(data.collectStatus){
			loadProgressBar.setProjressOreadyAdd();
			loadProgressBar.setClickable(false);
		}else{
			loadProgressBar.setProgress(0);
		}
	}

	/** 网络请求获取教材详情 */
	private void getBookDetail(String bookid) {
		myDialog.show();
		// An empty id sends no request, so the dialog shown above is closed here instead of by the
		// handler.
		if(!TextUtils.isEmpty(bookid)){
			netGetBookDetail.getBookDetail(bookid, -1);
		}else{
			Toast.makeText(x.app(), "书本id空", Toast.LENGTH_SHORT).show();
			if(myDialog!=null&&myDialog.isShowing()){
				myDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// An exception from any branch, such as reading bookDetail.result before the detail
		// arrives or an empty price list, is printed and the click has no further effect.
		try {
			switch (v.getId()) {
			case R.id.bookdatail_back_layout:
				finish();
				break;
			case R.id.bookdatail_iv_home:
				// 102 is returned to the calling activity as the result code for the home button.
				setResult(102);
				finish();
				break;
			case R.id.bookdetail_bt_read:
				Helper_Mobclick.book_open(BookDetailsNew.this, "阅读");
				String text = bt_read.getText().toString();
				Intent intent = new Intent(this, ReadPageNew.class);
				intent.putExtra("bookid", bookid);
				// Only the "在线阅读" label adds the catalog, the detail and an online start at
				// position 0; "打开阅读" passes just the bookid.
				if (text.equals("在线阅读")&&bookDetail.result!=null) {
					intent.putExtra("bookLogcats", (Serializable) fragmentBookCatLog.getBookLogcats());
					intent.putExtra("bookdetail", bookDetail.result);
					intent.putExtra("readonline", true);
					intent.putExtra("position", 0);
				}
				startActivity(intent);
				break;
			case R.id.bookdetail_loadprogress:
				Helper_Mobclick.book_add(BookDetailsNew.this);
				// Starts a chain: the collection reply (-2) requests the URL, and the URL reply
				// (-3) runs addBookLocation.
				addBook(bookid);
				break;
			case R.id.bookdetail_tv_buy:
				Helper_Mobclick.cart_submit(BookDetailsNew.this);
				Bundle dataInfo = new Bundle();
				dataInfo.putInt("ordertype", 2);
				dataInfo.putString("code", bookid);
				// Uses the first price and the first PayGuoke entry from the detail, with
				// ordertype 2 and the book id as code.
				FindBuyWindow priceWindow = new FindBuyWindow(BookDetailsNew.this, dataInfo, pricees.get(0), payGuokes.get(0));
				priceWindow.showAlertDialog();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 网络请求获取下载地址
	 * 
	 * @param bookid
	 */
	private void getBookUrl(String bookid) {
		netGetBookDownLoadUrl.getBookDownLoadUrlDeal(bookid, -3);
	}

	/**
	 * 下载书本
	 */
	private void loadBook() {
		// Takes its URL from bookDetail.result.downUrl, which addBookLocation fills from the URL
		// reply before calling here.
		BookCaseDownThread downThread = new BookCaseDownThread(
				new BookCaseItemModle(bookid, bookDetail.result.bookName, "", "1", bookDetail.result.downUrl, "", ""));
		downThread.setisdownbyhand(isdownbyhand);
		loadBookTool.addLoadTask(downThread);
	}

	/**
	 * 网络请求添加书籍
	 * 
	 * @param bookid
	 */
	private void addBook(String bookid) {
		netCollectionBook.collectionBook(bookid, -2);
	}

	/**
	 * 添加数据到本地数据库
	 */
	private void addBookLocation() {//一定有下载地址时候，才可以进行添加
		try {
			// Nothing is stored or downloaded without a URL; a null bookUrl or result throws, and
			// the catch reports it.
			if (bookUrl.result.url != null) {
				// Copied first so both the database row and loadBook() use the fetched URL.
				bookDetail.result.downUrl = bookUrl.result.url;
				// The stored flag is "1", not the "0" that read() and changeLeftButtonStatue treat
				// as local reading.
				dbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id, bookDetail.result.id + "",
						bookDetail.result.bookName, bookDetail.result.bookImg, "1", bookDetail.result.downUrl,
						bookDetail.result.fileSize + "", bookDetail.result.subjectId + "", bookDetail.result.zipVersion + "",
						bookDetail.result.tagName,bookDetail.result.subjectName,bookDetail.result.versionname,bookDetail.result.lastUpdateTime);
				loadBook();
				ImageUtils.loadBookImageToSdCard(bookDetail.result.bookImg, bookid);
				loadProgressBar.setProjressOreadyAdd();
				loadProgressBar.setClickable(false);
			} else {
				Toast.makeText(x.app(), "下载地址出错！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(x.app(), "书本下载地址出错", Toast.LENGTH_SHORT).show();
		}

	}

	/** 目录点击接口 */
	private FragmentBookCatLog.inteBookCatLog inteBookCatLog = new FragmentBookCatLog.inteBookCatLog() {
		@Override
		public void clickCatLogId(BookLogcat model_catLog) {
			try {
				Helper_Mobclick.book_open(BookDetailsNew.this, "目录");
				// If the clicked id is not found in the flattened list, the clicked item's own
				// startPosition is used.
				int position = 0;
				List<BookLogcat> bookLogcats=fragmentBookCatLog.getBookLogcats();
				// The catalog is flattened and start positions are assigned before the match. An
				// article picked in the catalog gets its own page from setBookLogcatPosition.
				List<BookLogcat> bookLogcatssingle=BookTool.extractLogcate(bookLogcats);
				BookTool.setBookLogcatPosition(bookLogcatssingle);
				position = model_catLog.startPosition;
				for (int i = 0; i < bookLogcatssingle.size(); i++) {
					BookLogcat logcat=bookLogcatssingle.get(i);
					if (logcat.id.equals(model_catLog.id)) {
						position = logcat.startPosition;
						break;
					}
				}
				// Same gate as the view: a paid book opens only when buyStatus is true.
				if(bookDetail.result.price>0){
					if(bookDetail.result.buyStatus){
						read(position);
					}else{
						Toast.makeText(x.app(), "请先购买书本", Toast.LENGTH_SHORT).show();
					}
				}else{
					read(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(x.app(), "目录出错了", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void read(int position){
		Intent intent = new Intent(this, ReadPageNew.class);
		intent.putExtra("bookid", bookid);
		intent.putExtra("bookLogcats", (Serializable) fragmentBookCatLog.getBookLogcats());
		intent.putExtra("bookdetail", bookDetail.result);
		String bookflage=dbTools.getBookFlag(bookid);
		// Only flag "0" opens local reading; no row or any other flag reads online.
		if(bookflage!=null&&bookflage.equals("0")){
			intent.putExtra("readonline", false);//本地阅读
		}else{
			intent.putExtra("readonline", true);//在线阅读
		}
		intent.putExtra("position", position);
		startActivity(intent);
	}
	/** 注册广播 */
	private void registerReceiver() {
		// The receiver reports back to this activity through getLoadBookState, and the filter
		// accepts only this one action.
		loadBookReceiver = new LoadBookReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		registerReceiver(loadBookReceiver, intentFilter);
	}

	/** 广播接收到的书本下载状态 */
	@Override
	public void getLoadBookState(String bookid, int state, int progress) {
		// A broadcast may be about any download, so only those for this book move the bar.
		if (this.bookid.equals(bookid)) {
			loadProgressBar.setProgress(progress);
			// At 100 the bar is locked and the button label is read again from the database flag.
			if (progress == 100) {
				loadProgressBar.setClickable(false);
				changeLeftButtonStatue();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 requests the detail again with what -1, so upViewBookDetail redraws the
		// price and buy state.
		if (resultCode == 1) {
			netGetBookDetail.getBookDetail(bookid, -1);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerReceiver created the receiver.
		if(loadBookReceiver!=null)
			unregisterReceiver(loadBookReceiver);
	}
}
