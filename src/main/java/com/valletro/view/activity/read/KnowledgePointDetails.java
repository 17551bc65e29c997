/*
 * Shows one reading item, either a knowledge-point text or a question, and lets the user page
 * through items and share a screenshot of them. Intent extras pick the mode and seed the ids, then
 * initContents, initOuther and getArticleContent run in that order. getArticleContent posts an
 * encrypted request on a worker thread and stores the raw reply in content, and mainHandler
 * message 1 brings control back to the UI thread. There createWebView must build the views before
 * initWebView fills them, with the layout chosen by the item's "type" field. Swipes handled in
 * touchResult and in the touch listener set up by createTaoTiView change articleId or index, then
 * load and render again. Those handlers, the worker thread and the share button all share the
 * mutable fields content, articleId, index and the touch coordinates.
 */
package com.valletro.view.activity.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.model.read.BookReadOnlines;
import com.valletro.model.read.ReadModle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valletro.common.ui.activity.BigBitmapPage;
import com.renmelin.kxx.app.main.view.activities.read.MyWebViewClient;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *
 * 知识点
 *
 */
@SuppressLint("JavascriptInterface")
public class KnowledgePointDetails extends Activity implements AppConstans, View.OnClickListener {

    /**
     * Raw reply text, normally a JSON array whose first element is the article, such as
     * [{"type":1,"body":"..."}]. The worker thread and the swipe handlers write it, and the UI
     * thread reads it in mainHandler and initWebView.
     */
    private String content;
    private WebView konwledge_of_content;
    private RelativeLayout content_layout;
    private AppContext appTools;
    private LayoutInflater inflater;
    /**
     * Item type from the reply's first element. It picks the layout in createWebView: 1 inflates
     * the single text view and 0 inflates the question sections. If parsing fails it keeps its
     * previous value.
     */
    private int type;
    private WebView subject_type;
    private WebView subjectContent;
    private WebView text_2_1_1;
    private WebView text_3_2;
    private WebView text_4_2;
    private RelativeLayout down_content;
    private TextView sub_btn;
    private RelativeLayout item_1;
    private WebView book_name_and_page;
    private TextView sub_text_btn;
    private LinearLayout subjectOpation;
    /**
     * UI-thread handler. Message 1 means content has arrived. Message 9 shows the String in
     * msg.obj as a toast. Both hide the progress dialog.
     */
    private Handler mainHandler;

    /**
     * First element of the reply as parsed by mainHandler. initWebView parses content again into
     * its own local variable and does not read this field.
     */
    private JSONObject item_arr_json;

    /**
     * Current article id. It is sent to the server, used as the per-article key in the "shareTime"
     * preferences, and passed to the local DB lookups. It defaults to "0".
     */
    private String articleId;
    /**
     * Makes createWebView inflate a layout on its first call even when the matching WebView field
     * is still null.
     */
    private boolean firsttime = true;
    /**
     * Question layout inflated by createWebView for type 0. initWebView looks up item_2, item_3
     * and item_4 in it, so for type 0 it must be set before initWebView runs.
     */
    private View view;
    /**
     * Row returned by the local DB for the next or previous saved article. It must hold articleId,
     * book_id, book_name, type_name and articleTitle.
     */
    private JSONObject nextArticleJson;
    private ImageView top_left;
    private TextView top_center;
    private ReadBookDBTools dbTools;

    /**
     * 判断bodyy里面的内容是否为空
     */
    private boolean bodyIsEmpty = true;
    /**
     * Article list for chapter reading (articleType 2). Together with index it decides which
     * article a swipe in touchResult loads next.
     */
    private BookReadOnlines bookReadOnlines;
    /**
     * Position in bookReadOnlines' list. touchResult keeps it within 0 to size-1, and initWebView
     * reads the heading text at this position.
     */
    private int index;
    /**
     * Mode from the intent. 1 reads the full set of extras including status, 2 reads a chapter
     * list and index, and the default 3 only shows an error toast.
     */
    private int articleType;
    private String book_id;
    /**
     * Collected state: 1 when the local DB already holds this article for the current user,
     * otherwise 0. initOuther resolves it.
     */
    private int status;
    private ImageView top_share;
    /**
     * Directory for share screenshots, built from the external storage path that AppContext
     * reports.
     */
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";

    /**
     * Static, so it holds the path of the most recent screenshot made by any instance of this
     * activity.
     */
    public static String fileName;
    private String articleTitle;
    private String type_name;
    private String book_name;
    /**
     * x and y hold the ACTION_DOWN point and ux and uy the ACTION_UP point. The two touch handlers
     * compare them to tell a horizontal swipe from a vertical scroll.
     */
    private float x;
    private float y;
    private float ux;
    private float uy;
    /**
     * Sends touches on the article WebViews to touchResult, so a swipe over the text pages the
     * chapter just like a swipe over the background.
     */
    private View.OnTouchListener webviewlistener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return touchResult(event);
        }
    };

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.w_knowledge_details);
        // Created before initContents on purpose, because getArticleContent's worker thread posts
        // to it as soon as the reply arrives.
        mainHandler = new Handler() {

            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Reads type from the first array element before any views are built, because
                    // createWebView decides on the layout from it.
                    case 1:
                        appTools.dialogHide();
                        item_arr_json = null;
                        try {
                            if (content != null) {
                                // The reply must be a JSON array. For [{"type":0}] type becomes 0
                                // and the question layout is used. If content is null, type keeps
                                // its old value.
                                item_arr_json = new JSONArray(content)
                                        .getJSONObject(0);
                                type = Integer
                                        .valueOf(item_arr_json.optInt("type"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Order matters: createWebView creates the WebViews and the view field,
                        // and initWebView writes into them. Reversed, initWebView would reach null
                        // views, and its catch would swallow the failure.
                        createWebView();
                        initWebView();

                        break;
                    case 9:
                        // The sender must put a String in obj, otherwise this cast throws on the
                        // UI thread.
                        String mess = (String) msg.obj;
                        Toast.makeText(KnowledgePointDetails.this, mess,
                                Toast.LENGTH_SHORT).show();
                        appTools.dialogHide();
                        break;
                }
            }
        };
        // Reads the intent and, in modes 1 and 2, starts the first load.
        initContents();
    }

    /**
     * 初始化指定数据
     */
    private void initContents() {
        // Sets the inflater, application context and DB helper before any branch, because
        // initOuther and the later rendering steps use all three.
        inflater = LayoutInflater.from(this);
        // Starts at "0" so the field is never null, even in mode 3 or when the intent has no
        // pointDetailsId.
        articleId = "0";
        appTools = (AppContext) getApplication();
        dbTools = new ReadBookDBTools(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 3, which only shows an error toast. The title bar listeners
            // are then never bound and nothing is fetched.
            articleType = intent.getIntExtra("articleType", 3);
            if (articleType == 1) {
                // Each string extra falls back to "0" when absent, so a missing book_name shows as
                // "0" in the title.
                articleId = intent.getStringExtra("pointDetailsId") == null ? "0"
                        : intent.getStringExtra("pointDetailsId");
                book_id = intent.getStringExtra("book_id") == null ? "0"
                        : intent.getStringExtra("book_id");
                book_name = intent.getStringExtra("book_name") == null ? "0"
                        : intent.getStringExtra("book_name");
                type_name = intent.getStringExtra("type_name") == null ? "0"
                        : intent.getStringExtra("type_name");
                articleTitle = intent.getStringExtra("articleTitle") == null ? "0"
                        : intent.getStringExtra("articleTitle");
                // status arrives as a String and is parsed to int. A value that is not numeric
                // throws NumberFormatException, and nothing here catches it.
                status = Integer.valueOf((intent
                        .getStringExtra("status") == null ? "0" : intent
                        .getStringExtra("status")));
                initOuther();

            } else if (articleType == 2) {
                articleId = intent.getStringExtra("pointDetailsId") == null ? "0"
                        : intent.getStringExtra("pointDetailsId");
                articleTitle = intent.getStringExtra("articleTitle") == null ? "0"
                        : intent.getStringExtra("articleTitle");
                book_name = intent.getStringExtra("book_name") == null ? "0"
                        : intent.getStringExtra("book_name");
                book_id = intent.getStringExtra("book_id") == null ? "0"
                        : intent.getStringExtra("book_id");
                // Both arms of the ternary give the same value: the serialized list, or null when
                // the extra is absent.
                bookReadOnlines = (BookReadOnlines) (intent
                        .getSerializableExtra("articellist") == null ? null
                        : intent.getSerializableExtra("articellist"));
                // Position of the opened article in the list. It defaults to the first entry.
                index = intent.getIntExtra("index", 0);
                initOuther();
            } else if (articleType == 3) {
                // Mode 3 stops here, so the title bar has no listeners and no request is made.
                Toast.makeText(this, "读取错误!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the title bar, resolves status and starts a fetch. The swipe handlers in
     * createTaoTiView call it again, so each call rebinds the same listeners and starts another
     * server request.
     */
    private void initOuther() {

        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        top_left = (ImageView) findViewById(R.id.top_left);
        top_left.setOnClickListener(this);
        top_center = (TextView) findViewById(R.id.top_center);
        // The title shows the book name, which the title tap in onClick uses to open that book.
        top_center.setText(book_name);
        top_center.setOnClickListener(this);

        top_share = (ImageView) findViewById(R.id.top_share);
        top_share.setOnClickListener(this);

        // The DB is consulted only when the intent gave 0. A status of 1 from the intent is kept
        // without checking the DB.
        if (status == 0) {
            if (dbTools
                    .isHaveArticle(appTools.getUserAccount(), articleId)) {
                status = 1;

            } else {
                status = 0;
            }
        }
        // Always ends by requesting the current articleId from the server.
        getArticleContent();
    }

    /**
     * Loads articleId in the background. It builds {"articleId","appversion","token"},
     * DES-encrypts it, sends it as the multipart field "msg", stores the decoded body in content
     * and posts message 1. mainHandler's message 1 hides the dialog shown here.
     */
    private void getArticleContent() {
        appTools.dialogShow("请稍等...", KnowledgePointDetails.this);
        Thread thread = new Thread() {

            public void run() {
                try {
                    // Built with JSONObject, so every value is escaped properly, unlike the
                    // string-built request in addArticleOrDeleteArticle.
                    JSONObject json_msg = new JSONObject();
                    json_msg.put("articleId", articleId);
                    json_msg.put("appversion", "160513");
                    json_msg.put("token", "<TOKEN>");
                    System.out.println("getArticleContent :"
                            + json_msg.toString());
                    // The server receives only the encrypted text, never the plain JSON.
                    String msg = DES.encryptDES(json_msg.toString(), "<DES_KEY>");
                    Part[] parts = { new StringPart("msg", msg)};
                    HttpClient httpClient = new HttpClient();
                    PostMethod httpPost = new PostMethod(
                            "http://service.example:8080/kxx/Read_GetArticle_V4.action");
                    httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                            httpPost.getParams()));
                    // Blocking network call, which is why this runs on its own thread and not the
                    // UI thread.
                    httpClient.executeMethod(httpPost);
                    InputStream inputStream = httpPost.getResponseBodyAsStream();
                    // AppContext.showReturnMess turns the response stream into the text that the
                    // rest of the class parses as JSON.
                    content = AppContext.showReturnMess(inputStream);
                    mainHandler.sendEmptyMessage(1);
                    // In chapter mode the title fields come from the reply's bookName and
                    // typeName, and articleTitle also takes typeName.
                    if (articleType == 2) {
                        JSONArray array1 = new JSONArray(content);
                        JSONObject object3 = array1.getJSONObject(0);
                        book_name = object3.optString("bookName");
                        type_name = object3.optString("typeName");
                        articleTitle = object3.optString("typeName");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow: closes the screen.
            case R.id.top_left:
                finish();
                break;
            // In chapter mode the title returns to the previous screen. Otherwise it opens
            // BookDetails for book_id under the extra name "BookId".
            case R.id.top_center:
                if (articleType == 2) {
                    finish();
                } else {
                    Intent intent = new Intent(KnowledgePointDetails.this,
                            BookDetails.class);
                    intent.putExtra("BookId", book_id);
                    startActivity(intent);
                }
                break;
            case R.id.top_share:
                // The screenshot is written before the rate checks below, so a file is saved even
                // when sharing is then refused.
                File file = new File(getPhotoFileName());
                ScreenShot.shoot(KnowledgePointDetails.this, file);
                ShareBean sharebean = new ShareBean();

                String inCode = null;
                // When the stored invite code is the placeholder "暂无", eight zeros go into the
                // share text instead.
                if (appTools.getUserInviteCode().equals("暂无")) {
                    inCode = "00000000";
                } else {
                    inCode = appTools.getUserInviteCode();
                }
                sharebean.setBook_id(book_id);
                sharebean.setArticle_id(articleId);
                // Share text: the book name and the invite code inside a fixed promotional message
                // with a download link.
                String text_content = "我在开心学等你。我正在用开心学学习《"
                        + book_name
                        + "》，和教辅书say goodbye！学习就是这么任性！填邀请码立马抢红米！"
                        + "专属邀请码："
                        + inCode
                        + "，下载地址：http://www.example/app/share.php";
                sharebean.setText(text_content);
                sharebean.setType("5");
                sharebean.setUserAccount(appTools.getUserAccount());
                sharebean.setImagepath1(file.getPath());
                // "shareTime" preferences hold the global "recentTime" stamp and one stamp per
                // articleId. Both are read here.
                SharedPreferences settings = getSharedPreferences(
                        "shareTime", MODE_PRIVATE);
                // A missing key defaults to 5 and 1 minutes before now. The checks below then
                // measure at least that gap, for example 300000 ms, which is not below the limit,
                // so a first share passes.
                long getTime = settings.getLong(articleId, System.currentTimeMillis() - 1000 * 60 * 5);
                long recentTime = settings.getLong("recentTime", System.currentTimeMillis() - 1000 * 60 * 1);

                // Global limit first. If recentTime was 40 s ago, 40000 < 60000 and the share is
                // refused whatever the article.
                if (System.currentTimeMillis() - recentTime < 1000 * 60 * 1) {
                    Toast.makeText(KnowledgePointDetails.this, "分享太频繁，请1分钟后再进行分享哦。", Toast.LENGTH_LONG).show();

                } else {
                    // Then the per-article limit of 5 minutes, so sharing a different article can
                    // still pass.
                    if (System.currentTimeMillis() - getTime < 1000 * 60 * 5) {
                        Toast.makeText(KnowledgePointDetails.this, "相同内容请隔5分钟后再进行分享哦。", Toast.LENGTH_LONG).show();
                    } else {
                        // Wraps the saved screenshot file as the share image, then opens the panel
                        // limited to the five listed platforms.
                        UMImage image = new UMImage(KnowledgePointDetails.this, file);//本地文件
                        new ShareAction(KnowledgePointDetails.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withText(text_content)
                                .withTargetUrl("http://www.example/app/share.php")
                                .withMedia(image)
                                .setCallback(umShareListener).open();
                    }
                }
                break;
        }
    }

    /**
     * Reports the share outcome only as a toast naming the platform. Nothing is stored.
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

    /**
     * 添加或者删除文章收藏
     */
    public void addArticleOrDeleteArticle(final String userAccount,
                                          final String ArticleId, final String recode, final String book_id,
                                          final String book_name, final String typeName,
                                          final String articleTitle) {
        // Collects (recode "0") or uncollects (recode "1") an article. It posts the request to the
        // server, parses the XML reply, then mirrors the change in the local DB and posts message
        // 7 or 8.
        appTools.dialogShow("数据获取中......", this);
        Thread thread = new Thread() {
            public void run() {
                try {
                    StringBuffer json_msg = new StringBuffer();
                    // Builds JSON-like text with single-quoted keys and values, appending each
                    // value as it is. articleTitle is not sent and is used only for the local DB
                    // row.
                    json_msg.append("{").append("'userAccount':'")
                            .append(userAccount).append("',")
                            .append("'articleId':'").append(ArticleId)
                            .append("',").append("'recode':'").append(recode)
                            .append("',").append("'bookId':'").append(book_id)
                            .append("',").append("'bookName':'")
                            .append(book_name).append("',")
                            .append("'typeName':'").append(typeName)
                            .append("',").append("'appversion':'")
                            .append("160513").append("',")
                            .append("'token':'").append("<TOKEN>")
                            .append("'").append("}");
                    // Encrypted with the same routine and key as getArticleContent, and sent in
                    // the same "msg" field.
                    String msg = DES.encryptDES(json_msg.toString(),
                            "<DES_KEY>");
                    Part[] parts = { new StringPart("msg", msg) };
                    HttpClient httpClient = new HttpClient();
                    // Six-second timeout for this request only. getArticleContent sets none.
                    httpClient.setTimeout(6000);
                    PostMethod httpPost = new PostMethod(
                            "http://service.example:8080/kxx/Search_CollectArticle_V3.action");
                    httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                            httpPost.getParams()));
                    httpClient.executeMethod(httpPost);
                    InputStream inputStream = httpPost
                            .getResponseBodyAsStream();
                    // A null body skips both the DB change and the message.
                    if (inputStream != null) {
                        XmlPullParser xmlParser = null;
                        
                        // 新建一个Map用来保存xml文件中的所有标签中的值
                        Map<String, String> item = new HashMap<String, String>();

                        // 新建一个XmlPullParser用来解析xml文件的内容
                        xmlParser = Xml.newPullParser();

                        // 设置xml文件输入流
                        xmlParser.setInput(inputStream, "UTF-8");

                        // 得到enent的类型
                        int evtType = xmlParser.getEventType();

                        // 如果event的类型不是文档的尾部，即还没到文档结束的地方
                        while (evtType != XmlPullParser.END_DOCUMENT) {
                            // 得到标签名称
                            String tag = xmlParser.getName();
                            // Only START_TAG events matter here. nextText reads the element's text
                            // and moves past its end tag, for example <result>0</result> stores
                            // "0" under "result".
                            switch (evtType) {
                                case XmlPullParser.START_TAG:
                                    // 读取result和resultmessage标签的值
                                    if (tag.equalsIgnoreCase("result")) {
                                        item.put("result", xmlParser.nextText());
                                    } else if (tag
                                            .equalsIgnoreCase("resultmessage")) {
                                        item.put("resultmessage",
                                                xmlParser.nextText());
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Advances to the next event until END_DOCUMENT ends the loop.
                            evtType = xmlParser.next();
                        }
                        // Which DB change is made depends only on recode, not on the parsed result
                        // value.
                        Message message = new Message();
                        if ("0".equals(recode)) {
                            message.what = 7;
                            // Stores the current content with the row, which the swipe handlers
                            // later read back through getArticleContent.
                            dbTools.addArticle(userAccount, typeName, book_id,
                                    book_name, ArticleId, articleTitle, content);

                        } else if ("1".equals(recode)) {
                            message.what = 8;
                            dbTools.deleteArticle(userAccount, ArticleId);
                        }
                        mainHandler.sendMessage(message);
                    }
                } catch (Error e) {
                    // On failure the dialog is hidden here. On success it is left to whatever
                    // handles message 7 or 8.
                    e.printStackTrace();
                    appTools.dialogHide();
                } catch (Exception e) {
                    e.printStackTrace();
                    appTools.dialogHide();
                }
            }
        };
        thread.start();
    }

    /**
     * 填充界面
     */
    private void initWebView() {
        // Renders content into the views createWebView made, and needs createWebView to have run
        // for the same type. Type 1 fills konwledge_of_content, type 0 fills the question
        // sections, and type 3 adds a new view built by createTaoTiView.
        try {
            if (content != null) {

                JSONObject item_arr_json = null;
                // When true, content is read as an array and its first element is used. When
                // false, content is read as a single JSON object.
                if (bodyIsEmpty) {
                    item_arr_json = new JSONArray(content).getJSONObject(0);
                } else {
                    item_arr_json = new JSONObject(content);
                }
                int type1 = Integer.valueOf(item_arr_json.optInt("type"));
                if (type1 == 1) {
                    String path = "file://"
                            + appTools.getSdKardFile().getPath()
                            + "/KXX/book_download";
                    String body = item_arr_json.optString("body");
                    body = body.replaceAll("ClientGetPicPath", path);
                    // Regex with a word boundary: "<img src=x>" becomes "<img
                    // style="vertical-align:middle" src=x>", but "<imgx" is left alone. The style
                    // aligns inline images with the text line.
                    body = body.replaceAll("<img\\b",
                            "<img style=\"vertical-align:middle\"");
                    // In chapter mode the current list entry's article name goes on top of the
                    // body as a blue heading.
                    if (articleType == 2) {
                        String name = "<span style='display:blocck;width:auto;margin:0 auto;'>"
                                + "<a href='#' style='color:#0000ff;'>"
                                + bookReadOnlines.getList().get(index)
                                .getArticleName()
                                + "</a></span><br/>";
                        body = name + body;
                    }
                    AppContext.sysOutMessage("initWebView  : " + body);
                    System.out.println("initWebView  : " + body);
                    konwledge_of_content.loadDataWithBaseURL(null, body,
                            "text/html", "utf-8", null);
                    // Lets a swipe over the text page the chapter through touchResult.
                    konwledge_of_content.setOnTouchListener(webviewlistener);
                } else if (type1 == 0) {
                    String path = "file://"
                            + appTools.getSdKardFile().getPath()
                            + "/KXX/book_download";
                    // The question type appears bold in brackets, so a subjectType of X renders as
                    // [X]. The opening outer div is never closed.
                    String subject_type_body = "<div><div style=\"font-weight:bold\">["
                            + item_arr_json.optString("subjectType")
                            + "]</div>";
                    subject_type_body = subject_type_body.replaceAll(
                            "ClientGetPicPath", path);
                    subject_type.loadDataWithBaseURL(null, subject_type_body,
                            "text/html", "utf-8", null);
                    String subjectContent_body = item_arr_json
                            .optString("subjectContent");
                    // The answer area starts hidden. Tapping sub_btn in createWebView shows it.
                    down_content.setVisibility(View.GONE);
                    // subjectOpation holds a JSON array string. Each option's HTML is appended
                    // directly after the question text with no separator.
                    if (item_arr_json.optString("subjectOpation").length() != 0) {
                        JSONArray arr = new JSONArray(
                                item_arr_json.optString("subjectOpation"));
                        for (int i = 0; i < arr.length(); i++) {
                            Object object = arr.getString(i);
                            subjectContent_body += object.toString();

                        }
                    }
                    subjectContent_body = subjectContent_body
                            .replaceAll("ClientGetPicPath", path).replaceAll("<img\\b",
                                    "<img style=\"vertical-align:middle\"");
                    subjectContent.loadDataWithBaseURL(null,
                            subjectContent_body, "text/html", "utf-8", null);
                    // Each section follows the same rule: an empty field hides its container in
                    // view (item_2 answer, item_3 direct, item_4 analysis), otherwise its WebView
                    // gets the field's HTML with the same image rewrites.
                    if (StringUtils.isEmpty(item_arr_json
                            .optString("subjectAnswer"))) {
                        RelativeLayout item_2 = (RelativeLayout) view
                                .findViewById(R.id.item_2);
                        item_2.setVisibility(View.GONE);
                    } else {
                        String text_2_1_1_body = item_arr_json
                                .optString("subjectAnswer");
                        text_2_1_1_body = text_2_1_1_body.replaceAll(
                                "ClientGetPicPath", path).replaceAll("<img\\b",
                                "<img style=\"vertical-align:middle\"");
                        text_2_1_1.loadDataWithBaseURL(null, text_2_1_1_body,
                                "text/html", "utf-8", null);
                    }

                    if (StringUtils.isEmpty(item_arr_json
                            .optString("subjectDirect"))) {
                        RelativeLayout item_3 = (RelativeLayout) view
                                .findViewById(R.id.item_3);
                        item_3.setVisibility(View.GONE);
                    } else {
                        String text_3_2_body = item_arr_json
                                .optString("subjectDirect");
                        text_3_2_body = text_3_2_body.replaceAll("ClientGetPicPath",
                                path);
                        text_3_2_body = text_3_2_body.replaceAll("<img\\b",
                                "<img style=\"vertical-align:middle\"");
                        text_3_2.loadDataWithBaseURL(null, text_3_2_body,
                                "text/html", "utf-8", null);
                    }

                    if (StringUtils.isEmpty(item_arr_json
                            .optString("subjectAnalysis"))) {

                        RelativeLayout item_4 = (RelativeLayout) view
                                .findViewById(R.id.item_4);
                        item_4.setVisibility(View.GONE);
                    } else {
                        String text_4_body = item_arr_json
                                .optString("subjectAnalysis");
                        text_4_body = text_4_body.replaceAll("ClientGetPicPath", path);
                        text_4_body = text_4_body.replaceAll("<img\\b",
                                "<img style=\"vertical-align:middle\"");
                        text_4_2.loadDataWithBaseURL(null, text_4_body,
                                "text/html", "utf-8", null);
                    }
                    // Only the question stem WebView gets the swipe listener here. The three
                    // answer views got it in createWebView.
                    subjectContent.setOnTouchListener(webviewlistener);
                } else if (type1 == 3) {
                    String type = (item_arr_json.optString("type") == null) ? ""
                            : item_arr_json.optString("type");
                    String typeId = (item_arr_json.optString("typeId") == null) ? ""
                            : item_arr_json.optString("typeId");
                    String title = (item_arr_json.optString("title") == null) ? ""
                            : item_arr_json.optString("title");
                    String aId = (item_arr_json.optString("aId") == null) ? ""
                            : item_arr_json.optString("aId");
                    String parent_name = (item_arr_json.optString("partName") == null) ? ""
                            : item_arr_json.optString("partName");
                    String subjectType = (item_arr_json
                            .optString("subjectType") == null) ? ""
                            : item_arr_json.optString("subjectType");
                    String subjectContent1 = (item_arr_json
                            .optString("subjectContent") == null) ? ""
                            : item_arr_json.optString("subjectContent");
                    String subjectOpation = (item_arr_json
                            .optString("subjectOpation") == null) ? ""
                            : item_arr_json.optString("subjectOpation");
                    String subjectAnswer = (item_arr_json
                            .optString("subjectAnswer") == null) ? ""
                            : item_arr_json.optString("subjectAnswer");
                    String subjectAnalysis = (item_arr_json
                            .optString("subjectAnalysis") == null) ? ""
                            : item_arr_json.optString("subjectAnalysis");
                    String clientId = (item_arr_json.optString("clientId") == null) ? ""
                            : item_arr_json.optString("clientId");
                    String subjectDirect = (item_arr_json
                            .optString("subjectDirect") == null) ? ""
                            : item_arr_json.optString("subjectDirect");
                    String parentID = (item_arr_json.optString("parentID") == null) ? ""
                            : item_arr_json.optString("parentID");
                    String answerCount = (item_arr_json
                            .optString("answerCount") == null) ? ""
                            : item_arr_json.optString("answerCount");
                    String subjectKnowledge = (item_arr_json
                            .optString("subjectKnowledge") == null) ? ""
                            : item_arr_json.optString("subjectKnowledge");
                    String childSub = (item_arr_json.optString("childSub") == null) ? ""
                            : item_arr_json.optString("childSub");
                    // Passes the fields to ReadModle in the order its constructor expects, with an
                    // empty string in the eighth slot.
                    ReadModle modle = new ReadModle(book_id, childSub, type,
                            typeId, title, aId, parent_name, "", subjectType,
                            subjectContent1, subjectOpation, subjectAnswer,
                            subjectAnalysis, clientId, subjectDirect, parentID,
                            answerCount, subjectKnowledge);
                    // The new view is added to content_layout on top of any views added earlier.
                    content_layout.addView(createTaoTiView(modle));
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Builds a composite-question page. The upper WebView shows the stem under its bracketed type.
     * A handle image resizes that upper area, and a horizontal swipe on the stem moves to the next
     * or previous saved article from the local DB.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    private View createTaoTiView(ReadModle modle) {
        // A local variable that hides the view field, so this page never replaces the question
        // layout that initWebView looks up.
        View view = inflater.inflate(R.layout.taoti_page, null);
        try {
            WebView parnet_content = (WebView) view
                    .findViewById(R.id.parnet_content);
            // Only the type label and stem go into this WebView. The options, answer and analysis
            // stay in modle and are not shown here.
            String web_content = "<div><div style=\"font-weight:bold\">["
                    + modle.subjectType + "]</div>";
            web_content = web_content + modle.subjectContent;
            web_content = web_content.replaceAll("<img\\b",
                    "<img style=\"vertical-align:middle\"");
            AppContext.sysLogMessage("read content = ", modle.body);
            parnet_content.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            parnet_content.getSettings().setJavaScriptEnabled(true);
            // Pages can call onImageClick under the name "mWebViewImageListener", which opens the
            // image in BigBitmapPage.
            parnet_content.addJavascriptInterface(new JavaScripInterface(),
                    "mWebViewImageListener");
            parnet_content.setWebViewClient(new MyWebViewClient(parnet_content));
            parnet_content.loadDataWithBaseURL(null, web_content, "text/html",
                    "utf-8", null);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final RelativeLayout top_content = (RelativeLayout) view
                    .findViewById(R.id.top_content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The upper area starts at half the screen height, for example 960 px on a 1920 px
            // display.
            params.height = dm.heightPixels / 2;
            top_content.setLayoutParams(params);
            ImageView handle = (ImageView) view.findViewById(R.id.handle);

            handle.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            break;
                        case MotionEvent.ACTION_MOVE:
                            AppContext.sysOutMessage("handle is action move and move_y = " + Math.abs(event.getRawY()));
                            // Uses raw screen Y. Dragging to rawY 800 sets the height to 800,
                            // while a drag above 300 px is ignored, so the upper area never gets
                            // smaller than about 300 px this way.
                            if (Math.abs(event.getRawY()) > 300) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                params.height = (int) Math.abs(event.getRawY());
                                top_content.setLayoutParams(params);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returns true for every action. Consuming ACTION_DOWN is what makes the
                    // handle receive the MOVE events that follow.
                    return true;
                }
            });
            parnet_content.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The down point is kept in the shared x and y fields that touchResult also
                    // writes.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = event.getX();
                        y = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ux = event.getX();
                        uy = event.getY();
                        // A vertical drift over 30 px counts as a scroll: returning false lets the
                        // WebView handle it.
                        if (y - uy > 30 || y - uy < -30) {
                            return false;
                        } else {
                            // Leftward swipe of more than 100 px, for example a down x of 500 and
                            // an up x of 350 gives 150. It loads the next saved article after
                            // articleId from the local DB.
                            if (x - ux > 100) {
                                nextArticleJson = dbTools.getNextArticles(
                                        appTools.getUserAccount(), articleId);
                                try {
                                    articleId = nextArticleJson
                                            .getString("articleId");
                                    book_id = nextArticleJson
                                            .getString("book_id");
                                    book_name = nextArticleJson
                                            .getString("book_name");
                                    type_name = nextArticleJson
                                            .getString("type_name");
                                    articleTitle = nextArticleJson
                                            .getString("articleTitle");
                                    // The DB returns JSON text with "article_content". When that
                                    // is empty, the article is fetched from the server and drawn
                                    // when message 1 arrives.
                                    JSONObject articleContent = new JSONObject(
                                            dbTools.getArticleContent(articleId));
                                    if (articleContent
                                            .optString("article_content")
                                            .length() == 0) {
                                        getArticleContent();
                                        return true;
                                    } else {
                                        String read_content = articleContent
                                                .optString("article_content");
                                        // Stored content that is a single object, such as
                                        // {"type":1}, is wrapped into [{"type":1}] so
                                        // initWebView's array path can read it.
                                        if (read_content.startsWith("{")
                                                && read_content.endsWith("}")) {
                                            content = new JSONArray()
                                                    .put(new JSONObject(
                                                            read_content))
                                                    .toString();

                                        } else {
                                            content = articleContent
                                                    .optString("article_content")
                                                    .toString();
                                        }
                                        // Renders the stored copy at once. initOuther also starts
                                        // getArticleContent, so the server's copy is drawn again
                                        // when its reply arrives.
                                        initOuther();
                                        initWebView();
                                        return true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return true;
                                }

                            } else if (x - event.getX() < -100) {
                                nextArticleJson = dbTools.getLastArticles(
                                        appTools.getUserAccount(), articleId);
                                try {
                                    articleId = nextArticleJson
                                            .getString("articleId");
                                    book_id = nextArticleJson
                                            .getString("book_id");
                                    book_name = nextArticleJson
                                            .getString("book_name");
                                    type_name = nextArticleJson
                                            .getString("type_name");
                                    articleTitle = nextArticleJson
                                            .getString("articleTitle");
                                    JSONObject articleContent = new JSONObject(
                                            dbTools.getArticleContent(articleId));
                                    if (articleContent
                                            .optString("article_content")
                                            .length() == 0) {
                                        getArticleContent();
                                        return true;
                                    } else {
                                        String read_content = articleContent
                                                .optString("article_content");
                                        if (read_content.startsWith("{")
                                                && read_content.endsWith("}")) {
                                            content = new JSONArray()
                                                    .put(new JSONObject(
                                                            read_content))
                                                    .toString();

                                        } else {
                                            content = articleContent
                                                    .optString("article_content")
                                                    .toString();
                                        }
                                        initOuther();
                                        initWebView();
                                        return true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            } else {
                                // Horizontal movement of 100 px or less is not treated as a swipe.
                                return false;
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                    return false;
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
     * Builds the screenshot path from the current time, for example "<dir>/yyyyMMdd_hhmmss.jpg"
     * with real digits, and stores it in the static fileName. Two shots in the same second get the
     * same name.
     */
    private String getPhotoFileName() {
        // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片时间不同。
        String s = FILE_SAVEPATH + new DateFormat().format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        fileName = s;
        return fileName;
    }

    /**
     * Opens the tapped image full screen in BigBitmapPage when the page sends a non-null URL.
     * createTaoTiView registers it on its WebView.
     */
    class JavaScripInterface implements OnWebViewImageListener {
        @Override
        public void onImageClick(String bigImageUrl) {
            if (bigImageUrl != null) {
                Intent intent = new Intent(KnowledgePointDetails.this,
                        BigBitmapPage.class);
                intent.putExtra("image_url", bigImageUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * Touches on the background outside the WebViews follow the same paging rules as touches on
     * them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchResult(event);
    }

    /**
     * Inflates the layout for the current type and wires its WebViews. It runs on the first call,
     * or later when the WebView that type needs is still null. A later type change therefore adds
     * a second layout next to the first. Type 3 matches neither branch and only clears firsttime.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void createWebView() {
        // For example, once firsttime is false and type 1 already has konwledge_of_content,
        // nothing is inflated again and initWebView reuses the existing view.
        if (firsttime || (type == 1 ? konwledge_of_content == null : subject_type == null)) {
            if (type == 1) {
                View view = inflater.inflate(
                        R.layout.w_view_page_item_of_knowledge, null);
                content_layout.addView(view);
                konwledge_of_content = (WebView) view
                        .findViewById(R.id.konwledge_of_content);
                konwledge_of_content.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                konwledge_of_content.getSettings().setJavaScriptEnabled(true);
                // Each WebView gets its own listener under the same JS name. All of them open
                // BigBitmapPage for a non-null image URL.
                konwledge_of_content.addJavascriptInterface(
                        new OnWebViewImageListener() {
                            @Override
                            public void onImageClick(String bigImageUrl) {
                                if (bigImageUrl != null) {
                                    Intent intent = new Intent(
                                            KnowledgePointDetails.this,
                                            BigBitmapPage.class);
                                    intent.putExtra("image_url", bigImageUrl);
                                    startActivity(intent);
                                }
                            }
                        }, "mWebViewImageListener");
                konwledge_of_content.setWebViewClient(new MyWebViewClient(
                        konwledge_of_content));
                konwledge_of_content.setFocusable(false);
                konwledge_of_content.setFocusableInTouchMode(false);
            }

            if (type == 0) {
                // Writes the field view, which initWebView needs to hide the empty answer, direct
                // or analysis sections.
                view = inflater.inflate(R.layout.w_read_subject, null);
                content_layout.addView(view);
                down_content = (RelativeLayout) view
                        .findViewById(R.id.down_content);
                sub_btn = (TextView) view.findViewById(R.id.sub_btn);
                // Shows the answer area, which initWebView hid on every render.
                sub_btn.setText("直接查看答案");
                sub_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        down_content.setVisibility(View.VISIBLE);

                    }
                });

                // Parts of the question layout that this screen does not use are hidden.
                item_1 = (RelativeLayout) view.findViewById(R.id.item_1);
                item_1.setVisibility(View.GONE);
                book_name_and_page = (WebView) view
                        .findViewById(R.id.book_name_and_page);
                book_name_and_page.setVisibility(View.GONE);

                sub_text_btn = (TextView) view.findViewById(R.id.sub_text_btn);
                sub_text_btn.setVisibility(View.GONE);

                subjectOpation = (LinearLayout) view
                        .findViewById(R.id.subjectOpation);
                subjectOpation.setVisibility(View.GONE);

                subject_type = (WebView) view.findViewById(R.id.subject_type);
                subject_type.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                subject_type.getSettings().setJavaScriptEnabled(true);
                subject_type.addJavascriptInterface(
                        new OnWebViewImageListener() {
                            @Override
                            public void onImageClick(String bigImageUrl) {
                                if (bigImageUrl != null) {
                                    Intent intent = new Intent(
                                            KnowledgePointDetails.this,
                                            BigBitmapPage.class);
                                    intent.putExtra("image_url", bigImageUrl);
                                    startActivity(intent);
                                }
                            }
                        }, "mWebViewImageListener");
                subject_type.setWebViewClient(new MyWebViewClient(
                        subject_type));
                subjectContent = (WebView) view
                        .findViewById(R.id.subjectContent);
                subjectContent.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                subjectContent.getSettings().setJavaScriptEnabled(true);
                subjectContent.addJavascriptInterface(
                        new OnWebViewImageListener() {
                            @Override
                            public void onImageClick(String bigImageUrl) {
                                if (bigImageUrl != null) {
                                    Intent intent = new Intent(
                                            KnowledgePointDetails.this,
                                            BigBitmapPage.class);
                                    intent.putExtra("image_url", bigImageUrl);
                                    startActivity(intent);
                                }
                            }
                        }, "mWebViewImageListener");
                subjectContent.setWebViewClient(new MyWebViewClient(
                        subjectContent));

                text_2_1_1 = (WebView) view.findViewById(R.id.text_2_1_1);
                text_2_1_1.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                text_2_1_1.getSettings().setJavaScriptEnabled(true);
                text_2_1_1.addJavascriptInterface(
                        new OnWebViewImageListener() {
                            @Override
                            public void onImageClick(String bigImageUrl) {
                                if (bigImageUrl != null) {
                                    Intent intent = new Intent(
                                            KnowledgePointDetails.this,
                                            BigBitmapPage.class);
                                    intent.putExtra("image_url", bigImageUrl);
                                    startActivity(intent);
                                }
                            }
                        }, "mWebViewImageListener");
                text_2_1_1.setWebViewClient(new MyWebViewClient(text_2_1_1));

                text_3_2 = (WebView) view.findViewById(R.id.text_3_2);
                text_3_2.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                text_3_2.getSettings().setJavaScriptEnabled(true);
                text_3_2.addJavascriptInterface(new OnWebViewImageListener() {
                    @Override
                    public void onImageClick(String bigImageUrl) {
                        if (bigImageUrl != null) {
                            Intent intent = new Intent(
                                    KnowledgePointDetails.this,
                                    BigBitmapPage.class);
                            intent.putExtra("image_url", bigImageUrl);
                            startActivity(intent);
                        }
                    }
                }, "mWebViewImageListener");
                text_3_2.setWebViewClient(new MyWebViewClient(text_3_2));

                text_4_2 = (WebView) view.findViewById(R.id.text_4_2);
                text_4_2.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                text_4_2.getSettings().setJavaScriptEnabled(true);
                text_4_2.addJavascriptInterface(new OnWebViewImageListener() {
                    @Override
                    public void onImageClick(String bigImageUrl) {
                        if (bigImageUrl != null) {
                            Intent intent = new Intent(
                                    KnowledgePointDetails.this,
                                    BigBitmapPage.class);
                            intent.putExtra("image_url", bigImageUrl);
                            startActivity(intent);
                        }
                    }
                }, "mWebViewImageListener");
                text_4_2.setWebViewClient(new MyWebViewClient(text_4_2));
                // Swipes over the answer sections page the chapter as well.
                text_2_1_1.setOnTouchListener(webviewlistener);
                text_3_2.setOnTouchListener(webviewlistener);
                text_4_2.setOnTouchListener(webviewlistener);
            }
            // Cleared after either layout branch, so later calls depend only on the null check.
            firsttime = false;
        }
    }

    /**
     * Pages through the chapter list, and only in articleType 2. Other modes fall back to
     * Activity's default touch handling. The gesture rules are up to 50 px vertical drift and more
     * than 30 px horizontal travel. A valid swipe moves index, updates articleId and refetches.
     * Returning true marks the gesture as used.
     */
    public boolean touchResult(MotionEvent event) {
        // Local flag that hides the field type of the same name. Here it only carries the return
        // value.
        boolean type = false;
        if (articleType == 2) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ux = event.getX();
                uy = event.getY();
                // Drift beyond 50 px up or down counts as a scroll, not a page turn.
                if (y - uy > 50 || y - uy < -50) {
                    return false;
                } else {
                    // Leftward swipe, for example a down x of 400 and an up x of 350 gives 50,
                    // which is more than 30, so the next article opens.
                    if (x - ux > 30) {
                        index += 1;
                        // Clamped at the end: with 5 entries, index 4 becomes 5, is set back to 4,
                        // and a "last page of this chapter" toast is shown without a fetch.
                        if (index >= bookReadOnlines.getList().size()) {
                            index = bookReadOnlines.getList().size() - 1;
                            Toast.makeText(this, "当前章节最后一页了", Toast.LENGTH_SHORT).show();
                        } else {
                            // If the lookup throws, articleId keeps its old value and the same
                            // article is fetched again.
                            try {
                                articleId = bookReadOnlines.getList()
                                        .get(index).getArticleId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getArticleContent();
                        }
                        type = true;
                        return type;
                    } else if (x - event.getX() < -30) {
                        index -= 1;
                        // At the first entry, index -1 is reset to 0 and only a log line is
                        // printed. Nothing is fetched.
                        if (index < 0) {
                            index = 0;
                            System.out.println("已经是当前章节的第一页");
                        } else {
                            articleId = bookReadOnlines.getList().get(index)
                                    .getArticleId();
                            getArticleContent();
                        }
                        type = true;
                        return type;
                    } else {
                        return type;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Returns false for move events so a WebView can still scroll while a swipe is in
                // progress.
                return type;
            }
        } else {
            // Modes other than chapter reading leave the touch to Activity's default handling.
            return super.onTouchEvent(event);
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to the share SDK so the platform screens it opened can finish and
        // call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
