/*
 * A reading screen that pages through a book's articles in a ViewPager. Content comes either from
 * locally stored book data or, online, from the catalog and detail objects passed in the intent,
 * with articles fetched through ReadBookPageOnLineTool. The current page index drives most of the
 * work: getArticleContentID maps it to an article, page changes record reading, and leaving
 * through back saves it to the database. Network helpers reply through the shared handler, which
 * updates the collected-article list, the menu label and toasts. The top-right button also starts
 * note or question capture when those modes overlay the page.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.ScreenShot;
import com.valletro.common.util.sharepre.SharPre_NightModel;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.control.adapter.book.read.ReadBookAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.ReadPageShowAdapterListener;
import com.renmelin.kxx.app.main.control.listener.readpage.ReadPageShoutCatchViewOnTouchListener;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageOnLineTool;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBean;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBeanResult;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetailResult;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.entity.read.ArticleContent;
import com.renmelin.kxx.app.main.model.entity.read.ReadBookData;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionArticle;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleList;
import com.renmelin.kxx.app.main.model.net.task.NetReadBook;
import com.renmelin.kxx.app.main.view.activities.book.ErrorCorrectionActivity;
import com.renmelin.kxx.app.main.view.activities.note.NoteMakeActivity;
import com.renmelin.kxx.app.main.view.widgets.ReadPageButtomBarLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 阅读页面
 */
public class ReadPageNew extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ReadPageShowAdapterListener, ReadBookPageOnLineTool.ReadBookPageOnLineToolListener {
    /**
     * Static fields here are shared by every instance of the class and keep their values after the
     * activity finishes. isNightModel is reloaded from preferences in initData and flipped in
     * clickSetting.
     */
    public static boolean isNightModel = false;
    /**
     * showTool inverts this on each call and sets both bars from the new value. Being static, it
     * is not reset when a new instance is created.
     */
    public static boolean showtool = true;
    public static boolean readOnLine = false;//是否在线阅读
    public static int textsize = 23;//默认字体大小
    public
    static List<BookLogcat> bookLogcats = new ArrayList<>();
    private static String collectMenuText = "收藏";
    private static String cancelCollectMenuText = "取消收藏";
    private static String errorCorrectMenuText = "纠错";
    private static String shareMenuText = "分享";
    /**
     * The -6 reply replaces this list outright, while the -7 and -8 replies edit it in place. The
     * menu checks it to decide whether its first item offers collect or cancel.
     */
    public static List<ArticleColectionBeanResult> colectionarticlelist = new ArrayList<>(0);//收藏的章节列表
    private String tag = "ReadPageNew";
    public Handler handler;
    private ReadBookDBTools dbTools;
    private boolean state_noteedit = false;
    private boolean state_question = false;
    private String bookid = "";
    private RelativeLayout rl_top, rl_topright, rl_back, rl_shut_center, rl_shout_top, rl_shout_butom;
    private ViewPager viewPager;
    private TextView tv_title, tv_cancer;
    private ImageView iv_topright, iv_back;
    private ReadPageButtomBarLayout readPageButtomBarLayout;
    private MyDialog myDialog;
    public ReadPageShoutCatchViewOnTouchListener readPageShoutCatchViewOnTouchListener_top;
    public ReadPageShoutCatchViewOnTouchListener readPageShoutCatchViewOnTouchListener_buttom;
    private ReadBookData readBookData;
    private ReadBookAdapter readBookAdapter;
    private BookInfo_tit bookInfo_tit = new BookInfo_tit();
    private List<BookLogcat> bookLogcatssingle = new ArrayList<>();
    private BookLogcat currentLogcat;
    /**
     * The first slot is rewritten to the collect or cancel label before each menu display.
     * menuResult matches the chosen label text, so these strings are both display text and command
     * keys.
     */
    private String[] menus = new String[]{collectMenuText, errorCorrectMenuText, shareMenuText};
    /**
     * Last index picked in the menu, handed back to the next MenuDialog.
     */
    private int index_menu = 0;
    /**
     * Current pager position. It is seeded from the intent or the saved page, updated by
     * onPageSelected, and written to the database on exit.
     */
    private int index_viewpage = 0;
    /**
     * Set when a collect or cancel request is sent. The -7 and -8 replies read it, so they act on
     * the article that was current at request time, even if the user has paged on since.
     */
    private ArticleContent articlecurrentConlection = new ArticleContent();
    private Share share;
    private NetCollectionArticle netCollectionArticle;
    private NetGetArticleList netGetArticleList;
    /**
     * Lets onResume fetch the online article once. Later fetches come from onPageSelected.
     */
    private boolean firsttime = true;
    private ReadBookPageOnLineTool readBookPageOnLineTool;
    private NetReadBook netReadBook;
    /**
     * Article delivered by the online tool. In online mode getArticleContentID returns it, so
     * until the first reply it is this empty initial object.
     */
    private ArticleContent currentarticle_online = new ArticleContent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_readpage);
        // Order matters here. The handler must exist before initData gives it to the network
        // helpers, and views must be found before initData fills them. Listeners are attached
        // last, so the setCurrentItem in initData never reaches onPageSelected; the first online
        // article is loaded from onResume instead.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the thread running onCreate, which is the main
        // thread, so replies are handled where toasts and views can be touched. One try around the
        // switch prints and drops any failing message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {

                    switch (msg.what) {
                        case 110:
                            // The message object becomes toast text through string concatenation,
                            // so a null object shows as the text null.
                            Toast.makeText(x.app(), msg.obj + "", Toast.LENGTH_SHORT).show();
                            break;
                        case -6:
                            // This reply carries the whole collected list. A null result leaves
                            // the previous list in place.
                            ArticleColectionBean articleColectionBean = (ArticleColectionBean) msg.obj;
                            if (articleColectionBean.result != null) {
                                colectionarticlelist = articleColectionBean.result;
                            }
                            break;
                        case -7:
                            //开启收藏
                            menus[0] = cancelCollectMenuText;
                            ArticleColectionBeanResult data = new ArticleColectionBeanResult();
                            // Integer.valueOf throws NumberFormatException for a non-numeric id,
                            // which the catch around the switch absorbs.
                            data.articleId = Integer.valueOf(articlecurrentConlection.id);
                            data.articleName = articlecurrentConlection.title;
                            data.articleType = articlecurrentConlection.type;
                            colectionarticlelist.add(data);
                            Toast.makeText(x.app(), "收藏章节成功！", Toast.LENGTH_SHORT).show();
                            break;
                        case -8:
                            //取消收藏
                            for (ArticleColectionBeanResult articleColectionBeanResult : colectionarticlelist) {
                                if (
                                        articleColectionBeanResult.articleId == Integer.valueOf(articlecurrentConlection.id)) {
                                    colectionarticlelist.remove(articleColectionBeanResult);
                                    break;
                                }

                            }
                            menus[0] = collectMenuText;
                            Toast.makeText(x.app(), "取消收藏章节成功！", Toast.LENGTH_SHORT).show();
                            break;

                        case -9:
                            showTool();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void hideMyDialog() {
        // Hides the loading dialog after an online article arrives. The checks make this a no-op
        // when the dialog is absent or already hidden.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.hide();
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.readpage_text_title);
        tv_cancer = (TextView) findViewById(R.id.readpage_back_tv_cancer);
        viewPager = (ViewPager) findViewById(R.id.readpagenew_viewpager);
        iv_topright = (ImageView) findViewById(R.id.readpage_btn_menu);
        iv_back = (ImageView) findViewById(R.id.readpage_iv_back);
        rl_back = (RelativeLayout) findViewById(R.id.readpage_back_layout);
        rl_top = (RelativeLayout) findViewById(R.id.readpage_head_layout);
        rl_topright = (RelativeLayout) findViewById(R.id.readpage_re_more);
        readPageButtomBarLayout = (ReadPageButtomBarLayout) findViewById(R.id.readpage_buttom);
        // rl_shut_center is the area captured as an image for notes and questions. The top and
        // bottom layouts are overlays whose touch listeners are set in initListener.
        rl_shut_center = (RelativeLayout) findViewById(R.id.readpagenew_shout_rl_center);
        rl_shout_top = (RelativeLayout) findViewById(R.id.readpagenew_shout_rl_top);
        rl_shout_butom = (RelativeLayout) findViewById(R.id.readpagenew_shout_rl_buttom);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_topright.setOnClickListener(this);
        viewPager.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        readPageButtomBarLayout.setReadPageButtomBarListener(readPageButtomBarListener);
        // The boolean tells the top overlay listener apart from the bottom one. Each listener
        // receives this activity and its own overlay.
        readPageShoutCatchViewOnTouchListener_top = new ReadPageShoutCatchViewOnTouchListener(this, rl_shout_top, true);
        readPageShoutCatchViewOnTouchListener_buttom = new ReadPageShoutCatchViewOnTouchListener(this, rl_shout_butom, false);
        rl_shout_top.setOnTouchListener(readPageShoutCatchViewOnTouchListener_top);
        rl_shout_butom.setOnTouchListener(readPageShoutCatchViewOnTouchListener_buttom);
    }

    private void initData() {
        try {
            share = new Share(this);
            dbTools = new ReadBookDBTools(this.getApplication());
            myDialog = new MyDialog(this);
            myDialog.setMyCanceledOnTouchOutside(false);
            netReadBook = new NetReadBook(handler);
            netCollectionArticle = new NetCollectionArticle(handler);
            netGetArticleList = new NetGetArticleList(handler);
            // Night mode is read from preferences each time the screen opens. Brightness, the
            // bottom bar and the top bar are set to match before any content loads.
            isNightModel = SharPre_NightModel.getNightModel(this);
            ReadBookPageTool.changeBrightNess(this, isNightModel);
            readPageButtomBarLayout.setDay(isNightModel ? false : true);
            changeTopNightView();
            // getIntExtra returns 0 both for a missing position and for an explicit 0, so the two
            // cases cannot be told apart below.
            bookid = getIntent().getStringExtra("bookid");
            readOnLine = getIntent().getBooleanExtra("readonline", false);
            index_viewpage = getIntent().getIntExtra("position", 0);

            if (readOnLine) {
                bookLogcats = (List<BookLogcat>) getIntent().getSerializableExtra("bookLogcats");
                BookDetailResult bookDetailResult = (BookDetailResult) getIntent().getSerializableExtra("bookdetail");
                // The book header is built from the detail extra. If that extra is missing, the
                // dereference throws and the catch closes the screen.
                bookInfo_tit = new BookInfo_tit("" + bookDetailResult.id, bookDetailResult.author, bookDetailResult.brief, bookDetailResult.bookImg, bookDetailResult.bookName, bookDetailResult.subjectId, bookDetailResult.subjectName, bookDetailResult.zipVersion);
            } else {
                bookInfo_tit = BookTool.readinBookInfo(bookid);
                bookLogcats = BookTool.readinBookLogcata(bookid);
                // Offline only: when the position is 0, the page last saved to the database is
                // used, so reopening resumes where back stored it.
                if (index_viewpage == 0) {
                    index_viewpage = dbTools.getReadPage(bookid);
                }
            }
            tv_title.setText(bookInfo_tit.name);
            // The tree is passed through setLeven with 0, flattened into bookLogcatssingle, and
            // each entry is given its page positions. Every later position lookup and the
            // totalPage count use this flattened list.
            bookLogcats = BookTool.setLeven(bookLogcats, 0);
            bookLogcatssingle = BookTool.extractLogcate(bookLogcats);
            BookTool.setBookLogcatPosition(bookLogcatssingle);
            readBookData = new ReadBookData();
            readBookData.bookLogcats = bookLogcatssingle;
            readBookData.totalPage = BookTool.getAllArticleCount(bookLogcatssingle);
            if (readOnLine) {
                // The online tool gets the same flattened list, so the positions it resolves match
                // the pager's.
                readBookPageOnLineTool = new ReadBookPageOnLineTool(bookLogcatssingle);
                readBookPageOnLineTool.setReadBookPageOnLineToolListener(this);
                readBookAdapter = new ReadBookAdapter(this, readBookData, bookid, true);
            } else {
                readBookAdapter = new ReadBookAdapter(this, readBookData, bookid, false);
            }
            readBookAdapter.setReadPageAdapterListener(this);
            viewPager.setAdapter(readBookAdapter);
            // ViewPager clamps an out-of-range index to the adapter's bounds.
            viewPager.setCurrentItem(index_viewpage);
            //获取收藏列表
            collectionArticle(-6);
        } catch (Exception e) {
            // Any failure above closes the screen, including one in the startup request for the
            // collected list. If the book header is null while reading offline, the book's case
            // flag is first set to the code shown.
            e.printStackTrace();
            Toast.makeText(this, "阅读书本失败", Toast.LENGTH_SHORT).show();
            if (bookInfo_tit == null) {
                if (!readOnLine) {
                    dbTools.updataBookCaseFlag(bookid, "104");
                }
            }
            this.finish();
        }
    }

    /**
     * 改变顶部夜间模式
     */
    public void changeTopNightView() {
        if (isNightModel) {
            // The top bar colour follows isNightModel; clickSetting calls this after each toggle.
            rl_top.setBackgroundColor(getResources().getColor(R.color.readpage_tool_black));
        } else {
            rl_top.setBackgroundColor(getResources().getColor(R.color.activity_head_bg));
        }

    }

    /**
     * 改变底部夜间模式
     */
    public void changeButtomNightView() {
        if (isNightModel) {
            // Both branches pass the inverse of night mode to setDay.
            readPageButtomBarLayout.setDay(isNightModel ? false : true);
        } else {
            readPageButtomBarLayout.setDay(isNightModel ? false : true);
        }

    }


    public void changeTextSize() {
        // Only logs; no text size is changed here.
        Log.v(tag, "改变字体大小");
    }

    public void notifyAdapter() {
        // Redraws pages after a night-mode change. The null check covers an initData that failed
        // before the adapter was built.
        if (readBookAdapter != null) {
            readBookAdapter.notifyDataSetChanged();
        }
    }


    public void showTool() {
        showtool = !showtool;
        Log.v(tag, "showTool=" + showtool);
        if (showtool) {
            rl_top.setVisibility(View.VISIBLE);
            readPageButtomBarLayout.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
            readPageButtomBarLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.readpage_back_layout:
                    // Back on the top bar first leaves note or question mode. Only in plain
                    // reading does it save the page and finish. onKeyDown repeats this logic, so
                    // both must change together.
                    if (state_noteedit) {
                        changeStateNoteEdit(false);
                    } else if (state_question) {
                        changeStateQuestion(false);
                    } else {
                        dbTools.insertReadPage(bookid, index_viewpage);
                        ReadPageNew.this.finish();
                    }
                    break;
                case R.id.readpage_re_more:
                    if (state_noteedit) {
                        //点击制作笔记
                        toMakeNote();
                    } else if (state_question) {
                        toQuestion();
                    } else {
                        //点击更多菜单
                        ArticleContent articleName = getArticleContentID();
                        //查找当前章节有没有在收藏列表
                        boolean isCollect = false;
                        // The loop keeps scanning after a match. All that matters is whether any
                        // record has this article's id.
                        for (ArticleColectionBeanResult articleColectionBeanResult : colectionarticlelist) {
                            if (articleColectionBeanResult.articleId == Integer.valueOf(articleName.id)) {
                                isCollect = true;
                            }
                        }
                        if (isCollect) {
                            menus[0] = cancelCollectMenuText;
                        } else {
                            menus[0] = collectMenuText;
                        }
                        // The callback records an analytics event by label, remembers the index,
                        // then dispatches by label through menuResult.
                        MenuDialog menuDialog = new MenuDialog(this, menus, index_menu, new MenuDialog.MenuDailogCallBack() {
                            @Override
                            public void getMenuBack(String menu, int index) {
                                if (menu.equals(errorCorrectMenuText)) {
                                    Helper_Mobclick.reader_wrong(ReadPageNew.this);
                                }
                                if (menu.equals(shareMenuText)) {
                                    Helper_Mobclick.reader_share(ReadPageNew.this);
                                }
                                if (menu.equals(collectMenuText)) {
                                    Helper_Mobclick.reader_collect(ReadPageNew.this, "收藏");
                                }
                                if (menu.equals(cancelCollectMenuText)) {
                                    Helper_Mobclick.reader_collect(ReadPageNew.this, "取消");
                                }
                                index_menu = index;
                                menuResult(menu);
                            }
                        });
                        menuDialog.show();
                    }


                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void menuResult(String menuttitle) {

        if (menuttitle.equals(errorCorrectMenuText)) {
            //点击纠错
            ArticleContent data_article = getArticleContentID();
            // The book id and article id go to the correction screen. When no article is found, a
            // toast is shown instead.
            if (data_article != null) {
                Intent intent = new Intent(this, ErrorCorrectionActivity.class);
                intent.putExtra("bookId", bookid);
                intent.putExtra("articleId", data_article.id);
                startActivity(intent);
            } else {
                Toast.makeText(x.app(), "获取文章id错误", Toast.LENGTH_SHORT).show();
            }
        } else if (menuttitle.equals(shareMenuText)) {
            //点击分享
            File file = new File(ScreenShot.getPhotoFileName());
            ScreenShot.shoot(ReadPageNew.this, file);
            String sharecontent = "我在书香等你。我正在用书香学习《" + bookInfo_tit.name + "》，和教辅书say goodbye！，下载地址：http://www.shuxiang.example/app/share.php";
            share.shareHaveImage(sharecontent, file);
        } else if (menuttitle.equals(collectMenuText)) {
            //开启收藏
            collectionArticle(-7);
        } else if (menuttitle.equals(cancelCollectMenuText)) {
            //取消收藏
            collectionArticle(-8);
        }

    }

    private void collectionArticle(int type) {
        // The article and its catalog entry are looked up before the switch, even for -6, so the
        // startup list request also needs a valid current page. The same numbers label the handler
        // cases that process the results.
        articlecurrentConlection = getArticleContentID();
        BookLogcat bookLogcat = BookTool.getBookLogcatByPosition(index_viewpage, bookLogcatssingle);
        switch (type) {
            //获取收藏列表
            case -6:
                netGetArticleList.getArticleList(bookid, -6);
                break;
            //开启收藏
            case -7:
                netCollectionArticle.collectionBookArticle(bookid, articlecurrentConlection.id, bookLogcat.id, -7);
                break;
            //取消收藏
            case -8:
                netCollectionArticle.collectionBookArticle(bookid, articlecurrentConlection.id, bookLogcat.id, -8);

                break;
            default:
                break;
        }
    }

    /**
     * 得到当前文章ID
     */
    private ArticleContent getArticleContentID() {
        ArticleContent data_article;
        if (readOnLine) {
            // Online mode relies on the cached article, since there is no local article list.
            data_article = currentarticle_online;
        } else {
            // Offline, the catalog entry containing the page is found first, and the offset into
            // its article list selects the article. Example: an entry starting at position 12 with
            // the pager on 15 gives article index 3.
            BookLogcat bookLogcat = BookTool.getBookLogcatByPosition(index_viewpage, readBookData.bookLogcats);
            List<ArticleContent> articleContents = BookTool.getArticleContentList(bookid, bookLogcat.id);
            data_article = articleContents.get(index_viewpage - bookLogcat.startPosition);
        }
        return data_article;
    }

    private ReadPageButtomBarLayout.ReadPageButtomBarListener readPageButtomBarListener = new ReadPageButtomBarLayout.ReadPageButtomBarListener() {
        @Override
        public void clickCatLog() {
            Helper_Mobclick.reader_catalog(ReadPageNew.this);
            // The catalog button is disabled so a second tap cannot open a second catalog;
            // onResume turns it back on.
            readPageButtomBarLayout.setCatlogClickBle(false);
            Intent intent = new Intent(ReadPageNew.this, ReadPageLeftMenuActivity.class);
            intent.putExtra("bookinfo", bookInfo_tit);
            intent.putExtra("readonline", readOnLine);
            intent.putExtra("bookLogcats", (Serializable) bookLogcats);
            // The request code is 1, but onActivityResult branches only on result codes.
            startActivityForResult(intent, 1);
        }

        @Override
        public void clickSetting() {
            // Toggles night mode and saves it, then updates both bars and the brightness, and
            // refreshes the adapter so the pages redraw in the new colours.
            isNightModel = !isNightModel;
            SharPre_NightModel.setNightModel(ReadPageNew.this, isNightModel);
            changeTopNightView();
            changeButtomNightView();
            ReadBookPageTool.changeBrightNess(ReadPageNew.this, isNightModel);
            notifyAdapter();
        }

        @Override
        public void clickNote() {
            Helper_Mobclick.reader_note(ReadPageNew.this);
            // Enters note mode, which shows the capture overlays and turns the top-right button
            // into the capture action.
            changeStateNoteEdit(true);
        }

        @Override
        public void clickQuestion() {
            Helper_Mobclick.reader_answer(ReadPageNew.this);
            changeStateQuestion(true);
        }
    };

    @Override
    public void onPageScrolled(int posotion, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change updates index_viewpage and sends a reading record through netReadBook,
        // in both online and offline modes.
        index_viewpage = position;
        if (readOnLine) {
            // Online, the non-cancelable dialog covers the page until getArticleOnline hides it.
            myDialog.show();
            readBookPageOnLineTool.getArticleByPosition(index_viewpage);
        }
        //每次滑动更新最后一次阅读
        netReadBook.taskReadBook(bookid, -5);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void changeShowToolStatue() {
        // Adapter callback that toggles the toolbars.
        showTool();
    }

    public void changeStateNoteEdit(boolean statenoteedit) {
        state_noteedit = statenoteedit;
        if (statenoteedit) {
            // The title is set only on entry; on exit, changeShoutView(false) restores the book
            // name.
            tv_title.setText("写笔记");
        }
        changeShoutView(state_noteedit);
    }

    public void changeStateQuestion(boolean statequestion) {
        state_question = statequestion;
        if (statequestion) {
            tv_title.setText("提问");
        }
        changeShoutView(state_question);
    }

    /**
     * 改变截屏状态
     */
    public void changeShoutView(boolean state) {
        // true shows the capture overlays, a cancel label and the capture icon; false restores the
        // normal back icon, the menu icon and the book title.
        if (state) {
            iv_back.setVisibility(View.GONE);
            tv_cancer.setVisibility(View.VISIBLE);
            rl_shut_center.setVisibility(View.VISIBLE);
            rl_shout_top.setVisibility(View.VISIBLE);
            rl_shout_butom.setVisibility(View.VISIBLE);
            iv_topright.setImageResource(R.drawable.main_shout);
        } else {
            iv_back.setVisibility(View.VISIBLE);
            tv_cancer.setVisibility(View.GONE);
            rl_shut_center.setVisibility(View.GONE);
            rl_shout_top.setVisibility(View.GONE);
            rl_shout_butom.setVisibility(View.GONE);
            iv_topright.setImageResource(R.drawable.libv3_gengduo);
            tv_title.setText(bookInfo_tit.name);
        }
    }

    /**
     * 编辑笔记
     */
    private void toMakeNote() {
        try {
            // The centre area is captured, and the string shotView returns is stored as the note's
            // first picture.
            String pic = ImageUtils.shotView(this, rl_shut_center);
            Intent intent = new Intent(this, NoteMakeActivity.class);
            NoteListModleResult data = new NoteListModleResult();
            ArticleContent data_article = getArticleContentID();
            // Integer.valueOf throws for a non-numeric book or article id. The catch then shows a
            // toast, and NoteMakeActivity is not started.
            data.bookId = Integer.valueOf(bookid);
            data.bookName = bookInfo_tit.name;
            data.subjectName = bookInfo_tit.subjectName;
            data.articleId = Integer.valueOf(data_article.id);
            data.subjectId = bookInfo_tit.subjectId;
            data.pic1 = pic;
            data.title = data_article.title;
            data.articleTitle = data_article.title;
            intent.putExtra("notemodle", data);
            intent.putExtra("isnewnote", true);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(x.app(), "编辑笔记出错了", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 提问
     */
    private void toQuestion() {
        try {
            // Records the catalog entry of the current page and captures the centre area; nothing
            // else is launched from here.
            currentLogcat = BookTool.getBookLogcatByPosition(index_viewpage, bookLogcatssingle);
            ImageUtils.shotView(this, rl_shut_center);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "提问出错了", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the top-bar back logic. Returning true consumes back, so the activity finishes
        // only through the branch below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回
            if (state_noteedit) {
                changeStateNoteEdit(false);
            } else if (state_question) {
                changeStateQuestion(false);
            } else {
                //保留最后一次阅读
                dbTools.insertReadPage(bookid, index_viewpage);
                ReadPageNew.this.finish();
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume of an online session fetches the current article. The else branch
        // runs offline and also on every later online resume.
        if (readOnLine && firsttime && readBookPageOnLineTool != null) {
            Helper_Mobclick.reader_load(this, "在线");
            readBookPageOnLineTool.getArticleByPosition(index_viewpage);
            firsttime = false;
        } else {
            Helper_Mobclick.reader_load(this, "离线");
        }
        // Capture modes are reset on every resume, so returning from the note screen lands in
        // plain reading with the book title restored.
        changeStateNoteEdit(false);
        changeStateQuestion(false);
        // Re-enables the catalog button that clickCatLog disabled.
        readPageButtomBarLayout.setCatlogClickBle(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chapter picked in the catalog jumps to that chapter's first page. An article picked
        // there jumps to its own page, which setBookLogcatPosition stored in it.
        if (resultCode == 101) {
            //得到章节返回
            BookLogcat bookLogcat = (BookLogcat) data.getSerializableExtra("catlog");
            // The returned chapter is matched by id against the flattened list so that this
            // activity's own positions are used. When nothing matches, the position carried by the
            // returned object is used.
            for (BookLogcat bookLogcat1 : this.bookLogcatssingle) {
                if (bookLogcat1.id.equals(bookLogcat.id)) {
                    viewPager.setCurrentItem(bookLogcat1.startPosition);
                    return;
                }
            }
            viewPager.setCurrentItem(bookLogcat.startPosition);

        }
        if (resultCode == 103) {
            //得到习题返回
            int cid = data.getIntExtra("cid", 0);
            // cid and articleId default to 0 when the extras are absent.
            int articleId = data.getIntExtra("articleId", 0);
            if (readOnLine) {
                // Online resolution is asynchronous: the tool answers through getPositionOnLine.
                readBookPageOnLineTool.getPositonOnLine(cid + "", articleId + "");
            } else {
                int position = BookTool.getArticlePositionByLogcatidAndArticleID(bookid, cid + "", articleId + "", bookLogcatssingle);
                // A result of -1 means the article was not found, and the page stays unchanged.
                if (position != -1) {
                    viewPager.setCurrentItem(position);
                }
            }
        }
    }

    @Override
    public void getArticleOnline(ArticleContent articleContent) {
        // Caches the article so getArticleContentID can return it, then pushes it to the adapter
        // and removes the loading dialog.
        currentarticle_online = articleContent;
        readBookAdapter.setOnLineArticle(currentarticle_online);
        hideMyDialog();
    }

    @Override
    public void getPositionOnLine(int positiononline) {
        // When the position differs from the current one, the pager fires onPageSelected. In
        // online mode that shows the dialog and fetches the article at that position.
        viewPager.setCurrentItem(positiononline);
    }
}
