/*
 * The bookshelf screen. It builds a sliding-menu layout: the left list holds shelf categories read
 * from the local database, and the main list shows the current user's books for the chosen
 * category, under a header of up to four recently read covers. Startup, a category click and an OK
 * return from the search, subject or delete screens all call seleteBookCaseBook, which reloads the
 * books through ReadBookDBTools and hands them to BookshelfListAdapte. Background threads send
 * DES-encrypted multipart posts to fetch a marquee topic and, at most once per day of year, a
 * background image tracked in the "firstBg" preferences. The inner adapter caches each book's
 * view, model and download task in maps keyed by book_id, and starts or defers
 * BookCaseDownAnsyTask downloads depending on Wi-Fi and the user's Wi-Fi-only setting.
 */
package com.valletro.view.activity.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valletro.control.adapter.bookshelf.BookshelfListAdapte;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask;
import com.valletro.control.tool.DownLoadPic;
import com.valletro.common.util.Helper_UI;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.book.BookCaseMenuItemModle;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookCasePage extends Activity implements AppConstans {

	/**
	 * Request code for the delete screen; onActivityResult reloads the shelf only when that screen
	 * returns RESULT_OK.
	 */
	public static final int RESULT_BOOK_DELETE = 10002;
	/**
	 * Request code shared by the search screen and the subject screen opened from the header; a
	 * RESULT_OK return from either reloads the shelf.
	 */
	public static final int RESULT_BOOK_LIST = 10001;

	// 成员变量

	private List<BookCaseItemModle> modleList;// 本页面底部所有的本(形成一行)的Model
	/**
	 * Rows of books, each read as up to three slots by DownListviewAdapter; seleteBookCaseBook
	 * clears it on every reload.
	 */
	private ArrayList<ArrayList<BookCaseItemModle>> allBookCaseItems;// 本页面底部所有的本(分组)
	private SlidingMenu mySlidingMenu;// 左右滑动自定义菜单
	private LayoutInflater layoutInflater;
	private ListView downListview;// 下拉列表
	private TextView top_center; // 顶部文字
	private ImageView top_left;// 左侧菜单按钮图片
	private ImageView top_right; // 右侧搜索按钮
	private BookshelfListAdapte bookshelfListAdapte; // 下方List的Adapter
	private ReadBookDBTools rbTools; // 阅读本册的DBTools
	private DownListviewAdapter downAdapter; // 下拉的Adapter
	private AppContext appTools; // AppContext
	private JSONObject updateTimeJson; // 书本更新时间
	/**
	 * Set to true on the first back press and reset to false one second later by the handler in
	 * exit(); a second press while it is true finishes the activity.
	 */
	private boolean isExit = false; // 连续按两次退出
	private ArrayList<BookCaseMenuItemModle> menu_items; // Menu选项里面的各个选项
	private ListView leftListView; // Menu的listview
	private ListViewMenuAdapter leftListViewAdapter; // Listview 适配器
	/**
	 * Category filter passed to selectAllBookCaseBook; it starts at "0" and becomes the type_id of
	 * whichever left-menu item was clicked last.
	 */
	private String bookCaseTypeID; // 书本分类ID
	TextView q_text_recent_read; // 提示最近阅读的文本
	TextView f_barrage_tv; // 跑字幕控件
	/**
	 * Written by downLoadPic from the server reply and read by ImageDownloadTask on its worker
	 * thread, so it must be assigned before that task is executed.
	 */
	String path = ""; // 实时下载的背景图路径
	String barrageBg = ""; // 弹幕列表背景

	// 保存所有的view
	// 第一个key是id
	// 第二个参数是创建的这个item的view
	Map<String, BookCaseItemModle> allCreateView;
	/**
	 * The inflated book_item view for each book_id, made once by createItemView; changeView moves
	 * it into whichever slot now shows that book instead of inflating a new one.
	 */
	Map<String, View> allItemView;// 每本书的视图
	/**
	 * Download task per book_id; changeView checks it so that a book already recorded here does
	 * not get a second automatic download.
	 */
	Map<String, BookCaseDownAnsyTask> allDownTask;// 每本书的下载任务
	ImageView headImage_1, headImage_2, headImage_3, headImage_4;// 阅读本册的本的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initContents creates leftListView and the adapters, so it must run before requstListener
		// attaches the click handler.
		initContents();
		requstListener();
	}

	/**
	 * Order matters here: the header is added to downListview before setAdapter, because older
	 * platform versions reject addHeaderView once an adapter is set, and the adapter must exist
	 * before seleteBookCaseBook hands it data.
	 */
	private void initContents() {
		// Runs on its own thread; creatUpView reads appTools.getBarrageTopic() once while building
		// the header, so the marquee shows whatever topic is stored at that moment.
		getBackgroundImage();
		allCreateView = new HashMap<String, BookCaseItemModle>();
		allItemView = new HashMap<String, View>();
		allDownTask = new HashMap<String, BookCaseDownAnsyTask>();
		bookCaseTypeID = "0";
		appTools = (AppContext) getApplication();
		appTools.initNotify();
		layoutInflater = LayoutInflater.from(this);
		mySlidingMenu = (SlidingMenu) layoutInflater.inflate(
				R.layout.w_book_case_slidingmenu, null);
		setContentView(mySlidingMenu);
		rbTools = new ReadBookDBTools(this);
		// Loaded before the adapter is set because ListViewMenuAdapter reads menu_items directly
		// for its count and rows.
		menu_items = rbTools.selectAllBookCaseMenuItem();
		leftListView = (ListView) mySlidingMenu.findViewById(R.id.menu_list);// 绑定Adapter
		leftListViewAdapter = new ListViewMenuAdapter();
		leftListView.setAdapter(leftListViewAdapter);

		modleList = new ArrayList<BookCaseItemModle>();// 初始化本页面一行的List
		allBookCaseItems = new ArrayList<ArrayList<BookCaseItemModle>>();// 初始化本页面的所有数据
		downListview = (ListView) mySlidingMenu.findViewById(R.id.down_listview);// 新建Adapter
		downListview.addHeaderView(creatUpView());
		List<String> bookList = new ArrayList<String>();
		bookList.add("1");
		// modleList is still empty here; seleteBookCaseBook later passes the real list through
		// setData.
		bookshelfListAdapte = new BookshelfListAdapte(this, bookList,modleList,appTools);
		top_center = (TextView) findViewById(R.id.top_center);

		top_left = (ImageView) findViewById(R.id.top_left);
		top_right = (ImageView) findViewById(R.id.top_right);
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mySlidingMenu.showMenu();
			}
		});
		top_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookCasePage.this,
						SearchBookActivity.class);
				startActivityForResult(intent, RESULT_BOOK_LIST);
			}
		});

		// 每日加载下载的图片，判断网络是否存在

		if (appTools.isNetworkConnected()) {
			// downLoadPic makes a blocking HTTP call through getPath, which the platform does not
			// allow on the main thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					downLoadPic();
				}
			};
			thread.start();
		}
		// 判断网络结束

		downListview.setAdapter(bookshelfListAdapte);
		// 设置adapter数据
		bookshelfListAdapte.notifyDataSetChanged();
		// 加入已有书籍信息
		seleteBookCaseBook();
	}

	// 下载背景图的方法
	public void downLoadPic() {

		// Compares today's day of year with the one stored in "firstBg". For example, stored 45
		// and today 46 fetches a new path, while a second call on day 46 does nothing; the default
		// of 0 never matches a real day, so the first run always fetches.
		SharedPreferences sp = getSharedPreferences("firstBg", MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());// 设置当前日期
		int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);// 获取是本年的第几天
		int DAY = sp.getInt("DAY_OF_YEAR", 0);
		// 当前天数不等于记录的天数就加载新的图片
		if (DAY != DAY_OF_YEAR && appTools.isNetworkConnected()) {
			// 保存选择后的天数
			SharedPreferences.Editor ed = sp.edit();
			// The day is saved before the request is made, so a failed request is not retried that
			// day; getPath then returns its fallback URL instead.
			ed.putInt("DAY_OF_YEAR", DAY_OF_YEAR);
			ed.commit();
			// 请求服务器得后台图片路径
			path = getPath();
			// Takes the text after the last "/", so ".../img/a.jpg" gives "a.jpg"; with no "/",
			// lastIndexOf returns -1 and the whole string is used.
			String PicName = path.substring(path.lastIndexOf("/") + 1);
			String str = sp.getString("path", "");
			// Downloads only when the file name differs from the stored one, so the same image
			// served again on a new day is not fetched twice.
			if (!PicName.equals(str)) {
				// 存储完磁盘，在存下值：
				new ImageDownloadTask().execute();
				// The name is stored as soon as the task is started; the code does not wait for
				// the download to finish.
				ed.putString("path", PicName);
				ed.commit();
			}
		}
	}

	/**
	 * 返回此时的背景路径
	 * 
	 * @return
	 */
	private String getPath() {
		// Posts the encrypted JSON with appversion and token as the multipart field "msg". On
		// success it saves sendtime and overtime in "firstBg" and returns imagePath. Any failure,
		// whether network, parsing, a missing key or an Error, returns the fixed fallback URL
		// instead.
		SharedPreferences sp = getSharedPreferences("firstBg", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		String path;
		try {

			JSONObject json_msg = new JSONObject();
			json_msg.put("appversion", "160513");
			json_msg.put("token", "TOKEN_PLACEHOLDER");
			String msg = DES.encryptDES(json_msg.toString(), "CHANGEME");

			Part[] parts = new Part[] { new StringPart("msg", msg) };
			HttpClient httpClient = new HttpClient();
			// Timeout in milliseconds, so a silent server stalls this thread for about six seconds
			// before the fallback path is used.
			httpClient.setTimeout(6000);

			PostMethod httpPost = new PostMethod(
					"http://service.bookcase.example:8080/app/SysOrder_GetBootimage.action");
			httpPost.setRequestEntity(new MultipartRequestEntity(parts,
					httpPost.getParams()));
			httpClient.executeMethod(httpPost);
			// 读出服务器端返回的json数据
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			// The response stream is turned into the JSON text by AppContext.showReturnMess before
			// parsing.
			String str_return = AppContext.showReturnMess(inputStream);
			JSONObject json = new JSONObject(str_return);
			ed.putString("sendtime", json.getString("sendtime"));
			ed.putString("overtime", json.getString("overtime"));
			ed.commit();
			path = json.getString("imagePath");
		} catch (Error e) {
			e.printStackTrace();
			path = "http://a.hiphotos.baidu.com/image/pic/item/b8389b504fc2d562d55dd6b2e41190ef76c66c13.jpg";
		} catch (Exception e) {
			e.printStackTrace();
			path = "http://a.hiphotos.baidu.com/image/pic/item/b8389b504fc2d562d55dd6b2e41190ef76c66c13.jpg";
		}
		return path;
	}

	/**
	 * Runs on the AsyncTask worker thread: it decodes the image at path into the static
	 * DownLoadPic.bitmap, then starts DownLoadPic.saveFileRunnable on another thread to write it
	 * out. It returns null and has no onPostExecute, so it never touches the UI.
	 */
	private class ImageDownloadTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				byte[] data = DownLoadPic.getImage(path);
				if (data != null) {
					DownLoadPic.bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);// 生成位图
				}
				DownLoadPic.bitmap = BitmapFactory
						.decodeStream(DownLoadPic.getImageStream(path));
				Bitmap bitmap = DownLoadPic.bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 在新线程中保存图片
			new Thread(DownLoadPic.saveFileRunnable).start();
			return null;
		}

	}

	// 新建本页面顶部视图
	private View creatUpView() {
		// Keeps the four cover views and the hint text in fields so that changeHeadImage can
		// refill them again from onResume, not only here.
		View view = layoutInflater.inflate(R.layout.book_case_page_header,
				null);
		headImage_1 = (ImageView) view.findViewById(R.id.read_book_1);
		headImage_2 = (ImageView) view.findViewById(R.id.read_book_2);
		headImage_3 = (ImageView) view.findViewById(R.id.read_book_3);
		headImage_4 = (ImageView) view.findViewById(R.id.read_book_4);
		q_text_recent_read = (TextView) view
				.findViewById(R.id.q_text_recent_read);
		// Hidden for now; changeHeadImage, called at the end of this method, shows it again when
		// there are no recent books.
		q_text_recent_read.setVisibility(View.GONE);
		TextView learn_edit_left = (TextView) view
				.findViewById(R.id.learn_edit_left);
		learn_edit_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookCasePage.this,
						DeleteBookPage.class);
				// Uses RESULT_BOOK_DELETE so that removing books reloads the shelf through
				// onActivityResult.
				startActivityForResult(intent, RESULT_BOOK_DELETE);
			}
		});
		TextView learn_edit_add = (TextView) view
				.findViewById(R.id.learn_edit_add);
		learn_edit_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookCasePage.this, FSubject.class);
				// Uses RESULT_BOOK_LIST so that books added from the subject screen show up after
				// a RESULT_OK return.
				startActivityForResult(intent, RESULT_BOOK_LIST);
			}
		});
		getWindowManager();

		// 实例化将跑字幕的控件
		f_barrage_tv = (TextView) view.findViewById(R.id.f_barrage_tv);
		// Keeps the topic on one line for the scrolling marquee.
		f_barrage_tv.setSingleLine();
		f_barrage_tv.setText(appTools.getBarrageTopic());// 改变显示的文本
		f_barrage_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		changeHeadImage();
		return view;
	}

	// 修改头部图片
	private void changeHeadImage() {

		// Hides all four slots and shows the hint, then fills slot i from row i of qureatReadBook;
		// the hint stays visible only when the array is empty. For example, two rows show slots 1
		// and 2 and leave 3 and 4 hidden. A null array fails on length() and lands in the catch
		// with everything left hidden.
		try {
			q_text_recent_read.setVisibility(View.VISIBLE);
			headImage_1.setVisibility(View.GONE);
			headImage_2.setVisibility(View.GONE);
			headImage_3.setVisibility(View.GONE);
			headImage_4.setVisibility(View.GONE);
			final JSONArray arr = rbTools.qureatReadBook();
			for (int i = 0; i < arr.length(); i++) {
				// Declared final so each click listener captures its own row and reads book_id
				// from it when clicked.
				final JSONObject object= arr.getJSONObject(i);
				if (i == 0) {
					q_text_recent_read.setVisibility(View.GONE);
					headImage_1.setVisibility(View.VISIBLE);
					// book_pic is a local file path; createFromPath returns null when the file
					// cannot be decoded, which leaves the slot visible but blank.
					headImage_1.setImageDrawable(Drawable.createFromPath(object.optString("book_pic")));
					headImage_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BookCasePage.this, ReadPage.class);
							intent.putExtra("book_id", object.optString("book_id"));
							startActivity(intent);
						}
					});
				} else if (i == 1) {
					q_text_recent_read.setVisibility(View.GONE);
					headImage_2.setVisibility(View.VISIBLE);
					headImage_2.setImageDrawable(Drawable.createFromPath(object.optString("book_pic")));
					headImage_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BookCasePage.this, ReadPage.class);
							intent.putExtra("book_id", object.optString("book_id"));
							startActivity(intent);
						}
					});
				} else if (i == 2) {
					q_text_recent_read.setVisibility(View.GONE);
					headImage_3.setVisibility(View.VISIBLE);
					headImage_3.setImageDrawable(Drawable.createFromPath(object.optString("book_pic")));
					headImage_3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BookCasePage.this, ReadPage.class);
							intent.putExtra("book_id", object.optString("book_id"));
							startActivity(intent);
						}
					});
				} else if (i == 3) {
					q_text_recent_read.setVisibility(View.GONE);
					headImage_4.setVisibility(View.VISIBLE);
					headImage_4.setImageDrawable(Drawable.createFromPath(object.optString("book_pic")));
					headImage_4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BookCasePage.this, ReadPage.class);
							intent.putExtra("book_id", object.optString("book_id"));
							startActivity(intent);
						}
					});
				} else if (i == 4) {
					// Rows after the fourth are ignored, since only four cover slots exist.
					break;
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the header on every return, so a book just opened in ReadPage moves into the
		// recent covers; on first start the header is filled twice, once in creatUpView and once
		// here.
		changeHeadImage();
		// A toast on every resume tells the user whether books will download on their own (Wi-Fi)
		// or need a tap.
		if (appTools.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(this, "当前为WIFI环境!请放心下载", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "当前为非WIFI环境!请手动下载", Toast.LENGTH_SHORT).show();
		}
	}

	// 接收其他页面返回消息
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent mData) {
		// Both request codes reload the shelf on RESULT_OK; cancelled returns and other codes are
		// ignored.
		switch (requestcode) {
		case RESULT_BOOK_LIST:
			if (resultCode == RESULT_OK) {
				seleteBookCaseBook();
			}
			break;
		case RESULT_BOOK_DELETE:
			if (resultCode == RESULT_OK) {
				seleteBookCaseBook();
			}
			break;
		}
	}

	// 请求监听
	private void requstListener() {
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Marks the clicked row for highlighting, then switches the category and reloads.
				// The position maps straight onto menu_items because no header is added to
				// leftListView.
				leftListViewAdapter.selectItem = position;
				leftListViewAdapter.notifyDataSetChanged();
				BookCaseMenuItemModle modle = menu_items.get(position);
				bookCaseTypeID = modle.type_id;
				seleteBookCaseBook();
				top_center.setText("学习资料(" + modle.type_name + ")");
			}
		});
	}

	// 读取数据库的数据
	private void seleteBookCaseBook() {
		// Queries the books for the current account and category. modleList is replaced by the new
		// list rather than changed in place, so setData must pass the new reference to the adapter
		// before notifying it.
		allBookCaseItems.clear();
		ArrayList<BookCaseItemModle> selectAllItems = rbTools.selectAllBookCaseBook(appTools.getUserAccount(),bookCaseTypeID);
		modleList = selectAllItems;
		// 设置数据
		bookshelfListAdapte.setData(modleList);
		bookshelfListAdapte.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to exit(); every other key returns false without calling
		// super.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			exit();
		}
		return b;
	}

	// 点击两次退出
	@SuppressLint("HandlerLeak") private void exit() {
		// A new Handler is made on each call; its delayed message clears isExit. For example, a
		// press at 0 ms shows the toast and a press at 600 ms finishes, while a press at 1200 ms
		// finds the flag cleared and shows the toast again.
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
		if (!isExit) {
			isExit = true;
			Helper_UI.ToastMessage(this, "再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			BookCasePage.this.finish();
		}
	}

	// ---------------------------------menu拖拽显示----------------------------------

	public class ListViewMenuAdapter extends BaseAdapter {

		/**
		 * Index of the highlighted category; it starts at 0, so the first row is highlighted
		 * before any click.
		 */
		private int selectItem;

		@Override
		public int getCount() {
			return menu_items.size();
		}

		@Override
		public Object getItem(int position) {
			return menu_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookCaseMenuItemModle modle = menu_items.get(position);
			String str_modle = modle.type_name;
			ViewHolder holder = null;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder kept in
			// their tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.w_menu_page_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.tv_menu_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == selectItem) {
				holder.text.setBackgroundResource(R.drawable.menu_item_pressed);
			} else {
				// Clears the highlight on recycled rows that were drawn selected before.
				holder.text.setBackgroundResource(0);
			}

			holder.text.setText(str_modle);
			return convertView;
		}

		class ViewHolder {
			public TextView text;
		}
	}

	// ------------------------------下拉listAdapter---------------------
	public class DownListviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each list row is one group from allBookCaseItems, drawn as up to three book slots.
			return allBookCaseItems.size();
		}

		@Override
		public Object getItem(int position) {
			return allBookCaseItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = new View(BookCasePage.this);
			RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(
					300, 600);
			try {
				// A fresh row layout is inflated on every call and convertView is not reused; the
				// book views inside come from the caches.
				rootView = layoutInflater.inflate(R.layout.book_case_page_item,
						null);
				ArrayList<BookCaseItemModle> listItem = allBookCaseItems.get(position);
				// Only indexes 0 to 2 have cases, so any book after the third in a group is not
				// drawn.
				for (int i = 0; i < listItem.size(); i++) {
					switch (i) {
					case 0:
						RelativeLayout item1 = (RelativeLayout) rootView
								.findViewById(R.id.item_1);
						// The slot starts invisible; changeView always makes it visible, while
						// createItemView does so only for the flags it handles.
						item1.setVisibility(View.INVISIBLE);
						final BookCaseItemModle modle1 = listItem.get(i);
						// A book that already has a cached view is moved into this slot; otherwise
						// a new view is built and cached.
						if (allCreateView.containsKey(modle1.book_id)) {
							changeView(allCreateView.get(modle1.book_id), item1);
						} else {
							item1.removeAllViews();
							item1.addView(createItemView(modle1, item1));
						}
						break;
					case 1:
						RelativeLayout item2 = (RelativeLayout) rootView
								.findViewById(R.id.item_2);
						item2.setVisibility(View.INVISIBLE);
						final BookCaseItemModle modle2 = listItem.get(i);
						if (allCreateView.containsKey(modle2.book_id)) {
							changeView(allCreateView.get(modle2.book_id), item2);
						} else {
							item2.removeAllViews();
							item2.addView(createItemView(modle2, item2));
						}
						break;
					case 2:
						RelativeLayout item3 = (RelativeLayout) rootView
								.findViewById(R.id.item_3);
						RelativeLayout.LayoutParams st_par = (RelativeLayout.LayoutParams) item3
								.getLayoutParams();
						item3.setVisibility(View.INVISIBLE);
						final BookCaseItemModle modle3 = listItem.get(i);
						if (allCreateView.containsKey(modle3.book_id)) {
							changeView(allCreateView.get(modle3.book_id), item3);
						} else {
							item3.removeAllViews();
							item3.addView(createItemView(modle3, item3));
						}
						break;
					}
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rootView;
		}

		/**
		 * 修改view就是改变下载状态
		 * 
		 * @param modle
		 * @param parentLayout
		 */
		public void changeView(final BookCaseItemModle modle,RelativeLayout parentLayout) {
			// Moves the cached item view into this slot and rebinds it according to book_flag. A
			// view can have only one parent, so it is first removed from the slot it was in before
			// addView.
			parentLayout.setVisibility(View.VISIBLE);
			parentLayout.removeAllViews();
			View view = allItemView.get(modle.book_id);
			((RelativeLayout) view.getParent()).removeAllViews();
			parentLayout.addView(allItemView.get(modle.book_id));
			ImageView img1 = (ImageView) view.findViewById(R.id.book_pic_1);
			final ProgressBar pb1 = (ProgressBar) view.findViewById(R.id.pb_1);
			TextView tv1 = (TextView) view.findViewById(R.id.book_name_1);
			// Flag "0" means downloaded: it shows the local cover, or a default image when
			// book_pic is null or the text "null", and a click records the read time and opens
			// ReadPage.
			if ("0".equals(modle.book_flag)) {
				parentLayout.setVisibility(View.VISIBLE);
				if (modle.book_pic != null && !"null".equals(modle.book_pic)) {
					img1.setImageURI(Uri.fromFile(new File(modle.book_pic)));
				} else {
					img1.setImageResource(R.drawable.book_text);
				}
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.GONE);
				img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rbTools.upReadTime(modle.book_id, appTools.getTimeString());
						Intent intent = new Intent(BookCasePage.this,
								ReadPage.class);
						intent.putExtra("book_id", modle.book_id);
						startActivity(intent);
					}
				});
			} else if ("-1".equals(modle.book_flag)) {
				parentLayout.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.w_book_add);
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.GONE);
				img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BookCasePage.this,
								FSubject.class);
						startActivity(intent);
					}
				});
			} else if ("1".equals(modle.book_flag)) {
				parentLayout.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.down_book_bg3);
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.VISIBLE);
				if (allCreateView.containsKey(modle.book_id)) {
					final BookCaseItemModle oldView =allCreateView.get(modle.book_id);
					// Off Wi-Fi with the Wi-Fi-only setting on, nothing starts; tapping the cover
					// opens a prompt. "WiFi时下载" only closes it, saving Wi-Fi-only as on if the box
					// is ticked. "继续下载" turns the setting off if ticked, then starts and records
					// the download.
					if (appTools.getNetworkType() != ConnectivityManager.TYPE_WIFI && appTools.isBookWifiDown()) {
						final ImageView iv = img1;
						img1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								View view = layoutInflater.inflate(R.layout.q_comment_dialag, null);
								EditText message = (EditText) view.findViewById(R.id.edit_name);
								message.setVisibility(View.INVISIBLE);
								TextView title_1 = (TextView) view.findViewById(R.id.title_1);
								title_1.setText("是否仅在WiFi下下载……");
								TextView sp_line = (TextView) view.findViewById(R.id.sp_line);
								sp_line.setVisibility(View.GONE);
								TextView btn_exit = (TextView) view.findViewById(R.id.btn_exit);
								TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
								btn_ok.setText("WiFi时下载");
								btn_exit.setText("继续下载");
								final CheckBox f_isWifi = (CheckBox) view.findViewById(R.id.f_isWifi);
								f_isWifi.setVisibility(View.VISIBLE);
								final Dialog d = new Dialog(BookCasePage.this,R.style.myDialogTheme);
								d.setCanceledOnTouchOutside(true);
								d.setContentView(view);
								btn_ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(f_isWifi.isChecked()){
											appTools.changeIsBookWifiDownState(true);
										}
										d.dismiss();
									}
								});
								btn_exit.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(f_isWifi.isChecked()){
											appTools.changeIsBookWifiDownState(false);
										}
										AppContext.sysOutMessage("－－－－－手动创建下载createItemView----");
										BookCaseDownAnsyTask down = new BookCaseDownAnsyTask(
												appTools, pb1, downAdapter,
												modle, iv);
										down.execute();
										allDownTask.put(modle.book_id, down);
										d.dismiss();
									}
								});
								d.show();
							}
						});
					} else {
						// Otherwise an automatic download starts only when no task is recorded for
						// this book.
						if (allDownTask.get(oldView.book_id) == null) {
							AppContext.sysOutMessage("－－－－－自动创建下载changeView----");
							BookCaseDownAnsyTask down = new BookCaseDownAnsyTask(
									appTools, pb1, downAdapter, modle, img1);
							down.execute();
						}
					}
				}
			} else if ("2".equals(modle.book_flag)) {
			}
		}

		/**
		 * Builds a new book view for the model's flag and caches both view and model under
		 * book_id, so later redraws of the same book go through changeView instead.
		 */
		public View createItemView(final BookCaseItemModle modle,RelativeLayout parentLayout) {
			AppContext.sysOutMessage("－－－－－－－－－－－－－－－－－－－－－创建书本子项目createItemView－－－－－－－－－－－－－－－－－");
			View itemView = layoutInflater.inflate(R.layout.book_item, null);
			ImageView img1 = (ImageView) itemView.findViewById(R.id.book_pic_1);
			final ProgressBar pb1 = (ProgressBar) itemView.findViewById(R.id.pb_1);
			TextView tv1 = (TextView) itemView.findViewById(R.id.book_name_1);

			TextView view = (TextView) itemView.findViewById(R.id.up_data_1);
			// 已被加载到本地
			if ("0".equals(modle.book_flag)) {
				// 建立阅读本
				parentLayout.setVisibility(View.VISIBLE);
				// The string "null" is checked as well as a real null before loading the cover
				// from its local file.
				if (modle.book_pic != null && !"null".equals(modle.book_pic)) {
					img1.setImageURI(Uri.fromFile(new File(modle.book_pic)));
				} else {
					img1.setImageResource(R.drawable.book_text);
				}
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.GONE);
				img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rbTools.upReadTime(modle.book_id, appTools.getTimeString());
						Intent intent = new Intent(BookCasePage.this,
								ReadPage.class);
						intent.putExtra("book_id", modle.book_id);
						startActivity(intent);
					}
				});
				// Long-pressing a downloaded book offers a home-screen shortcut: it broadcasts the
				// launcher's INSTALL_SHORTCUT with the book name, the app icon and an intent
				// carrying book_id, with "duplicate" set to false.
				img1.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new AlertDialog.Builder(BookCasePage.this)
								.setTitle("确认创建快捷方式吗？")
								// 设置警告图标
								.setIcon(android.R.drawable.ic_dialog_info)
								// 设置确定按钮
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												Intent addIntent = new Intent(
														"com.android.launcher.action.INSTALL_SHORTCUT");

												// 获取选定图片
												Bitmap bitmap1 = BitmapFactory
														.decodeFile(modle.book_pic);

												// 获取快捷方式的图标
												Parcelable icon = Intent.ShortcutIconResource
														.fromContext(
																BookCasePage.this,
																R.drawable.app);

												// 点击快捷方式运行的程序主入口
												Intent myIntent = new Intent(
														"com.valletro.action.SHORTCUT");
												myIntent.putExtra("book_id",
														modle.book_id);

												// 快捷方式名称
												addIntent
														.putExtra(
																Intent.EXTRA_SHORTCUT_NAME,
																modle.book_name);
												addIntent.putExtra(
														"duplicate", false);
												addIntent.putExtra(
														Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
														icon);
												addIntent.putExtra(
														Intent.EXTRA_SHORTCUT_INTENT,
														myIntent);

												// 发送广播
												sendBroadcast(addIntent);
											}
										})
								// 设置取消按钮,什么都不执行

										.setNegativeButton("返回",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog , int which) {
													}
												}).show();
						return false;
					}
				});

			} else if ("-1".equals(modle.book_flag)) {
				parentLayout.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.w_book_add);
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.GONE);
				img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BookCasePage.this,
								FSubject.class);
						startActivity(intent);
					}
				});
			} else if ("1".equals(modle.book_flag) || "2".equals(modle.book_flag)) {
				parentLayout.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.down_book_bg3);
				tv1.setText(modle.book_name);
				pb1.setVisibility(View.VISIBLE);
				// Same Wi-Fi rule as in changeView: off Wi-Fi with the Wi-Fi-only setting on, the
				// download waits for the tap prompt; otherwise it starts at once.
				if (appTools.getNetworkType() != ConnectivityManager.TYPE_WIFI && appTools.isBookWifiDown()) {
					final ImageView iv = img1;
					img1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							View view = layoutInflater.inflate(R.layout.q_comment_dialag, null);
							EditText message = (EditText) view.findViewById(R.id.edit_name);
							message.setVisibility(View.INVISIBLE);
							TextView title_1 = (TextView) view.findViewById(R.id.title_1);
							title_1.setText("是否仅在WiFi下下载……");
							TextView sp_line = (TextView) view.findViewById(R.id.sp_line);
							sp_line.setVisibility(View.GONE);
							TextView btn_exit = (TextView) view.findViewById(R.id.btn_exit);
							TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
							btn_ok.setText("WiFi时下载");
							btn_exit.setText("继续下载");
							final CheckBox f_isWifi = (CheckBox) view.findViewById(R.id.f_isWifi);
							f_isWifi.setVisibility(View.VISIBLE);
							final Dialog d = new Dialog(BookCasePage.this,R.style.myDialogTheme);
							d.setCanceledOnTouchOutside(true);
							d.setContentView(view);
							btn_ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(f_isWifi.isChecked()){
										appTools.changeIsBookWifiDownState(true);
									}
									d.dismiss();
								}
							});
							btn_exit.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(f_isWifi.isChecked()){
										appTools.changeIsBookWifiDownState(false);
									}
									AppContext.sysOutMessage("－－－－－手动创建下载createItemView----");
									BookCaseDownAnsyTask down = new BookCaseDownAnsyTask(
											appTools, pb1, downAdapter, modle,
											iv);
									down.execute();
									allDownTask.put(modle.book_id, down);
									d.dismiss();
								}
							});
							d.show();
						}
					});
				} else {
					AppContext.sysOutMessage("－－－－－自动创建下载createItemView----");
					BookCaseDownAnsyTask down = new BookCaseDownAnsyTask(
							appTools, pb1, downAdapter, modle, img1);
					down.execute();
					// Recording the task lets changeView see that this book is already downloading
					// and not start it again.
					allDownTask.put(modle.book_id, down);
				}
			}
			// Cached for every flag, including ones not handled above, so such a book keeps an
			// empty item view on later redraws.
			allItemView.put(modle.book_id, itemView);
			allCreateView.put(modle.book_id, modle);
			return itemView;
		}
	}

	private void getBooksUpdateTime() {
		// Posts the token and every stored book id and keeps the parsed reply in updateTimeJson;
		// on any failure the earlier value stays. The call blocks, so it must not run on the main
		// thread.
		try {
			JSONObject json_msg = new JSONObject();
			json_msg.put("token", "TOKEN_PLACEHOLDER");
			json_msg.put("bookIds",rbTools.getAllBookId());
			String msg = DES.encryptDES(json_msg.toString(), "CHANGEME");
			Part[] parts = new Part[] { new StringPart("msg", msg) };
			HttpClient httpClient = new HttpClient();
			httpClient.setTimeout(6000);

			PostMethod httpPost = new PostMethod(
					"http://service.bookcase.example:8080/app/Read_getBooksUpdateTime.action");
			httpPost.setRequestEntity(new MultipartRequestEntity(parts,
					httpPost.getParams()));
			httpClient.executeMethod(httpPost);
			// 读出服务器端返回的json数据
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			String str_return = AppContext.showReturnMess(inputStream);
			updateTimeJson = new JSONObject(str_return);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取背景
	private void getBackgroundImage() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Expects a JSON array reply. When the first object's resultCode is "0",
				// resultMessage goes into barrageBg and a non-empty topic is stored with the
				// "今日话题：" prefix; any other code, or a failure, leaves both unchanged.
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("token", "TOKEN_PLACEHOLDER");
					AppContext.sysOutMessage("发送学习圈一级评论的json字段");
					String scret = DES.encryptDES(json_msg.toString(),"CHANGEME");
					// 存储要发送的键值对
					Part[] parts = new Part[] { new StringPart("msg", scret) };
					HttpClient httpClient = new HttpClient();
					// 设置请求超时时间
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.bookcase.example:8080/app/marquee_getBackgroundImage.action");
					// 加入要发送的键值对
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext
							.showReturnMess(inputStream);
					JSONObject info = new JSONArray(str_return).getJSONObject(0);
					if (info.getString("resultCode").equals("0")) {
						barrageBg = info.getString("resultMessage");
						if (!info.getString("topic").equals("")) {
							appTools.setBarrageTopic("今日话题："+ info.getString("topic"));
						}
					}
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
