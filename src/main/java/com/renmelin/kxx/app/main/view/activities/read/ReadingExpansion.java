/*
 * Shows the catalogue of one book stored on external storage and lets the reader jump back to a
 * chapter. On creation, the book id, name and current article id come from the launching intent.
 * The book's folder is walked recursively through its .clg JSON catalogues to fill topNodes (the
 * rows currently shown) and allNodes (every node). TreeViewAdapter renders those lists, and
 * TreeViewItemClickListener expands or collapses them. Picking a chapter that ReadBookDBTools
 * knows about sets result 100000001 with its path under read_page and finishes; a second tab lists
 * the book's articles from the database. Load-state events arrive through LoadBookReceiver and
 * getLoadBookState, and myHandler refreshes the tree; ArticleNoteAdapter renders and shares notes
 * kept in the static allWrongTitleList.
 */
package com.renmelin.kxx.app.main.view.activities.read;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.read.TreeViewAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.LoadBookStateListener;
import com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownAnsyTask3;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownAnsyTask4;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.read.TreeNode;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.renmelin.kxx.app.main.view.progress.MyProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LoadBookStateListener so that the receiver built with this activity can report
 * download and unzip progress through getLoadBookState.
 */
public class ReadingExpansion extends Activity implements View.OnClickListener,
		LoadBookStateListener {
	private LayoutInflater layoutInflater;
	private String book_id, book_name, article_id, path;
	private ScrollView scroll_view;
	private LinearLayout content;
	private LinearLayout content1;
	private ReadBookDBTools dbTools;
	/**
	 * Static, so every instance and ArticleNoteAdapter share one list; initContents replaces it
	 * with a fresh empty list on each creation, which drops whatever a previous screen held.
	 */
	public static ArrayList<Map<String, Object>> allWrongTitleList = new ArrayList<Map<String, Object>>();

	private TextView top_left, top_center, top_right, top_title_1,
			top_title_2, top_title_3;
	private ArticleListAdapter article_adapter;
	private ListView item_list, item_note_list;
	private ArticleNoteAdapter articleNoteAdapter;
	private String message = "";
	private LoadBookReceiver loadBookReceiver;
	private LoadBookTool loadBookTool;
	/**
	 * Reset to 0 in initContents and whenever onActivityResult clears the notes list.
	 */
	private int startId;
	private MyProgress progress2;
	private ArrayList<Map<String, Object>> article_contents;
	/**
	 * Rows currently visible in the tree, in display order: root nodes plus the descendants of
	 * expanded nodes, spliced in right after their parent.
	 */
	private ArrayList<TreeNode> topNodes;
	/**
	 * Every node parsed from the catalogues in depth-first order; expanding a node looks up its
	 * children here by parent id.
	 */
	private ArrayList<TreeNode> allNodes;
	private TreeViewAdapter treeViewAdapter;
	private ListView treeListView;

	private BookCaseDownAnsyTask4 down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_w_reading_expansion);
		initContents();

		// Runs after initContents, so book_name already holds the intent value (or the
		// placeholder) when the analytics event records user id, device id and book name.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", LocalDataManager.instance.LoadLocalEnUserInfo().id);
		map.put("设备串号", Helper_Phone.getMIEI(getApplicationContext()));
		map.put("书名", book_name);
		MobclickAgent.onEventValue(this, "ReadingExpansion", map, 1);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initContents; the receiver is registered once
		// per creation and released here.
		unregisterReceiver(loadBookReceiver);
	}

	// 初始化数据
	private void initContents() {
		loadBookTool = LoadBookTool.instance();
		// The receiver is constructed with this activity as its listener and is registered under
		// the receiver's own class name as the broadcast action.
		loadBookReceiver = new LoadBookReceiver(this);
		IntentFilter filter = new IntentFilter(
				"com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		registerReceiver(loadBookReceiver, filter);
		// 返回错题数
		allWrongTitleList = new ArrayList<Map<String, Object>>();
		// Defaults are set before the intent is read, so a null intent or missing extras leave
		// book_id and article_id at "0" and book_name at the placeholder.
		startId = 0;
		book_id = "0";
		book_name = "暂无";
		dbTools = new ReadBookDBTools(ReadingExpansion.this);
		layoutInflater = LayoutInflater.from(ReadingExpansion.this);
		path = "file://" + SdCardUtils.getSdKardFile().getPath()
				+ KxxApiUtil.BOOK_IMAGE_PATH;

		content1 = new LinearLayout(ReadingExpansion.this);
		content1.setOrientation(LinearLayout.VERTICAL);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);

		top_left = (TextView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_right = (TextView) findViewById(R.id.top_right);
		top_right.setOnClickListener(this);
		top_center = (TextView) findViewById(R.id.top_center);
		top_title_1 = (TextView) findViewById(R.id.top_title_1);
		top_title_1.setOnClickListener(this);
		top_title_2 = (TextView) findViewById(R.id.top_title_2);
		top_title_2.setOnClickListener(this);
		content = (LinearLayout) findViewById(R.id.content);
		top_center.setText(book_name);

		item_list = (ListView) findViewById(R.id.article_list);
		item_note_list = (ListView) findViewById(R.id.article_note_list);

		topNodes = new ArrayList<TreeNode>();
		allNodes = new ArrayList<TreeNode>();
		treeListView = (ListView) findViewById(R.id.tree_list);

		// Each extra is read twice: once to test for null and once to use it, and a missing extra
		// falls back to the same default set above.
		Intent sendIntent = getIntent();
		if (sendIntent != null) {
			book_id = sendIntent.getStringExtra("book_id") == null ? "0"
					: sendIntent.getStringExtra("book_id");
			book_name = sendIntent.getStringExtra("book_name") == null ? "暂无"
					: sendIntent.getStringExtra("book_name");
			article_id = sendIntent.getStringExtra("article_id") == null ? "0"
					: sendIntent.getStringExtra("article_id");
			top_center.setText(book_name);
			// The "type" extra defaults to 1, so the tree is built unless the caller passes
			// another value; the book's folder is BOOK_DOWNLOAD_PATH followed by book_id.
			if (sendIntent.getIntExtra("type", 1) == 1) {
				File file = new File(SdCardUtils.getSdKardFile().getPath()
						+ KxxApiUtil.BOOK_DOWNLOAD_PATH + book_id);
				initTree(file);
			}
		}

		Read_downBookArticle();
		// Loaded after the tree; ArticleListAdapter reads this list only when the second tab is
		// tapped, so it must be set before that click.
		article_contents = dbTools.qureadAllArticle(book_id);
	}

	/**
	 * Shows a toast for message codes 1 to 3; any other code, such as the 4 sent from initTree and
	 * updateView, falls to default and does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ReadingExpansion.this, "书本已全部下载！",
						Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(ReadingExpansion.this, "连接网络失败，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Code 3 is sent by updateView on every tree refresh, so both toasts appear each
				// time myHandler fires.
				Toast.makeText(ReadingExpansion.this, "下载成功", Toast.LENGTH_SHORT).show();
				Toast.makeText(ReadingExpansion.this, "加载目录中......", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}

	};

	// 初始化目录
	private void initTree(File file) {
		// Both node lists must be filled before the adapter is built, because the adapter is
		// handed the same list objects.
		readBookTreeData(file);

		treeViewAdapter = new TreeViewAdapter(this, dbTools, article_id,
				topNodes, allNodes);
		// The adapter gets myHandler so it can ask for a refresh, which dismisses any dialog and
		// redraws the tree.
		treeViewAdapter.setMyHandler(myHandler);
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(
				treeViewAdapter);

		treeListView.setAdapter(treeViewAdapter);
		treeListView.setOnItemClickListener(treeViewItemClickListener);

		mHandler.sendEmptyMessage(4);

	}

	/**
	 * Each book folder holds <folderName>.clg, a JSON array whose items are JSON strings carrying
	 * "T" (title), "P" (path under the download root) and optionally "Page". The node id is the
	 * last segment of the entry's path and the parent id is the one before it. For example, P
	 * "12/34" gives id 34, parent 12 and level 2 - 1 = 1. Any exception, such as a non-numeric
	 * segment in Integer.valueOf, ends parsing of the current folder only, because each recursive
	 * call has its own try.
	 */
	private void readBookTreeData(File file) {
		try {
			if (file.exists()) {// 存储完全下载的目录
				File fistCatch = new File(file.getPath() + File.separator
						+ file.getName() + ".clg");

				if (fistCatch.exists()) {// 存在
					String read_content = SdCardUtils
							.readBookContents(fistCatch);
					JSONArray arr = new JSONArray(read_content);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = new JSONObject(arr.getString(i));
						File nextPath = new File(SdCardUtils.getSdKardFile()
								.getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH
								+ File.separator + object.getString("P"));// 跳转到下一级地址
						String[] file_path = nextPath.getPath().split("/");
						// 加入treeView
						String titleName = object.getString("T");
						String titName = file_path[file_path.length - 1];
						File nextFile = new File(nextPath.getPath()); // 判断是否是false/true;


						// An entry counts as a root only in the book's top folder and only when
						// "Page" is absent or empty (optString returns "" for a missing key).
						// Roots get level 0, parent -1, and are marked as having children without
						// checking for a folder.
						if (book_id.equals(file.getName())
								&& object.optString("Page").equals("")) {
							TreeNode node = new TreeNode(titleName, 0, Integer.valueOf(titName), -1,
									true, false);
							topNodes.add(node);// 添加一级根节点
							allNodes.add(node);
						} else {
							TreeNode node = new TreeNode(titleName, 0
									+ object.getString("P").split("/").length
									- 1, Integer.valueOf(titName),
									Integer.valueOf(file_path[file_path.length - 2]),
									nextFile.exists(), false);
							// Non-root nodes keep their P path and book id, because the click
							// listener returns getBookP as the read_page result.
							node.setBookP(object.getString("P"));
							node.setBookId(book_id);
							allNodes.add(node);
						}

						// Recursion runs right after a node is added, so a folder's children
						// follow their parent in allNodes.
						if (nextFile.exists()) {
							File nextfilepath = new File(SdCardUtils
									.getSdKardFile().getPath()
									+ KxxApiUtil.BOOK_DOWNLOAD_PATH
									+ object.getString("P"));
							readBookTreeData(nextfilepath);// 递归下级地址
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	// 刷新目录
	private void updateView() {
		mHandler.sendEmptyMessage(3);
		// 更新数据集
		treeViewAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(4);

	}

	/**
	 * Any message, whatever its what value, dismisses d if set and refreshes the tree.
	 * TreeViewAdapter, BookCaseDownAnsyTask3 and getLoadBookState state 3 all post here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (d != null) {
				d.dismiss();
			}

			updateView();
		}
	};

	// 下载对话框
	private Dialog d;

	private void showDialog() {
	}

	private void Read_downBookArticle() {
	}

	@Override
	public void onClick(View v) {

		// The two title tabs switch between the tree and the article list; the selected tab gets
		// the underline drawable at its bottom, and the other tab's drawable is cleared.
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			showDialog();
			break;
		case R.id.top_title_1:
			top_title_1
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							0,
							R.drawable.main_text_down_bg);
			top_title_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			item_list.setVisibility(View.INVISIBLE);
			item_note_list.setVisibility(View.INVISIBLE);
			treeListView.setVisibility(View.VISIBLE);
			break;
		case R.id.top_title_2:
			// A new adapter is built on each tap over the article_contents loaded in initContents.
			article_adapter = new ArticleListAdapter();
			item_list.setAdapter(article_adapter);

			top_title_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			top_title_2
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							0,
							R.drawable.main_text_down_bg);

			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			article_adapter.notifyDataSetChanged();
			treeListView.setVisibility(View.INVISIBLE);
			item_list.setVisibility(View.VISIBLE);
			item_note_list.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	// 阅读区功能实现方法
	private void readBookCatch(File file, final LinearLayout layout,
			int pandding) {
		// Builds the catalogue as nested views in the given layout instead of a list. Entries with
		// no folder on disk become child rows. Entries with a folder become collapsible group rows
		// whose group_down container is filled by recursion, each level indented 30 px more. For
		// example, a group at padding 0 sits at 30, and its children sit at 30 + 30 = 60.
		try {
			new ArrayList<Map<String, Object>>();
			if (file.exists()) {// 存储完全下载的目录
				File fistCatch = new File(file.getPath() + File.separator
						+ file.getName() + ".clg");

				if (fistCatch.exists()) {// 存在
					String read_content = SdCardUtils
							.readBookContents(fistCatch);// 读取文件内容
					final JSONArray arr = new JSONArray(read_content);
					for (int i = 0; i < arr.length(); i++) {
						final JSONObject object = new JSONObject(
								arr.getString(i));
						File nextPath = new File(SdCardUtils.getSdKardFile()
								.getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH
								+ File.separator + object.getString("P"));// 跳转到下一级地址
						// A missing folder means the entry is a leaf article rather than a group.
						if (!new File(nextPath.getPath()).exists()) {
							View v = layoutInflater.inflate(
									R.layout.main_w_mulu_child_layout, null);
							final TextView title = (TextView) v
									.findViewById(R.id.title);

							final ImageView download = (ImageView) v
									.findViewById(R.id.download);
							final ImageView right_ico = (ImageView) v
									.findViewById(R.id.right_ico);
							final ProgressBar downloading = (ProgressBar) v
									.findViewById(R.id.downloading);

							String path = "file://"
									+ SdCardUtils.getSdKardFile().getPath()
									+ KxxApiUtil.BOOK_IMAGE_PATH;
							// The article id is the last path segment, the same rule
							// readBookTreeData uses for node ids.
							final String titName = nextPath.getPath()
									.split("/")[nextPath.getPath().split("/").length - 1];
							// Articles not yet in the database show the download button in place
							// of the arrow, and the title turns grey.
							if (!dbTools.isHaveTitName(titName)) {
								download.setVisibility(View.VISIBLE);
								right_ico.setVisibility(View.INVISIBLE);
								title.setTextColor(Color
										.parseColor("#686868"));
							}

							// 当前正在阅读
							if (article_id.equals(titName)) {
								title.setTextColor(Color
										.parseColor("#FE5604"));
							}

							download.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									downloading.setVisibility(View.VISIBLE);
									download.setVisibility(View.INVISIBLE);

									// The archive URL is ARTCLE_DOWNLOAD_PATH + book_id + "_" +
									// titName + ".zip"; for example, book 7 and article 34 give
									// ...7_34.zip. The task reports back through myHandler, which
									// refreshes the tree.
									BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(
											getApplicationContext(),
											KxxApiUtil.ARTCLE_DOWNLOAD_PATH
													+ book_id + "_" + titName
													+ ".zip",
											book_id);
									down.setHandler(myHandler);
									down.execute();
								}
							});

							// The "ClientGetPicPath" placeholder in the title HTML is replaced
							// with the local image URI. The ImageGetter loads each img source with
							// Drawable.createFromPath, and any exception while loading or sizing
							// makes it return null for that image.
							title.setText(Html
									.fromHtml(
											object.getString("T").replaceAll(
													"ClientGetPicPath", path),
											new Html.ImageGetter() {

												@Override
												public Drawable getDrawable(
														String source) {
													Drawable drawable = null;
													try {
														drawable = Drawable
																.createFromPath(source);
														drawable.setBounds(
																0,
																0,
																drawable.getIntrinsicWidth(),
																drawable.getIntrinsicHeight());
													} catch (Exception e) {
														e.printStackTrace();
														drawable = null;
													}
													return drawable;
												}
											}, null));

							title.setPadding(pandding + 30, 0, 0, 0);
							android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.bottomMargin = 20;
							layout.addView(v, params);

							title.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// Only articles recorded in the database return to the
										// reader; others just get a toast.
										if (dbTools.isHaveTitName(titName)) { // 判断是否已经下载,点击事件判断
											Intent intent = new Intent(
													ReadingExpansion.this,
													ReadPage.class);
											intent.putExtra("read_page",
													object.get("P").toString());
											intent.putExtra("temp", "1");
											// Result 100000001 carries the entry's "P" path under
											// read_page, so the calling screen can open that page.
											setResult(100000001, intent);
											finish();
										} else {
											Toast.makeText(
													ReadingExpansion.this,
													"该章节还没有下载", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});

						} else {
							View v = layoutInflater.inflate(
									R.layout.main_w_mulu_group_layout, null);
							String str_item = object.getString("T");
							TextView group_item = (TextView) v
									.findViewById(R.id.group_item);
							group_item.setText(str_item);
							group_item.setPadding(pandding + 30, 0, 0, 0);
							layout.addView(v);
							final LinearLayout group_down = (LinearLayout) v
									.findViewById(R.id.group_down);

							group_item.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									// Clicking a group toggles its child container between VISIBLE
									// and GONE and swaps the arrow background to match.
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
									}
								}
							});

							File nextfilepath = new File(SdCardUtils
									.getSdKardFile().getPath()
									+ KxxApiUtil.BOOK_DOWNLOAD_PATH
									+ object.getString("P"));
							// Children are rendered inside this group's own container, indented
							// from this group's current left padding.
							readBookCatch(nextfilepath, group_down,
									group_item.getPaddingLeft());// 渲染child_item;
						}
					}

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void getIndexAllWrongReturnOffLine() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the share API first, so its share callbacks get their activity
		// result before the checks below.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		try {
			// Both result codes are handled the same way: the notes list is emptied, its adapter
			// is notified, and startId goes back to 0.
			if (resultCode == 10000007) {
				allWrongTitleList.clear();
				articleNoteAdapter.notifyDataSetChanged();
				startId = 0;
			}

			else if (resultCode == 10000008) {
				allWrongTitleList.clear();
				articleNoteAdapter.notifyDataSetChanged();
				startId = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports share success, failure or cancel with a toast that names the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(ReadingExpansion.this, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ReadingExpansion.this, platform + " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ReadingExpansion.this, platform + " 分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Renders the notes in the static allWrongTitleList; text is rebuilt for each row because it
	 * embeds the user's current invite code.
	 */
	class ArticleNoteAdapter extends BaseAdapter {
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
			final Map<String, Object> modle = allWrongTitleList.get(position);

			View view = layoutInflater.inflate(
					R.layout.main_error_page_list_item, null);
			TextView typeName = (TextView) view
					.findViewById(R.id.error_page_list_item_up_typename);
			// The label is "Type" when present, or a default label otherwise; a "wnflag" value
			// other than "1" then overrides it with the correction label.
			if (modle.containsKey("Type") && modle.get("Type") != null) {

				String str_typeName = (String) modle.get("Type");

				typeName.setText(str_typeName);
			} else {
				typeName.setText("默认");
			}

			if (modle.containsKey("wnflag") && modle.get("wnflag") != null) {
				String str_wnflag = (String) modle.get("wnflag");
				if (!str_wnflag.equals("1")) {
					typeName.setText("纠错");
				}
			}

			TextView content = (TextView) view
					.findViewById(R.id.error_page_list_item_errorContent);
			if (modle.containsKey("Content")
					&& modle.get("Content") != null) {
				String str_content = (String) modle.get("Content");
				content.setText(str_content);
			} else {
				content.setVisibility(View.GONE);
			}

			ImageView image_1 = (ImageView) view
					.findViewById(R.id.error_page_list_item_image_1);
			RelativeLayout image_layout = (RelativeLayout) view
					.findViewById(R.id.image_layout);
			ImageView image_2 = (ImageView) view
					.findViewById(R.id.error_page_list_item_image_2);
			RelativeLayout image_layout2 = (RelativeLayout) view
					.findViewById(R.id.image_layout2);

			TextView f_share = (TextView) view.findViewById(R.id.f_share);
			ShareBean sharebean = new ShareBean();
			sharebean.setBook_id(book_id);
			sharebean.setArticle_id((String) modle.get("articleid"));
			String inCode="";
			// When the stored invite code is the placeholder value, eight zeros are put into the
			// share text in its place.
			if(MySharePreference.getUserInviteCode(getApplicationContext()).equals("暂无")){
				inCode = "00000000";
			}else{
				inCode =  MySharePreference.getUserInviteCode(getApplicationContext());
			}
				text = "我在开心学等你。这是我在开心学的笔记，即点即看，绝对不丢，感觉自己棒棒哒！填邀请码立马抢红米！专属邀请码："
						+ inCode + "，下载地址：http://www.app-share.example/app/share.php";
					
			sharebean.setText(text);
			sharebean.setType("5");
			sharebean.setUserAccount(LocalDataManager.instance.LoadLocalEnUserInfo().id);
			sharebean
					.setImagepath1(modle.containsKey("pic1address") ? (String) modle
							.get("pic1address") : "");
			sharebean
					.setImagepath2(modle.containsKey("pic2address") ? (String) modle
							.get("pic2address") : "");
			f_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SharedPreferences settings = getSharedPreferences(
							"shareTime", MODE_PRIVATE);

					// Two limits read from the "shareTime" preferences: the defaults make a first
					// share pass, because the gaps come out at 5 and 1 minute and neither is below
					// its limit. If the last share was 30 s ago, the 1-minute check blocks it. If
					// the last share was 2 minutes ago but this article was shared 3 minutes ago,
					// the 5-minute check blocks it.
					long getTime = settings.getLong(
							(String) modle.get("articleid"),
							System.currentTimeMillis() - 60000 * 5);
					long recentTime = settings.getLong("recentTime",
							System.currentTimeMillis() - 60000 * 1);
					// 1分钟和5分钟限制
					if (System.currentTimeMillis() - recentTime < 60000 * 1) {
						Toast.makeText(ReadingExpansion.this,
								"分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
					} else if (System.currentTimeMillis() - getTime < 60000 * 5) {
						Toast.makeText(ReadingExpansion.this,
								"相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
					} else {
						 // The share sheet uses a fixed text and KxxApiUtil.ShareUrl, and
						 // umShareListener reports the outcome.
						 new ShareAction(ReadingExpansion.this)
						 .setDisplayList(SHARE_MEDIA.SINA,
						 SHARE_MEDIA.QQ,
						 SHARE_MEDIA.QZONE,
						 SHARE_MEDIA.WEIXIN,
						 SHARE_MEDIA.WEIXIN_CIRCLE)
						 .withText("开心学有好笔记在等你哦！")
						 .withTargetUrl(KxxApiUtil.ShareUrl)
						 .setCallback(umShareListener).open();
					}
				}
			});

			if (modle.containsKey("pic1address")
					&& modle.get("pic1address") != null) {
				String pic1address = (String) modle.get("pic1address");

				try {
					if (new File(pic1address).exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(pic1address, options);
						options.inJustDecodeBounds = false;
						// The sample size scales the image height to about 90 px: 900 px gives 10,
						// and any height under 90 gives 0, which is raised to 1 so the image
						// decodes at full size.
						int be = (int) (options.outHeight / (float) 90);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						Bitmap bitmap1 = BitmapFactory.decodeFile(pic1address,
								options);
						if (bitmap1 != null) {
							image_1.setImageBitmap(bitmap1);
							image_1.setVisibility(View.VISIBLE);
							image_layout.setVisibility(View.VISIBLE);
						}
					} else {
						image_1.setVisibility(View.GONE);
						image_layout.setVisibility(View.GONE);
					}
				}
				catch (NullPointerException e) {
					e.printStackTrace();
					image_1.setVisibility(View.GONE);
					image_layout.setVisibility(View.GONE);
					File file = new File(pic1address);
					if (file.exists()) {
						file.delete();
					}
				}

			} else {
				image_1.setVisibility(View.GONE);
				image_layout.setVisibility(View.GONE);
			}

			// The second picture follows the same existence check, downsampling and clean-up as
			// the first.
			if (modle.containsKey("pic2address")
					&& modle.get("pic2address") != null) {
				String pic2address = (String) modle.get("pic2address");

				try {
					if (new File(pic2address).exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(pic2address, options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight / (float) 90);
						if (be <= 0)
							be = 1;
						options.inSampleSize = be;
						Bitmap bitmap1 = BitmapFactory.decodeFile(pic2address,
								options);
						if (bitmap1 != null) {
							image_2.setImageBitmap(bitmap1);
							image_2.setVisibility(View.VISIBLE);
							image_layout2.setVisibility(View.VISIBLE);
						}
					} else {
						image_2.setVisibility(View.GONE);
						image_layout2.setVisibility(View.GONE);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					image_2.setVisibility(View.GONE);
					image_layout2.setVisibility(View.GONE);
					File file = new File(pic2address);
					if (file.exists()) {
						file.delete();
					}
				}
			} else {
				image_2.setVisibility(View.GONE);
				image_layout2.setVisibility(View.GONE);
			}

			TextView data = (TextView) view
					.findViewById(R.id.error_page_list_item_data);

			// The date text is set only when Createtime is present and non-null.
			if (modle.containsKey("Createtime")
					&& modle.get("Createtime") != null) {
				String str_data = (String) modle.get("Createtime");
				data.setText(str_data);
			}

			return view;
		}
	}

	/**
	 * Each article row is a WebView showing the book name, the article's type in brackets and its
	 * title HTML, with the data read from article_contents.
	 */
	class ArticleListAdapter extends BaseAdapter {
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
			final Map<String, Object> map = article_contents.get(position);
			View view = layoutInflater.inflate(R.layout.main_message_item,
					null);
			WebView message_web = (WebView) view.findViewById(R.id.message_web);
			message_web.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// JavaScript is off, and the WebView cannot take focus, so touches are handled by the
			// listener below.
			message_web.getSettings().setJavaScriptEnabled(false);
			message_web.setFocusable(false);
			message_web.setFocusableInTouchMode(false);
			String body = "<div style=\"float:left;top:0;font-weight:bold;position:relative; width:70%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">"
					+ book_name
					+ "</div><div style=\"float: right;top:0;font-weight:bold;position:relative; width:25%; height:20px; line-height:20px; text-overflow:ellipsis; white-space:nowrap; *white-space:nowrap; overflow:hidden; \">["
					+ map.get("type_name")
					+ "]</div><br /><br />"
					+ map.get("article_title");
			message_web.loadDataWithBaseURL(null, body, "text/html", "utf-8",
					null);
			// Any touch release, including the end of a scroll, opens ReadPage for that article,
			// then closes both this screen and the reader held in ReadPage.rp. Returning false
			// lets the WebView handle the event as well.
			message_web.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						Intent intent = new Intent(ReadingExpansion.this,
								ReadPage.class);
						intent.putExtra("article_id", ""
								+ map.get("article_id"));
						intent.putExtra("book_id", "" + map.get("book_id"));
						intent.putExtra("flag", "flag");
						startActivity(intent);
						finish();
						ReadPage.rp.finish();
						break;
					}
					return false;
				}

			});
			return view;
		}
	}

	class TreeViewItemClickListener implements
			AdapterView.OnItemClickListener {
		/**
		 * Holds the adapter whose topNodes and allNodes lists are read and changed on each click.
		 */
		private TreeViewAdapter treeViewAdapter = null;

		public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
			this.treeViewAdapter = treeViewAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TreeNode treeNode = (TreeNode) treeViewAdapter.getItem(position);

			ArrayList<TreeNode> topNodes = treeViewAdapter.getTopNodes();
			ArrayList<TreeNode> allNodes = treeViewAdapter.getAllNodes();
			// A node without children is a chapter; it returns to the reader only when its id is
			// recorded in the database.
			if (!treeNode.isHasChildren()) {
				if (dbTools.isHaveTitName(treeNode.getId() + "")) { // 判断是否已经下载,点击事件判断
					Intent intent = new Intent(ReadingExpansion.this,
							ReadPage.class);
					intent.putExtra("read_page", treeNode.getBookP());
					intent.putExtra("temp", "1");
					setResult(100000001, intent);
					finish();
				} else {
					Toast.makeText(ReadingExpansion.this, "该章节还没有下载", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Collapsing removes the visible rows after this one until the next row at the
				// same or a shallower level. For example, with rows A(0), B(1), C(2), D(0),
				// clicking A removes B and C and stops at D.
				if (treeNode.isExpanded()) {
					treeNode.setExpanded(false);

					ArrayList<TreeNode> elementsToDel = new ArrayList<TreeNode>();
					for (int i = position + 1; i < topNodes.size(); ++i) {
						if (treeNode.getLevel() >= topNodes.get(i).getLevel()) {
							break;
						}
						elementsToDel.add(topNodes.get(i));
					}

					topNodes.removeAll(elementsToDel);

					treeViewAdapter.notifyDataSetChanged();
				} else {
					// Expanding inserts only the direct children, found in allNodes by parent id,
					// right after the clicked row in allNodes order; each child is marked
					// collapsed so its own subtree stays hidden.
					treeNode.setExpanded(true);

					int nextItemIndex = 1;
					for (TreeNode e : allNodes) {
						if (e.getParendId() == treeNode.getId()) {
							e.setExpanded(false);
							topNodes.add(position + nextItemIndex, e);
							++nextItemIndex;
						}
					}

					treeViewAdapter.notifyDataSetChanged();

				}
			}
		}
	}

	/**
	 * Events for other books are ignored. State 1 shows the progress value, 2 (unzipping) pins the
	 * bar at 80 (this screen has no download bar, so progress2 stays null and both are skipped),
	 * and 3 refreshes the tree through myHandler.
	 */
	@Override
	public void getLoadBookState(String bookid, int state, int progress) {
		// Every load event is logged with book id, state and progress before it is checked against
		// this screen's book.
		Log.v("Mytag", "bookid=" + bookid + "state=" + state + "progress="
				+ progress);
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
			default:
				break;
			}
		}
	}
}
