/*
 * Displays one note or circle post: a header with author, text, up to two images, book link and
 * like, collect and comment counts, above a paged list of comments. The user can comment with an
 * optional image, like, collect, report, delete, edit or share it. Each network call runs on
 * MyApp.threadPool, sends a DES-encrypted JSON string as the "msg" parameter, and reports back
 * only by posting a numbered Message to mainHandler, which updates views on the main thread. A
 * comment image passes through the static fileName: it is picked or shot into that path, cropped
 * by CutActivity, previewed in a floating overlay window, then uploaded with the comment. Changed
 * counts go back to the caller as return_* extras when the back button or back key is used.
 */
package com.valletro.view.activity.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.note.NoteDetailAdapter;
import com.valletro.common.util.des.DES;
import com.renmelin.kxx.app.main.control.inte.Inte_NoteDetail;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.Helper_Date;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.model.note.NotesEntity;
import com.renmelin.kxx.app.main.model.entity.note.StudentCircleFeedback;
import com.valletro.util.BaseHelper;
import com.valletro.util.JSONHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.ImageShowActivity;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.custom.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements Inte_NoteDetail so NoteDetailAdapter can call setpositionlocation, and AppConstans
 * for shared constants. The header view and mainHandler both read and write the count fields
 * below, but only ever on the main thread, because the worker runnables reach them only through
 * messages.
 */
public class NoteDetail extends Activity implements OnClickListener,
        AppConstans, Inte_NoteDetail {
    private ImageButton back;
    private ImageButton btn_more, btn_share;
    private RoundCornerImageView icon;
    private TextView uname, level, time, content, subject, book, collection,
            goodPoints, comments, delete, page_title;
    RelativeLayout head;
    PopupWindow mPopupWindow;
    private ImageView img1, img2;
    private ListView listview;
    private LinearLayout menu;
    private RelativeLayout bookdata;
    private NoteDetailAdapter noteDetailAdapter;
    private Handler mainHandler;
    /**
     * Path of the image waiting to be sent with the next comment. It is static, so it is shared by
     * every instance and outlives the activity. getPhotoFileName overwrites it as a side effect,
     * and sendFirstCommentMessage clears it after each server reply. The send button only counts
     * it as an attachment while a file exists at this path.
     */
    public static String fileName = "";
    /**
     * Original file path of a gallery image, read from the MediaStore DATA column in getImage and
     * passed to CutActivity along with the copied file.
     */
    public static String oldFileName;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list for NoteDetailAdapter. Message 1 clears and refills it, and message 10 appends
     * each later page to it.
     */
    private List<StudentCircleFeedback> firstComments;
    private NotesEntity notesEntity;
    /**
     * Reply target for the next comment, read by sendFirstCommentMessage as "fsid" (toId) and
     * "receive" (toUserAccount). "0" in both means a top-level comment. The same map object is
     * handed to NoteDetailAdapter by reference, and it is reset to "0" after every successful send
     * and whenever the header or its comment button is tapped.
     */
    private Map<String, String> feedbackMap;
    private EditText edit;
    private TextView send;
    private RelativeLayout loading;
    private ImageView pic;
    private AppContext appTools;
    private LayoutInflater layoutInflater;
    /**
     * Zero-based page index for comment paging. The server receives startId * 10, so after two
     * scrolls to the end the request asks for entries from offset 20. Reset to 0 after a comment
     * is sent, when the detail is reloaded.
     */
    private int startId = 0;
    private View inputView;
    /**
     * Full display height at creation, the baseline from which the layout listener measures how
     * much of the screen the keyboard covers.
     */
    private int screenHeight;
    /**
     * Bottom offset in pixels for the floating image preview, recomputed on every global layout so
     * the preview stays above the soft keyboard.
     */
    private int inputHight;
    private int menuHight;
    private boolean isMenuMeasure;
    private boolean isInputMeasure;
    /**
     * collect, comment and goodpost hold the counts from the latest server reply. The return_*
     * fields are what the caller receives on exit. They start from the NotesEntity values and are
     * updated only by successful loads and actions.
     */
    private int collect, return_collect;
    private int comment, return_comments;
    private int goodpost, return_goodpost, isgood;
    /**
     * Intent flags passed as the strings "1" or "0". isCircle enables collecting and changes the
     * title. isComment opens the keyboard on arrival. Either may be null when the caller omits the
     * extra, so every check tests for null first.
     */
    private String isCircle = "0", isComment = "0";
    /**
     * "1" once the user has liked the post, starting from the entity value, and returned to the
     * caller as "return_idgood".
     */
    private String return_idgood = "";
    private View mhead;
    private InputMethodManager imm;

    /**
     * Static handle to the overlay window holding the image preview. A non-null value means
     * mFloatLayout is currently attached, and removeView relies on that.
     */
    static WindowManager mWindowManager;
    static RelativeLayout mFloatLayout;

    /**
     * Bitmap shown in the floating preview, kept static with isshowFloatview so the layout
     * listener can rebuild the overlay at a new height after the keyboard moves.
     */
    private static Bitmap currentbitmap;
    private static boolean isshowFloatview;

    /**
     * Call order matters. findControls must set edit and listview before initData uses them, and
     * initData must set appTools before the analytics call at the end reads the account. initData
     * also builds the list header and starts the first detail request.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.note_detail_page);

        WindowManager wm = this.getWindowManager();
        // Screen height captured once here, so a later rotation does not update it.
        screenHeight = wm.getDefaultDisplay().getHeight();

        this.initView();
        this.initListaner();
        this.initMainHandler();
        this.findControls();
        this.initData();

        // Records one Umeng analytics event per opening, tagged with the user account and device
        // identifier from AppContext.
        Map<String, String> eventParmMap = new HashMap<String, String>();
        eventParmMap.put("用户ID", appTools.getUserAccount());
        eventParmMap.put("设备串号", appTools.getMIEI());
        MobclickAgent.onEventValue(NoteDetail.this, "NoteDetail", eventParmMap, 1);
    }

    public void initView() {
        inputView = this.findViewById(R.id.bote_main_layout);
        mhead = this.findViewById(R.id.head);
    }

    /**
     * The global layout callback fires whenever the soft keyboard opens or closes. visibleHeight
     * shrinks by the keyboard height, so screenHeight - visibleHeight + 100 is the keyboard height
     * plus a 100 pixel margin. For example, 1920 - 1100 + 100 = 920. If the preview overlay is
     * showing, it is removed and created again so its bottom offset follows the new inputHight.
     */
    public void initListaner() {
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        inputView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();

                        inputHight = screenHeight - visibleHeight + 100;
                        if (isshowFloatview) {
                            NoteDetail.removeView();
                            createFloatView(currentbitmap);
                        }
                    }
                });

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoteDetail");
        MobclickAgent.onResume(this);
    }

    /**
     * Removes the floating preview whenever the activity leaves the foreground, because the
     * overlay belongs to the application window manager and would otherwise stay on screen over
     * other apps.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoteDetail");
        MobclickAgent.onPause(this);
        NoteDetail.removeView();
    }

    /**
     * Prepares shared objects, reads the NotesEntity and flags from the intent, adds the header to
     * the list, and starts the detail request. The header must be added before any adapter is set,
     * which is why the adapter is only created later in mainHandler.
     */
    private void initData() {
        layoutInflater = LayoutInflater.from(NoteDetail.this);
        appTools = (AppContext) NoteDetail.this.getApplication();

        firstComments = new ArrayList<StudentCircleFeedback>();
        options = Options.getListOptions();

        // Both keys start as "0" so the first comment sent is a top-level one unless the adapter
        // or a tap changes them.
        feedbackMap = new HashMap<String, String>();
        feedbackMap.put("toUserAccount", "0");
        feedbackMap.put("toId", "0");

        // An account of "0" gets a different hint. The send, like, collect and report actions
        // check the same value before doing anything.
        if (appTools.getUserAccount().equals("0"))
            edit.setHint("点击登录才让回复!");
        else
            edit.setHint("点这里评论!");

        Intent intent = this.getIntent();
        notesEntity = (NotesEntity) intent.getSerializableExtra("Entity");
        isCircle = intent.getStringExtra("isCircle");
        isComment = intent.getStringExtra("isComment");

        imm = (InputMethodManager) edit.getContext().getSystemService(
                INPUT_METHOD_SERVICE);

        listview.addHeaderView(initHeadView());
        // When the caller asks to open in comment mode, the editor takes focus and the keyboard is
        // shown through onFocusChange's delayed toggle.
        if (isComment != null && isComment.equals("1")) {
            edit.setFocusable(true);
            edit.requestFocus();
            onFocusChange(edit.isFocused(), edit, imm);
        }
        if (isCircle != null && isCircle.equals("1"))
            page_title.setText("动态详情");

        // Seed the values returned to the caller, so backing out before the detail request answers
        // still reports the counts the caller passed in.
        return_collect = notesEntity.getCollect();
        return_comments = notesEntity.getComments();
        return_goodpost = notesEntity.getGoodpost();
        return_idgood = notesEntity.getIsgood();

        StudentCir_StudentCircle_V2();
    }

    /**
     * Waits 100 ms before acting, so the keyboard request runs after the current layout pass. A
     * focused field toggles the soft input on, and an unfocused one hides it using the field's
     * window token.
     */
    private void onFocusChange(boolean hasFocus, final EditText titleInput,
                               final InputMethodManager imm) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (hasFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    private void findControls() {
        back = (ImageButton) this.findViewById(R.id.back);
        btn_more = (ImageButton) this.findViewById(R.id.btn_more);
        btn_share = (ImageButton) this.findViewById(R.id.share);
        listview = (ListView) this.findViewById(R.id.content);

        pic = (ImageView) this.findViewById(R.id.pic);
        edit = (EditText) this.findViewById(R.id.msc_edit);
        send = (TextView) this.findViewById(R.id.smc_m_send);
        page_title = (TextView) this.findViewById(R.id.page_title);

        loading = (RelativeLayout) this.findViewById(R.id.loading);

        menu = (LinearLayout) this.findViewById(R.id.menu);
        // Records the menu bar's measured height once, on its first pre-draw. The flag stops later
        // draws from measuring again, and returning true lets each draw proceed.
        menu.getViewTreeObserver().addOnPreDrawListener(
                new OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (!isMenuMeasure) {
                            menuHight = menu.getMeasuredHeight();
                            isMenuMeasure = true;
                        }
                        return true;
                    }
                });

        back.setOnClickListener(this);
        pic.setOnClickListener(this);
        send.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        // Loads the next page when scrolling stops (state 0 is idle) with the last row visible.
        // getCount includes the header row, so with the header and 10 comments the check is
        // position 10 == 11 - 1. The loading indicator is shown before the request.
        listview.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0
                        && (listview.getLastVisiblePosition() == listview
                        .getCount() - 1)) {
                    startId++;
                    loading.setVisibility(View.VISIBLE);
                    httpGetFirstComment();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Builds the list header from notesEntity and wires all its action buttons. imgsUrl is cleared
     * first so it holds exactly the URLs of the images shown here. The count labels are filled in
     * later by changeHeadView, once the server answers.
     */
    public View initHeadView() {
        imgsUrl.clear();
        View head_view = layoutInflater.inflate(R.layout.note_detail_header,
                null);
        icon = (RoundCornerImageView) head_view.findViewById(R.id.icon);
        if (null != notesEntity.getUserPhoto()) {
            imageLoader.displayImage(notesEntity.getUserPhoto(), icon, options);
        }
        uname = (TextView) head_view.findViewById(R.id.uname);
        uname.setText(notesEntity.getuName());
        level = (TextView) head_view.findViewById(R.id.level);
        level.setText("LV." + notesEntity.getLevel());
        time = (TextView) head_view.findViewById(R.id.time);
        time.setText(Helper_Date.DateToStr(Helper_Date.StrToDate(notesEntity
                .getFtime())));
        content = (TextView) head_view.findViewById(R.id.content);

        content.setText(Html.fromHtml(notesEntity.getContent()));
        img1 = (ImageView) head_view.findViewById(R.id.img1);
        img2 = (ImageView) head_view.findViewById(R.id.img2);
        // Image layout cases. Both pictures fill img1 and img2. Only pic1 leaves img2 INVISIBLE,
        // so the space is kept. Only pic2 is shown in img1 with img2 invisible. Neither hides both
        // views as GONE further down.
        if (!TextUtils.isEmpty(notesEntity.getPic1())) {
            imgsUrl.add(notesEntity.getPic1());
            img1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(notesEntity.getPic1(), img1, options);
            if (!TextUtils.isEmpty(notesEntity.getPic2())) {
                imgsUrl.add(notesEntity.getPic2());
                img2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(notesEntity.getPic2(), img2, options);
            } else {
                img2.setVisibility(View.INVISIBLE);
            }
        } else if (!TextUtils.isEmpty(notesEntity.getPic2())) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.INVISIBLE);
            imgsUrl.add(notesEntity.getPic2());
            img1.setVisibility(View.VISIBLE);

            imageLoader.displayImage(notesEntity.getPic2(), img1, options);
        } else {
            img2.setVisibility(View.INVISIBLE);
        }
        // Both image views open the viewer with the whole imgsUrl list, so either tap shows every
        // attached picture.
        img1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoteDetail.this,
                        ImageShowActivity.class);
                intent.putStringArrayListExtra("infos", imgsUrl);
                startActivity(intent);
            }
        });
        img2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoteDetail.this,
                        ImageShowActivity.class);
                intent.putStringArrayListExtra("infos", imgsUrl);
                startActivity(intent);
            }
        });

        if (TextUtils.isEmpty(notesEntity.getPic1())
                && TextUtils.isEmpty(notesEntity.getPic2())) {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
        }

        bookdata = (RelativeLayout) head_view.findViewById(R.id.bookdata);
        subject = (TextView) head_view.findViewById(R.id.subject);
        book = (TextView) head_view.findViewById(R.id.book);

        // A bookId of "-1" means the note has no book, so the subject and book row is hidden. The
        // click listener below is still attached to the hidden view.
        if (notesEntity.getBookId().equals("-1")) {
            bookdata.setVisibility(View.GONE);
        } else {
            subject.setText(notesEntity.getSubjectName());
            book.setText("《" + notesEntity.getBookName() + "》");
        }
        book.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteDetail.this, BookDetails.class);
                intent.putExtra("BookId", notesEntity.getBookId());
                startActivity(intent);
            }
        });

        collection = (TextView) head_view.findViewById(R.id.collecton);
        // Whether this note is collected is read from local AppContext storage keyed by note id,
        // not from the server reply.
        if (appTools.getisCollect(notesEntity.getId()).equals("1")) {
            collection.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_collected), null, null, null);
        }
        // Collecting works only on circle posts and for an account other than "0". The local flag
        // is set before the request is sent, so a second tap reports it as already collected even
        // if the request later fails. Sending "1" to the shared endpoint means collect, and
        // success arrives as message 13.
        collection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isCircle != null && isCircle.equals("1")) {
                    if (appTools.getUserAccount().equals("0")) {
                        appTools.showToast(NoteDetail.this, "亲，您还未登入哦~");
                    } else {
                        if (appTools.getisCollect(notesEntity.getId()).equals(
                                "1")) {
                            appTools.showToast(NoteDetail.this, "已收藏");
                        } else {
                            appTools.setCollect(notesEntity.getId());
                            sendToDelStudentCirCleMessage("1");
                        }
                    }
                }
            }
        });

        goodPoints = (TextView) head_view.findViewById(R.id.goodPoints);
        if (notesEntity.getIsgood().equals("1")) {
            goodPoints.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_goodpointed), null, null, null);
        }
        // Each tap from an account other than "0" sends a like request, and success arrives as
        // message 11. There is no local check for an earlier like here.
        goodPoints.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (appTools.getUserAccount().equals("0")) {
                    appTools.showToast(NoteDetail.this, "亲，您还未登入哦~");
                } else {
                    sendGoodPostMessage();
                }
            }
        });

        comments = (TextView) head_view.findViewById(R.id.comments);
        // Tapping the comment count, and below the header area, sets a top-level reply: both
        // targets go back to "0", the hint changes and the keyboard opens for the shared editor.
        comments.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                String str = "点这里回复";
                edit.setHint(str);

                feedbackMap.put("toUserAccount", "0");
                feedbackMap.put("toId", "0");

                imm.showSoftInput(edit, 0);
            }
        });

        RelativeLayout head = (RelativeLayout) head_view.findViewById(R.id.head);
        head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                String str = "点这里回复";
                edit.setHint(str);

                feedbackMap.put("toUserAccount", "0");
                feedbackMap.put("toId", "0");

                imm.showSoftInput(edit, 0);
            }
        });

        // Own posts (getMine "1") get a delete action, others a report action. The click handler
        // tells them apart by the label text, so the two labels here and in changeHeadView must
        // stay identical.
        delete = (TextView) head_view.findViewById(R.id.delete);
        if (notesEntity.getMine().equals("1")) {
            delete.setText("删除");
            delete.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_delete), null, null, null);
        } else {
            delete.setText("举报");
            delete.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_report), null, null, null);
        }
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (delete.getText().toString().equals("举报"))
                    toReport();
                else
                    delete();
            }
        });

        return head_view;
    }

    /**
     * Called after each detail reply, from message 1 or from message 2 when offline. It sizes both
     * images to 40 percent of screen width (1080 px gives 432 px squares) and shows either a label
     * or the number for each count. It only ever sets the liked icon, never clears it.
     * return_comments follows the server comment count.
     */
    public void changeHeadView() {
        int size = (int) (appTools.getScreenWidth(NoteDetail.this) * 0.4);
        appTools.setViewSize(img1, size, size);
        appTools.setViewSize(img2, size, size);

        if (comment == 0) {
            comments.setText("评论");
        } else {
            comments.setText(comment + "");
            return_comments = comment;
        }

        if (goodpost == 0) {
            goodPoints.setText("点赞");
        } else {
            goodPoints.setText(goodpost + "");
        }

        if (collect == 0) {
            collection.setText("收藏");
        } else {
            collection.setText(collect + "");
        }

        if (isgood == 1) {
            goodPoints.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_goodpointed), null, null, null);
        }

        if (notesEntity.getMine().equals("1")) {
            delete.setText("删除");
            delete.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_delete), null, null, null);
        } else {
            delete.setText("举报");
            delete.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.icon_report), null, null, null);
        }
    }

    private void initMainHandler() {
        // Every result from the worker threads arrives here. Codes: 1 detail loaded, 2 offline, 3
        // no network, 10 another comment page, 11 liked, 12 comment sent, 13 collected, 15
        // deleted, 16 reported, 98 server error text, 99 exception.
        mainHandler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        JSONArray obj = (JSONArray) msg.obj;
                        JSONObject json;
                        try {
                            // The detail reply is an array whose first object carries the four
                            // counts and "scflist", the first page of comments. The list is
                            // cleared in place, refilled, then wrapped in a fresh adapter that
                            // also receives the editor and feedbackMap.
                            json = obj.getJSONObject(0);
                            comment = json.getInt("comments");
                            goodpost = json.getInt("goodpost");
                            collect = json.getInt("collect");
                            isgood = json.getInt("isgood");

                            JSONArray scflist = json.getJSONArray("scflist");
                            firstComments.removeAll(firstComments);
                            for (int i = 0; i < scflist.length(); i++) {
                                StudentCircleFeedback scf = (StudentCircleFeedback) JSONHelper
                                        .deserialize(StudentCircleFeedback.class,
                                                scflist.getJSONObject(i).toString());
                                firstComments.add(scf);
                            }

                            changeHeadView();
                            noteDetailAdapter = new NoteDetailAdapter(
                                    NoteDetail.this, firstComments, edit,
                                    feedbackMap);
                            noteDetailAdapter.addInte(NoteDetail.this);
                            listview.setAdapter(noteDetailAdapter);
                            return_comments = comment;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Offline path. The header still gets its sizes and zero-count labels, and the
                    // list gets an adapter built with null data.
                    case 2:
                        changeHeadView();
                        firstComments = new ArrayList<StudentCircleFeedback>();
                        noteDetailAdapter = new NoteDetailAdapter(
                                NoteDetail.this, null, null, null);
                        listview.setAdapter(noteDetailAdapter);
                        break;
                    case 3:
                        appTools.showToast(NoteDetail.this, "连接网络失败，请检查网络设置");
                        break;
                    // Appends the next page to the shared list and refreshes the existing adapter,
                    // so scroll position is kept. Rows are added in the order the server returns
                    // them.
                    case 10:
                        JSONArray firstSuccessMessage = (JSONArray) msg.obj;
                        try {
                            for (int i = 0; i < firstSuccessMessage.length(); i++) {
                                StudentCircleFeedback scf = (StudentCircleFeedback) JSONHelper
                                        .deserialize(StudentCircleFeedback.class,
                                                firstSuccessMessage.getJSONObject(i).toString());
                                firstComments.add(scf);
                            }
                            noteDetailAdapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Like succeeded: the count is incremented locally, not reloaded, and both the
                    // count and the liked flag are recorded for the caller.
                    case 11:
                        appTools.showToast(NoteDetail.this, "点赞成功");
                        goodPoints.setText((++goodpost) + "");
                        goodPoints.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(
                                        R.drawable.icon_goodpointed), null, null,
                                null);
                        return_goodpost = goodpost;
                        return_idgood = "1";
                        break;
                    // Comment sent: the progress dialog and the image preview are closed, the
                    // editor and reply target are reset, and the whole detail is fetched again
                    // from page 0 so the new comment and counts appear.
                    case 12:
                        appTools.dialogHide();
                        Toast.makeText(NoteDetail.this, "发送成功",
                                Toast.LENGTH_SHORT).show();
                        removeView();
                        edit.setText("");
                        edit.setHint("点这里评论!");
                        feedbackMap.put("toUserAccount", "0");
                        feedbackMap.put("toId", "0");

                        startId = 0;
                        StudentCir_StudentCircle_V2();
                        break;
                    case 13:
                        appTools.showToast(NoteDetail.this, "收藏成功");
                        collection.setText((++collect) + "");
                        collection.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(
                                        R.drawable.icon_collected), null, null,
                                null);
                        return_collect = collect;
                        break;
                    // Delete succeeded: RESULT_OK with no extras is returned, and the activity
                    // closes.
                    case 15:
                        appTools.showToast(NoteDetail.this, "删除成功");
                        NoteDetail.this.setResult(RESULT_OK);
                        finish();
                        break;
                    case 16:
                        appTools.showToast(NoteDetail.this, "提交成功!");
                        break;
                    case 98:
                        appTools.dialogHide();
                        String resultMessage = (String) msg.obj;
                        appTools.showToast(NoteDetail.this, resultMessage);
                        break;
                    case 99:
                        appTools.dialogHide();
                        appTools.showToast(NoteDetail.this, "网络异常，请检查网络设置");
                        break;
                }
            }
        };
    }

    /**
     * Handles the back key itself by returning the four return_* values as extras with RESULT_OK
     * and finishing. It returns true only for the back key and false for any other key, without
     * passing either to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pd = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("return_idgood", return_idgood);
            data.putExtra("return_collect", return_collect);
            data.putExtra("return_comments", return_comments);
            data.putExtra("return_goodpost", return_goodpost);
            setResult(RESULT_OK, data);
            finish();
            pd = true;
        }
        return pd;
    }

    /**
     * Click handler for the fixed controls. The send case accepts text, an existing image at
     * fileName, or both, and the account check runs only after that input check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic:
                CharSequence[] items1 = new CharSequence[]{"相册", "拍照"};
                imageChoose(items1);
                break;
            case R.id.smc_m_send:
                String content = edit.getText().toString();
                File imgFile = new File(fileName);
                if (StringUtils.isEmpty(content) && !imgFile.exists()) {
                    appTools.showToast(NoteDetail.this, "请添加图片或输入回复！");
                } else if (appTools.getUserAccount().equals("0")) {
                    appTools.showToast(NoteDetail.this, "亲，您还未登入哦~");
                } else {
                    appTools.dialogShow("发送中。。。", this);
                    sendFirstCommentMessage(content);
                }
                break;
            case R.id.back:
                Intent data = new Intent();
                data.putExtra("return_idgood", return_idgood);
                data.putExtra("return_collect", return_collect);
                data.putExtra("return_comments", return_comments);
                data.putExtra("return_goodpost", return_goodpost);
                setResult(RESULT_OK, data);
                finish();
                break;
            // Captures the current screen into a new file and opens the Umeng share panel with
            // five targets. getPhotoFileName overwrites the static fileName, so it is saved and
            // restored around the call to keep a pending comment image attached.
            case R.id.share:
                String keepName = fileName;
                File file = new File(getPhotoFileName());
                fileName = keepName;
                ScreenShot.shoot(NoteDetail.this, file);
                ShareBean sharebean = new ShareBean();
                sharebean.setUserAccount(appTools.getUserAccount());
                sharebean.setText("学习圈有好笔记在等你哦！");
                sharebean.setType("0");
                sharebean.setImagepath1(file.getPath());

                if (isCircle != null && isCircle.equals("1")) {
                }

                UMImage image = new UMImage(NoteDetail.this, file);
                new ShareAction(NoteDetail.this).setDisplayList(
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("学习圈有好笔记在等你哦！")
                        .withTargetUrl("http://www.notes.example/app/share.php")
                        .withMedia(image).setCallback(umShareListener)
                        .open();
                break;
            case R.id.btn_more:
                popWindowShow(v);

                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once and reused. Its three entries open the editor (request code 10008),
     * share a screenshot as the share button does, or ask to delete. It is anchored under the
     * header bar, offset horizontally by the full display width.
     */
    private void popWindowShow(View v) {
        if (mPopupWindow == null) {
            head = (RelativeLayout) findViewById(R.id.head);
            View popupView = getLayoutInflater().inflate(
                    R.layout.pop_xueke_window, null);
            TextView tv1 = (TextView) popupView.findViewById(R.id.pop_list_1);
            tv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(NoteDetail.this,
                            ChangeNotesActivity.class);
                    intent.putExtra("Entity", notesEntity);
                    startActivityForResult(intent, 10008);
                }
            });
            TextView tv2 = (TextView) popupView.findViewById(R.id.pop_list_2);
            tv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    String keepName = fileName;
                    File file = new File(getPhotoFileName());
                    fileName = keepName;
                    ScreenShot.shoot(NoteDetail.this, file);
                    ShareBean sharebean = new ShareBean();
                    sharebean.setUserAccount(appTools.getUserAccount());
                    sharebean.setText("学习圈有好笔记在等你哦！");
                    sharebean.setType("0");
                    sharebean.setImagepath1(file.getPath());

                    if (isCircle != null && isCircle.equals("1")) {
                    }

                    UMImage image = new UMImage(NoteDetail.this, file);
                    new ShareAction(NoteDetail.this).setDisplayList(
                            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("学习圈有好笔记在等你哦！")
                            .withTargetUrl("http://www.notes.example/app/share.php")
                            .withMedia(image).setCallback(umShareListener)
                            .open();

                }
            });
            TextView tv3 = (TextView) popupView.findViewById(R.id.pop_list_3);
            tv3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    delete();
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                    getResources(), (Bitmap) null));
        }
        Display display = this.getWindowManager().getDefaultDisplay();
        mPopupWindow.showAsDropDown(head, display.getWidth(), 0);
    }

    /***
     * 动态详情
     *
     * @method StudentCir_StudentCircle_V2
     */
    private void StudentCir_StudentCircle_V2() {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("id", notesEntity.getId());
                        paramsMap.put("userAccount", appTools.getUserAccount());
                        paramsMap.put("token", "YOUR_API_TOKEN");
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        JSONArray successMessage = BizJSONRequest
                                .sendForJSONArray("http://service.notes.example:8080/app/StudentCir_StudentCircle_V2.action",
                                        params);
                        Message mess = new Message();
                        mess.what = 1;
                        mess.obj = successMessage;
                        mainHandler.sendMessage(mess);
                    } catch (Error e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (Exception e) {
                        mainHandler.sendEmptyMessage(99);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 获取动态/笔记留言
     *
     * @method httpGetFirstComment
     */
    private void httpGetFirstComment() {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("appversion", "160513");
                        paramsMap.put("userAccount", appTools.getUserAccount());
                        paramsMap.put("stuId", notesEntity.getId());
                        paramsMap.put("token", "YOUR_API_TOKEN");
                        paramsMap.put("startId", startId * 10);
                        paramsMap.put("pageSize", "10");
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        JSONArray successMessage = BizJSONRequest
                                .sendForJSONArray("http://service.notes.example:8080/app/StudentCir_GetStudentFeedbackList.action",
                                        params);

                        Message mess = new Message();
                        mess.what = 10;
                        mess.obj = successMessage;
                        mainHandler.sendMessage(mess);
                    } catch (Error e) {
                        mainHandler.sendEmptyMessage(99);
                        e.printStackTrace();
                    } catch (Exception e) {
                        mainHandler.sendEmptyMessage(99);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a timestamped .jpg path under FILE_SAVEPATH, for example the directory plus
     * "20240115_031502.jpg" from the pattern, and also stores it in the static fileName. Callers
     * that only need a path must restore fileName themselves.
     */
    private String getPhotoFileName() {
        String savePath = FILE_SAVEPATH;
        DateFormat df = new DateFormat();
        fileName = savePath
                + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        return fileName;
    }

    /**
     * Umeng gets every result first so share callbacks work. Request 2 (camera) and 3 (gallery)
     * with RESULT_OK (-1) move on to cropping. The two large result codes are checked without any
     * request code: one discards the pending image, the other decodes it at reduced size and shows
     * the floating preview.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == -1) {
            getCameraImage(data);
        } else if (requestCode == 3 && resultCode == -1) {
            getImage(data);
        } else if (resultCode == 2000000002) {
            File file = new File(fileName);
            if (file.exists())
                file.delete();
        } else if (resultCode == 1000000001) {
            try {
                Log.v("mytag", fileName);
                File file = new File(fileName);
                if (file.exists()) {
                    Log.v("mytag", "file exists");
                    // The first decode reads only the dimensions. The sample size is then the
                    // height divided by 1000, truncated: 2400 px gives 2, and anything under 1000
                    // px gives 0, which is raised to 1, full size.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    @SuppressWarnings("unused")
                    Bitmap bmp1 = BitmapFactory.decodeFile(fileName, opts);
                    opts.inJustDecodeBounds = false;
                    int be = (int) (opts.outHeight / (float) 1000);
                    if (be <= 0)
                        be = 1;
                    opts.inSampleSize = be;
                    // 创建bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
                    createFloatView(bitmap);
                }
            } catch (Error e) {
                e.printStackTrace();
                appTools.showToast(NoteDetail.this, "亲,图片获取失败，请重新尝试!");
            } catch (Exception e) {
                e.printStackTrace();
                appTools.showToast(NoteDetail.this, "亲,图片获取失败，请重新尝试!");
            }
        }

    }

    /**
     * Shows the source chooser. Item 0 opens the gallery and item 1 the camera, and the save
     * directory is created first because both paths write into it.
     */
    public void imageChoose(CharSequence[] items) {

        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        File savedir = new File(FILE_SAVEPATH);
                        if (!savedir.exists()) {
                            savedir.mkdirs();
                        }
                        if (item == 0) {
                            startActionPickCrop();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }

                }).create();
        imageDialog.show();
    }

    /**
     * Sets fileName before launching the picker, so getImage has a destination for the copy when
     * the result comes back with request code 3.
     */
    protected void startActionPickCrop() {
        this.getPhotoFileName();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }

    /**
     * The camera writes straight to the file at fileName through EXTRA_OUTPUT, so the result
     * intent's data is not needed. getCameraImage reads the same path.
     */
    private void startActionCamera() {
        this.getPhotoFileName();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName) // 加载目录及文件名
        ));
        startActivityForResult(intent, 2); // 调用startActivityForResult
    }

    /**
     * Rescales the camera photo in place, then sends it to CutActivity with type 0 and request
     * 101. Both ratios are rounded up. Sampling applies only if the image is larger than the
     * screen on both sides, using the larger ratio. For example, 4000x3000 on a 1080x1920 screen
     * gives ceil(3.70)=4 and ceil(1.56)=2, so the sample size is 4.
     */
    private void getCameraImage(Intent data) {
        try {
            // 得到图片的宽，高
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bmp1 = BitmapFactory.decodeFile(fileName, opts);
            opts.inJustDecodeBounds = false;
            Display currentDisplay = getWindowManager().getDefaultDisplay();
            int dw = currentDisplay.getWidth();
            int dh = currentDisplay.getHeight();
            int heightRatio = (int) Math.ceil(opts.outHeight / (float) dh);
            int widthRatio = (int) Math.ceil(opts.outWidth / (float) dw);
            // If both of the ratios are greater than 1,
            // one of the sides of the image is greater than the screen
            if (heightRatio > 1 && widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    // Height ratio is larger, scale according to it
                    opts.inSampleSize = heightRatio;
                } else {
                    // Width ratio is larger, scale according to it
                    opts.inSampleSize = widthRatio;
                }
            }
            // 创建bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
            // The decoded bitmap replaces the original file at the same path before cropping, and
            // is then recycled because only the file is used from here on.
            FileOutputStream fOut = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
            fOut.flush();
            fOut.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Intent intent = new Intent(NoteDetail.this, CutActivity.class);
            intent.putExtra("type", 0);// 裁剪照相的
            intent.putExtra("fileName", fileName);
            startActivityForResult(intent, 101);
        } catch (Error e) {
            e.printStackTrace();
            appTools.showToast(NoteDetail.this, "亲,图片获取失败，请重新尝试!");
        } catch (Exception e) {
            e.printStackTrace();
            appTools.showToast(NoteDetail.this, "亲,图片获取失败，请重新尝试!");
        }
    }

    /**
     * Copies the chosen gallery image into fileName as a quality-20 JPEG, remembers its original
     * path in oldFileName through a MediaStore query, and opens CutActivity with type 1 and
     * request 101. A result without a data URI does nothing. Any failure, including a decode
     * error, shows a retry toast.
     */
    private void getImage(Intent data) {
        Uri originalUri = data.getData(); // 获得图片的uri
        if (originalUri != null) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String uploadPhotPath = cursor.getString(column_index);
                oldFileName = uploadPhotPath;

                FileOutputStream out = new FileOutputStream(fileName);
                ContentResolver cr = this.getContentResolver();
                Bitmap map = BitmapFactory.decodeStream(cr.openInputStream(originalUri));
                map.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.flush();
                out.close();
                if (!map.isRecycled()) {
                    map.recycle();
                }
                Intent intent = new Intent(NoteDetail.this, CutActivity.class);
                intent.putExtra("type", 1);// 裁剪相册的
                intent.putExtra("fileName", fileName);
                intent.putExtra("oldFileName", oldFileName);
                startActivityForResult(intent, 101);
            } catch (Error e) {
                e.printStackTrace();
                appTools.showToast(NoteDetail.this, "图片获取失败，请重新尝试!");
            } catch (Exception e) {
                e.printStackTrace();
                appTools.showToast(NoteDetail.this, "图片获取失败，请重新尝试!");
            }
        }
    }

    /**
     * Shows the selected image in an overlay window added through the application's WindowManager,
     * pinned to the bottom-left at x 10 and y inputHight so it sits above the keyboard. The bitmap
     * and shown flag are stored statically first, so the layout listener can rebuild the overlay.
     * Its delete button removes both the file and the overlay.
     */
    private void createFloatView(Bitmap bitmap) {
        NoteDetail.currentbitmap = bitmap;
        isshowFloatview = true;
        //WindowManager.LayoutParams类是一个描述窗口管理器的属性
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = 1;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗口至左下角
        wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        //设置x、y初始值
        wmParams.x = 10;
        wmParams.y = inputHight;

        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        XmlPullParser parser = Xml.newPullParser();

        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.note_detail_floatview, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        ImageView iv = (ImageView) mFloatLayout.findViewById(R.id.iv);
        iv.setImageBitmap(bitmap);
        Button bt = (Button) mFloatLayout.findViewById(R.id.delete);
        bt.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                File file1 = new File(fileName);
                if (file1.exists())
                    file1.delete();
                removeView();
            }
        });

    }

    /**
     * Detaches the overlay if one is attached and clears the handle, so calling this again, as
     * onPause and several handlers do, only resets the flag.
     */
    public static void removeView() {
        if (mWindowManager != null) {
            mWindowManager.removeView(mFloatLayout);
            mWindowManager = null;
        }
        isshowFloatview = false;
    }

    /**
     * Share callbacks only show a toast naming the target for success, error or cancel; no state
     * changes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(NoteDetail.this, platform + " 分享成功啦",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NoteDetail.this, platform + " 分享失败啦",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NoteDetail.this, platform + " 分享取消了",
                    Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * URLs of the header images in display order, at most two, handed to ImageShowActivity as
     * "infos".
     */
    ArrayList<String> imgsUrl = new ArrayList<String>();
    //拍照和选择照片保存文件夹路径
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";

    /**
     * 留言方法
     *
     * @param input_content
     * @method sendFirstCommentMessage
     */
    private void sendFirstCommentMessage(final String input_content) {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        String str_return;
                        JSONObject json_msg = new JSONObject();
                        json_msg.put("appversion", "160513");
                        json_msg.put("token", "YOUR_API_TOKEN");

                        JSONObject objComment = new JSONObject();
                        objComment.put("sid", notesEntity.getId());
                        objComment.put("useraccount", appTools.getUserAccount());
                        objComment.put("fsid", feedbackMap.get("toId")); // 嵌套留言Id
                        objComment.put("receive",
                                feedbackMap.get("toUserAccount")); // 被回复者账号
                        objComment.put("content", input_content);

                        json_msg.put("studentFeedback", objComment);

                        AppContext
                                .sysOutMessage("发送学习圈一级评论的json字段:"
                                        + objComment.toString());
                        String msg = DES.encryptDES(json_msg.toString(),
                                "YOUR_KEY");

                        // The array starts with two slots and is replaced by a one-slot array when
                        // there is no image, so MultipartRequestEntity never receives a null part.
                        Part[] parts = new Part[2];
                        File picFile = new File(fileName);
                        if (picFile.exists()) {
                            parts[1] = new FilePart("pic1", picFile);
                        } else {
                            parts = new Part[1];
                        }
                        parts[0] = new StringPart("msg", msg);
                        HttpClient httpClient = new HttpClient();
                        // Six-second timeout for the upload. A timeout surfaces as an exception
                        // and so as message 99.
                        httpClient.setTimeout(6000);
                        PostMethod httpPost = new PostMethod("http://service.notes.example:8080/app/StudentCir_StudentFeedback.action");

                        httpPost.setRequestEntity(new MultipartRequestEntity(
                                parts, httpPost.getParams()));

                        httpClient.executeMethod(httpPost);
                        InputStream inputStream = httpPost
                                .getResponseBodyAsStream();
                        str_return = AppContext.showReturnMess(inputStream);
                        AppContext.sysOutMessage("发送一级评论返回str_return:"
                                + str_return);

                        JSONArray jsonArray = new JSONArray(str_return);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("0")) {
                            fileName = "";
                            mainHandler.sendEmptyMessage(12);
                        } else {
                            fileName = "";
                            Message mess = new Message();
                            mess.what = 98;
                            JSONArray jsonArrays = new JSONArray(str_return);
                            JSONObject jsonObjects = jsonArrays.getJSONObject(0);
                            String resultMessage = jsonObjects
                                    .getString("resultMessage");
                            mess.obj = resultMessage;
                            mainHandler.sendMessage(mess);
                        }

                    } catch (Error e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Called by NoteDetailAdapter to scroll to a comment. One is added because the header view
     * occupies list position 0, so comment 3 is list row 4.
     */
    @Override
    public void setpositionlocation(int position, int positionHeight) {
        listview.setSelection(position + 1);
    }

    /**
     * Asks for a report reason. An empty reason shows a toast and keeps the dialog open. Otherwise
     * the dialog closes first, and the account check comes after, so an account of "0" loses the
     * typed reason.
     */
    private void toReport() {
        View view_item = layoutInflater.inflate(R.layout.q_comment_dialag,
                null);
        final EditText edit_name = (EditText) view_item
                .findViewById(R.id.edit_name);
        TextView title_1 = (TextView) view_item.findViewById(R.id.title_1);
        title_1.setText("请输入您举报的原因：");
        TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
        TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
        final Dialog d = new Dialog(this, R.style.myDialogTheme);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(view_item);
        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = edit_name.getText().toString();
                if (StringUtils.isEmpty(inputText)) {
                    appTools.showToast(NoteDetail.this, "输入数据为空!");
                } else {
                    d.dismiss();
                    if (appTools.getUserAccount().equals("0")) {
                        appTools.showToast(NoteDetail.this, "亲，您还未登入哦~");
                    } else {
                        UserReport_UserFeedback_V2(inputText);
                    }
                }
            }
        });
        d.show();
    }

    /***
     * 用户举报
     *
     * @param content 内容
     * @method UserReport_UserFeedback_V2
     */
    private void UserReport_UserFeedback_V2(final String content) {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("userAccount", appTools.getUserAccount());
                        paramsMap.put("token", "YOUR_API_TOKEN");
                        paramsMap.put("ctype", "1");
                        paramsMap.put("stuId", notesEntity.getId());
                        paramsMap.put("content", content);
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        JSONArray result = BizJSONRequest
                                .sendForJSONArray("http://service.notes.example:8080/app/UserReport_userReport.action", params);
                        AppContext.sysOutMessage("举报返回：" + result);
                        String resultCode = result.getJSONObject(0).getString(
                                "resultCode");
                        if (resultCode.equals("0")) {
                            mainHandler.sendEmptyMessage(16);
                        } else {
                            Message mess = new Message();
                            mess.what = 98;
                            mess.obj = result.getJSONObject(0).getString(
                                    "resultMessage");
                            mainHandler.sendMessage(mess);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Reuses the report dialog layout as a yes/no prompt. The text field is INVISIBLE, keeping its
     * space, while the separator is GONE. Confirming sends isCollect "0".
     */
    private void delete() {
        View view_item = layoutInflater.inflate(R.layout.q_comment_dialag,
                null);
        EditText edit_name = (EditText) view_item.findViewById(R.id.edit_name);
        TextView title_1 = (TextView) view_item.findViewById(R.id.title_1);
        edit_name.setVisibility(View.INVISIBLE);
        title_1.setText("是否要删除这条分享？");
        TextView sp_line = (TextView) view_item.findViewById(R.id.sp_line);
        sp_line.setVisibility(View.GONE);
        TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
        TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
        final Dialog d = new Dialog(this, R.style.myDialogTheme);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(view_item);
        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                sendToDelStudentCirCleMessage("0");
            }
        });
        d.show();
    }

    /***
     * 学习圈删除/收藏
     *
     * @method sendToDelStudentCirCleMessage
     */
    private void sendToDelStudentCirCleMessage(final String isCollect) {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("userAccount", appTools.getUserAccount());
                        paramsMap.put("token", "YOUR_API_TOKEN");
                        paramsMap.put("sId", notesEntity.getId());
                        paramsMap.put("isCollect", isCollect);
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        JSONArray result = BizJSONRequest
                                .sendForJSONArray("http://service.notes.example:8080/app/StudentCir_collectNote.action", params);
                        AppContext.sysOutMessage("举报返回：" + result);
                        String resultCode = result.getJSONObject(0).getString(
                                "resultCode");
                        if (resultCode.equals("0")) {
                            if (isCollect.equals("0"))
                                mainHandler.sendEmptyMessage(15);
                            else
                                mainHandler.sendEmptyMessage(13);
                        } else {
                            Message mess = new Message();
                            mess.what = 98;
                            mess.obj = result.getJSONObject(0).getString(
                                    "resultMessage");
                            mainHandler.sendMessage(mess);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /***
     * 点赞
     *
     * @method sendGoodPostMessage
     */
    private void sendGoodPostMessage() {
        if (BaseHelper.hasInternet(NoteDetail.this)) {
            MyApp.threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("userAccount", appTools.getUserAccount());
                        paramsMap.put("token", "YOUR_API_TOKEN");
                        paramsMap.put("appversion", "160513");
                        paramsMap.put("stuId", notesEntity.getId());
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        JSONArray result = BizJSONRequest
                                .sendForJSONArray("http://service.notes.example:8080/app/StudentCir_StudentGoodpost.action", params);
                        String resultCode = result.getJSONObject(0).getString(
                                "resultCode");
                        AppContext.sysOutMessage("举报返回：" + result);
                        if (resultCode.equals("0")) {
                            mainHandler.sendEmptyMessage(11);
                        } else {
                            Message mess = new Message();
                            mess.what = 98;
                            mess.obj = result.getJSONObject(0).getString(
                                    "resultMessage");
                            mainHandler.sendMessage(mess);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.sendEmptyMessage(99);
                    }
                }
            });
        } else {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Sets RESULT_OK without the return_* extras before finishing, so callers reached this way get
     * no updated counts.
     */
    private void finishView() {
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishView();
        super.onBackPressed();
    }
}
