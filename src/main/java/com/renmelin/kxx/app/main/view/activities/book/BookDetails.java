/*
 * Shows one book's details and catalog, and drives the book's download and unpacking. onCreate
 * registers a broadcast receiver for load progress and builds a main-thread Handler before any
 * network request is sent. Each network reply comes back to that Handler under the negative code
 * given to its request: -1 for details, -2 for adding to the shelf, -3 for the first catalog level
 * and -4 for a group's children. The detail reply is turned into a map on the shared thread pool,
 * and message 1 then fills the header and sets the buttons from the local database record.
 * Downloading runs from add-to-shelf through a database insert and a queued download task, then
 * progress broadcasts to getLoadBookState, and ends with an unpack task started from the right
 * button.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.app.MyApp;
import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.LoadBookStateListener;
import com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownThread;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.control.tool.readin.ReadInBookThread;
import com.renmelin.kxx.app.main.control.tool.readin.ReadInBookTool;
import com.renmelin.kxx.app.main.model.entity.book.BookCatalog.BookCatalog;
import com.renmelin.kxx.app.main.model.entity.book.BookCatalog.BookCatalogResult;
import com.renmelin.kxx.app.main.model.entity.book.BookReadOnlines;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetail;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionBook;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookCatalog;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDetail;
import com.renmelin.kxx.app.main.view.activities.read.KnowledgePointDetails;
import com.renmelin.kxx.app.main.view.activities.read.ReadPage;
import com.renmelin.kxx.app.main.view.progress.MyProgress;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 书籍详情展示页面
 */
public class BookDetails extends Activity implements View.OnClickListener,
		LoadBookStateListener {

	// 页面上层的下载进度控制view
	private MyProgress left_progress;
	private MyProgress right_progress;
	private TextView top_xueke;
	private TextView top_author;
	// 底部的左侧Btn(用于展示下载状态义务打开阅读动作)
	private Button left_btn;
	// 底部右侧Btn（用于下载、解压书籍）
	private Button right_btn;
	private TextView top_filesize;
	// 顶部左侧返回按钮
	private ImageView top_left;
	private TextView top_type;
	// 页面顶部（有大图标，书名，学科，作者，文件大小，班级信息等TextView构建）
	private ImageView top_book_image;
	// 底部内容容器
	private RelativeLayout down_content;
	private TextView top_book_title;
	// 中间的tab控制view
	private TextView middle_left;
	private TextView middle_right;
	private RelativeLayout middle;
	private LoadBookTool loadBookTool;
	// DB工具类
	private ReadBookDBTools dbTools;
	// 接收后台返回数据
	private Map<String, Object> bookDetailsAll;
	// 页面传入的书籍ID
	private String get_book_id;
	/**
	 * Article position that each article listener's field initializer reads when it is created; it
	 * equals the number of articles seen before the current entry, so it matches that article's
	 * index in book_rt_list.
	 */
	private int currentindex;
	// 布局充气器，用于页面左右布局的充气呈现
	private LayoutInflater layoutInflater;
	// 底部左侧View
	private View leftView;
	// 底部右侧view
	private LinearLayout right_view;
	/**
	 * Receives every network reply and the ready signal from the worker thread; it must exist
	 * before initContent builds the network helpers that are given it.
	 */
	private Handler mainHandler;
	/**
	 * Latest catalog reply; both the first-level (-3) and the group (-4) replies overwrite it just
	 * before it is rendered.
	 */
	private BookCatalog bookCatalog;
	/**
	 * True until the first article row is rendered; that row then replaces left_btn's listener
	 * once.
	 */
	private boolean first = true;
	/**
	 * Gates the automatic fetch of a group's children; it is cleared only when a reply's last
	 * entry is a group, which is then fetched without a tap.
	 */
	private boolean firstman = true;
	/**
	 * Set when an unpack task is queued; the shown code never clears it, so repeated taps queue at
	 * most one task per page instance.
	 */
	private boolean isreadInBook = false;
	/**
	 * Detail reply from message -1; addBookOk later reads its download URL, size and subject.
	 */
	private BookDetail bookDetail;
	private NetCollectionBook netCollectionBook;
	private NetGetBookDetail netGetBookDetail;
	private NetGetBookCatalog netGetBookCatalog;
	private LoadBookReceiver loadBookReceiver;
	private HintDialog hintDialog;
	/**
	 * Book name cached when message 1 arrives; used in the shelf record and in the download and
	 * unpack task models.
	 */
	private String bookname;
	/**
	 * Set only when the user confirms a download through the non-wifi dialog; handed to the
	 * download thread.
	 */
	private boolean isdownbyhand = false;
	/**
	 * Online-reading article list of the most recently rendered catalog reply.
	 */
	private BookReadOnlines book_rt_list = null;

	/**
	 * initMainHandler must run before initContent, because the network helpers built there capture
	 * mainHandler; the receiver registered here is released in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_w_book_details);
		registerReceiver();
		initMainHandler();
		initContent();

	}

	/**
	 * 用于注册收到书籍下载进度状态的广播
	 */
	private void registerReceiver() {
		// The receiver is given this activity, so broadcasts with the action below reach
		// getLoadBookState.
		loadBookReceiver = new LoadBookReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		registerReceiver(loadBookReceiver, intentFilter);

	}

	/**
	 * 用于初始化界面构建过程中所需的各种内容
	 */
	private void initContent() {
		// A missing intent or BookId extra falls back to "0". Both requests are sent only after
		// every view field is bound, since their replies write into these views.
		netCollectionBook = new NetCollectionBook(mainHandler);
		netGetBookDetail = new NetGetBookDetail(mainHandler);
		netGetBookCatalog = new NetGetBookCatalog(mainHandler);
		loadBookTool = LoadBookTool.instance();
		dbTools = new ReadBookDBTools(this);
		bookDetailsAll = new HashMap<String, Object>();
		layoutInflater = LayoutInflater.from(BookDetails.this);
		Intent get_intent = this.getIntent();
		if (get_intent != null) {
			get_book_id = getIntent().getStringExtra("BookId") == null ? "0"
					: getIntent().getStringExtra("BookId");
		} else {
			get_book_id = "0";
		}

		down_content = (RelativeLayout) findViewById(R.id.down_content);
		middle_left = (TextView) findViewById(R.id.middle_left);
		middle_left.setOnClickListener(this);
		middle_right = (TextView) findViewById(R.id.middle_right);
		middle_right.setOnClickListener(this);
		middle = (RelativeLayout) findViewById(R.id.middle);
		top_book_image = (ImageView) findViewById(R.id.top_book_image);
		top_book_title = (TextView) findViewById(R.id.top_book_title);
		top_xueke = (TextView) findViewById(R.id.top_xueke);
		top_author = (TextView) findViewById(R.id.top_author);
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.right_btn);
		top_filesize = (TextView) findViewById(R.id.top_filesize);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_type = (TextView) findViewById(R.id.top_type);
		left_progress = (MyProgress) findViewById(R.id.left_progress);
		right_progress = (MyProgress) findViewById(R.id.right_progress);
		left_progress.setTextSize(32);
		left_progress.setTextColor("#FA5D10");
		right_progress.setTextSize(32);
		right_progress.setTextColor("#348EDC");
		getBookDetail(get_book_id);
		// On a fresh activity right_view is still null here, so the first catalog request is sent
		// and its reply builds right_view.
		if (right_view == null) {
			getBookFirstCataLog(get_book_id);
		} else {
			down_content.addView(right_view);
		}
	}

	/**
	 * For left_btn this listener is replaced by the first article row in showBookDetaiRightnew;
	 * until then it only opens the local reader when the button reads 打开阅读.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.left_btn:
			if (left_btn.getText().toString().equals("打开阅读")) {
				Intent intent = new Intent(BookDetails.this, ReadPage.class);
				intent.putExtra("book_id", get_book_id);
				startActivity(intent);
			}

			break;
		case R.id.middle_left:
			// Detaches the cached leftView or right_view, which must have no parent before addView
			// accepts it again.
			down_content.removeAllViews();
			middle.setBackgroundResource(R.drawable.main_w_tab_bg_left);
			showBookDetailsLeft();
			break;
		case R.id.middle_right:
			down_content.removeAllViews();
			middle.setBackgroundResource(R.drawable.main_w_tab_bg_right);
			// The catalog tab reuses right_view once it is built; before that it requests the
			// first catalog level, whose reply attaches it.
			if (right_view == null) {
				getBookFirstCataLog(get_book_id);
			} else {
				down_content.addView(right_view);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用于展示左侧内容
	 */
	private void showBookDetailsLeft() {
		// Inflated once and cached; the description is read from bookDetailsAll at that moment,
		// then trimmed, passed through StringUtils.ToSBC and indented with eight spaces.
		if (leftView == null) {
			leftView = layoutInflater
					.inflate(R.layout.main_w_book_details_left, null);
			TextView text = (TextView) leftView.findViewById(R.id.top_text);
			String desc = "        "
					+ StringUtils.ToSBC(((bookDetailsAll.get("BookDesc") == null) ? ""
							: (String) bookDetailsAll.get("BookDesc")).trim());
			text.setText(desc);
		}
		down_content.addView(leftView);
	}

	/**
	 * 用于呈现获得的书籍详情信息
	 */
	private void initTopView() {
		// Runs on the main thread from message 1, after the worker has filled bookDetailsAll.
		if (bookDetailsAll.get("BookPic") != null) {
			top_book_image.setImageBitmap((Bitmap) bookDetailsAll
					.get("BookPic"));
		}
		top_book_title.setText((bookDetailsAll.get("BookName") == null) ? ""
				: (String) bookDetailsAll.get("BookName"));
		top_xueke.setText((bookDetailsAll.get("TypeName") == null) ? ""
				: (String) bookDetailsAll.get("TypeName"));
		top_author.setText((bookDetailsAll.get("Author") == null) ? ""
				: (String) bookDetailsAll.get("Author"));
		// FileSize is in bytes, divided twice by 1024 and shown with two decimals: 5242880 gives
		// 5.00M, and 1536000 gives 1.46M.
		DecimalFormat df = new DecimalFormat("######0.00");
		double size = (((Integer) bookDetailsAll.get("FileSize")) / (1024.0))
				/ (1024.0);
		String fileSizeText = df.format(size) + "M";
		top_filesize.setText(fileSizeText);
		left_progress.setText("下载中...");
		right_progress.setText("下载中...");

		// 判断该书是否已经在数据库存在记录
		if (dbTools.isHaveBookID(get_book_id,
				LocalDataManager.instance.LoadLocalEnUserInfo().id)) {
			if ("0".equals(dbTools.getBookFlag(get_book_id,
					LocalDataManager.instance.LoadLocalEnUserInfo().id))) {
				left_btn.setText("打开阅读");
				left_btn.setTextColor(Color.parseColor("#FFFFFF"));
				left_btn.setBackgroundResource(R.drawable.main_f_resourceceter_btn3);
				right_btn.setText("已下载");
				right_btn.setTextColor(Color.parseColor("#FFFFFF"));
				right_btn
						.setBackgroundResource(R.drawable.main_f_resourceceter_btn4);

			} else if ("1".equals(dbTools.getBookFlag(get_book_id,
					LocalDataManager.instance.LoadLocalEnUserInfo().id))) {
				left_btn.setText("已添加");
				left_btn.setTextColor(Color.parseColor("#348EDC"));
			}
			if (loadBookTool.getBookIdState(get_book_id) == 2) {
				right_btn.setVisibility(View.GONE);
				right_progress.setVisibility(View.VISIBLE);
				right_progress.setText("正在解压...");
				right_progress.setTextColor("#ffffff");
				right_progress.setProgress(80);
			}
		}
		// The button text selects the action. 已下载 does nothing and 解压 starts unpacking. Otherwise
		// connection type 1 downloads at once, -1 shows a network error, and any other type asks
		// for confirmation first.
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!right_btn.getText().toString().equals("已下载")) {
					int type = Helper_Phone
							.getAPNType(getApplicationContext());
					if (right_btn.getText().toString().equals("解压")) {
						readInBook();
					} else if (type == 1) {
						right_progress.setVisibility(View.VISIBLE);
						right_btn.setVisibility(View.GONE);
						addBook(get_book_id);

					} else if (type == -1) {
						Toast.makeText(BookDetails.this, "连接网络失败，请检查网络设置",
								Toast.LENGTH_SHORT).show();
					} else {
						// Confirming marks the download as started by hand before adding the book;
						// the dialog is kept in a field so its own listener can dismiss it.
						hintDialog = new HintDialog(BookDetails.this, "下载提示",
								"您现在不在wifi环境，是否继续下载？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										isdownbyhand = true;
										addBook(get_book_id);
										hintDialog.dismiss();

									}
								});
						hintDialog.show();

					}

				}

			}
		});
		top_type.setText((bookDetailsAll.get("PartName") == null) ? ""
				: (String) bookDetailsAll.get("PartName"));
	}

	/**
	 * 用于书籍下载展示过程中的内容设置
	 */
	private void loadBook() {
		// The download URL comes from the shelf record, so addBookCaseBook must store it before
		// this runs.
		BookCaseDownThread bookCaseDownThread = new BookCaseDownThread(
				new BookCaseItemModle(get_book_id, bookname, "", "1", dbTools
						.selectBookUrl(get_book_id), "", ""));
		bookCaseDownThread.setisdownbyhand(isdownbyhand);
		loadBookTool.addLoadTask(bookCaseDownThread);
	}

	/**
	 * 当添加书籍成功之后进行的操作
	 */
	private void addBookOk() {
		// Runs on reply -2. The shelf record is written with flag "1" and the URL, size and
		// subject from bookDetail, then loadBook reads that URL back.
		dbTools.addBookCaseBook(
				LocalDataManager.instance.LoadLocalEnUserInfo().id, get_book_id,
				bookname, "", "1", bookDetail.result.downUrl, bookDetail.result.fileSize + "",
				bookDetail.result.subjectId + "", "1");
		loadBook();
	}

	/**
	 * 用于添加书籍
	 * 
	 * @param book_id
	 */
	private void addBook(String book_id) {
		// The -2 tag routes the reply to addBookOk.
		netCollectionBook.collectionBook(book_id, -2);
	}

	/**
	 * 初始化接收网络数据的handler
	 */
	@SuppressLint("HandlerLeak")
	private void initMainHandler() {
		// Negative codes are network replies tagged by their request, and 1 is the worker's signal
		// that bookDetailsAll is ready. Codes 5, 119 and 120 show error toasts; 120 appends
		// msg.obj to its text.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					bookDetail = (BookDetail) msg.obj;
					getBookDetailOk();
					break;
				case -2:
					addBookOk();
					break;
				case -3:
					bookCatalog = (BookCatalog) msg.obj;
					getFirstBookCataLogOk();
					break;
				case -4:
					bookCatalog = (BookCatalog) msg.obj;
					getBookCataLogOk();
					break;
				case 1:
					initTopView();
					// bookname is set here; addBookOk and readInBook read it, and both run only
					// after taps on the right button that initTopView configures.
					bookname = (bookDetailsAll.get("BookName") == null) ? ""
							: (String) bookDetailsAll.get("BookName");
					break;
				case 5:
					Toast.makeText(BookDetails.this, "未获取到数据,请重新尝试!",
							Toast.LENGTH_SHORT).show();
					break;
				case 119:
					Toast.makeText(BookDetails.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case 120:
					Toast.makeText(BookDetails.this,
							"获取数据异常" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 当获取目录内容数据成功之后进行的处理操作
	 */
	private void getBookCataLogOk() {
		// The layout and padding were set on the catalog request in getBookCataLog, so each child
		// reply is rendered under the group that asked for it.
		LinearLayout layout = bookCatalog.layout;
		int pandingLeft = bookCatalog.pandingLeft;
		showBookDetaiRightnew(layout, pandingLeft);
	}

	/**
	 * 用于呈现目录内容信息
	 * 
	 * @param layout
	 * @param pandingLeft
	 */
	private void showBookDetaiRightnew(LinearLayout layout, int pandingLeft) {
		// Renders one catalog reply into layout. Groups (type -1) become expandable headers whose
		// children are fetched on demand, and other entries become article rows. Padding grows by
		// 30 per level: the first level passes -20, so its rows sit at 10 and a first-level
		// group's children at 40.
		try {
			// 重建在线阅读的文章列表
			// Every catalog reply, including a group's children, gets its own list with that
			// reply's entries only; its articles' listeners keep it, and their indexes count in it.
			book_rt_list=new BookReadOnlines(top_book_title.getText().toString(),get_book_id);
			// This final copy lets the listeners keep this reply's list after book_rt_list is
			// replaced by a later reply.
			final BookReadOnlines articles = book_rt_list;
			for (int i = 0; i < bookCatalog.result.size(); i++) {
				BookCatalogResult obj = bookCatalog.result.get(i);
				if (obj.type != -1) {
					book_rt_list.addBookArticel(obj.name, obj.id+"");
				}
			}
			// Example with types [-1, 0, 0]: the list holds two articles, the group at j=0 sees
			// currentindex 0, and the two articles get m_index 0 and 1, matching their list
			// positions.
			int articleIndex = 0;
			for (int j = 0; j < bookCatalog.result.size(); j++) {
				currentindex=articleIndex;
				final BookCatalogResult object = bookCatalog.result.get(j);
				final String CataLogId = object.id+"";
				int Type = object.type;
				String CataLogName = object.name;
				book_rt_list.setIndex(j);
				if (Type == -1) {
					final View v = layoutInflater.inflate(
							R.layout.main_w_mulu_group_layout, null);
					TextView group_item = (TextView) v
							.findViewById(R.id.group_item);
					group_item.setText(CataLogName);
					// The group's own padding is also passed on as the base padding of its
					// children.
					final int left = pandingLeft + 30;
					group_item.setPadding(left, 0, 0, 0);
					layout.addView(v);
					final LinearLayout group_down = (LinearLayout) v
							.findViewById(R.id.group_down);
					// The auto-fetch fires only when the last entry of a reply is a group and
					// firstman is still set.
					if (firstman) {
						if (j == bookCatalog.result.size() - 1) {
							if (group_down.getChildCount() == 0) {
								getBookCataLog(CataLogId, group_down, left);
							}
							firstman = false;
						}
					}
					group_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							TextView left_image = (TextView) v
									.findViewById(R.id.left_image);
							if (group_down.getVisibility() == View.VISIBLE) {
								left_image
										.setBackgroundResource(R.drawable.main_w_group_down);
								group_down.setVisibility(View.GONE);
							} else {
								group_down.setVisibility(View.VISIBLE);
								left_image
										.setBackgroundResource(R.drawable.main_w_group_up);
								// Children are fetched only on the first expand; later taps only
								// toggle visibility and the arrow image.
								if (group_down.getChildCount() == 0) {
									getBookCataLog(CataLogId, group_down, left);
								}
							}
						}
					});
				} else {
					articleIndex++;
					View v = layoutInflater.inflate(
							R.layout.main_w_mulu_child_layout, null);
					TextView title = (TextView) v.findViewById(R.id.title);
					title.setText(Html.fromHtml(object.name));
					title.setPadding(pandingLeft + 30, 0, 0, 0);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = 20;
					layout.addView(v, params);
					// Only the first article row across all replies does this. 在线阅读 on left_btn
					// then opens that article, while 打开阅读 keeps the ReadPage behaviour of onClick.
					if (first) {
						left_btn.setOnClickListener(new View.OnClickListener() {
							// The field initializer runs when the listener is created, freezing
							// currentindex for this row instead of reading its later value.
							int m_index = currentindex;

							@Override
							public void onClick(View v) {
								if (left_btn.getText().toString()
										.equals("打开阅读")) {
									Intent intent = new Intent(
											BookDetails.this, ReadPage.class);
									intent.putExtra("book_id", get_book_id);
									startActivity(intent);
								} else if (left_btn.getText().toString()
										.equals("在线阅读")) {
									try {
										Intent intent = new Intent(
												BookDetails.this,
												KnowledgePointDetails.class);

										intent.putExtra("pointDetailsId", object.id+"");
										intent.putExtra("cominType", 2);
										intent.putExtra("articleType",
												object.type);
										intent.putExtra("book_id", get_book_id);
										intent.putExtra("articleTitle",
												object.name);
										intent.putExtra("book_name",
												top_book_title.getText()
														.toString());
										intent.putExtra("articellist",
												articles);
										intent.putExtra("index",m_index);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}
						});
						first = false;
					}
					// Each row opens KnowledgePointDetails with its own id, type and title, plus
					// the reply's article list and its index in that list.
					title.setOnClickListener(new View.OnClickListener() {
						int m_index = currentindex;

						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(BookDetails.this,
										KnowledgePointDetails.class);
								intent.putExtra("pointDetailsId", object.id+"");
								intent.putExtra("cominType", 2);
								intent.putExtra("articleType", object.type);
								intent.putExtra("book_id", get_book_id);
								intent.putExtra("articleTitle", object.name);
								intent.putExtra("book_name", top_book_title
										.getText().toString());
								intent.putExtra("articellist", articles);
								intent.putExtra("index",m_index);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当获取书籍详情成功后进行的操作
	 */
	private void getBookDetailOk() {
		// The map is built on MyApp.threadPool, so ImageUtils.getImage and the analytics event run
		// off the main thread; message 1 then hands view updates back to the main thread. Clearing
		// first drops keys from an earlier reply.
		MyApp.threadPool.submit(new Runnable() {

			@Override
			public void run() {
				bookDetailsAll.clear();
				bookDetailsAll.put("BookName", bookDetail.result.bookName);
				bookDetailsAll.put("BookId", bookDetail.result.id);
				bookDetailsAll.put("Author", bookDetail.result.author);
				bookDetailsAll.put("BookDesc", bookDetail.result.brief);
				bookDetailsAll.put("BookPic",ImageUtils.getImage(bookDetail.result.bookImg));
				bookDetailsAll.put("PartName", bookDetail.result.tagName);
				bookDetailsAll.put("TypeName", bookDetail.result.subjectName);
				bookDetailsAll.put("FileSize", bookDetail.result.fileSize);
				bookDetailsAll.put("TypeId", bookDetail.result.subjectId);
				HashMap<String, String> map = new HashMap<String, String>();
				// The analytics event carries the user id, the device id from Helper_Phone.getMIEI
				// and the book name, with value 1.
				map.put("用户ID", LocalDataManager.instance
						.LoadLocalEnUserInfo().id);
				map.put("设备串号", Helper_Phone
						.getMIEI(BookDetails.this.getApplicationContext()));
				map.put("书名", bookDetail.result.bookName);
				MobclickAgent.onEventValue(BookDetails.this,
						"BookDetails_AddBook", map, 1);
				mainHandler.sendEmptyMessage(1);
			}

		});
	}

	/**
	 * 用于获取书籍详情
	 * 
	 * @param book_id
	 */
	private void getBookDetail(String book_id) {
		// The -1 tag routes the reply through the handler to getBookDetailOk.
		netGetBookDetail.getBookDetail(book_id, -1);
	}

	/**
	 * 当获取第一步获取目录内容成功后进行的操作
	 */
	private void getFirstBookCataLogOk() {
		// right_view is built once with base padding -20; later calls only re-attach it after
		// clearing the container.
		down_content.removeAllViews();
		if (right_view == null) {
			right_view = new LinearLayout(BookDetails.this);
			right_view.setOrientation(LinearLayout.VERTICAL);
			showBookDetaiRightnew(right_view, -20);
		}
		down_content.addView(right_view);
	}

	/**
	 * 用于首次展示时获取目录页面信息
	 * 
	 * @param book_id
	 */
	private void getBookFirstCataLog(String book_id) {
		// The -3 tag routes the reply to getFirstBookCataLogOk.
		netGetBookCatalog.getBookCatalog(book_id, -3);
	}

	/**
	 * 用于获取书籍目录信息
	 * 
	 * @param cataLogId
	 * @param group_down
	 * @param pandingLeft
	 */
	private void getBookCataLog(String cataLogId, LinearLayout group_down,
			int pandingLeft) {
		// A new helper for each request holds this group's target layout and padding, which
		// getBookCataLogOk reads back from the -4 reply.
		NetGetBookCatalog netGetBookCatalog = new NetGetBookCatalog(mainHandler);
		netGetBookCatalog.setLinearLayout(group_down);
		netGetBookCatalog.setPandingLeft(pandingLeft);
		netGetBookCatalog.getBookCatalogDealResult(cataLogId, -4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(loadBookReceiver);
	}

	/**
	 * Called through LoadBookReceiver for any book, but only a matching id touches the views.
	 * State 1 sets the download percent, 2 shows unpacking at 80, and 3 finishes through
	 * loadbookok. State 4 means the download ended and brings back the right button as 解压, whose
	 * tap runs readInBook.
	 */
	@Override
	public void getLoadBookState(String bookid, int state, int progress) {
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
			case 4:
				Log.v("jjjj", "书本下载完成");
				right_btn.setVisibility(View.VISIBLE);
				right_progress.setVisibility(View.GONE);
				right_btn.setText("解压");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 解压书籍
	 */
	private void readInBook() {
		// The task model reuses the stored download URL and the cached bookname, as loadBook does.
		if (isreadInBook != true) {
			isreadInBook = true;
			ReadInBookThread readInBookthread = new ReadInBookThread(
					BookDetails.this, new BookCaseItemModle(get_book_id,
							bookname, "", "1", dbTools
									.selectBookUrl(get_book_id), "", ""));
			ReadInBookTool.getReadInBookToolInstance().addReadInTask(
					readInBookthread, BookDetails.this);
		}
	}

	/**
	 * 书籍下载完成
	 */
	private void loadbookok() {
		// Final state: the left button opens the local reader, and the right button reads 已下载,
		// which the right_btn listener ignores.
		left_btn.setText("打开阅读");
		left_btn.setTextColor(Color.parseColor("#ffffff"));
		left_btn.setBackgroundResource(R.drawable.main_f_resourceceter_btn3);
		left_progress.setVisibility(View.GONE);
		left_btn.setVisibility(View.VISIBLE);
		right_btn.setText("已下载");
		right_btn.setTextColor(Color.parseColor("#ffffff"));
		right_btn.setBackgroundResource(R.drawable.main_f_resourceceter_btn4);
		right_progress.setVisibility(View.GONE);
		right_btn.setVisibility(View.VISIBLE);
	}
}
