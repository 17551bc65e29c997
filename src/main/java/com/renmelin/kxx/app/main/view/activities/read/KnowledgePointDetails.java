/*
 * Shows one book article, either a knowledge-point page or a question page, fetched by id and
 * rendered as HTML in WebViews. onCreate builds mainHandler, and initContents then reads the
 * launch extras according to cominType. initOuther wires the title bar and checks the local
 * database. getArticleContentnew sends the request that matches articletype. The network helpers
 * post their result back to mainHandler, which stores the model and calls getArticleDetailBack;
 * that method rebuilds the content view with createWebView and fills it with initWebViewnew. In
 * list mode (cominType 2), horizontal swipes move index through bookReadOnlines and fetch again.
 * The share button takes a screenshot and opens a share panel, rate-limited through
 * SharedPreferences timestamps.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BigBitmapPage;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.OnWebViewImageListener;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.model.entity.book.BookReadOnlines;
import com.renmelin.kxx.app.main.model.entity.book.ReadModle;
import com.renmelin.kxx.app.main.model.entity.knowledge.KnowledgeModle;
import com.renmelin.kxx.app.main.model.entity.knowledge.KnowledgeResult;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.renmelin.kxx.app.main.model.entity.subject.SubjectModel;
import com.renmelin.kxx.app.main.model.entity.subject.SubjectModelMainResult;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleContentKnowledge;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleContentTopit;
import com.renmelin.kxx.app.main.view.activities.book.BookDetails;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the article now shown (articleId, type, index, view). Network
 * callbacks, touch listeners and click handlers all rewrite these fields on the main thread, so
 * every rebuild reads whatever values they last set.
 */
@SuppressLint("JavascriptInterface")
public class KnowledgePointDetails extends Activity implements OnClickListener {

	private LayoutInflater inflater;
	private ImageView top_left;
	private TextView top_center;
	private KnowledgeModle knowledgeModle;
	private SubjectModel subjectModel;
	private BookReadOnlines bookReadOnlines;
	private WebView book_name_and_page;
	private TextView sub_btn;
	private WebView konwledge_of_content;
	private RelativeLayout content_layout, item_1, down_content;
	private NetGetArticleContentKnowledge netGetArticleContentKnowledge;
	private WebView subject_type, subjectContent, text_2_1_1, text_3_2, text_4_2;
	private TextView sub_text_btn;
	private LinearLayout subjectOpation;
	/**
	 * Each string defaults to "0" when its launch extra is missing. content is only assigned by
	 * the swipe handler in createTaoTiView.
	 */
	private String articleId, book_id, book_name, type_name, articleTitle, content;
	private JSONObject item_arr_json, nextArticleJson;
	/**
	 * status is 0 (not yet known or not stored) or 1 (found in the local database). cominType
	 * picks the launch mode: 1 is a single article, 2 is a list with index, and any other value
	 * only shows an error toast.
	 */
	private int status, index, cominType;
	private ImageView top_share;
	private ReadBookDBTools dbTools;
	/**
	 * These two constants match articletype values, so type == articletype selects the layout: 0
	 * for a question, 1 for a knowledge point.
	 */
	private int TYPE_TIMU = 0;
	private int TYPE_ZHISHIDIAN = 1;
	private boolean firsttime = true;
	private boolean bodyIsEmpty = true;
	/**
	 * The default of -2 matches neither 0 nor 1, so getArticleContentnew sends no request and the
	 * page stays empty.
	 */
	private int articletype = -2;
	/**
	 * Static and overwritten by every getPhotoFileName call, so it always holds the last
	 * screenshot path across all instances.
	 */
	public static String fileName;
	// 触摸按下与抬起时的坐标
	private float x, y, ux, uy;
	/**
	 * Computed once, when the field is initialised, from the SD card path that SdCardUtils reports
	 * at that moment.
	 */
	private final String FILE_SAVEPATH = SdCardUtils.getExternalSdCardPath() + "/KXX/Portrait/";
	/**
	 * Copied from articletype just before the views are built. createWebView and initWebViewnew
	 * both branch on it, and initWebViewnew also has a branch for the value 3.
	 */
	private int type;
	/**
	 * The content view now attached to content_layout. createWebView removes it before inflating a
	 * replacement, so pages do not stack.
	 */
	private View view;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉activity标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载activity界面
		setContentView(R.layout.main_w_knowledge_details);

		// The message codes match what the network helpers are told to post: -1 carries a
		// SubjectModel for a question, -2 a KnowledgeModle for a knowledge point. 9 carries a text
		// to toast, and 119 signals a network failure. Case 1 rebuilds the view from the models
		// already held.
		mainHandler = new Handler() {
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -2:
					knowledgeModle = (KnowledgeModle) msg.obj;
					getArticleDetailBack();
					break;
				case -1:
					subjectModel = (SubjectModel) msg.obj;
					getArticleDetailBack();
					break;
				case 1:
					type = articletype;
					createWebView();
					initWebViewnew();
					break;
				case 9:
					String mess = (String) msg.obj;
					Toast.makeText(KnowledgePointDetails.this, mess, Toast.LENGTH_SHORT).show();
					break;
				case 119:
					Toast.makeText(KnowledgePointDetails.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// Must run after mainHandler is assigned, because both network helpers are built with this
		// handler and post to it.
		initContents();
	}

	private NetGetArticleContentTopit netGetArticleContentTopit;
	private Handler mainHandler;

	private void initContents() {
		// The handler was created on the main thread in onCreate, so the results these helpers
		// post are handled on the UI thread, where views may be touched.
		netGetArticleContentKnowledge = new NetGetArticleContentKnowledge(mainHandler);
		netGetArticleContentTopit = new NetGetArticleContentTopit(mainHandler);
		inflater = LayoutInflater.from(this);
		// 将文章的id设置为0
		articleId = "0";
		// 实例化操作book数据库的工具
		dbTools = new ReadBookDBTools(this);
		// 获取到当前intent
		Intent intent = getIntent();
		// 数据存在
		if (intent != null) {
			// When the extra is missing the default is 3, which only shows the read-error toast;
			// no views are wired and nothing is fetched.
			cominType = intent.getIntExtra("cominType", 3);
			if (cominType == 1) {
				articleId = intent.getStringExtra("pointDetailsId") == null ? "0" : intent.getStringExtra("pointDetailsId");
				book_id = intent.getStringExtra("book_id") == null ? "0" : intent.getStringExtra("book_id");
				book_name = intent.getStringExtra("book_name") == null ? "0" : intent.getStringExtra("book_name");
				type_name = intent.getStringExtra("type_name") == null ? "0" : intent.getStringExtra("type_name");
				articleTitle = intent.getStringExtra("articleTitle") == null ? "0" : intent.getStringExtra("articleTitle");
				// status must be a numeric string. A non-numeric value makes Integer.valueOf throw
				// here, outside any try block.
				status = Integer.valueOf(intent.getStringExtra("status") == null ? "0" : intent.getStringExtra("status"));
				articletype = intent.getIntExtra("articleType", -2);
				initOuther();
			} else if (cominType == 2) {
				articleId = intent.getStringExtra("pointDetailsId") == null ? "0" : intent.getStringExtra("pointDetailsId");
				articleTitle = intent.getStringExtra("articleTitle") == null ? "0" : intent.getStringExtra("articleTitle");
				book_name = intent.getStringExtra("book_name") == null ? "0" : intent.getStringExtra("book_name");
				book_id = intent.getStringExtra("book_id") == null ? "0" : intent.getStringExtra("book_id");
				// In list mode the serialized article list and its position let touchResult step
				// to the neighbouring articles without going back to the caller.
				bookReadOnlines = (BookReadOnlines) ((intent.getSerializableExtra("articellist") == null) ? null : intent.getSerializableExtra("articellist"));
				index = intent.getIntExtra("index", 0);
				articletype = intent.getIntExtra("articleType", -2);
				initOuther();
			} else if (cominType == 3) {
				// Any cominType other than 1 or 2 that is not 3 falls through silently and leaves
				// the screen empty.
				Toast.makeText(this, "读取错误!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 设置顶部的标题栏的内容
	 */
	private void initOuther() {
		// Also called again from the swipe handler in createTaoTiView, so it looks up the header
		// views and sets their listeners again each time.
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_center = (TextView) findViewById(R.id.top_center);
		top_center.setText(book_name);
		top_center.setOnClickListener(this);
		top_share = (ImageView) findViewById(R.id.top_share);
		top_share.setOnClickListener(this);
		// 只知道articleId的话：
		if (status == 0) {
			// Looks the article up for the locally stored user id. status only changes from 0 to 1
			// here; a status passed in as 1 is never checked.
			if (dbTools.isHaveArticle(LocalDataManager.instance.LoadLocalEnUserInfo().id, articleId)) {
				status = 1;
			} else {
				status = 0;
			}
		}
		// Sending the request last means the header already shows book_name while the content
		// loads.
		getArticleContentnew();
	}

	/**
	 * 获取文章的内容
	 */
	private void getArticleContentnew() {
		// 0代表题 1代表理论
		// 根据文章类型，获取文章
		if (articletype == 0) {
			// The second argument is the message code the helper posts back: -1 here and -2 below
			// land in the matching handler cases.
			netGetArticleContentTopit.getArticleDetailTopit(articleId, -1);
		} else if (articletype == 1) {
			netGetArticleContentKnowledge.getArticleDetailKnowledge(articleId, -2);
		}
	}

	/**
	 * 获取article详细信息后的回调方法。先判断显示什么，在显示。重新刷新一下webview
	 */
	private void getArticleDetailBack() {
		// type has to be set before createWebView and initWebViewnew, because both branch on it
		// instead of on articletype.
		type = articletype;
		createWebView();
		initWebViewnew();
		// In list mode, content is parsed as a JSON array and its first element overwrites the
		// title fields; articleTitle also takes typeName. A parse failure, including a null
		// content, is only printed.
		if (cominType == 2) {
			try {
				JSONObject object = new JSONArray(content).getJSONObject(0);
				book_name = object.optString("bookName");
				type_name = object.optString("typeName");
				articleTitle = object.optString("typeName");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void createWebView() {
		if (view != null) {
			content_layout.removeView(view);
		}
		// A type other than 0 or 1 removes the old view and inflates nothing, so content_layout is
		// left without a content view.
		if (type == TYPE_ZHISHIDIAN) {
			view = inflater.inflate(R.layout.main_w_view_page_item_of_knowledge, null);
			content_layout.addView(view);
			konwledge_of_content = (WebView) view.findViewById(R.id.konwledge_of_content);
			konwledge_of_content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			konwledge_of_content.getSettings().setJavaScriptEnabled(true);
			// The bridge is exposed to page JavaScript under the name "mWebViewImageListener";
			// every WebView in this class uses that same name.
			konwledge_of_content.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			konwledge_of_content.setWebViewClient(new MyWebViewClient(konwledge_of_content));
			konwledge_of_content.setFocusable(false);
			konwledge_of_content.setFocusableInTouchMode(false);
		}
		if (type == TYPE_TIMU) {
			view = inflater.inflate(R.layout.main_w_read_subject, null);
			// 将数据填入到布局内容区域
			content_layout.addView(view);

			down_content = (RelativeLayout) view.findViewById(R.id.down_content);
			sub_btn = (TextView) view.findViewById(R.id.sub_btn);
			// The answer block down_content starts hidden (initWebViewnew sets it GONE), and this
			// button only reveals it; nothing hides it again.
			sub_btn.setText("直接查看答案");
			sub_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					down_content.setVisibility(View.VISIBLE);
				}
			});
			// These header and option views are hidden in this screen, so only the question text
			// and its answer parts are shown.
			item_1 = (RelativeLayout) view.findViewById(R.id.item_1);
			item_1.setVisibility(View.GONE);
			book_name_and_page = (WebView) view.findViewById(R.id.book_name_and_page);
			book_name_and_page.setVisibility(View.GONE);
			sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn);
			sub_text_btn.setVisibility(View.GONE);
			subjectOpation = (LinearLayout) view.findViewById(R.id.subjectOpation);
			subjectOpation.setVisibility(View.GONE);
			subject_type = (WebView) view.findViewById(R.id.subject_type);
			subject_type.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			subject_type.getSettings().setJavaScriptEnabled(true);
			subject_type.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			subject_type.setWebViewClient(new MyWebViewClient(subject_type));
			subjectContent = (WebView) view.findViewById(R.id.subjectContent);
			subjectContent.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			subjectContent.getSettings().setJavaScriptEnabled(true);
			subjectContent.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			subjectContent.setWebViewClient(new MyWebViewClient(subjectContent));
			text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
			text_2_1_1.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			text_2_1_1.getSettings().setJavaScriptEnabled(true);
			text_2_1_1.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			text_2_1_1.setWebViewClient(new MyWebViewClient(text_2_1_1));
			text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
			text_3_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			text_3_2.getSettings().setJavaScriptEnabled(true);
			text_3_2.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			text_3_2.setWebViewClient(new MyWebViewClient(text_3_2));
			text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
			text_4_2.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			text_4_2.getSettings().setJavaScriptEnabled(true);
			text_4_2.addJavascriptInterface(new OnWebViewImageListener() {

				@Override
				public void onImageClick(String bigImageUrl) {
					if (bigImageUrl != null) {
						Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
						intent.putExtra("image_url", bigImageUrl);
						startActivity(intent);
					}
				}
			}, "mWebViewImageListener");
			text_4_2.setWebViewClient(new MyWebViewClient(text_4_2));
			// The answer, help and analysis views pass touches to the shared swipe logic. The
			// content WebView is given the same listener later, in initWebViewnew.
			text_2_1_1.setOnTouchListener(webviewlistener);
			text_3_2.setOnTouchListener(webviewlistener);
			text_4_2.setOnTouchListener(webviewlistener);
		}
	}

	/**
	 * 前一页与后一页的手势触摸
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself go through the same swipe logic as the WebViews.
		return touchResult(event);
	}

	/**
	 * One shared listener, so every WebView page turns the same way and returns the same consumed
	 * flag.
	 */
	private View.OnTouchListener webviewlistener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return touchResult(event);
		}
	};

	/**
	 * 书上的前一章于后一章的手势触摸
	 */
	public boolean touchResult(MotionEvent event) {
		if (cominType == 2) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getX();
				y = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ux = event.getX();
				uy = event.getY();
				// The vertical check comes first, so a diagonal drag with a large vertical part
				// counts as scrolling, not as a page turn.
				if (y - uy > 50 || y - uy < -50) {
					return false;
				} else if (x - ux > 30) {
					/**
					 * 向左滑动，跳到下一页。
					 */
					index++;
					// Moving past the last entry puts index back on the last one and toasts, so
					// index always stays a valid list position.
					if (index >= bookReadOnlines.getList().size()) {
						index = bookReadOnlines.getList().size() - 1;
						Toast.makeText(this, "当前章节最后一页了", Toast.LENGTH_SHORT).show();
						return true;
					} else {
						try {
							// If the lookup fails, the exception is printed and the previous
							// articleId is fetched again.
							articleId = bookReadOnlines.getList().get(index).getArticleId();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 执行网络请求
						getArticleContentnew();
						return true;
					}
				} else if (x - event.getX() < -30) {
					/**
					 * 向右滑动这里
					 */
					index--;
					// At the first entry index is set back to 0 and nothing is reloaded; the only
					// feedback is a console line.
					if (index < 0) {
						index = 0;
						System.out.println("已经是当前章节的第一页");
						return true;
					} else {
						articleId = bookReadOnlines.getList().get(index).getArticleId();
						getArticleContentnew();
						return true;
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Move events are not consumed, so the WebView can still scroll while the gesture
				// is tracked.
				return false;
			}
			return false;
		} else {
			// In other launch modes the default Activity handling decides the result, including
			// when the event comes from a WebView listener.
			return super.onTouchEvent(event);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewnew() {
		try {
			if (type == TYPE_ZHISHIDIAN) {
				// knowledgeModle is set by handler case -2 before this runs through
				// getArticleDetailBack.
				KnowledgeResult knowledgeResult = knowledgeModle.result;
				// SD卡中图片目录的路径
				String path = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
				// 主体内容
				String sypBase64Encoder = knowledgeResult.body;
				sypBase64Encoder = sypBase64Encoder.replaceAll("ClientGetPicPath", path);
				sypBase64Encoder = ReadBookPageTool.changeImgType(sypBase64Encoder);
				// In list mode the page starts with the entry's article name, HTML-escaped, so
				// that characters such as < in a title show as text.
				if (cominType == 2) {
					String top = "<span style='display:blocck;width:auto;margin:0 auto;'><a href='#' style='color:#0000ff;'>"
							+ TextUtils.htmlEncode(String.valueOf(bookReadOnlines.getList().get(index).getArticleName())) + "</a></span><br/>";
					sypBase64Encoder = top + sypBase64Encoder;
				}
				System.out.println("initWebView  : " + sypBase64Encoder);
				konwledge_of_content.loadDataWithBaseURL(null, sypBase64Encoder, "text/html", "utf-8", null);
				konwledge_of_content.setOnTouchListener(webviewlistener);
			} else if (type == TYPE_TIMU) {
				// subjectModel is set by handler case -1.
				SubjectModelMainResult suResult = subjectModel.result;
				// SD卡中图片目录的路径
				String path = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_IMAGE_PATH;
				/**
				 * type字段
				 */
				String subject_type_body = "<div><div style=\"font-weight:bold\">[" + suResult.subjectType + "]</div>";
				subject_type_body = subject_type_body.replaceAll("ClientGetPicPath", path);
				subject_type.loadDataWithBaseURL(null, subject_type_body, "text/html", "utf-8", null);
				/**
				 * 内容字段
				 */
				String subjectContent_body = suResult.subjectContent;
				// The answer section is hidden again on every fill, so a newly loaded question
				// never starts with its answer showing.
				down_content.setVisibility(View.GONE);
				// Options are appended as raw HTML after the question text; an empty array adds
				// nothing, and a null array throws into the catch below.
				if (suResult.subjectOpation.length != 0) {
					for (int i = 0; i < suResult.subjectOpation.length; i++) {
						String object = suResult.subjectOpation[i];
						subjectContent_body += object.toString();
					}
				}
				subjectContent_body = subjectContent_body.replaceAll("ClientGetPicPath", path);
				subjectContent_body = ReadBookPageTool.changeImgType(subjectContent_body);
				subjectContent.loadDataWithBaseURL(null, subjectContent_body, "text/html", "utf-8", null);
				/**
				 * 答案字段
				 */
				if (StringUtils.isEmpty(suResult.subjectAnswer)) {
					RelativeLayout item_2 = (RelativeLayout) view.findViewById(R.id.item_2);
					item_2.setVisibility(View.GONE);
				} else {
					String text_2_1_1_body = suResult.subjectAnswer;
					text_2_1_1_body = text_2_1_1_body.replaceAll("ClientGetPicPath", path);
					text_2_1_1_body = ReadBookPageTool.changeImgType(text_2_1_1_body);
					text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body, "text/html", "utf-8", null);
				}
				/**
				 * 帮助字段
				 */
				if (StringUtils.isEmpty(suResult.subjectDirect)) {
					RelativeLayout item_3 = (RelativeLayout) view.findViewById(R.id.item_3);
					item_3.setVisibility(View.GONE);
				} else {
					String text_3_2_body = suResult.subjectDirect;
					text_3_2_body = text_3_2_body.replaceAll("ClientGetPicPath", path);
					text_3_2_body = ReadBookPageTool.changeImgType(text_3_2_body);
					text_3_2.loadDataWithBaseURL(null, text_3_2_body, "text/html", "utf-8", null);
				}
				/**
				 * 分析字段
				 */
				if (StringUtils.isEmpty(suResult.subjectAnalysis)) {
					RelativeLayout item_4 = (RelativeLayout) view.findViewById(R.id.item_4);
					item_4.setVisibility(View.GONE);
				} else {
					String text_4_body = suResult.subjectAnalysis;
					text_4_body = text_4_body.replaceAll("ClientGetPicPath", path);
					text_4_body = ReadBookPageTool.changeImgType(text_4_body);
					text_4_2.loadDataWithBaseURL(null, text_4_body, "text/html", "utf-8", null);
				}
				// Only the content view gets the swipe listener here; the answer views were given
				// it in createWebView.
				subjectContent.setOnTouchListener(webviewlistener);
			} else if (type == 3) {
				ReadModle modle;
				String type;
				if (item_arr_json.optString("type") == null) {
					type = "";
				} else {
					type = item_arr_json.optString("type");
				}
				String typeId;
				if (item_arr_json.optString("typeId") == null) {
					typeId = "";
				} else {
					typeId = item_arr_json.optString("typeId");
				}
				String title;
				if (item_arr_json.optString("title") == null) {
					title = "";
				} else {
					title = item_arr_json.optString("title");
				}
				String aId;
				if (item_arr_json.optString("aId") == null) {
					aId = "";
				} else {
					aId = item_arr_json.optString("aId");
				}
				String partName;
				if (item_arr_json.optString("partName") == null) {
					partName = "";
				} else {
					partName = item_arr_json.optString("partName");
				}
				String subjectType;
				if (item_arr_json.optString("subjectType") == null) {
					subjectType = "";
				} else {
					subjectType = item_arr_json.optString("subjectType");
				}
				String subjectContent;
				if (item_arr_json.optString("subjectContent") == null) {
					subjectContent = "";
				} else {
					subjectContent = item_arr_json.optString("subjectContent");
				}
				String subjectOpation;
				if (item_arr_json.optString("subjectOpation") == null) {
					subjectOpation = "";
				} else {
					subjectOpation = item_arr_json.optString("subjectOpation");
				}

				String subjectAnswer;
				if (item_arr_json.optString("subjectAnswer") == null) {
					subjectAnswer = "";
				} else {
					subjectAnswer = item_arr_json.optString("subjectAnswer");
				}
				String subjectAnalysis;
				if (item_arr_json.optString("subjectAnalysis") == null) {
					subjectAnalysis = "";
				} else {
					subjectAnalysis = item_arr_json.optString("subjectAnalysis");
				}
				String clientId;
				if (item_arr_json.optString("clientId") == null) {
					clientId = "";
				} else {
					clientId = item_arr_json.optString("clientId");
				}
				String subjectDirect;
				if (item_arr_json.optString("subjectDirect") == null) {
					subjectDirect = "";
				} else {
					subjectDirect = item_arr_json.optString("subjectDirect");
				}
				String parentID;
				if (item_arr_json.optString("parentID") == null) {
					parentID = "";
				} else {
					parentID = item_arr_json.optString("parentID");
				}
				String answerCount;
				if (item_arr_json.optString("answerCount") == null) {
					answerCount = "";
				} else {
					answerCount = item_arr_json.optString("answerCount");
				}
				String subjectKnowledge;
				if (item_arr_json.optString("subjectKnowledge") == null) {
					subjectKnowledge = "";
				} else {
					subjectKnowledge = item_arr_json.optString("subjectKnowledge");
				}
				String bookCatalogue;
				if (item_arr_json.optString("childSub") == null) {
					bookCatalogue = "";
				} else {
					bookCatalogue = item_arr_json.optString("childSub");
				}
				// The empty string sits in the eighth argument position, and childSub is passed in
				// bookCatalogue's position; changing the order shifts every field that follows.
				modle = new ReadModle(book_id, bookCatalogue, type, typeId, title, aId, partName, "", subjectType,
						subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect,
						parentID, answerCount, subjectKnowledge);
				// The view is added without removing view, so this page sits on top of whatever
				// content_layout already holds.
				content_layout.addView(createTaoTiView(modle));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private View createTaoTiView(ReadModle modle) {
		View view = inflater.inflate(R.layout.main_taoti_page, null);
		try {
			WebView parnet_content = (WebView) view.findViewById(R.id.parnet_content);
			String web_content = "<div><div style=\"font-weight:bold\">[" + modle.subjectType + "]</div>";
			web_content += modle.subjectContent;
			// \b makes the pattern match only a whole "<img" tag name before the style attribute
			// is inserted.
			web_content = web_content.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
			parnet_content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			parnet_content.getSettings().setJavaScriptEnabled(true);
			parnet_content.addJavascriptInterface(new JavaScripInterface(), "mWebViewImageListener");
			parnet_content.setWebViewClient(new MyWebViewClient(parnet_content));

			parnet_content.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final RelativeLayout top_content = (RelativeLayout) view.findViewById(R.id.top_content);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// On a screen 1920px tall the top area starts at 960px.
			params.height = dm.heightPixels / 2;
			top_content.setLayoutParams(params);
			ImageView handle = (ImageView) view.findViewById(R.id.handle);
			handle.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						// The height follows the finger's raw screen Y, but only past 300px:
						// dragging to Y 1200 makes the area 1200px tall, while Y 250 is ignored,
						// so the area never shrinks below about 300px.
						if (Math.abs(event.getRawY()) > 300) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							params.height = (int) Math.abs(event.getRawY());
							top_content.setLayoutParams(params);
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					// Consuming every event, including ACTION_DOWN, is what keeps the move events
					// coming to the handle.
					return true;
				}
			});
			// Its thresholds differ from touchResult: more than 30px of vertical movement cancels,
			// and a horizontal swipe must be longer than 100px.
			parnet_content.setOnTouchListener(new OnTouchListener() {

				@SuppressWarnings("unused")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x = event.getX();
						y = event.getY();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ux = event.getX();
						uy = event.getY();
						if (y - uy > 30 || y - uy < -30) {
							return false;
						} else if (x - ux > 100) {
							// 向左滑动
							/**
							 * 获取下一条文章的信息，获取到跳转。 获取到articleId和其他需要的字段。然后重新设置到当前类中。调用其他方法。
							 */
							nextArticleJson = dbTools.getNextArticles(
									LocalDataManager.instance.LoadLocalEnUserInfo().id, articleId);
							try {
								// Any missing key throws JSONException and ends the swipe; the
								// fields assigned before that key keep their new values.
								articleId = nextArticleJson.getString("articleId");
								book_id = nextArticleJson.getString("book_id");
								book_name = nextArticleJson.getString("book_name");
								type_name = nextArticleJson.getString("type_name");
								articleTitle = nextArticleJson.getString("articleTitle");

								// Empty stored content sends a network request. Otherwise a single
								// JSON object is wrapped into a one-element array, so "{…}"
								// becomes "[{…}]", matching the array form getArticleDetailBack
								// parses. Then initOuther runs, which also sends the network
								// request for the new articleId, followed by initWebViewnew.
								JSONObject temp = new JSONObject(dbTools.getArticleContent(articleId));
								if (temp.optString("article_content").length() == 0) {
									getArticleContentnew();
								} else {
									String read_content = temp.optString("article_content");
									if (read_content.startsWith("{") && read_content.endsWith("}")) {
										content = new JSONArray().put(new JSONObject(read_content)).toString();
									} else {
										content = temp.optString("article_content").toString();
									}
									initOuther();
									initWebViewnew();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return true;
						} else if (x - event.getX() < -100) {
							// 向右滑动
							/**
							 * 获取上一条文章的信息，获取到跳转。 获取到articleId和其他需要的字段。然后重新设置到当前类中。调用其他方法。
							 */
							nextArticleJson = dbTools.getLastArticles(
									LocalDataManager.instance.LoadLocalEnUserInfo().id, articleId);
							try {
								articleId = nextArticleJson.getString("articleId");
								book_id = nextArticleJson.getString("book_id");
								book_name = nextArticleJson.getString("book_name");
								type_name = nextArticleJson.getString("type_name");
								articleTitle = nextArticleJson.getString("articleTitle");

								JSONObject temp = new JSONObject(dbTools.getArticleContent(articleId));
								if (temp.optString("article_content").length() == 0) {
									getArticleContentnew();
								} else {
									String read_content = temp.optString("article_content");
									if (read_content.startsWith("{") && read_content.endsWith("}")) {
										content = new JSONArray().put(new JSONObject(read_content)).toString();
									} else {
										content = temp.optString("article_content").toString();
									}
									initOuther();
									initWebViewnew();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return true;
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return false;
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Named bridge class with the same behaviour as the anonymous image listeners; only the
	 * question-set page uses it.
	 */
	class JavaScripInterface implements OnWebViewImageListener {

		@Override
		public void onImageClick(String bigImageUrl) {
			if (bigImageUrl != null) {
				Intent intent = new Intent(KnowledgePointDetails.this, BigBitmapPage.class);
				intent.putExtra("image_url", bigImageUrl);
				startActivity(intent);
			}
		}

	}

	/**
	 * 各种点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		// In list mode, tapping the title just closes the screen, since the book is already open
		// behind it. Otherwise it opens BookDetails for book_id.
		switch (v.getId()) {
		case R.id.top_center:
			if (cominType == 2) {
				finish();
			} else {
				Intent goBookDetails = new Intent(this, BookDetails.class);
				goBookDetails.putExtra("BookId", book_id);
				startActivity(goBookDetails);
			}
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.top_share:
			// The screenshot is written to a new timestamped file first, so the share image is
			// whatever was on screen at the moment of the tap.
			File file = new File(getPhotoFileName());
			ScreenShot.shoot(KnowledgePointDetails.this, file);
			ShareBean sharebean = new ShareBean();
			String inviteCode = "";
			// When the stored invite code is "暂无" (none yet), a fixed default code goes into the
			// share text instead.
			if (MySharePreference.getUserInviteCode(getApplicationContext()).equals("暂无")) {
				inviteCode = "00000000";
			} else {
				inviteCode = MySharePreference.getUserInviteCode(getApplicationContext());
			}
			sharebean.setBook_id(book_id);
			sharebean.setArticle_id(articleId);
			String shareText = "我在开心学等你。我正在用开心学学习《" + book_name + "》，和教辅书say goodbye！"
					+ "学习就是这么任性！填邀请码立马抢红米！专属邀请码：" + inviteCode + "，下载地址：http://www.share-site.example/app/share.php";
			sharebean.setText(shareText);
			sharebean.setType("5");
			sharebean.setUserAccount(LocalDataManager.instance.LoadLocalEnUserInfo().id);
			sharebean.setImagepath1(file.getPath());
			SharedPreferences settings = getSharedPreferences("shareTime", MODE_PRIVATE);
			// The last share time for this article, keyed by articleId. If the key is missing, the
			// default is exactly five minutes ago, so a first share passes the check.
			long string = settings.getLong(articleId, System.currentTimeMillis() - 5 * 60 * 1000);
			// The last share time across all articles. If it is missing, the default is one minute
			// ago, so the first share is allowed.
			long shareTime = settings.getLong("recentTime", System.currentTimeMillis() - 60 * 1000);
			long now = System.currentTimeMillis();
			// 1分钟内只能分享一次，相同内容5分钟内只能分享一次
			if (now - shareTime >= 60 * 1000) {
				if (System.currentTimeMillis() - string >= 5 * 60 * 1000) {
					UMImage urlImage = new UMImage(this, file);
					// Opens the platform picker with the screenshot as the image; the outcome is
					// reported only through umShareListener.
					new ShareAction(KnowledgePointDetails.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
							.withText(shareText).withTargetUrl(KxxApiUtil.ShareUrl).withMedia(urlImage).setCallback(umShareListener).open();
				} else {
					Toast.makeText(KnowledgePointDetails.this, "相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(KnowledgePointDetails.this, "分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only reports the outcome of a share with a toast; the stored share times are not touched
	 * here.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);

			Toast.makeText(KnowledgePointDetails.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(KnowledgePointDetails.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(KnowledgePointDetails.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share library so it receives the results of platform screens it
		// launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns FILE_SAVEPATH plus a timestamp name and also stores it in the static fileName. hh is
	 * the 12-hour field, so a morning and an afternoon time with the same hour, minute and second
	 * give the same name.
	 */
	private String getPhotoFileName() {
		DateFormat formatter = new DateFormat();
		fileName = FILE_SAVEPATH + formatter.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

		return fileName;
	}

}
