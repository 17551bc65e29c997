/*
 * Shows a user's wrong-question and note records, kept in a local SQLite database through
 * WrongNoteSqliteMethod, as a list filtered by a subject category chosen in a sliding side menu.
 * It also keeps that database in step with a server through ErrorTitleTool. Every server call here
 * is handed mainHandle, and initHandler routes each returned Message code to a method that parses
 * a reply map or row list, writes the database and reloads allWrongTitleList, the list the adapter
 * reads. offlineflag, set from network state, network type and whether userAccount is "0", decides
 * whether the server is contacted; the application-wide errOrnote flag picks which kind of record
 * (wnflag "1" or "2") every query and request uses. A pull-down on the first row runs a
 * push-then-pull sync pass, reaching the last row loads the next page by a growing starID, and a
 * broadcast receiver reloads or edits the list when other screens change data.
 */
package com.valletro.view.activity.wrongnote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles its own clicks through onClick for the back button, both tabs, the add button, the menu
 * button and the empty-list panel; the list and side menu use separate listeners set up in
 * initComponent and initMenu.
 */
public class AskQuestPage extends Activity implements View.OnClickListener, AppConstans {

    private ImageButton muenBtn;
    private ListView lvMenu;
    /**
     * Adapter for the side menu. It is fed mList, whose entry 0 is always the "全部" (all) category
     * followed by one entry per local category name.
     */
    private ListViewMenuAdapter lvMenuAdapter;
    /**
     * Root view of the page: every other view is looked up inside it, and showMenu/showContent
     * switch between the category menu and the record list.
     */
    private SlidingMenu mSlidingMenu;
    private LayoutInflater inflater;

    private ImageButton top_back;
    private TextView top_note;
    private TextView top_wrong;

    /**
     * Compared with "0" throughout to decide whether sync is allowed; it is read again from
     * appContext on every resume, so an account change made on another screen takes effect here.
     */
    private String userAccount = null;// 项目中存储用户的id 0 表示离线
    /**
     * Every downloaded picture is saved directly in this directory under the last name element of
     * its server path, so two server paths that end in the same file name share one local file.
     */
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";// 拍照图片地址
    private AppContext appContext;// 获取全局上下文
    /**
     * True when the page must work only from the local database: no network, the "0" account, or a
     * non-Wi-Fi network with isErrorWifiDown set. Set by initComponent and recomputed by
     * designOnlineFlag on each resume.
     */
    private boolean offlineflag;

    /**
     * Non-null only in the instance that registered the receiver; onDestroy uses that to decide
     * whether to unregister.
     */
    public UpData updatebrocast = null;//广播更新数据
    public IntentFilter filter = null;

    /**
     * Rebuilt from scratch by initloader and by handler codes 1 and 101; a menu row's position
     * minus one, for the header row, is its index here.
     */
    List<DisciplineMenu> mList = null;// 所有学科

    private LoadingDialog loadingDialog;
    //http访问相关
    private Handler mainHandle;
    /**
     * Request helper created in initComponent; each call made on it in this class passes
     * mainHandle, the handler whose codes initHandler routes.
     */
    private ErrorTitleTool mainTool;
    /**
     * Chooses between direct server list queries and local reads in sendSeleteWrong,
     * sendIndexSeleteWrong, initloader and the broadcast receiver; onCreate sets it to false,
     * which selects the local paths.
     */
    private boolean flag;

    private PopupWindow mPopupWindow;
    private ImageButton addErrorBtn;
    private BaseAdapter popAdapter;
    private ListView contentList;
    private ErrorContentAdapter errorAdapter;

    /**
     * Set by getPhotoFileName to the full path it builds; being public and static, the last built
     * path can be read without an instance.
     */
    public static String fileName;
    private RelativeLayout errorSomething, errorNothing;
    /**
     * Static and replaced, not cleared, by each full reload, while load-more pages append to it.
     * The adapter reads this field on every call, so a replacement shows after
     * notifyDataSetChanged.
     */
    public static ArrayList<Map<String, Object>> allWrongTitleList;// 显示列表的数据源
    /**
     * Page index for load-more: reset to 0 by every full reload and menu pick, and increased by
     * one each time the list is scrolled to its last row.
     */
    private int starID;

    private Bitmap bm1;
    private Bitmap bm2;
    /**
     * Holds only the probe decode of a picture that is already on disk; it is recycled right after
     * the check.
     */
    private Bitmap bmtemp;
    private LinearLayout layout_up, layout_down;
    /**
     * Category names read by initloader or handler codes 1 and 101. They are handed to the add,
     * detail and category-settings pages, and the add page opens only when this is non-null.
     */
    private ArrayList<String> wrongList;
    /**
     * Category name picked in the menu, "全部" by default; it is turned into "all" before any query
     * that needs the whole set.
     */
    private String select_type;

    /**
     * Database helper used for every local read and write on this page; a separate instance is
     * used only for sqliteInit.
     */
    private WrongNoteSqliteMethod wnMethod;

	/* 更新相关 */

    String tempAddress = null;

    /**
     * Order matters here. The no-title feature must be requested before setContentView, the
     * database is initialised through its own helper before wnMethod is used, and initMenu runs
     * initloader, which reads categories, so the database must exist first. appContext and
     * mainTool are assigned only in initComponent, which therefore runs last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // slidingmenu相关代码

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        flag = false;
        inflater = LayoutInflater.from(this);

        // The inflated SlidingMenu itself becomes the content view, so all later findViewById
        // calls go through it rather than the activity.
        mSlidingMenu = (SlidingMenu) inflater.inflate(R.layout.slidingmenu_error_content, null);
        setContentView(mSlidingMenu);// 设置内容的布局
        WrongNoteSqliteMethod localsqlhelper = new WrongNoteSqliteMethod(this);
        localsqlhelper.sqliteInit();
        wnMethod = new WrongNoteSqliteMethod(this);

        // The picture directory must exist before any server picture is written into it by the
        // merge methods.
        createFiledir();
        initMenu();
        initHandler();// handler响应
        initComponent();
    }

    /**
     * Builds the single handler that turns asynchronous results into UI and database updates.
     * Created with no looper argument during onCreate, it runs every message on the main thread
     * one at a time. Codes 1 and 101 rebuild the category menu, 10 is the shared failure path, 233
     * starts a pull-down refresh, and the 2xx codes carry sync replies for categories (202-205,
     * 215), wrong questions (209-217) and notes (220-227).
     */
    private void initHandler() {
        mainHandle = new Handler() {//用于异步获取到的数据更新ui
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:// 如果成功的话显示拿到的数据
                        // msg.obj must be the list of category names. Entry 0 "全部" is put first
                        // and every name gets both ids equal to its menu index; names [数学, 语文]
                        // give (0,0,全部), (1,1,数学), (2,2,语文).
                        wrongList = (ArrayList<String>) msg.obj;
                        mList = new ArrayList<DisciplineMenu>();
                        mList.add(new DisciplineMenu(0, 0, "全部"));
                        int j = 1;
                        for (int i = 0; i < wrongList.size(); i++) {
                            mList.add(new DisciplineMenu(j, j, wrongList.get(i)));
                            j++;
                        }
                        lvMenuAdapter.setDisciplineMenuList(mList);
                        lvMenuAdapter.notifyDataSetChanged();
                        // Only one loading dialog is kept in the field, so dismissing it closes
                        // whichever was shown last.
                        if (AskQuestPage.this.loadingDialog != null) {
                            AskQuestPage.this.loadingDialog.dismiss();
                        }
                        break;
                    /*
                     * ! --------------------------------------------------------
                     * 分类的添加相关转态码
                     * --------------------------------------------------------
                     */
                    case 204:// 传来类型列表进行添加
                        // msg.obj is a list of TypeName/TypeId maps from the server.
                        addWrongNoteTypeListFromServer(msg);
                        break;
                    case 205:// 修改的返回信息
                        modifyWrongNoteTypeListFromServer((Map<String, String>) msg.obj);
                        break;
                    case 10:// 通用的对话框返回信息
                        // Any failed request lands here: besides the dialog and the toast, it
                        // undoes the scroll listener's list lock and hides the header and footer
                        // progress rows so the list can be used again.
                        if (AskQuestPage.this.loadingDialog != null) {
                            AskQuestPage.this.loadingDialog.dismiss();
                        }
                        appContext.showToast(AskQuestPage.this, "亲,操作失败了,请重新尝试哦!");
                        contentList.setEnabled(true);// 通用信息返回
                        layout_up.setVisibility(View.GONE);
                        layout_down.setVisibility(View.GONE);
                        break;
                    // 下拉刷新
                    case 101:// 重新加载学科菜单列表
                        // Same rebuild as code 1 but read from the local database.
                        // getAllWrongReturnOffline posts this code, so every full list reload also
                        // refreshes the menu afterwards and closes the loading dialog.
                        wrongList = (ArrayList<String>) wnMethod.sqliteSelectWrongTitle();
                        mList = new ArrayList<DisciplineMenu>();
                        mList.add(new DisciplineMenu(0, 0, "全部"));
                        int j1 = 1;
                        for (int i = 0; i < wrongList.size(); i++) {
                            mList.add(new DisciplineMenu(j1, j1, wrongList.get(i)));
                            j1++;
                        }
                        lvMenuAdapter.setDisciplineMenuList(mList);
                        lvMenuAdapter.notifyDataSetChanged();
                        if (AskQuestPage.this.loadingDialog != null) {
                            AskQuestPage.this.loadingDialog.dismiss();
                        }
                        break;
                    case 203:// 给要删除的表和类型表中做删除操作
                        delReturnMessToDel((Map<String, String>) msg.obj);
                        break;
                    case 202:// 给要更新的表添加数据 型
                        receiveToUpdate((Map<String, String>) msg.obj);
                        break;
                    case 209:// 错题的增加
                        insertWrongNoteFromServer(msg);
                        break;
                    case 210:// 错题的添加根据返回的sid将错题存入数据库中
                        addWNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    // Treated exactly like code 210.
                    case 211:
                        addWNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    case 212:// 错题的删除
                        delWNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    case 213:// 错题的修改
                        modifyWNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    // Treated exactly like code 213.
                    case 214:
                        modifyWNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    case 215:// 服务器返回的分类列表
                        // Upserts categories and refreshes the menu, unlike code 204, which only
                        // inserts.
                        addWrongNoteTypeListFromServer215(msg);
                        break;
                    case 216:// 错题数据更新
                        // Full merge of wrong questions followed by a list reload for the selected
                        // category.
                        updateWNFromServer(msg);
                        break;
                    case 217:// 错题的增量更新
                        // One page of wrong questions for load-more; the list itself is not
                        // reloaded here.
                        updateIndexWNFromServer(msg);
                        break;
                    case 220:// 笔记的添加
                        addNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    case 222:// 笔记的删除
                        delNFromSerWithSid((Map<String, String>) msg.obj);
                        break;
                    case 223:// 笔记的修改
                        modifyNFromSerWithSid223((Map<String, String>) msg.obj);
                        break;
                    case 226:// 笔记数据更新
                        updateNFromServer226(msg);
                        break;
                    case 227:// 笔记的增量更新
                        updateIndexNFromServer227(msg);
                        break;
                    case 233:// 加载本地数据使用
                        delayListShow();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    // 公用的初始化
    private void initComponent() {
        // appContext is assigned here, before anything below reads it; initMenu ran earlier and
        // does not touch it.
        appContext = (AppContext) getApplication();// 获取变量
        userAccount = appContext.getUserAccount();
        mainTool = new ErrorTitleTool(this);// http获取信息数据添加

        if (appContext.isNetworkConnected()) {// 判断是否连接了网络
            offlineflag = false;
            // The account "0" forces offline even with a network, and in that case neither the
            // cleanup nor the default seeding below runs.
            if (userAccount.equals("0")) {// 用户未登入，可以使用拍拍功能，但是无法同步数据
                offlineflag = true;
                Toast.makeText(AskQuestPage.this, "您还未登入,无法同步更新拍拍数据", Toast.LENGTH_LONG).show();
            } else { // 网络连接并且登入情况

                wnMethod.sqliteDelOtherUserData(userAccount);// 删除其他用户的数据，避免占用空间
                // Seeds the nine default categories only when "默认" is missing, so restarting the
                // page does not insert them again.
                boolean exist = wnMethod.sqliteSelectWrongNoteTitle("默认");// 默认数据若没有添加默认数据
                if (!exist) {
                    wnMethod.sqliteInsertWrongTitle("默认");
                    wnMethod.sqliteInsertWrongTitle("数学");
                    wnMethod.sqliteInsertWrongTitle("语文");
                    wnMethod.sqliteInsertWrongTitle("英语");
                    wnMethod.sqliteInsertWrongTitle("物理");
                    wnMethod.sqliteInsertWrongTitle("生物");
                    wnMethod.sqliteInsertWrongTitle("化学");
                    wnMethod.sqliteInsertWrongTitle("历史");
                    wnMethod.sqliteInsertWrongTitle("地理");
                }
                wnMethod.sqliteUpdateWNByUserAccount(userAccount);// 对数据库中的所有的用户名

                /* 离线与在线错题增删改操作 */

                if (appContext.getNetworkType() != 1) {// 非wifi
                    if (appContext.isErrorWifiDown()) {// 非wifi网络下启用离线拍拍功能
                        offlineflag = true;
                        Toast.makeText(AskQuestPage.this, "非WIFI网络,启用离线拍拍功能", Toast.LENGTH_LONG).show();
                    } else {
                        offlineflag = false;
                        Toast.makeText(AskQuestPage.this, "非WIFI网络,拍拍同步将使用流量", Toast.LENGTH_LONG).show();
                    }
                }
				/* 离线与在线操作结束 */
            }
        } else { // 没有网络

            offlineflag = true;
            Toast.makeText(AskQuestPage.this, "未连接网络,请检查网络!\n   启用离线拍拍功能!", Toast.LENGTH_LONG).show();
        }

        // Header and footer progress rows shown while a refresh or page load is in flight;
        // getAllWrongReturnOffline, getAllWrongReturnOffline2, getIndexAllWrongReturnOffLine and
        // code 10 hide them again.
        layout_up = (LinearLayout) mSlidingMenu.findViewById(R.id.wrong_list_up);
        layout_down = (LinearLayout) mSlidingMenu.findViewById(R.id.wrong_list_down);
        select_type = "全部";
        // Starts empty so that the adapter and showSomeOrNothing can read it before the first load
        // finishes.
        allWrongTitleList = new ArrayList<Map<String, Object>>();
        muenBtn = (ImageButton) mSlidingMenu.findViewById(R.id.error_page_menu_btn);
        muenBtn.setOnClickListener(this);
        top_back = (ImageButton) mSlidingMenu.findViewById(R.id.top_back);
        top_back.setOnClickListener(this);
        addErrorBtn = (ImageButton) mSlidingMenu.findViewById(R.id.error_page_add_btn);
        addErrorBtn.setOnClickListener(this);
        top_wrong = (TextView) mSlidingMenu.findViewById(R.id.top_wn_title1);
        top_wrong.setOnClickListener(this);
        top_note = (TextView) mSlidingMenu.findViewById(R.id.top_wn_title2);
        top_note.setOnClickListener(this);

        contentList = (ListView) mSlidingMenu.findViewById(R.id.error_lv);
        // The adapter has no list of its own; it reads allWrongTitleList each time.
        errorAdapter = new ErrorContentAdapter();
        contentList.setAdapter(errorAdapter);
        errorAdapter.notifyDataSetChanged();

        errorSomething = (RelativeLayout) mSlidingMenu.findViewById(R.id.error_content_show);
        errorNothing = (RelativeLayout) mSlidingMenu.findViewById(R.id.error_nothing_show);
        errorNothing.setOnClickListener(this);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 处理点击事件
                // The clicked position indexes the list as currently shown; it is passed on
                // together with a fixed "全部时间" time range, the current category and the category
                // names.
                Intent intent = new Intent(AskQuestPage.this, ErrorPageDetail.class);
                intent.putExtra("position", position);
                intent.putExtra("time", "全部时间");
                intent.putExtra("type", select_type);
                intent.putStringArrayListExtra("wrongList", wrongList);
                startActivity(intent);
            }
        });

        // Acts only once scrolling has stopped. If the first row is visible it asks
        // mainTool.delayDialog to start a refresh, locking the list and showing the header row
        // until a reload or code 10 restores them; an empty list also reports first position 0 and
        // takes this branch. Otherwise, when the last row of allWrongTitleList is visible, the
        // next page is requested.
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {// 判断listview已经停止滚动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (contentList.getFirstVisiblePosition() == 0) {// 首行可见时同步刷新
                        if (offlineflag == false) {
                            layout_up.setVisibility(View.VISIBLE);
                            contentList.setEnabled(false);
                            mainTool.delayDialog(mainHandle);
                        } else {
                            Toast.makeText(AskQuestPage.this, "离线模式，无法同步更新数据库", Toast.LENGTH_LONG).show();
                        }
                    } else if (contentList.getLastVisiblePosition() == allWrongTitleList.size() - 1) {
                        // 最后一条可见,加载更多
                        layout_down.setVisibility(View.VISIBLE);
                        contentList.setEnabled(false);
                        // Example: with 20 rows shown and starID 0, seeing row 19 sets starID to 1
                        // and asks for page 1 of the selected category with no time limit.
                        starID = starID + 1;
                        sendIndexSeleteWrong("全部时间", select_type, starID);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        // errBrocastFlag lives in the application context, so one open page at a time holds the
        // receiver; onDestroy unregisters it and clears the flag.
        if (appContext.errBrocastFlag == false) {

            filter = new IntentFilter();
            // The int extra "seleteType" in such a broadcast picks what UpData does.
            filter.addAction("org.great.zy");// 广播过滤
            updatebrocast = new UpData();
            AskQuestPage.this.registerReceiver(updatebrocast, filter);
            appContext.errBrocastFlag = true;

        }
    }

	/*
     * 增删改的同步操作
	 */

    public void updateMethod() {
        // Pending local category adds, deletes and edits go out first, then local category ids are
        // aligned by name and duplicate names removed, so the note uploads further down, which
        // carry a typeId, see settled ids. Each send only starts a request; replies arrive later
        // as mainHandle messages, which run only after this method returns, so the checks below
        // see local state from before this pass's replies.
        sendWrongNoteTitle();// 错题类型的添加
        sendWNTitleToDel();// 错题类型的删除
        sendWNTitleToModify();// 错题类型的修改
        updateTypeIdIntoLocalWN();// 按分类名更新本地的分类id
        deleteExtraType();// 错题分类如果重名了就删除
        // A fresh category list (code 215) is requested only when the database reports that this
        // is allowed; the loading dialog is closed first because this path shows none of its own.
        if (wnMethod.enableToGetType()) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            mainTool.getWrongNoteTypeListToUpdate215(mainHandle, userAccount);// 更新下错题类型
        }
        // 如果本地需要更新才更新本地数据进来
        if (wnMethod.enableToDownWNFromSerByType()) {
            appContext.sysOutMessage("本地的所有错题分类数据已经提交~~~~");
            // Category ids are written into the records before any record is sent, because
            // sendWNToAdd passes getTypeId() and sendWNToModify skips records whose typeId is null
            // unless their category is "全部".
            doInsertTypeIdIntoWN();// 把分类id写入错题库
            if (wnMethod.enableToDownWNFromSerWithTypeId()) {
                appContext.sysOutMessage("准备同步错题笔记数据！！！！！");
                sendWNToAdd();// 添加一波数据
                sendWNToDel();// 删除一波数据
                sendWNToModify();// 修改一波数据
            }
        }
    }

	/* 按分类名更新本地的分类id */

    public void updateTypeIdIntoLocalWN() {
        // Passes the name and id of every row from selectWNTypeListToShare to
        // sqliteUpdateTypeIdByTypeName; an empty result does nothing.
        List<WrongNote> wnList = wnMethod.selectWNTypeListToShare();
        if (wnList.size() > 0) {
            for (WrongNote wrongnote : wnList) {
                appContext.sysOutMessage("for循环typename:" + wrongnote.getType() + ";typeid:" + wrongnote.getTypeId());
                wnMethod.sqliteUpdateTypeIdByTypeName(wrongnote.getType(), wrongnote.getTypeId());
            }
        }
    }

	/* 删除重名的错题分类 */

    public void deleteExtraType() {
        // Counts each returned category name and calls sqliteDelTypeByTypeName when the count is
        // above 1; a name seen once is kept. Example: if "数学" counts 2 it is passed to the delete,
        // and a later entry with that name in the same loop is counted again against the table as
        // it is after that delete.
        List<WrongNote> wnList = wnMethod.selectWNTypeListToDeleteTheSameData();
        appContext.sysOutMessage("错题分类总数：" + wnList.size());
        if (wnList.size() > 0) {
            for (WrongNote wn : wnList) {
                int count = wnMethod.sqliteSelectWNTypeNameCount(wn.getType());
                appContext.sysOutMessage("当前拍拍分类typename:" + wn.getType() + ";typeid:" + wn.getTypeId() + "的数量为：" + count);
                if (count > 1) {
                    appContext.sysLogMessage("", "删除的重名分类是：" + wn.getType());
                    wnMethod.sqliteDelTypeByTypeName(wn.getType());
                }
            }
        }
    }

	/* 下拉刷新时加载数据 */

    public void delayListShow() {
        // Runs a pull-down refresh; delDataWithoutToUpdate runs before any read. Offline or the
        // "0" account gets a local reload behind a dialog. With an empty local table both category
        // and record lists are fetched whole; otherwise updateMethod pushes pending changes, the
        // category list and the records of the selected category are requested, and the list is
        // reloaded locally straight away, before those replies arrive.
        wnMethod.delDataWithoutToUpdate();
        if (offlineflag) {// 1 离线情况下显示在本地的数据
            // 进行本地查询数据显示，离线情况下
            loadingDialog = new LoadingDialog(AskQuestPage.this);
            loadingDialog.setLoadText("亲,正在获取本地数据哦");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            getAllWrongReturnOffline("all");
        } else {
            if (userAccount.equals("0")) {
                loadingDialog = new LoadingDialog(AskQuestPage.this);
                loadingDialog.setLoadText("亲,正在获取本地数据哦");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                getAllWrongReturnOffline("all");
            } else {
                wnMethod.sqliteDelOtherUserData(userAccount);// 删除其他用户的数据，避免占用空间
                // A count of 0 means nothing is stored locally yet, so there is nothing to push
                // and everything is fetched.
                int Sqlcount = wnMethod.sqliteSelectWrongAllCount();
                appContext.sysLogMessage("", "本地数据库记录数为：" + Sqlcount);
                if (Sqlcount == 0) // 表示表中没有数据了刷新title和note
                {
                    mainTool.getWrongNoteTypeListToUpdate(mainHandle, userAccount);

                    mainTool.getViewUserWrongNoteToUpdate(mainHandle, userAccount, "all", "all", "0", "0");

                } else {
                    updateMethod(); // 增删改的同步操作
                    String idstr = null;
                    String in_type;
                    // Category name to query and its server id: "全部" becomes "all" with id "0",
                    // while any other name looks up its stored id, which may be null when that
                    // category has none yet.
                    if ("全部".equals(select_type)) {
                        in_type = "all";
                        idstr = "0";
                    } else {
                        in_type = select_type;
                        idstr = wnMethod.selectWNTypeIdByTypename(in_type);
                    }
                    appContext.sysOutMessage("下拉获取:idstr" + idstr + "  !!in_type:" + in_type);
                    // 1刷新分类
                    if (wnMethod.enableToDownWNFromSer()) {
                        mainTool.getWrongNoteTypeListToUpdate215(mainHandle, userAccount);// 更新下类别
                        if (appContext.errOrnote == true) {// 刷新显示的错题内容数据
                            // A null or "0" id falls back to fetching every category. Example:
                            // select_type "数学" with stored id "12" requests records of "数学" with
                            // id "12"; with no stored id it requests everything.
                            if (idstr == null || idstr.equals("0")) {
                                mainTool.getViewUserWrongNoteToUpdate216(mainHandle, userAccount, "all", "all", "0", "0");// 更新全部下

                            } else {
                                mainTool.getViewUserWrongNoteToUpdate216(mainHandle, userAccount, "all", in_type, "0", idstr);// 显示的错题更新数据
                            }
                        } else {
                            if (idstr == null || idstr.equals("0")) {
                                mainTool.getViewUserNoteToUpdate226(mainHandle, userAccount, "all", "all", "0", "0");// 更新全部下
                            } else {
                                mainTool.getViewUserNoteToUpdate226(mainHandle, userAccount, "all", in_type, "0", idstr);// 显示的笔记数据更新
                            }
                        }

                    }

                    // Shows local rows immediately; the 216 or 226 handler reloads the list again
                    // once the server rows have been merged.
                    getAllWrongReturnOffline(in_type);

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Other instances never set updatebrocast, so they leave the receiver and the shared flag
        // alone.
        if (updatebrocast != null) {
            unregisterReceiver(updatebrocast);
            appContext.errBrocastFlag = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                AskQuestPage.this.finish();
                break;
            // Switching tabs flips the shared errOrnote flag before reloading, because every query
            // reads it to choose wnflag "1" or "2": top_wn_title1 selects notes (false) and
            // top_wn_title2 wrong questions (true).
            case R.id.top_wn_title1:// 笔记页面
                appContext.errOrnote = false;
                initDataFromServ(select_type);
                appContext.showToast(AskQuestPage.this, "您进入笔记功能页面");// 错题笔记提示
                // The highlight drawable and blue text go to the other tab's label, the same
                // pairing onResume sets for each errOrnote value.
                top_wrong.setBackgroundResource(R.drawable.f_choose);
                top_wrong.setTextColor(Color.parseColor("#1A89E0"));
                top_note.setBackgroundColor(0);
                top_note.setTextColor(Color.parseColor("#FFFFFF"));
                showSomeOrNothing();
                break;
            case R.id.top_wn_title2:// 错题页面
                appContext.errOrnote = true;
                initDataFromServ(select_type);
                appContext.showToast(AskQuestPage.this, "您进入错题功能页面");// 错题笔记提示
                top_note.setBackgroundResource(R.drawable.f_choose);
                top_note.setTextColor(Color.parseColor("#1A89E0"));
                top_wrong.setBackgroundColor(0);
                top_wrong.setTextColor(Color.parseColor("#FFFFFF"));
                showSomeOrNothing();
                break;

            case R.id.error_page_add_btn:// 进入添加页面
                // The add page needs the category names, so it opens only once wrongList has been
                // loaded; 199 is the request code attached to its result.
                if (wrongList != null) {
                    Intent intent = new Intent(this, ErrorAddPage.class);
                    intent.putStringArrayListExtra("wrongList", wrongList);
                    startActivityForResult(intent, 199);
                } else
                    appContext.showToast(AskQuestPage.this, "还没有菜单哦，试试点击下学科列表中的全部获取下学科哦!");
                break;
            case R.id.error_page_menu_btn:// 功能菜单进入
                mSlidingMenu.showMenu();
                break;
            // The empty-list panel is a second way into the add page, with the same wrongList
            // check.
            case R.id.error_nothing_show:// 进入添加页面
                if (wrongList != null) {
                    Intent intent = new Intent(this, ErrorAddPage.class);
                    intent.putStringArrayListExtra("wrongList", wrongList);
                    startActivityForResult(intent, 199);
                } else
                    appContext.showToast(AskQuestPage.this, "还没有菜单哦，试试点击下学科列表中的全部获取下学科哦!");

                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputes everything another screen may have changed: the account, the category menu,
        // the tab highlight, offlineflag and the list. delDataWithoutToUpdate runs before
        // designOnlineFlag and the reload, so the reload sees its effect.
        userAccount = appContext.getUserAccount();// 获取用户名
        initloader();
        if (appContext.errOrnote) {// 滑动页面调整功能
            top_note.setBackgroundResource(R.drawable.f_choose);
            top_note.setTextColor(Color.parseColor("#1A89E0"));
            top_wrong.setBackgroundColor(0);
            top_wrong.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            top_wrong.setBackgroundResource(R.drawable.f_choose);
            top_wrong.setTextColor(Color.parseColor("#1A89E0"));
            top_note.setBackgroundColor(0);
            top_note.setTextColor(Color.parseColor("#FFFFFF"));
        }
        wnMethod.delDataWithoutToUpdate();// 同步操作之前删除数据数据
        designOnlineFlag();
        appContext.sysLogMessage("", "resume-select_type:" + select_type);
        // Reloads for the category last picked in the menu, which survives while the page is in
        // the background.
        initDataFromServ(select_type);
        if (lvMenu != null && lvMenuAdapter != null)
            lvMenuAdapter.notifyDataSetInvalidated();
        if (contentList != null && errorAdapter != null) {
            errorAdapter.notifyDataSetChanged();
        }

        // 清空广播带过来的图片地址
        if (ErrorAddPage.imagerFile_map != null)
            ErrorAddPage.imagerFile_map.clear();
        // Called again after the reload because initDataFromServ may only have started a server
        // request and left the previous rows in place.
        showSomeOrNothing();
    }

    // 获取网络显示错太错题列表
    public void initDataFromServ(String select_type) {
        // Loads the list for a category without pushing local changes. Online and signed in, it
        // asks the server (216 or 226, always for every category) only when the local table has no
        // rows of the current kind; in every other case it reads locally. Example: in notes mode
        // with zero wnflag "2" rows it requests all notes, and the 226 handler then reloads
        // select_type.
        String in_type = null;
        if ("全部".equals(select_type)) {
            in_type = "all";
        } else {
            in_type = select_type;
        }

        if (offlineflag) // 1 离线情况下显示在本地的数据
        {
            // 进行本地查询数据显示，离线情况下
            getAllWrongReturnOffline(in_type);
        } else {
            if (userAccount.equals("0")) {
                getAllWrongReturnOffline(in_type);
            } else {
                String wnflag;
                if (appContext.errOrnote) {// 显示错题内容
                    wnflag = "1";
                    int wn = wnMethod.sqliteSelectWrongOrNoteCount(wnflag);
                    if (wn == 0)// 若本地没有数据需要访问网络
                    {
                        mainTool.getViewUserWrongNoteToUpdate216(mainHandle, userAccount, "all", "all", "0", "0");
                    } else {
                        getAllWrongReturnOffline(in_type);
                    }
                } else {// 显示笔记内容
                    wnflag = "2";
                    int note = wnMethod.sqliteSelectWrongOrNoteCount(wnflag);
                    if (note == 0)// 若本地没有数据需要访问网络
                    {
                        mainTool.getViewUserNoteToUpdate226(mainHandle, userAccount, "all", "all", "0", "0");
                    } else {
                        getAllWrongReturnOffline(in_type);
                    }
                }
            }
        }
    }

    /**
     * Sets up the category menu: a header row opens the category settings page, and item clicks
     * pick a category, show the list and reload it. The header is added before initloader calls
     * setAdapter, as older Android list views require.
     */
    private void initMenu() {

        lvMenu = (ListView) mSlidingMenu.findViewById(R.id.menu_list);
        lvMenuAdapter = new ListViewMenuAdapter(this, true, mSlidingMenu);// 设置adapter
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 处理点击事件
                // The header occupies list position 0, so menu row n maps to mList index n-1;
                // position 1 is the "全部" entry.
                lvMenuAdapter.setSelectItem(position - 1);
                lvMenuAdapter.notifyDataSetInvalidated();// 刷新选中的选项
                mSlidingMenu.showContent();// 点击后显示内容
                DisciplineMenu dm = lvMenuAdapter.getItem(position - 1);
                select_type = dm.getTypename();
                // Loads with a dialog; starID is reset so the next load-more starts again from
                // page 1.
                sendSeleteWrong(true, "全部时间", dm.getTypename(), 0);
                starID = 0;// 进行站位标识
            }
        });
        // 添加一个进行添加菜单的view
        View view = LayoutInflater.from(this).inflate(R.layout.menu_page_head, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_menu_item);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AskQuestPage.this, AskQuestListConfigActivity.class);
                // The settings page receives the same category names the menu shows.
                intent.putStringArrayListExtra("wrongType", wrongList);
                startActivity(intent);
            }
        });
        lvMenu.addHeaderView(view);
        initloader();// 执行数据加载
    }

    // 查询符合条件的错题列表(判断是否需要提示框)
    private void sendSeleteWrong(boolean isShowDialig, String time, String type, int startId) {
        // Maps the time label to all, week, month or halfyear (null for any other label) and "全部"
        // to "all", then queries the server when flag is set or otherwise reloads the local list.
        // The local path closes the dialog through the 101 message it posts.
        if (isShowDialig) {
            loadingDialog = new LoadingDialog(AskQuestPage.this);
            loadingDialog.setLoadText("亲,正在获取数据哦");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        String inTime = null;
        if ("全部时间".equals(time)) {
            inTime = "all";
        } else if ("最近一周".equals(time)) {
            inTime = "week";
        } else if ("最近一个月".equals(time)) {
            inTime = "month";
        } else if ("最近半年".equals(time)) {
            inTime = "halfyear";
        }
        String in_type = null;
        if ("全部".equals(type)) {
            in_type = "all";
        } else {
            in_type = type;
        }
        if (flag) {
            mainTool.getViewUserWrongNote(mainHandle, userAccount, inTime, in_type, String.valueOf(startId));
        } else {// 离线执行
            getAllWrongReturnOffline(in_type);
        }
    }

    // 若是下一步显示数据进行加载(网络请求再加上)
    private void sendIndexSeleteWrong(String time, String type, int startId) {
        // Loads page startId for load-more. With flag set it asks the server directly; offline or
        // with the "0" account it appends the next local page; online and signed in it requests
        // that page from the server (217 for wrong questions, 227 for notes) and meanwhile
        // replaces the list with the local page from getAllWrongReturnOffline2.
        String inTime = null;
        if ("全部时间".equals(time)) {
            inTime = "all";
        } else if ("最近一周".equals(time)) {
            inTime = "week";
        } else if ("最近一个月".equals(time)) {
            inTime = "month";
        } else if ("最近半年".equals(time)) {
            inTime = "halfyear";
        }
        String in_type = null;
        if ("全部".equals(type)) {
            in_type = "all";
        } else {
            in_type = type;
        }
        if (flag) {
            mainTool.getIndexViewUserWrongNote(mainHandle, userAccount, inTime, in_type, String.valueOf(startId));
        } else if (offlineflag) { // 1 离线情况下显示在本地的数据
            // 进行本地查询数据显示，离线情况下
            getIndexAllWrongReturnOffLine(in_type, String.valueOf(startId));
        } else {
            if (userAccount.equals("0")) {
                getIndexAllWrongReturnOffLine(in_type, String.valueOf(startId));
            } else {
                // Only one dialog is tracked, so an earlier one is closed before the field is
                // replaced; the 217 or 227 handler closes the new one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(AskQuestPage.this);
                loadingDialog.setLoadText("获取数据中...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                if (appContext.errOrnote == true) {// 错题分类展示

                    if (in_type.equals("all")) {
                        mainTool.getIndexUserWrongNoteToUpdate217(mainHandle, userAccount, "all", in_type, String.valueOf(startId), "0");// 更新全部下
                    } else {
                        // A category with no stored id is sent with id "0" instead.
                        String typeid = wnMethod.selectWNTypeIdByTypename(in_type);
                        if (typeid != null) {
                            mainTool.getIndexUserWrongNoteToUpdate217(mainHandle, userAccount, "all", in_type, String.valueOf(startId), typeid);
                        } else {
                            mainTool.getIndexUserWrongNoteToUpdate217(mainHandle, userAccount, "all", in_type, String.valueOf(startId), "0");
                        }
                    }
                    getAllWrongReturnOffline2(in_type, String.valueOf(startId));
                } else {// 笔记分类展示
                    if (in_type.equals("all")) {
                        mainTool.getIndexViewUserNoteToUpdate227(mainHandle, userAccount, "all", in_type, String.valueOf(startId), "0");
                    } else {
                        String typeid = wnMethod.selectWNTypeIdByTypename(in_type);
                        if (typeid != null) {
                            mainTool.getIndexViewUserNoteToUpdate227(mainHandle, userAccount, "all", in_type, String.valueOf(startId), typeid);
                        } else {
                            mainTool.getIndexViewUserNoteToUpdate227(mainHandle, userAccount, "all", in_type, String.valueOf(startId), "0");
                        }
                    }
                    getAllWrongReturnOffline2(in_type, String.valueOf(startId));
                }
            }
        }
    }

    /**
     * Rebuilds the category menu from the local database: "全部" first, then each name with ids 1,
     * 2, 3 in the order the query returns them. The adapter is attached again each time; with flag
     * set only "全部" is listed and wrongList keeps its previous value.
     */
    public void initloader() {
        this.mList = new ArrayList<DisciplineMenu>();
        this.mList.add(new DisciplineMenu(0, 0, "全部"));// 获取列表加载数据进来
        if (!flag) {
            wrongList = (ArrayList<String>) wnMethod.sqliteSelectWrongTitle();
            int j = 1;
            for (int i = 0; i < wrongList.size(); i++) {
                this.mList.add(new DisciplineMenu(j, j, wrongList.get(i)));
                j++;
            }
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
        lvMenuAdapter.setDisciplineMenuList(this.mList);
        lvMenu.setAdapter(lvMenuAdapter);
        lvMenuAdapter.notifyDataSetChanged();// 注册下数据显示
    }

    /**
     * Crops a bitmap to its top part, no taller than half the screen width, keeping its full
     * width. Example: a screen width of 1080 gives a 540-pixel limit, so an 800-pixel-tall image
     * comes back 540 tall and a 400-pixel one is returned as it is.
     */
    private Bitmap createBitMap(Bitmap bm) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int bm_height = bm.getHeight();
        int half_height = width / 2;
        if (bm_height > half_height) {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), half_height);
        }
        return bm;
    }

    // 获取离线列表数据,这是加载用的
    private void getAllWrongReturnOffline(String type) {
        // Full local reload: replaces allWrongTitleList with every row of the current kind in the
        // category ("all" for every category), switches the list and empty panels, and posts 101
        // so the menu is rebuilt and the dialog closed. It also resets starID and undoes the
        // scroll listener's lock and progress rows, so it ends any refresh or page load.
        String wnflag;
        if (appContext.errOrnote) {// 显示错题笔记内容
            wnflag = "1";
        } else {
            wnflag = "2";
        }
        allWrongTitleList = wnMethod.sqliteSelectWrongNoteAll(type, wnflag);
        showSomeOrNothing();
        errorAdapter.notifyDataSetChanged();
        sendMsg(101);
        starID = 0;// 进行站位标识
        contentList.setEnabled(true);
        layout_up.setVisibility(View.GONE);
        layout_down.setVisibility(View.GONE);
    }

    // 获取离线列表数据,这是加载用的
    private void getAllWrongReturnOffline2(String type, String startID) {
        // Replaces the list with the local page for startID. Unlike the full reload it posts no
        // 101 and keeps starID, so the page index keeps growing with each load-more.
        String wnflag;
        if (appContext.errOrnote) {// 显示错题笔记内容
            wnflag = "1";
        } else {
            wnflag = "2";
        }
        allWrongTitleList = wnMethod.sqliteSelectWNIndexOnline(type, startID, wnflag);
        errorAdapter.notifyDataSetChanged();
        contentList.setEnabled(true);
        layout_up.setVisibility(View.GONE);
        layout_down.setVisibility(View.GONE);
    }

    private void sendMsg(int msgwhat) {
        // Taking the message from obtainMessage reuses a pooled Message instead of allocating one
        // each time.
        Message mess = mainHandle.obtainMessage();
        mess.what = msgwhat;
        mainHandle.sendMessage(mess);
    }

    // 获取离线下拉显示数据，增量更新
    private void getIndexAllWrongReturnOffLine(String type, String startId) {
        // Appends local page startId to what is shown; an empty page appends nothing, so scrolling
        // to the end after the last page leaves the list as it is and only clears the lock and
        // progress rows.
        String wnflag;
        if (appContext.errOrnote) {// 显示错题笔记内容
            wnflag = "1";
        } else {
            wnflag = "2";
        }
        ArrayList<Map<String, Object>> all = wnMethod.sqliteSelectWrongNoteIndex(type, startId, wnflag);
        if (all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                allWrongTitleList.add(all.get(i));
                errorAdapter.notifyDataSetChanged();
            }
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
        contentList.setEnabled(true);
        layout_up.setVisibility(View.GONE);
        layout_down.setVisibility(View.GONE);
    }

    // 确定离线模式
    public void designOnlineFlag() {
        // Ends with offlineflag false when there is a network, the account is not "0" and either
        // the network is Wi-Fi or isErrorWifiDown is unset, and true in every other case. When
        // online and signed in it also deletes other users' data, seeds the nine default
        // categories if "默认" is missing and calls sqliteUpdateWNByUserAccount, like initComponent
        // but without its toasts.
        if (appContext.isNetworkConnected()) {// 判断是否连接了网络
            offlineflag = false;
            if (userAccount.equals("0")) {// 用户未登入，可以使用拍拍功能，但是无法同步数据
                offlineflag = true;
            } else { // 网络连接并且登入情况
                // 判断网络类型 WIFI=1
                if (appContext.getNetworkType() != 1) {// 非wifi
                    if (appContext.isErrorWifiDown()) {// 非wifi网络下启用离线拍拍功能
                        offlineflag = true;
                    } else {
                        offlineflag = false;
                    }
                }
            }
        } else { // 没有网络
            offlineflag = true;
        }

        if (appContext.isNetworkConnected()) {// 判断是否连接了网络
            offlineflag = false;
            if (userAccount.equals("0")) {// 用户未登入，可以使用拍拍功能，但是无法同步数据
                offlineflag = true;
            } else { // 网络连接并且登入情况
                wnMethod.sqliteDelOtherUserData(userAccount);// 删除其他用户的数据，避免占用空间
                boolean exist = wnMethod.sqliteSelectWrongNoteTitle("默认");// 默认数据若没有添加默认数据
                if (!exist) {
                    wnMethod.sqliteInsertWrongTitle("默认");
                    wnMethod.sqliteInsertWrongTitle("数学");
                    wnMethod.sqliteInsertWrongTitle("语文");
                    wnMethod.sqliteInsertWrongTitle("英语");
                    wnMethod.sqliteInsertWrongTitle("物理");
                    wnMethod.sqliteInsertWrongTitle("生物");
                    wnMethod.sqliteInsertWrongTitle("化学");
                    wnMethod.sqliteInsertWrongTitle("历史");
                    wnMethod.sqliteInsertWrongTitle("地理");
                }
                wnMethod.sqliteUpdateWNByUserAccount(userAccount);
                if (appContext.getNetworkType() != 1) {// 非wifi
                    if (appContext.isErrorWifiDown()) {// 非wifi网络下启用离线拍拍功能
                        offlineflag = true;
                    } else {
                        offlineflag = false;
                    }
                }
            }
        } else { // 没有网络
            offlineflag = true;
        }
    }

    // 把待添加的错题类型提交到服务器
    public void sendWrongNoteTitle() {
        // Starts one add request per category name still waiting to be uploaded; an empty list
        // sends nothing. A new ErrorTitleTool is made for these requests, but replies still go to
        // mainHandle.
        List<String> wnList = wnMethod.sqliteSelectWrongTitleToUpdate();
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (String wnTitle : wnList) {
                tool.addWrongNoteTypeToUpdate(mainHandle, wnTitle, userAccount);// 添加
            }
        }
    }

    // 添加错题分类
    public void receiveToUpdate(Map<String, String> resultMap) {
        // Reply handler for category adds. Success needs errorCode to parse as 0 and errorMessage
        // to be non-empty; then type, Id and the account are passed to sqliteAddWNTitleToUpdate.
        // Example: {type=数学, Id=7, errorCode=0, errorMessage=ok} passes 数学 and 7; errorCode "abc"
        // throws NumberFormatException and ends in the failure toast; a non-zero code only closes
        // the dialog.
        String type = null;
        String Id = null;
        if (resultMap.containsKey("type")) {
            type = resultMap.get("type");
        }
        if (resultMap.containsKey("Id")) {
            Id = resultMap.get("Id");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {// 获取成功标识码
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");
                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                appContext.sysLogMessage("", "同步了一条type数据，开始跟新数据库type:" + type);
                                wnMethod.sqliteAddWNTitleToUpdate(type, Id, userAccount);
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");// 服务器繁忙
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");// 服务器繁忙
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");// 服务器繁忙
                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");// 服务器繁忙
            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");// 服务器繁忙
        }

    }

    // 把待删除的错题类型提交到服务器
    public void sendWNTitleToDel() {
        // Sends one delete per category id waiting for deletion, always with deleteAll "0".
        String deleteAll = "0";
        // 错题
        List<String> wnList = wnMethod.sqliteSelectWrongTitleToDel();
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (String wnTitleId : wnList) {
                tool.delWrongNoteTypeToDel(mainHandle, wnTitleId, userAccount, deleteAll);// 删除
            }
        }
    }

    // 拿到返回值后处理在本地更新 type
    private void delReturnMessToDel(Map<String, String> resultMap) {
        // Reply handler for category deletes: errorCode 1 and 2 both remove the local category
        // given under the key "type", and any other parsed code shows the server's errorMessage.
        // Missing or unparsable fields show a generic "network busy, refresh again" toast.
        String typeId = null;
        if (resultMap.containsKey("type")) {
            typeId = resultMap.get("type");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {

                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");
                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 1)// 成功，则删除
                            {
                                wnMethod.sqliteDelWNTitleToDel(typeId);
                            } else if (i_errorCode == 2) {
                                wnMethod.sqliteDelWNTitleToDel(typeId);
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                appContext.showToast(this, str_return);
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "网络繁忙，请重新刷新");// 服务器繁忙
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "网络繁忙，请重新刷新");// 服务器繁忙
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "网络繁忙，请重新刷新");// 服务器繁忙
                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "网络繁忙，请重新刷新");// 服务器繁忙
            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "网络繁忙，请重新刷新");// 服务器繁忙
        }

    }

    // 处理错题类型修改的返回信息
    public void modifyWrongNoteTypeListFromServer(Map<String, String> resultMap) {
        // Reply handler for category edits: success is errorCode 0 with a non-empty errorMessage,
        // after which type and typeId are stored for the account; other codes are only logged, not
        // shown to the user.
        String type = null;
        String Id = null;
        String typeid = null;
        if (resultMap.containsKey("type")) {
            type = resultMap.get("type");
        }
        if (resultMap.containsKey("Id")) {
            Id = resultMap.get("Id");
        }
        if (resultMap.containsKey("typeId")) {
            typeid = resultMap.get("typeId");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");
                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                wnMethod.sqliteModifyWNTitleToUpdate(type, typeid, userAccount);
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                appContext.sysOutMessage("修改同步时出现问题：" + str_return);
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");
                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");
            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(AskQuestPage.this, "亲,操作失败哦!");
        }

    }

    // 把联网查到的分类添加到本地sqlite
    public void addWrongNoteTypeListFromServer(Message msg) {
        // Passes each TypeName/TypeId pair from msg.obj to sqliteInsertWrongTitleFromSer; unlike
        // the 215 path it does not rebuild the menu afterwards.
        ArrayList<Map<String, String>> all = (ArrayList<Map<String, String>>) msg.obj;
        int code = 1;
        if (all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                String typename = all.get(i).get("TypeName");
                String typeid = all.get(i).get("TypeId");
                code = wnMethod.sqliteInsertWrongTitleFromSer(typename, typeid, userAccount);
            }

        }
    }

    // 把联网查到的分类添加或更新到本地sqlite
    public void addWrongNoteTypeListFromServer215(Message msg) {
        // Upserts each server category. An unknown typeid is inserted, and an insert result of 2
        // is treated as a name clash, so the server id is written onto the local row with that
        // name; a known typeid gets the server's name instead. Example: server (数学, 7) with a
        // local 数学 lacking id 7 is inserted, gets 2, and 7 is attached to 数学. initloader then
        // rebuilds the menu.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ArrayList<Map<String, String>> all = (ArrayList<Map<String, String>>) msg.obj;
        int code = 1;
        if (all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                String typename = all.get(i).get("TypeName");
                String typeid = all.get(i).get("TypeId");
                if (wnMethod.sqliteSelectWNTypeByTypeid(typeid) == false)// 根据typeid没有找到
                {
                    code = wnMethod.sqliteInsertWrongTitleFromSer(typename, typeid, userAccount);// 本地没有这个分类，去添加
                    if (code == 2) {
                        appContext.sysLogMessage("", "2错题分类typename重复已经存在, 根据typename更新typeid");// 根据typename去更新typeid数据
                        wnMethod.sqliteupdWNTypeToUpdate(typename, typeid, userAccount);
                    }

                } else {
                    appContext.sysLogMessage("", "2错题分类数据已经存在, 根据typeid更新typename");
                    wnMethod.sqliteupdWNTypeToUpdate2(typeid, typename, userAccount);// 根据typeid更新typename
                }
            }

        }
        initloader();// 更新下列表内容
    }

    // 处理添加错题到本地 @myDatabase
    public void insertWrongNoteFromServer(Message msg) {
        // Turns each server map into a WrongNote with wnflag "1", makes sure its pictures exist
        // under FILE_SAVEPATH, and inserts it only when no local wrong question has the same sid;
        // existing rows are left unchanged. It ends with a full local reload of every category.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ArrayList<Map<String, Object>> allWrong = (ArrayList<Map<String, Object>>) msg.obj;
        if (allWrong.size() > 0) {
            for (Map<String, Object> item : allWrong) {
                WrongNote wrongNote = new WrongNote();
                if (item.containsKey("Type")) {
                    if (item.get("Type") != null) {
                        String str_typeName = (String) item.get("Type");
                        wrongNote.setType(str_typeName);

                    }
                }
                if (item.containsKey("TypeId")) {
                    if (item.get("TypeId") != null) {
                        String str_typeId = (String) item.get("TypeId");
                        wrongNote.setTypeId(str_typeId);

                    }
                }
                if (item.containsKey("Id")) {
                    if (item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        wrongNote.setsId(str_id);

                    }
                }
                if (item.containsKey("Content")) {
                    if (item.get("Content") != null) {
                        String str_content = (String) item.get("Content");
                        wrongNote.setContent(str_content);
                    }
                }

                if (item.containsKey("Createtime")) {
                    if (item.get("Createtime") != null) {
                        String str_createtime = (String) item.get("Createtime");
                        wrongNote.setCreateTime(str_createtime);
                    }
                }

                String str_picaddress1;
                if (item.containsKey("BigPicAdderss1"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss1") != null) {
                        str_picaddress1 = (String) item.get("BigPicAdderss1");

                        // The local name is taken from the text after the "userWrongTitle" marker
                        // and one separator (14 characters plus 1), reduced to its last name
                        // element. Example: ".../userWrongTitle/x/a.jpg" gives "x/a.jpg", then
                        // "a.jpg". Without the marker indexOf gives -1 and the cut starts at index
                        // 14.
                        int index = str_picaddress1.indexOf("userWrongTitle");
                        String filename = picFileName(str_picaddress1.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        // A missing file is fetched into nativeAddr. An existing one is decoded
                        // once as a readability probe and freed straight away; a
                        // NullPointerException during the probe deletes the file and fetches it
                        // again.
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                            }
                        }

                        // The local path is stored on the record whether or not a fetch was
                        // started, so the record points at the file before the download has
                        // finished.
                        wrongNote.setPic1address(nativeAddr);

                    }
                }

                String str_picaddress2;
                if (item.containsKey("BigPicAdderss2"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss2") != null) {
                        str_picaddress2 = (String) item.get("BigPicAdderss2");

                        // Same naming, probe and fetch rules as the first picture.
                        int index = str_picaddress2.indexOf("userWrongTitle");
                        String filename = picFileName(str_picaddress2.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                            }
                        }

                        wrongNote.setPic2address(nativeAddr);

                    }
                }
                wrongNote.setUserAccount(userAccount);
                String sid = wrongNote.getsId();
                String wnflag = "1";// 错题
                wrongNote.setWnflag(wnflag);
                // Only a missing (sid, "1") pair is inserted, so receiving the same server list
                // twice does not duplicate rows.
                if (wnMethod.selectWNBySid(sid, wnflag) == false)// 有这个错题了就不添加反之添加
                {
                    wnMethod.sqliteInsertWrongNoteFromSer(wrongNote);
                }

            }

        }
        // Reloads every category, not only the selected one.
        getAllWrongReturnOffline("all");// 执行加入后就全部更新

    }

    // 创建路径
    public void createFiledir() {
        // Creates the picture directory and a ".nomedia" file inside it, which keeps Android's
        // media scanner from listing these pictures in galleries; any Error or Exception, such as
        // missing external storage, is printed and ignored.
        try {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            File noMedile = new File(FILE_SAVEPATH + ".nomedia");
            if (!noMedile.exists()) {
                noMedile.createNewFile();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取图片地址中的文件名，图片统一保存在FILE_SAVEPATH下
    private String picFileName(String path) {
        // Keeps only the last name element, so a file always lands directly in FILE_SAVEPATH even
        // when the server path has subfolders; "." and ".." are rejected and give "" instead.
        String name = new File(path).getName();
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    // 把修改过的错题类型提交到服务器
    public void sendWNTitleToModify() {
        // Sends one edit per category the database reports as changed, each carrying its name and
        // server typeId.
        List<WrongNote> wnList = wnMethod.selectModifiedWNTypeToUpdate();
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (WrongNote wnsingle : wnList) {
                tool.modifyWrongNoteTypeToUpdate(mainHandle, wnsingle.getType(), wnsingle.getTypeId(), userAccount);// 修改
            }
        }
    }

    /**
     * For every (name, id) pair from selectWNTypenameAndTypeId, calls
     * updateWNContWithTypenameAndTypeid for the current account, so records carry their category's
     * server id before sendWNToAdd and sendWNToModify read getTypeId().
     */
    public void doInsertTypeIdIntoWN() {
        List<WrongNote> wnTypeList = wnMethod.selectWNTypenameAndTypeId();
        if (wnTypeList.size() > 0) {
            for (WrongNote wn : wnTypeList) {
                String typename = wn.getType();
                String typeid = wn.getTypeId();
                wnMethod.updateWNContWithTypenameAndTypeid(typename, typeid, userAccount);

            }
        }
    }

    // 把待添加的错题笔记提交到服务器
    public void sendWNToAdd() {
        // Uploads local records waiting to be added. appContext.wnAddContent, shared by the whole
        // application, marks a local id as in flight before its request starts, and an id already
        // marked is skipped, so a second sync pass before the reply does not upload it twice.
        // Records in "全部" go through addUserWrongNoteToUpdate without a typeId; the rest choose
        // the wrong-question or note call by wnflag.
        List<WrongNote> wnList = wnMethod.selectWNToAddWithTypeId();
        List<String> imagePath_list = new ArrayList<String>();// 路径
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (WrongNote wnsingle : wnList) {
                if (appContext.wnAddContent.containsKey(wnsingle.getId()) == false) {// 表示当前内容未发送过不在请求添加中
                    appContext.wnAddContent.put(wnsingle.getId(), "1");// 标记当前内容正在发送给服务器

                    // Picture paths are added under addImage1 and addImage2 only when set, so a
                    // record without pictures sends an empty map.
                    Map<String, String> imagerFile_map = new HashMap<String, String>();
                    if (wnsingle.getPic1address() != null) {
                        imagerFile_map.put("addImage1", wnsingle.getPic1address());
                    }
                    if (wnsingle.getPic2address() != null) {
                        imagerFile_map.put("addImage2", wnsingle.getPic2address());
                    }
                    if (wnsingle.getType().equals("全部") == false) {// 分类不是"全部"
                        if (wnsingle.getWnflag().equals("1")) {// 错题
                            tool.addUserWrongNoteToUpdateV3(userAccount, wnsingle.getType(), wnsingle.getContent(), wnsingle.getTypeId(),// 这里用typeId注意
                                    mainHandle, imagerFile_map, wnsingle.getId());// 添加
                        } else if (wnsingle.getWnflag().equals("2")) {// 笔记
                            tool.addUserNoteToUpdate(userAccount, wnsingle.getType(), wnsingle.getContent(), wnsingle.getTypeId(),// 这里用typeId注意
                                    mainHandle, imagerFile_map, wnsingle.getId());// 添加
                        }
                    } else {// 分类是"全部"
                        tool.addUserWrongNoteToUpdate(userAccount, wnsingle.getType(), wnsingle.getContent(), mainHandle, imagerFile_map, wnsingle.getId());// 添加
                    }
                }
            }
        }
    }

    // 错题的添加↑@myDatabase 210/211
    private void addWNFromSerWithSid(Map<String, String> resultMap) {
        // Reply handler for record adds (codes 210 and 211; note adds come to addNFromSerWithSid).
        // On errorCode 0 with a message, the server sid is stored on local row id and the
        // in-flight mark is removed. Any other outcome shows a toast and leaves the mark set, and
        // sendWNToAdd keeps skipping that id while the mark remains.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        String id = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                appContext.sysOutMessage("准备新增的错题" + id + "增加服务器sid：" + sid);
                                wnMethod.updateWNContentWithSid(id, sid, userAccount);
                                if (appContext.wnAddContent.containsKey(id)) {
                                    appContext.wnAddContent.remove(id);// 表示更新当前内容已经请求完了，允许其他请求执行
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                appContext.showToast(this, str_return);
                                appContext.sysOutMessage("新增错题数据的返回内容:" + str_return);
                            }

                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
        }

    }

    public void sendWNToDel() {
        // Sends a delete for each record returned by selectWNToDelWithSid, using its server sid
        // and choosing the wrong-question or note call by wnflag; rows with any other wnflag are
        // passed over.
        List<WrongNote> wnList = wnMethod.selectWNToDelWithSid();
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (WrongNote wn : wnList) {
                if (wn.getWnflag().equals("1")) {
                    tool.delUserWrongNoteToUpdate(mainHandle, wn.getsId());// 删除错题
                } else if (wn.getWnflag().equals("2")) {
                    tool.delUserNoteToUpdate222(mainHandle, wn.getsId());// 删除笔记
                }
            }
        }
    }

    // 错题删除 ↑@myDatabase 212
    private void delWNFromSerWithSid(Map<String, String> resultMap) {
        // Reply handler for wrong-question deletes: once errorCode parses and errorMessage is
        // non-empty, the local row with that sid and wnflag "1" is removed whatever the code; only
        // a malformed reply keeps it, with a toast.
        String id = null;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                wnMethod.sqliteDelWNWithSid(sid, "1");

                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                wnMethod.sqliteDelWNWithSid(sid, "1");// 失败也删除本地记录

                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

        }
    }

    // 笔记删除 ↑@myDatabase 222
    private void delNFromSerWithSid(Map<String, String> resultMap) {
        // Same rules as delWNFromSerWithSid, but removes the note row (wnflag "2").
        String id = null;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }
        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                wnMethod.sqliteDelWNWithSid(sid, "2");

                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                wnMethod.sqliteDelWNWithSid(sid, "2");// 失败也删除本地记录

                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

        }
    }

    public void sendWNToModify() {
        // Uploads edited records. A record is sent only when its local id is not in
        // appContext.wnModifyContent and it is either in "全部" or has a typeId; other records stay
        // unmarked and are looked at again on a later pass, for example after doInsertTypeIdIntoWN
        // has filled the id. "全部" records use modifyUserWrongNoteToUpdate whatever their wnflag.
        List<WrongNote> wnList = wnMethod.selectWNToModifyWithsId();
        ErrorTitleTool tool = new ErrorTitleTool(this);
        if (wnList.size() > 0) {
            for (WrongNote wnsingle : wnList) {
                appContext.sysLogMessage("", "修改.有这些错题笔记本地id要发送！:" + wnsingle.getId());
                if (appContext.wnModifyContent.containsKey(wnsingle.getId()) == false && (wnsingle.getType().equals("全部") || wnsingle.getTypeId() != null)) {// 表示当前内容未发送过不在请求修改中

                    // The mark is set before the request starts and is cleared only by a
                    // successful 213, 214 or 223 reply.
                    appContext.wnModifyContent.put(wnsingle.getId(), "1");// 标记当前内容正在发送给服务器
                    appContext.sysLogMessage("", "可以发送的错题笔记id:" + wnsingle.getId());

                    Map<String, String> imagerFile_map = new HashMap<String, String>();
                    if (wnsingle.getPic1address() != null) {
                        imagerFile_map.put("addImage1", wnsingle.getPic1address());
                    }
                    if (wnsingle.getPic2address() != null) {
                        imagerFile_map.put("addImage2", wnsingle.getPic2address());
                    }
                    if (wnsingle.getType().equals("全部") == false) {
                        if (wnsingle.getWnflag().equals("1")) {
                            if (wnsingle.getTypeId() != null) {
                                tool.modifyUserWrongNoteToUpdateV3(userAccount, wnsingle.getType(), wnsingle.getContent(), mainHandle, imagerFile_map, wnsingle.getsId(),
                                        wnsingle.getTypeId(), wnsingle.getId());
                            }

                        } else if (wnsingle.getWnflag().equals("2")) {
                            if (wnsingle.getTypeId() != null) {
                                tool.modifyUserNoteToUpdateV3(userAccount, wnsingle.getType(), wnsingle.getContent(), mainHandle, imagerFile_map, wnsingle.getsId(), wnsingle.getTypeId(),
                                        wnsingle.getId());
                            }
                        }
                    } else { // 分类是"全部"
                        tool.modifyUserWrongNoteToUpdate(userAccount, wnsingle.getType(), wnsingle.getContent(), mainHandle, imagerFile_map, wnsingle.getsId());
                    }
                }
            }
        }
    }

    private void modifyWNFromSerWithSid(Map<String, String> resultMap) {
        // Reply handler for wrong-question edits (codes 213 and 214). Success calls
        // modifyWNContentWithSid(sid, account, "1") and clears the in-flight mark of local id; a
        // non-zero code is only logged and keeps the mark.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        String id = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }

        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                appContext.sysOutMessage("准备修改的错题" + id + "修改服务器sid：" + sid);
                                wnMethod.modifyWNContentWithSid(sid, userAccount, "1");// 错题的修改
                                if (appContext.wnModifyContent.containsKey(id)) {
                                    appContext.sysOutMessage("返回后修改的本地id：" + id);
                                    appContext.wnModifyContent.remove(id);// 表示更新当前内容已经请求完了，允许其他请求执行
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                appContext.sysOutMessage("准备修改的错题返回内容:" + str_return);
                            }

                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

        }

    }

    // 用服务器的错题数据更新本地
    public void updateWNFromServer(Message msg) {

        // Merges a full wrong-question list from the server: each map becomes a WrongNote with
        // wnflag "1", pictures are handled as in insertWrongNoteFromServer, and the row is updated
        // when its sid exists locally or inserted otherwise. Afterwards the selected category is
        // reloaded from the database so the list shows the merged data.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ArrayList<Map<String, Object>> allWrong = (ArrayList<Map<String, Object>>) msg.obj;
        if (allWrong.size() > 0) {
            for (Map<String, Object> item : allWrong) {
                WrongNote wrongNote = new WrongNote();
                if (item.containsKey("Type")) {
                    if (item.get("Type") != null) {
                        String str_typeName = (String) item.get("Type");
                        wrongNote.setType(str_typeName);

                    }
                }
                if (item.containsKey("TypeId")) {
                    if (item.get("TypeId") != null) {
                        String str_typeId = (String) item.get("TypeId");
                        wrongNote.setTypeId(str_typeId);

                    }
                }
                if (item.containsKey("Id")) {
                    if (item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        wrongNote.setsId(str_id);

                    }
                }
                if (item.containsKey("Content")) {
                    if (item.get("Content") != null) {
                        String str_content = (String) item.get("Content");
                        wrongNote.setContent(str_content);
                    }
                }

                if (item.containsKey("Createtime")) {
                    if (item.get("Createtime") != null) {
                        String str_createtime = (String) item.get("Createtime");
                        wrongNote.setCreateTime(str_createtime);
                    }
                }

                String str_picaddress1;
                if (item.containsKey("BigPicAdderss1"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss1") != null) {
                        str_picaddress1 = (String) item.get("BigPicAdderss1");

                        int index = str_picaddress1.indexOf("userWrongTitle");
                        // Same cut as in insertWrongNoteFromServer: the text after
                        // "userWrongTitle" plus one separator, reduced to its last name element.
                        String filename = picFileName(str_picaddress1.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                            }
                        }

                        wrongNote.setPic1address(nativeAddr);

                    }
                }

                String str_picaddress2;
                if (item.containsKey("BigPicAdderss2"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss2") != null) {
                        str_picaddress2 = (String) item.get("BigPicAdderss2");

                        int index = str_picaddress2.indexOf("userWrongTitle");
                        String filename = picFileName(str_picaddress2.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                            }
                        }

                        wrongNote.setPic2address(nativeAddr);

                    }
                }
                wrongNote.setUserAccount(userAccount);
                String sid = wrongNote.getsId();
                String wnflag = "1";
                wrongNote.setWnflag(wnflag);
                // An existing sid is overwritten with the server's version, so an unsynced local
                // edit of that record is replaced.
                if (wnMethod.selectWNBySid(sid, wnflag) == true)// 有这个错题了就更新反之添加
                {
                    appContext.sysOutMessage("有这个错题啊啊啊啊  那就更新之");
                    wnMethod.sqliteUpdateWrongNoteFromSer(wrongNote);
                } else {
                    appContext.sysOutMessage("没有这个错题啊啊啊啊  新增！！");
                    wnMethod.sqliteInsertWrongNoteFromSer(wrongNote);
                }

            }

        }
        // Reloads the category picked in the menu rather than every category, so the list keeps
        // the user's filter.
        String in_type = null;
        if ("全部".equals(select_type)) {
            in_type = "all";
        } else {
            in_type = select_type;
        }
        getAllWrongReturnOffline(in_type);
        showSomeOrNothing();

    }

    // 处理增量错题
    public void updateIndexWNFromServer(Message msg) {
        // Merges one page of wrong questions the same way as updateWNFromServer but does not
        // reload the list; an empty page is taken as the end of the data and shows a toast. The
        // dialog opened by sendIndexSeleteWrong is closed last.
        ArrayList<Map<String, Object>> allWrong = (ArrayList<Map<String, Object>>) msg.obj;
        if (allWrong.size() > 0) {
            for (Map<String, Object> item : allWrong) {
                WrongNote wrongNote = new WrongNote();
                if (item.containsKey("Type")) {
                    if (item.get("Type") != null) {
                        String str_typeName = (String) item.get("Type");
                        wrongNote.setType(str_typeName);

                    }
                }
                if (item.containsKey("TypeId")) {
                    if (item.get("TypeId") != null) {
                        String str_typeId = (String) item.get("TypeId");
                        wrongNote.setTypeId(str_typeId);

                    }
                }
                if (item.containsKey("Id")) {
                    if (item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        wrongNote.setsId(str_id);

                    }
                }
                if (item.containsKey("Content")) {
                    if (item.get("Content") != null) {
                        String str_content = (String) item.get("Content");
                        wrongNote.setContent(str_content);
                    }
                }

                if (item.containsKey("Createtime")) {
                    if (item.get("Createtime") != null) {
                        String str_createtime = (String) item.get("Createtime");
                        wrongNote.setCreateTime(str_createtime);
                    }
                }

                String str_picaddress1;
                if (item.containsKey("BigPicAdderss1"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss1") != null) {
                        str_picaddress1 = (String) item.get("BigPicAdderss1");

                        int index = str_picaddress1.indexOf("userWrongTitle");
                        String filename = picFileName(str_picaddress1.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                            }
                        }

                        wrongNote.setPic1address(nativeAddr);

                    }
                }

                String str_picaddress2;
                if (item.containsKey("BigPicAdderss2"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss2") != null) {
                        str_picaddress2 = (String) item.get("BigPicAdderss2");

                        int index = str_picaddress2.indexOf("userWrongTitle");
                        String filename = picFileName(str_picaddress2.substring(index + 15));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                            }
                        }

                        wrongNote.setPic2address(nativeAddr);

                    }
                }
                wrongNote.setUserAccount(userAccount);
                String sid = wrongNote.getsId();
                String wnflag = "1";// 错题
                wrongNote.setWnflag(wnflag);
                if (wnMethod.selectWNBySid(sid, wnflag) == true)// 有这个错题了就更新反之添加
                {
                    wnMethod.sqliteUpdateWrongNoteFromSer(wrongNote);
                } else {
                    wnMethod.sqliteInsertWrongNoteFromSer(wrongNote);
                }

            }
        } else {
            Toast.makeText(AskQuestPage.this, "亲，已经到底了~", Toast.LENGTH_LONG).show();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();

    }

    // 笔记的添加↑@myDatabase 220
    private void addNFromSerWithSid(Map<String, String> resultMap) {
        // Reply handler for note adds (code 220), with the same success rule and in-flight mark
        // handling as addWNFromSerWithSid.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        String id = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }

        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");

            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                appContext.sysOutMessage("准备笔记的错题" + id + "增加服务器sid：" + sid);
                                wnMethod.updateWNContentWithSid(id, sid, userAccount);
                                if (appContext.wnAddContent.containsKey(id)) {
                                    appContext.wnAddContent.remove(id);// 表示更新当前内容已经请求完了，允许其他请求执行
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                appContext.showToast(this, str_return);
                                appContext.sysOutMessage("新增笔记数据的返回内容:" + str_return);
                            }

                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙

        }

    }

    // 笔记数据更新
    public void updateNFromServer226(Message msg) {
        // Note counterpart of updateWNFromServer: rows get wnflag "2" and picture names are cut
        // after the "userNote" marker plus one separator (8 characters plus 1).
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ArrayList<Map<String, Object>> allWrong = (ArrayList<Map<String, Object>>) msg.obj;
        if (allWrong.size() > 0) {
            for (Map<String, Object> item : allWrong) {
                WrongNote wrongNote = new WrongNote();
                if (item.containsKey("Type")) {
                    if (item.get("Type") != null) {
                        String str_typeName = (String) item.get("Type");
                        wrongNote.setType(str_typeName);

                    }
                }
                if (item.containsKey("TypeId")) {
                    if (item.get("TypeId") != null) {
                        String str_typeId = (String) item.get("TypeId");
                        wrongNote.setTypeId(str_typeId);

                    }
                }
                if (item.containsKey("Id")) {
                    if (item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        wrongNote.setsId(str_id);

                    }
                }
                if (item.containsKey("Content")) {
                    if (item.get("Content") != null) {
                        String str_content = (String) item.get("Content");
                        wrongNote.setContent(str_content);
                    }
                }

                if (item.containsKey("Createtime")) {
                    if (item.get("Createtime") != null) {
                        String str_createtime = (String) item.get("Createtime");
                        wrongNote.setCreateTime(str_createtime);
                    }
                }

                String str_picaddress1;
                if (item.containsKey("BigPicAdderss1"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss1") != null) {
                        str_picaddress1 = (String) item.get("BigPicAdderss1");

                        // Example: ".../userNote/x/b.jpg" gives "x/b.jpg", then "b.jpg"; without
                        // the marker the cut starts at index 8.
                        int index = str_picaddress1.indexOf("userNote");
                        String filename = picFileName(str_picaddress1.substring(index + 9));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                            }
                        }

                        wrongNote.setPic1address(nativeAddr);

                    }
                }

                String str_picaddress2;
                if (item.containsKey("BigPicAdderss2"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss2") != null) {
                        str_picaddress2 = (String) item.get("BigPicAdderss2");

                        int index = str_picaddress2.indexOf("userNote");
                        String filename = picFileName(str_picaddress2.substring(index + 9));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                            }
                        }

                        wrongNote.setPic2address(nativeAddr);

                    }
                }
                wrongNote.setUserAccount(userAccount);
                String sid = wrongNote.getsId();
                String wnflag = "2";// 笔记
                wrongNote.setWnflag(wnflag);
                if (wnMethod.selectWNBySid(sid, wnflag) == true)// 有这条笔记就更新反之添加
                {
                    appContext.sysOutMessage("存在这条笔记数据 ，更新");
                    wnMethod.sqliteUpdateWrongNoteFromSer(wrongNote);
                } else {
                    appContext.sysOutMessage("不存在这条笔记数据，新增");
                    wnMethod.sqliteInsertWrongNoteFromSer(wrongNote);
                }

            }
        }
        // As with wrong questions, the reload keeps the category picked in the menu.
        String in_type = null;
        if ("全部".equals(select_type)) {
            in_type = "all";
        } else {
            in_type = select_type;
        }
        getAllWrongReturnOffline(in_type);
        showSomeOrNothing();

    }

    // 笔记增量更新
    public void updateIndexNFromServer227(Message msg) {
        // Note counterpart of updateIndexWNFromServer: upserts by sid with wnflag "2", toasts on
        // an empty page and closes the load-more dialog.
        ArrayList<Map<String, Object>> allWrong = (ArrayList<Map<String, Object>>) msg.obj;
        if (allWrong.size() > 0) {
            for (Map<String, Object> item : allWrong) {
                WrongNote wrongNote = new WrongNote();
                if (item.containsKey("Type")) {
                    if (item.get("Type") != null) {
                        String str_typeName = (String) item.get("Type");
                        wrongNote.setType(str_typeName);

                    }
                }
                if (item.containsKey("TypeId")) {
                    if (item.get("TypeId") != null) {
                        String str_typeId = (String) item.get("TypeId");
                        wrongNote.setTypeId(str_typeId);

                    }
                }
                if (item.containsKey("Id")) {
                    if (item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        wrongNote.setsId(str_id);

                    }
                }
                if (item.containsKey("Content")) {
                    if (item.get("Content") != null) {
                        String str_content = (String) item.get("Content");
                        wrongNote.setContent(str_content);
                    }
                }

                if (item.containsKey("Createtime")) {
                    if (item.get("Createtime") != null) {
                        String str_createtime = (String) item.get("Createtime");
                        wrongNote.setCreateTime(str_createtime);
                    }
                }

                String str_picaddress1;
                if (item.containsKey("BigPicAdderss1"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss1") != null) {
                        str_picaddress1 = (String) item.get("BigPicAdderss1");

                        // Same "userNote" cut as in updateNFromServer226.
                        int index = str_picaddress1.indexOf("userNote");
                        String filename = picFileName(str_picaddress1.substring(index + 9));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress1, nativeAddr);
                            }
                        }

                        wrongNote.setPic1address(nativeAddr);

                    }
                }

                String str_picaddress2;
                if (item.containsKey("BigPicAdderss2"))// 服务器返回的图片地址
                {
                    if (item.get("BigPicAdderss2") != null) {
                        str_picaddress2 = (String) item.get("BigPicAdderss2");

                        int index = str_picaddress2.indexOf("userNote");
                        String filename = picFileName(str_picaddress2.substring(index + 9));
                        String nativeAddr = FILE_SAVEPATH + filename;
                        File file = new File(nativeAddr);
                        if (!file.exists())// 本地没有图片就从网络下载
                        {
                            mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                        } else {
                            try {
                                bmtemp = BitmapFactory.decodeFile(nativeAddr);

                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                            } catch (NullPointerException e) {
                                if (bmtemp != null) {
                                    bmtemp.recycle();
                                }
                                file.delete();
                                // 本地图片无法读取，重新下载
                                mainTool.changeWebPicToNativeAddr(mainHandle, str_picaddress2, nativeAddr);
                            }

                        }

                        wrongNote.setPic2address(nativeAddr);

                    }
                }
                wrongNote.setUserAccount(userAccount);
                String sid = wrongNote.getsId();
                String wnflag = "2";// 笔记
                wrongNote.setWnflag(wnflag);
                if (wnMethod.selectWNBySid(sid, wnflag) == true)// 有这条笔记就更新反之添加
                {
                    wnMethod.sqliteUpdateWrongNoteFromSer(wrongNote);
                } else {
                    wnMethod.sqliteInsertWrongNoteFromSer(wrongNote);
                }

            }
        } else {
            Toast.makeText(AskQuestPage.this, "亲，已经到底了~", Toast.LENGTH_LONG).show();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();

    }

    // 笔记的修改的回掉 ↑@myDatabase 223
    private void modifyNFromSerWithSid223(Map<String, String> resultMap) {
        // Reply handler for note edits (code 223): success calls modifyWNContentWithSid with
        // wnflag "2" and clears the in-flight mark, while a non-zero code only closes the dialog,
        // with no toast.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        String sid = null;
        String id = null;
        if (resultMap.containsKey("id")) {
            id = resultMap.get("id");
        }
        if (resultMap.containsKey("sid")) {
            sid = resultMap.get("sid");
        }

        if (resultMap.containsKey("errorCode")) {
            String str_errorCode = resultMap.get("errorCode");
            if ((str_errorCode != null) && (str_errorCode.length() > 0)) {
                try {
                    // 转换成整型
                    int i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取信息
                    if (resultMap.containsKey("errorMessage")) {
                        String str_return = resultMap.get("errorMessage");

                        if ((str_return != null) && (str_return.length() > 0)) {
                            if (i_errorCode == 0)// 成功
                            {
                                appContext.sysOutMessage("准备修改的笔记" + id + "修改服务器sid：" + sid);
                                wnMethod.modifyWNContentWithSid(sid, userAccount, "2");// 笔记的修改
                                if (appContext.wnModifyContent.containsKey(id)) {
                                    appContext.wnModifyContent.remove(id);// 表示更新当前内容已经请求完了，允许其他请求执行

                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
                    }
                } catch (NumberFormatException e) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            appContext.showToast(this, "亲,操作失败哦!");// 服务器繁忙
        }
    }

    /* 其它 */

    private String getPhotoFileName() {
        // Builds a path in FILE_SAVEPATH named from the current time in the China locale plus
        // ".jpg", and also stores it in the static fileName.
        fileName = FILE_SAVEPATH;
        DateFormat df = new DateFormat();
        fileName += df.format("yyyyMMdd_hhmmsss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return fileName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and reports the key as handled; every other key returns false,
        // reporting it as not handled.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            flag = true;
        }
        return flag;
    }

    /* 双击退出函数 */
    private boolean isExit = false;

    @SuppressLint("HandlerLeak")
    private void exit() {
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };
        if (!isExit) {
            isExit = true; // 准备退出
            appContext.showToast(this, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 1000); // 1秒后重置退出标识
        } else {
            this.finish();
        }
    }

    // 错题和笔记和空白布局
    public void showSomeOrNothing() {
        // Shows the list panel when allWrongTitleList has rows and the empty panel, which opens
        // the add page when tapped, otherwise.
        if (allWrongTitleList.size() > 0) {
            errorSomething.setVisibility(View.VISIBLE);// 错误列表
            errorNothing.setVisibility(View.GONE);
        } else {
            errorNothing.setVisibility(View.VISIBLE);
            errorSomething.setVisibility(View.GONE);
        }
    }

    /* adapter */
    class ErrorContentAdapter extends BaseAdapter {

        /**
         * Assigns the outer activity's inflater field, which getView then uses to build rows.
         */
        public ErrorContentAdapter() {
            inflater = LayoutInflater.from(AskQuestPage.this);
        }

        @Override
        public int getCount() {
            // Reads the static list on each call, so a list assigned by a reload is picked up
            // after notifyDataSetChanged.
            return allWrongTitleList.size();
        }

        @Override
        public Object getItem(int position) {
            return allWrongTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a row from a record map with the keys Type, Content, pic1address, pic2address
            // and Createtime; a missing or null value hides the matching view, or leaves its text
            // as the layout has it.
            Map<String, Object> modle = allWrongTitleList.get(position);
            View view = inflater.inflate(R.layout.error_page_list_item, null);
            TextView f_share = (TextView) view.findViewById(R.id.f_share);
            f_share.setVisibility(View.GONE);
            TextView typeName = (TextView) view.findViewById(R.id.error_page_list_item_up_typename);
            // 添加学科名称
            if (modle.containsKey("Type")) {
                if (modle.get("Type") != null) {
                    String str_typeName = (String) modle.get("Type");
                    typeName.setText(str_typeName);
                }
            }

            // 添加描述内容
            TextView content = (TextView) view.findViewById(R.id.error_page_list_item_errorContent);
            if (modle.containsKey("Content") && modle.get("Content") != null) {
                String str_content = (String) modle.get("Content");
                content.setText(str_content);
            } else {
                content.setVisibility(View.GONE);
            }

            /* 添加错题内容图片及布局 */
            ImageView image_1 = (ImageView) view.findViewById(R.id.error_page_list_item_image_1);
            RelativeLayout image_layout = (RelativeLayout) view.findViewById(R.id.image_layout);
            ImageView image_2 = (ImageView) view.findViewById(R.id.error_page_list_item_image_2);
            RelativeLayout image_layout2 = (RelativeLayout) view.findViewById(R.id.image_layout2);
            if (modle.containsKey("pic1address")) {
                if (modle.get("pic1address") != null) {
                    String pic1address = (String) modle.get("pic1address");

                    try {
                        File file = new File(pic1address);
                        if (file.exists()) {
                            // The first decode only reads the size into outHeight; the sample size
                            // is the height divided by 90, raised to 1 when that gives 0. Example:
                            // a 900-pixel-tall image gives 10, which the decoder rounds down to a
                            // power of two, 8, so about 112 pixels tall; an 80-pixel one gives 0
                            // and is decoded at full size.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            Bitmap bitmap = BitmapFactory.decodeFile(pic1address, opts);
                            opts.inJustDecodeBounds = false;
                            int be = (int) (opts.outHeight / (float) 90);
                            if (be <= 0)
                                be = 1;
                            opts.inSampleSize = be;
                            Bitmap bitmap1 = BitmapFactory.decodeFile(pic1address, opts);
                            if (bitmap1 != null) {
                                image_1.setImageBitmap(bitmap1);
                                image_1.setVisibility(View.VISIBLE);
                                image_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            image_1.setVisibility(View.GONE);
                            image_layout.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException while reading the picture hides its image area
                        // and deletes the file from disk.
                        e.printStackTrace();
                        image_1.setVisibility(View.GONE);
                        image_layout.setVisibility(View.GONE);
                        File file = new File(pic1address);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }

            if (modle.containsKey("pic2address")) {
                if (modle.get("pic2address") != null) {
                    String pic2address = (String) modle.get("pic2address");

                    try {
                        File file = new File(pic2address);
                        if (file.exists()) {
                            // Same size probe and sample-size rule as the first picture.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            Bitmap bitmap = BitmapFactory.decodeFile(pic2address, opts);
                            opts.inJustDecodeBounds = false;
                            int be = (int) (opts.outHeight / (float) 90);
                            if (be <= 0)
                                be = 1;
                            opts.inSampleSize = be;
                            Bitmap bitmap1 = BitmapFactory.decodeFile(pic2address, opts);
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
                }
            }
            // The block above acts only on a non-null path, so a record with no first picture is
            // hidden here.
            if (!modle.containsKey("pic1address")) {
                image_1.setVisibility(View.GONE);
                image_layout.setVisibility(View.GONE);
            } else {
                if (modle.get("pic1address") == null) {
                    image_1.setVisibility(View.GONE);
                    image_layout.setVisibility(View.GONE);
                }
            }

            if (!modle.containsKey("pic2address")) {
                image_2.setVisibility(View.GONE);
                image_layout2.setVisibility(View.GONE);
            } else {
                if (modle.get("pic2address") == null) {
                    image_2.setVisibility(View.GONE);
                    image_layout2.setVisibility(View.GONE);
                }
            }

            // 添加创建时间
            TextView data = (TextView) view.findViewById(R.id.error_page_list_item_data);
            // The stored creation time is shown as it is, without reformatting.
            if (modle.containsKey("Createtime")) {
                if (modle.get("Createtime") != null) {
                    String str_data = (String) modle.get("Createtime");
                    data.setText(str_data);
                }
            }

            return view;
        }

    }


    /**
     * Reacts to the "org.great.zy" broadcast by the int extra "seleteType", 0 if absent: 0 reloads
     * categories, 2 reloads records, 3 removes the row whose Id equals the extra "Id", and 4
     * reloads the selected category.
     */
    private class UpData extends BroadcastReceiver {// 定义广播接接收
        public void onReceive(Context context, Intent intent) {
            try {

                appContext.sysLogMessage("广播接收消息:", "BroadcastReceiver onReceive");
                // The dialog opened here is closed by code 101, which the local reload paths post.
                loadingDialog = new LoadingDialog(AskQuestPage.this);
                loadingDialog.setLoadText("亲,列表正在更新");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                int type = intent.getIntExtra("seleteType", 0);
                appContext.sysLogMessage("type接受广播:", "type:" + type);
                ErrorTitleTool tool = new ErrorTitleTool(AskQuestPage.this);// 新建获取对象
                if (type == 0) {// 类型改变
                    if (flag) {
                        tool.getWrongNoteTypeList(mainHandle, userAccount);
                    } else {
                        getAllWrongReturnOffline("all");
                    }
                } else if (type == 2) {// 数据更新+增量
                    if (flag) {
                        tool.getViewUserWrongNote(mainHandle, userAccount, "all", "all", "0");
                    } else {
                        getAllWrongReturnOffline("all");
                    }
                } else if (type == 3) {// 删除单个
                    String id = intent.getStringExtra("Id");
                    Iterator<Map<String, Object>> it = allWrongTitleList.iterator();
                    for (; it.hasNext(); ) {
                        Map<String, Object> map_get = it.next();
                        if (map_get.containsKey("Id")) {
                            if (map_get.get("Id") != null) {
                                // Only the first matching row is removed; when flag is clear the
                                // local reload that follows rebuilds the whole list from the
                                // database.
                                if (map_get.get("Id").equals(id) == true) {
                                    it.remove();
                                    errorAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                    if (!flag) {
                        getAllWrongReturnOffline("all");
                    }
                } else if (type == 4)// 添加
                {
                    appContext.sysOutMessage("广播type==4");
                    // Goes through sendSeleteWrong without its own dialog, since one was already
                    // shown above.
                    sendSeleteWrong(false, "全部时间", select_type, 0);
                }
            } catch (Exception e) {
                // Any exception is logged and printed, so a malformed broadcast does not crash the
                // page.
                appContext.sysLogMessage("广播接收消息出错:", "BroadcastReceiver onReceive Error");
                e.printStackTrace();
            }

        }
    }
}
