/*
 * Drives the bookshelf home screen by firing network requests whose replies come back to
 * initHandler under negative message codes. It fills a draggable grid from the local book database
 * and tracks download progress through a registered broadcast receiver. initData starts the chain:
 * sign status, then recommended books followed by the user's book list on first login, or the list
 * directly otherwise, plus adverts and task and class progress. A user-book reply triggers a
 * version compare and a shelf reload from the database, and the compare reply starts downloading
 * the books that need it. The subject filter typeid, the menu index and the placeholder-headed
 * modleList are shared by refreshbooklist, the title menu dialog and getLoadBookState.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.dialog.ImageDialog;
import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.adapter.book.DragAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.LoadBookStateListener;
import com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.entity.progress.ProgressBean;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.sign.SignStatuBean;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.book.NetBookCompare;
import com.renmelin.kxx.app.main.model.net.book.NetGetRECbook;
import com.renmelin.kxx.app.main.model.net.book.NetGetUserBooks;
import com.renmelin.kxx.app.main.model.net.myclass.NetGetClassProgress;
import com.renmelin.kxx.app.main.model.net.sign.NetSign;
import com.renmelin.kxx.app.main.model.net.sign.NetSignStatu;
import com.renmelin.kxx.app.main.model.net.task.NetGetTaskProgress;
import com.renmelin.kxx.app.main.view.activities.book.ActivityBookControl;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivitynew;
import com.renmelin.kxx.app.main.view.activities.user.MyTaskActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserInfoActivity;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;
import com.renmelin.kxx.app.main.view.grideview.GrideViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the LoadBookStateListener that LoadBookReceiver reports download state to, so shelf
 * items can be updated while books load.
 */
public class BookFragment extends BaseFragment implements View.OnClickListener, LoadBookStateListener {

    private String tag = "BookFragment";

    private GrideViewForScrollView mDragGridView;

    private LinearLayout ll_banner;
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private ImagePagerAdapter imagePagerAdapter;

    private EnUserInfo enUserInfo;

    private NetGetUserBooks netGetUserBooks;
    private NetGetAdvert netGetAdvert;
    private NetGetTaskProgress netGetTaskProgress;
    private NetGetClassProgress netGetClassProgress;
    private NetSignStatu netSignStatu;
    private NetBookCompare netBookCompare;
    private NetGetRECbook netGetRECbook;
    private NetSign netSign;

    private AdvertBean advertBean;
    private ProgressBean pro_task;
    private ProgressBean pro_class;

    private TextView my_task_count, my_course_count;
    private Button bt_qiandao;
    private TextView tv_title;
    private RelativeLayout right_layout;

    private Handler handler;
    private LinearLayout ll_myclass, ll_mytask;
    private CircleImageView user_head_iv;
    private TextView user_name_tv;
    private DragAdapter mDragAdapter;
    private ImageDialog imageDialog;
    private ReadBookDBTools dbTools;
    private ScrollView bookScrollView;
    private LoadBookTool loadBookTool;

    private LoadBookReceiver loadBookReceiver;

    private List<Advert> adverts = new ArrayList<Advert>();
    /**
     * Shelf items shown by the grid; refreshbooklist replaces it with a fresh list whose position
     * 0 is an empty placeholder, so real books start at index 1.
     */
    private ArrayList<BookCaseItemModle> modleList = new ArrayList<BookCaseItemModle>();

    public void sethandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Handed to DragAdapter, which calls positionclick to open the book management screen; if
     * getActivity() returns null, the Intent constructor throws and the catch only prints it.
     */
    private DragAdapter.DelClick listener = new DragAdapter.DelClick() {

        @Override
        public void positionclick() {
            try {
                Intent intent = new Intent(getActivity(), ActivityBookControl.class);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int initFragmentLayout() {
        return R.layout.main_fragment_book_main;
    }

    @Override
    public void initView() {
        super.initView();
        bookScrollView = (ScrollView) findViewById(R.id.book_scrollview);
        ll_banner = (LinearLayout) findViewById(R.id.inclu_bannerlayout);

        mViewFlow = (ViewFlow) ll_banner.findViewById(R.id.banner_viewflow);
        mFlowIndicator = (CircleFlowIndicator) ll_banner.findViewById(R.id.banner_viewflowindic);
        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        tv_title = (TextView) findViewById(R.id.text_title);
        user_head_iv = (CircleImageView) findViewById(R.id.user_head_iv);
        mDragGridView = (GrideViewForScrollView) findViewById(R.id.fra_book_dragGridView);
        user_name_tv = (TextView) findViewById(R.id.my_user_name_tv);
        my_course_count = (TextView) findViewById(R.id.my_course_count);
        my_task_count = (TextView) findViewById(R.id.my_task_count);
        bt_qiandao = (Button) findViewById(R.id.btn_sign);
        ll_myclass = (LinearLayout) findViewById(R.id.book_llmyclass);
        ll_mytask = (LinearLayout) findViewById(R.id.book_llmytask);

    }

    @Override
    public void initListner() {
        super.initListner();

        tv_title.setOnClickListener(this);
        ll_myclass.setOnClickListener(this);
        ll_mytask.setOnClickListener(this);
        bt_qiandao.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        user_head_iv.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();

        try {

            // The application context lets the database helper outlive this fragment's activity
            // without holding a reference to it.
            dbTools = new ReadBookDBTools(getActivity().getApplicationContext());
            loadBookTool = LoadBookTool.instance();

            // Every network helper posts its reply to baseHandler, which routes to initHandler
            // with msg.what set to the code passed to each request call.
            netSign = new NetSign(baseHandler);
            netSignStatu = new NetSignStatu(baseHandler);
            netGetTaskProgress = new NetGetTaskProgress(baseHandler);
            netGetClassProgress = new NetGetClassProgress(baseHandler);
            netGetUserBooks = new NetGetUserBooks(baseHandler, getActivity().getApplicationContext());
            netGetAdvert = new NetGetAdvert(baseHandler);
            netBookCompare = new NetBookCompare(baseHandler, getActivity(), dbTools);
            netGetRECbook = new NetGetRECbook(baseHandler);

            // The adapter starts on the empty modleList and receives a new list through setData
            // each time refreshbooklist runs.
            mDragAdapter = new DragAdapter(getActivity(), modleList, listener);
            mDragAdapter.setmDragGridView(mDragGridView);
            mDragGridView.setAdapter(mDragAdapter);

            // Codes used here: -2 sign status, -6 recommended books, -7 user books, -8 adverts, -1
            // task progress, -4 class progress; -10 and -3 come from later requests.
            netSignStatu.getSignStatu(-2);
            Log.v(tag, "isfirstlogin=" + MainActivity.isfirstlogin);

            // On first login the -6 reply itself requests the user book list with -7, so both
            // branches end in the same -7 handling.
            if (MainActivity.isfirstlogin) {
                netGetRECbook.getRECBook(-6);
            } else
                netGetUserBooks.getUserBookList(-7);

            netGetAdvert.getAdvertList(2, -8);
            netGetTaskProgress.getTaskProgress(-1);
            netGetClassProgress.getClassProgress(-4);

            setUserInfo();
            initReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initOrthers() {
        super.initOrthers();
        initReceiver();
    }

    /**
     * The receiver forwards download updates to getLoadBookState; the action string must equal the
     * one used when broadcasting, and onDestroy unregisters the receiver.
     */
    private void initReceiver() {
        try {
            loadBookReceiver = new LoadBookReceiver(BookFragment.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
            getActivity().registerReceiver(loadBookReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserInfo() {
        try {

            enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
            user_name_tv.setText(enUserInfo.uname);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Appending the current time makes the URL differ on every call, so the image loader,
            // which caches by URL, fetches the photo again instead of showing an older cached one.
            imageLoader.displayImage(LocalDataManager.instance.LoadLocalEnUserInfo().userphoto + "?dt=" + System.currentTimeMillis(), user_head_iv,
                    ImageUtils.getDisplayImageOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the reply code; any exception in a branch, such as a null msg.obj or a
     * detached fragment, is caught and printed so one bad reply cannot crash the screen.
     */
    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);

        try {
            switch (msg.what) {
                case -10:
                    Log.v("BookFragment", "比较书本版本返回");
                    // The version compare has finished, so books flagged as needing a download can
                    // now be fetched.
                    loadbook();
                    break;
                case -8:
                    advertBean = (AdvertBean) msg.obj;
                    updataAdverts();
                    break;

                case -6:
                    netGetUserBooks.getUserBookList(-7);
                    break;
                case -7:
                    // The compare runs in the background and reports back with -10, while the
                    // shelf is redrawn from the database right away without waiting for it.
                    netBookCompare.compareBookVersion(-10);

                    refreshbooklist();
                    break;

                case -4:
                    pro_class = (ProgressBean) msg.obj;
                    updataClassPro();

                    break;
                // A successful sign-in locks the button in its signed style and shows an image
                // dialog; tapping the image closes it and opens the task screen with request code
                // 1.
                case -3:// 签到

                    bt_qiandao.setText("已签到");
                    bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    bt_qiandao.setBackgroundResource(R.drawable.main_bg_gray_c25);
                    bt_qiandao.setClickable(false);
                    imageDialog = new ImageDialog(getActivity(), null, R.drawable.mian_dialog_qiandao);
                    imageDialog.setOnImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                            Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                            getActivity().startActivityForResult(intent, 1);
                        }
                    });
                    imageDialog.show();
                    break;
                case -2:
                    SignStatuBean sb = (SignStatuBean) msg.obj;

                    Log.v("BookFragment", "获取签到状态返回" + sb.result);

                    // True means already signed today in the server's view, so the button is
                    // greyed and made unclickable; false restores the clickable sign style.
                    if (sb.result) {
                        bt_qiandao.setText("已签到");
                        bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                        bt_qiandao.setBackgroundResource(R.drawable.main_bg_gray_c25);
                        bt_qiandao.setClickable(false);

                    } else {
                        bt_qiandao.setText("签到");
                        bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_deep));
                        bt_qiandao.setBackgroundResource(R.drawable.main_btn_sign_bg);
                        bt_qiandao.setClickable(true);
                    }
                    break;

                case -1:
                    pro_task = (ProgressBean) msg.obj;
                    updataTaskPro();

                    break;
                case 119: {
                    // Concatenating with an empty string turns a null msg.obj into the text "null"
                    // rather than throwing.
                    Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 121: {

                    Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress as complete over total, for example complete 3 and total 10 gives "3/10".
     */
    private void updataTaskPro() {
        String progressText = pro_task.result.complete + "/" + pro_task.result.total;
        my_task_count.setText(progressText);
    }

    private void updataClassPro() {
        String progressText = pro_class.result.complete + "/" + pro_class.result.total;
        my_course_count.setText(progressText);
    }

    private void updataAdverts() {
        adverts = advertBean.result;
        // A null or empty advert list leaves the banner untouched, keeping whatever it showed
        // before.
        if (adverts != null && adverts.size() != 0) {
            imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);

            mViewFlow.setAdapter(imagePagerAdapter);

            // A single advert gets no side buffer; with, say, 4 adverts the buffer is 4, one per
            // real image.
            if (adverts.size() == 1) {
                mViewFlow.setmSideBuffer(0);
            } else
                mViewFlow.setmSideBuffer(adverts.size()); // 实际图片张数
            mViewFlow.setFlowIndicator(mFlowIndicator);
            mViewFlow.setTimeSpan(3000); // 自动翻页
            mViewFlow.setSelection(0); // 设置初始位置
            mViewFlow.startAutoFlowTimer(); // 启动自动播放
        }

    }

    private void sign() {
        netSign.sign(-3);
    }

    /**
     * Returning to the screen scrolls to the top and reloads the shelf from the database, picking
     * up books added or removed elsewhere; this relies on dbTools and mDragAdapter having been set
     * in initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        bookScrollView.smoothScrollTo(0, 0);

        refreshbooklist();
        Log.v("BookFragment", "onResume");
    }

    public void setPointVisible(int vis) {

    }

    /**
     * Public refresh hooks that reuse codes -1 and -4, so server replies land in the same handler
     * branches as the initial load; the null checks skip the call if initData has not yet created
     * the helpers.
     */
    public void getTaskProgress() {
        if (netGetTaskProgress != null)
            netGetTaskProgress.getTaskProgressFromServer(-1);
    }

    public void getClassProgress() {
        if (netGetClassProgress != null)
            netGetClassProgress.getClassProgressFromServer(-4);
    }

    // 加载书架
    private void refreshbooklist() {
        // The filter menu lists only subjects present on the shelf, for example stored type ids
        // "0" and "2" give the menu "全部", "数学".
        menus = getMenus(dbTools.selectAllBookTypeId());

        // Loads books of the current typeid, where 0 matches the "全部" entry; reversing the list
        // shows the database's last rows first.
        modleList = dbTools.selectAllBookCaseBook("" + typeid);
        Collections.reverse(modleList);
        // Inserts the empty placeholder at the head after reversing, so it stays first whatever
        // the database returns.
        modleList.add(0, new BookCaseItemModle());

        mDragAdapter.setData(modleList);

    }

    /**
     * Index into titles of the subject filter currently applied, changed only by the title menu
     * callback.
     */
    private int typeid = 0;

    private void loadbook() {
        loadBookTool.loadAllNeedLoadBook();
    }

    /**
     * The user-head click uses the fragment's startActivityForResult, so request 3's result comes
     * back to this fragment; the other screens are started through the activity with request code
     * 1.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.book_llmyclass:
                    Helper_Mobclick.index_course(getActivity());
                    Intent intent2 = new Intent(getActivity(), MyClassActivity.class);
                    getActivity().startActivityForResult(intent2, 1);
                    break;

                case R.id.book_llmytask:
                    Helper_Mobclick.index_task(getActivity());
                    Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                    break;

                case R.id.user_head_iv:
                    Intent intentuserinfo = new Intent(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intentuserinfo, 3);
                    break;
                case R.id.btn_sign:
                    sign();
                    break;
                case R.id.right_layout:
                    Helper_Mobclick.index_search(getActivity());
                    Intent intent1 = new Intent(getActivity(), SearchBookActivitynew.class);
                    getActivity().startActivity(intent1);

                    break;

                case R.id.text_title:
                    // The dialog lists the current menus with index preselected; the callback
                    // stores the chosen index and title, maps the title back to a type id and
                    // reloads the shelf with that filter.
                    MenuDialog dialog = new MenuDialog(getActivity(), menus, index, new MenuDialog.MenuDailogCallBack() {

                        @Override
                        public void getMenuBack(String title, int index) {
                            Helper_Mobclick.pbook_filter(getActivity(), title);
                            BookFragment.this.index = index;
                            tv_title.setText(title);
                            typeid = getTypeidByMenutitle(title);
                            refreshbooklist();
                        }
                    }, 1);
                    dialog.show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subject names where each array position equals the book type id stored in the database, 0
     * being the unfiltered entry.
     */
    private String[] titles = {"全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "学法"};
    private String[] menus = {};
    private int index = 0;

    /**
     * Each type id string is parsed and used as an index into titles, so ids must be integers from
     * 0 to 10; a non-number or out-of-range id throws and the menu is not built.
     */
    private String[] getMenus(String[] typeids) {
        List<String> me = new ArrayList<String>(0);
        for (String s : typeids) {
            int index = Integer.valueOf(s);
            me.add(titles[index]);
        }

        String[] returndata = new String[me.size()];
        for (int i = 0; i < me.size(); i++) {
            returndata[i] = me.get(i);
        }

        return returndata;
    }

    /**
     * Reverse of getMenus: "数学" returns 2, and a title not found in titles falls back to 0, the
     * unfiltered view.
     */
    private int getTypeidByMenutitle(String menutitle) {

        int typeid = 0;
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (title.equals(menutitle)) {
                typeid = i;
                break;
            }
        }
        return typeid;
    }

    /**
     * Stores the new state on the first shelf item with a matching book_id, then asks the adapter
     * to redraw that book with its progress, whether or not an item matched.
     */
    @Override
    public void getLoadBookState(String bookid, int state, int progress) {
        Log.v(tag, "bookid=" + bookid + " state=" + state + " progress=" + progress);
        for (int i = 0; i < modleList.size(); i++) {
            BookCaseItemModle item = modleList.get(i);

            if (item.book_id.equals(bookid)) {
                item.downstate = state;
                break;
            }

        }
        mDragAdapter.updateView(bookid, state, progress);
    }

    /**
     * Unregisters the receiver added by initReceiver; an exception here, for example when
     * getActivity() is null, is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.v(tag, "onDestory");
            getActivity().unregisterReceiver(loadBookReceiver);
            loadBookReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
