/*
 * Shows a paged, filterable book list under a horizontal strip of subject columns built from a
 * string array. Tapping a column sets subjectId, clears the tag and sort filters, and requests the
 * first page. Two popups narrow the list further: one picks a tag for the current subject, the
 * other picks a sort order. The two network helpers report back through mainHandler, which stores
 * the tag model and the list model and rebuilds list_use_content, a list that BookListAdapter also
 * holds. When scrolling stops, cover images are loaded for the visible rows, and reaching the
 * footer requests the next page at offset start; initHandler must run before initData, because the
 * helpers are built with mainHandler.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Permission;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.book.BookListAdapter;
import com.renmelin.kxx.app.main.control.adapter.book.PopViewAdapter_sx;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.model.entity.booklist.ModelBookList;
import com.renmelin.kxx.app.main.model.entity.booklist.ModelBookListResult;
import com.renmelin.kxx.app.main.model.entity.tag.ModelSubject;
import com.renmelin.kxx.app.main.model.entity.tag.ModelSubjectMainResult;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookList;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookTags;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.renmelin.kxx.app.main.view.widgets.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源中心
 */
@SuppressLint("HandlerLeak")
public class ResourceCenterPage extends BaseActivity implements OnClickListener {

    // 标题栏栏目HorizontalScrollView
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    // 栏目对应视图
    LinearLayout mRadioGroup_content;
    /**
     * Column names passed to the tag popup adapter and to the handler's case 2. It is created
     * empty in initData.
     */
    private ArrayList<String> arr_zi_lan_mu;
    private String[] strs_branch;
    private LayoutInflater layoutInflater;
    /**
     * Filled from Helper_Phone in initView; it sets the width of the column tabs and the centring
     * offset used when scrolling to a tab.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private int columnSelectIndex = 0;
    /**
     * Guard that lets the pre-draw listener in selectTabFirst scroll only once, after the first
     * layout pass has given the tab real measurements.
     */
    private boolean firstcolumnshasMeasured;//栏目评测
    RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;
    LinearLayout ll_more_columns;

    /**
     * Subject sent with each list request. It is set from the tapped column index in the tab click
     * handler.
     */
    private int subjectId = 0;
    /**
     * Sort key sent with list requests: "newes" or "hotes" from the sort popup, or null after a
     * column change.
     */
    private String sortType;
    /**
     * Tag filter from the tag popup; reset to null when another column is chosen.
     */
    private String bookTag;

    private ListView content_list;
    private TextView f_subject_sx;
    private TextView f_subject_px;
    /**
     * Paging offset for getbooklist. Zero means a fresh query, which updataBookList treats as
     * "replace the list". Load-more sets it to the current list size.
     */
    private int start = 0;
    /**
     * Set before a load-more request and cleared by the handler on every message, so only one
     * next-page request is in flight at a time.
     */
    private boolean isLoadingMore;
    private String subject;
    private PopViewAdapter_sx popViewAdapter_sx;
    private View popupView;
    private PopupWindow mPopupWindow_sx;
    private PopupWindow mPopupWindow_px;
    private BookListAdapter adapter;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled per column name by the handler's case 2.
     */
    private ArrayList<Map<String, ArrayList<Map<String, Object>>>> all_item_content;
    /**
     * Scratch field holding the image view found for the row being processed in the idle-scroll
     * loop.
     */
    private ImageView iv_current;
    /**
     * Range of visible row indices [start_index, end_index) recorded in onScroll and consumed by
     * the idle-scroll image loader.
     */
    private int start_index;
    private int end_index;
    /**
     * Backing rows for the list; the same instance is handed to BookListAdapter, so changes here
     * are what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> list_use_content;
    private View FooterView;
    private ModelSubject modelSubject;
    private ModelBookList modelBookList;
    private Handler mainHandler;
    private ReadBookDBTools dbTools;
    private NetGetBookTags netGetBookTags;
    private NetGetBookList netGetBookList;
    private View checkViewfirst;
    private TextView f_reloading;
    private LinearLayout linearlayout;
    private LinearLayout w_rc_ll;
    /**
     * Popup y offset from the bottom edge, read from R.dimen.space_50 at the end of initData and
     * used by both popups.
     */
    private static int w_rc_ll_height ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Options must be set before any request, because the scroll listener uses them for every
        // displayImage call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_w_resource_center);
        options = Options.getUserListOptions();
        initHandler();
        initView();
        initListener();
        initData();
    }

    private void MoOnEventValue() {
        HashMap<String, String> map = new HashMap<>();
        // Reports the stored user id and the device identifier as one analytics event value.
        map.put("用户ID", LocalDataManager.instance.LoadLocalEnUserInfo().id);
        map.put("设备串号", Helper_Phone.getMIEI(getApplicationContext()));
        MobclickAgent.onEventValue(this, "ResourceCenterPage", map, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. A granted permission sends the same analytics event
        // that onResume sends when the permission is already held.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MoOnEventValue();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        this.setTitleText("资源中心");
        this.setBtnRight(R.drawable.main_icon_search, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResourceCenterPage.this,
                        SearchBookActivity.class));

            }
        });
        layoutInflater = LayoutInflater.from(this);
        // Each column tab gets a seventh of the screen width, so about seven tabs fit before the
        // strip has to scroll.
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mScreenWidth = Helper_Phone.getScreenWidth(this);
        mItemWidth = mScreenWidth / 7;
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        w_rc_ll = (LinearLayout) findViewById(R.id.w_rc_ll);
        f_reloading = (TextView) findViewById(R.id.f_reloading);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        f_subject_sx = (TextView) findViewById(R.id.f_subject_sx);
        f_subject_px = (TextView) findViewById(R.id.f_subject_px);
        content_list = (ListView) findViewById(R.id.content_list);
        // Footer starts hidden and is shown on the first fling. Its text and progress bar are
        // switched by updataBookList depending on whether another page is expected.
        FooterView = layoutInflater.inflate(R.layout.main_w_list_footer, null);
        FooterView.setVisibility(View.GONE);
        content_list.addFooterView(FooterView);

    }

    private void initListener() {
        f_subject_sx.setOnClickListener(this);
        f_subject_px.setOnClickListener(this);
        f_reloading.setOnClickListener(this);
        content_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_IDLE: // 图片的异步加载
                        // Loads covers only once scrolling stops, for rows start_index up to
                        // end_index minus one. For example, onScroll with first=4, visible=5,
                        // total=9 (eight books plus footer) gives end_index 8, so rows 4 to 7 are
                        // loaded and the footer row is skipped.
                        while (start_index < end_index) {
                            Map<String, Object> cont = list_use_content.get(start_index);
                            // The image view is found by a tag equal to its row index as an
                            // Integer, so covers appear only for views the adapter tagged that
                            // way.
                            iv_current = (ImageView) content_list.findViewWithTag(start_index);
                            imageLoader.displayImage((String) cont.get("BookPic"), iv_current, options, new ImageLoadingListener() {
                                private ImageView iv;


                                {
                                    // Copies iv_current when the listener is created. The field is
                                    // overwritten on the next loop pass, so without this copy
                                    // every completion callback would resize the last view found
                                    // instead of its own.
                                    iv = iv_current;
                                }


                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    try {
                                        // Resizes the cover to a fixed height of 130dp converted
                                        // to pixels. Failures are printed and swallowed so one bad
                                        // bitmap does not break the loop.
                                        ImageUtils.getInstance().setBgImageHeight(ResourceCenterPage.this, iv, Helper_Phone.dip2px(ResourceCenterPage.this, 130), loadedImage, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("d");
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });
                            start_index++;
                        }
                        // Requests the next page when the last visible position is the footer,
                        // more than seven books are loaded and no request is pending. For example,
                        // with 16 books start becomes 16, so the server is asked for rows after
                        // those already shown.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && list_use_content.size() > 7 && !isLoadingMore) {
                            isLoadingMore = true;
                            start = list_use_content.size();
                            getbooklist();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        // A fling shows the footer so its loading or "no more" text is visible
                        // before the list reaches the end.
                        if (FooterView.getVisibility() == View.GONE)
                            FooterView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling clears the adapter's fresh flag; updataBookList sets it again after
                // new data arrives.
                if (null != adapter)
                    adapter.setIsFresh(false);
                start_index = firstVisibleItem;
                end_index = firstVisibleItem + visibleItemCount;
                // totalItemCount includes the footer row, so clamping to totalItemCount - 1 keeps
                // end_index from reaching the footer. This keeps list_use_content.get within range
                // in the idle loop.
                if (end_index >= totalItemCount) end_index = totalItemCount - 1;
            }
        });
        content_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions at or past the list size are the footer, which has no book, so the tap
                // is ignored.
                if (list_use_content.size() == 0 || arg2 >= list_use_content.size())
                    return;
                Map<String, Object> cont = list_use_content.get(arg2);
                String book_id = cont.get("BookId") + "";
                Intent intent = new Intent(ResourceCenterPage.this, BookDetails.class);
                intent.putExtra("BookId", book_id);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void initData() {
        // Both helpers post their results to mainHandler; initHandler has already created it in
        // onCreate.
        netGetBookTags = new NetGetBookTags(mainHandler);
        netGetBookList = new NetGetBookList(mainHandler);
        list_use_content = new ArrayList<>();
        all_item_content = new ArrayList<>();
        arr_zi_lan_mu = new ArrayList<>();
        dbTools = new ReadBookDBTools(this);
        // The adapter gets the same list instance that updataBookList fills, so the list is never
        // replaced, only cleared and appended.
        adapter = new BookListAdapter(this, dbTools, list_use_content);
        content_list.setAdapter(adapter);
        subject = "全部";
        // clickTemp_sx is still 0 here, so the tag popup opens with its first item marked.
        popViewAdapter_sx = new PopViewAdapter_sx(this, clickTemp_sx, arr_zi_lan_mu);
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, null, rl_column);
        strs_branch = getResources().getStringArray(R.array.f_book_type);
        for (int i = 0; i < strs_branch.length; i++) {
            LinearLayout.LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.main_radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Each tab's view id is its index; clicks go to the per-tab listener below, not to the
            // activity's onClick switch.
            columnTextView.setId(i);
            columnTextView.setText(strs_branch[i]);
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.main_top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the tapped view by identity among the strip's children, so i is the
                    // tapped column's index. All other tabs are deselected.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            selectTab(i);
                            // Index 0 resets to subject 0 and the default label, indices 1 to 9
                            // map straight to subjectId, and 10 sets subject 10 with its own
                            // label. Any other index leaves subjectId as it was.
                            switch (i) {
                                case 0:
                                    subjectId = 0;
                                    subject = "全部";
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    subjectId = i;
                                    break;
                                case 10:
                                    subjectId = 10;
                                    subject = "学法";
                                    break;

                            }
                            // A column change drops the tag and sort filters and restarts paging
                            // at offset 0, so updataBookList replaces the list instead of
                            // appending.
                            sortType = null;
                            bookTag = null;
                            start = 0;
                            getbooklist();
                            // The tag popup selection goes back to the first item for the new
                            // subject.
                            clickTemp_sx = 0;
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
        for (int i = 0; i < strs_branch.length; i++) {
            // Selects the first column whose label ends the current subject string. With the
            // default subject this is the column that carries that label in the string array.
            if (subject.endsWith(strs_branch[i])) {
                selectTabFirst(i);
                break;
            }
        }
        // Tag data and the first list page are requested once at startup. Replies arrive later on
        // mainHandler as the -1 and -2 cases.
        Read_PartList_V3new(true);
        start = 0;
        getbooklist();
        w_rc_ll_height = (int) getResources().getDimension(R.dimen.space_50);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_subject_sx:
                // Highlights the filter button while its popup is open; the popup's touch
                // interceptor restores the normal icon and colour.
                f_subject_sx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_f_subject_mmenu11), null, null);
                f_subject_sx.setTextColor(Color.parseColor("#0089FF"));
                popWindowShow_sx();
                break;
            case R.id.f_subject_px:
                f_subject_px.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_f_subject_mmenu21), null, null);
                f_subject_px.setTextColor(Color.parseColor("#0089FF"));
                popWindowShow_px();
                // The interceptor is set again on each open and resets the sort button's look on
                // any touch. Returning false lets the popup still handle the touch.
                mPopupWindow_px.setTouchInterceptor(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        f_subject_px.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_f_subject_mmenu22), null, null);
                        f_subject_px.setTextColor(Color.parseColor("#000000"));
                        return false;
                    }
                });
                break;
            case R.id.f_reloading:
                // Retry after a failed request: the error view is hidden, the list is shown and
                // the same page is requested again with the current filters and start.
                f_reloading.setVisibility(View.GONE);
                linearlayout.setVisibility(View.VISIBLE);
                getbooklist();
                break;
        }
    }


     private void Read_PartList_V3new(boolean isShowDialog) {
        // The -1 code matches the handler case that stores the tag model.
        netGetBookTags.getBookTags(-1);
    }


    private void getbooklist() {
        // Sends the current offset, subject, tag and sort. The -2 code matches the handler case
        // that rebuilds the list.
        netGetBookList.getBookListOld(start, subjectId, bookTag, sortType, -2);
    }

    private void updataBookList() {
        // Does nothing if the reply or its result is missing, so a null or empty response leaves
        // the current list on screen.
        if (null == modelBookList || null == modelBookList.result) return;
        // Offset 0 means a new query, so old rows are dropped. Otherwise the new page is appended
        // to what is already shown.
        if (start == 0) list_use_content.clear();
        List<ModelBookListResult> datas = modelBookList.result.result;
        Map<String, Object> map;
        for (ModelBookListResult bookResult : datas) {
            // Each book becomes a map keyed by the names the adapter, the cover loader ("BookPic")
            // and the item click handler ("BookId") read.
            map = new HashMap<>();
            map.put("BookName", bookResult.bookName);
            map.put("BookId", bookResult.id);
            map.put("BookDesc", bookResult.brief);
            map.put("BookPic", bookResult.bookImg);
            map.put("Status", bookResult.collectStatus);
            list_use_content.add(map);
        }
        adapter.setList(list_use_content);
        adapter.notifyDataSetChanged();
        // Only a fresh query jumps back to the top; appended pages keep the scroll position.
        if (start == 0) content_list.setSelection(0);
        adapter.setIsFresh(true);
        // A page of fewer than eight books is taken as the last one, so the footer shows "no more"
        // and hides its spinner. A full page keeps the loading text for the next scroll.
        if (modelBookList.result.result.size() < 8) {
            ((TextView) FooterView.findViewById(R.id.lv_foot_more)).setText("没有更多了");
            ProgressBar pb = (ProgressBar) FooterView.findViewById(R.id.lv_foot_progress);
            pb.setVisibility(View.GONE);
        } else {
            ((TextView) FooterView.findViewById(R.id.lv_foot_more)).setText("正在加载");
            ProgressBar pb = (ProgressBar) FooterView.findViewById(R.id.lv_foot_progress);
            pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position of the selected tag in the filter popup grid. It is reset to 0 whenever the column
     * changes.
     */
    int clickTemp_sx = 0;

    @SuppressLint("InlinedApi")
    private void popWindowShow_sx() {
        // Unlike the sort popup, this one is rebuilt on every open so its grid reflects the
        // current subject's tags.
        popupView = getLayoutInflater().inflate(R.layout.main_f_subject_popview, null);
        GridView f_sp_gv = (GridView) popupView.findViewById(R.id.f_sp_gv);
        popViewAdapter_sx.setClickTemp(clickTemp_sx);
        if (null != modelSubject)
            for (ModelSubjectMainResult subjectResult : modelSubject.result) {
                // When a subject entry matches subjectId, the tags are taken from
                // modelSubject.result at index subjectId. This assumes the list position equals
                // the subject number. If modelSubject is still null, the adapter keeps whatever
                // tags it had.
                if (subjectResult.subject == subjectId)
                    popViewAdapter_sx.setMu(modelSubject.result.get(subjectId).tags);
            }
        f_sp_gv.setAdapter(popViewAdapter_sx);
        f_sp_gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                popViewAdapter_sx.setClickTemp(arg2);
                popViewAdapter_sx.notifyDataSetChanged();

                clickTemp_sx = arg2;
                // The chosen tag is read from the same subjectId index, and paging restarts at 0
                // so the filtered list replaces the current one.
                bookTag = modelSubject.result.get(subjectId).tags.get(arg2);
                //重新加载数据
                start = 0;
                getbooklist();
                mPopupWindow_sx.dismiss();
            }
        });
        popViewAdapter_sx.notifyDataSetChanged();
        mPopupWindow_sx = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow_sx.setTouchable(true);
        mPopupWindow_sx.setOutsideTouchable(true);
        mPopupWindow_sx.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // Any touch on the popup restores the filter button's normal icon and colour. Returning
        // false lets the popup still process the touch.
        mPopupWindow_sx.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                f_subject_sx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_f_subject_mmenu12), null, null);
                f_subject_sx.setTextColor(Color.parseColor("#000000"));
                return false;
            }
        });
        // Anchored to the bottom of main_layout and lifted by w_rc_ll_height.
        mPopupWindow_sx.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, w_rc_ll_height);
    }

    @SuppressLint("InlinedApi")
    private void popWindowShow_px() {
        WindowManager systemService = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The sort popup is built only once and reused. Its two buttons keep their selected
        // styling between opens.
        if (null == mPopupWindow_px) {
            View popupView = getLayoutInflater().inflate(R.layout.main_f_subject_popview_px, null);
            final TextView f_new = (TextView) popupView.findViewById(R.id.f_new);
            final TextView f_hot = (TextView) popupView.findViewById(R.id.f_hot);
            f_new.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // "newes" becomes the sort key, the styles are swapped to mark "new" as
                    // active, paging restarts and the list is reloaded.
                    sortType = "newes";
                    f_new.setBackgroundResource(R.drawable.main_f_textview_style1);
                    f_hot.setBackgroundResource(R.drawable.main_f_textview_style);
                    f_new.setTextColor(Color.parseColor("#ffffff"));
                    f_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_f_new2), null, null, null);
                    f_hot.setTextColor(Color.parseColor("#000000"));
                    f_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_f_hot1), null, null, null);
                    mPopupWindow_px.dismiss();
                    start = 0;
                    getbooklist();
                    f_hot.setClickable(true);
                    // The active sort button is made unclickable, so only the other option can
                    // trigger a reload until the choice changes.
                    f_new.setClickable(false);
                }
            });
            f_hot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Mirror of the "new" handler for the "hot" sort key.
                    sortType = "hotes";
                    f_hot.setBackgroundResource(R.drawable.main_f_textview_style1);
                    f_new.setBackgroundResource(R.drawable.main_f_textview_style);
                    f_hot.setTextColor(Color.parseColor("#ffffff"));
                    f_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_f_hot2), null, null, null);
                    f_new.setTextColor(Color.parseColor("#000000"));
                    f_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_f_new1), null, null, null);
                    mPopupWindow_px.dismiss();
                    start = 0;
                    getbooklist();
                    f_hot.setClickable(false);
                    f_new.setClickable(true);
                }
            });
            mPopupWindow_px = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow_px.setTouchable(true);
            mPopupWindow_px.setOutsideTouchable(true);
            mPopupWindow_px.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
        mPopupWindow_px.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, w_rc_ll_height);
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Centres the chosen tab: the scroll target is its left edge plus half its width minus
        // half the screen. For example, with a 1080 px screen, a tab 154 px wide at left 825 gives
        // 825 + 77 - 540 = 362.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // Marks only the chosen tab as selected.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTabFirst(int tab_postion) {
        columnSelectIndex = tab_postion;
        // At startup the tab has not been laid out yet and reports zero width and left. The scroll
        // is therefore deferred to a pre-draw listener that runs once real measurements exist.
        checkViewfirst = mRadioGroup_content.getChildAt(tab_postion);
        ViewTreeObserver vto = checkViewfirst.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                if (!firstcolumnshasMeasured) {


                    int k = checkViewfirst.getMeasuredWidth();
                    int l = checkViewfirst.getLeft();
                    int i2 = l + k / 2 - mScreenWidth / 2;
                    mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
                    firstcolumnshasMeasured = true;
                }
                // Returning true lets the frame draw. The flag keeps later frames from scrolling
                // the strip back to this tab.
                return true;
            }
        });
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    private void initHandler() {

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply, including an error, clears the load-more guard so a later scroll
                // can request again.
                isLoadingMore = false;
                switch (msg.what) {
                    case 2:
                        int i = 0;
                        // For each pass of the outer loop, adds one entry per column name to
                        // all_item_content, each mapping the name to an empty list.
                        while (i < arr_zi_lan_mu.size()) {
                            for (int j = 0; j < arr_zi_lan_mu.size(); j++) {
                                Map<String, ArrayList<Map<String, Object>>> map = new HashMap<>();
                                map.put(arr_zi_lan_mu.get(j), new ArrayList<>());
                                all_item_content.add(map);
                            }
                            i++;
                        }
                        if (arr_zi_lan_mu.size() > 0) {

                        }
                        break;
                    case 5:
                        // Network or server failure: a long toast is shown and the list is swapped
                        // for the reload button, which repeats the request.
                        Toast.makeText(ResourceCenterPage.this, "因网络或服务器异常,未获取到数据,请重试!", Toast.LENGTH_LONG).show();
                        f_reloading.setVisibility(View.VISIBLE);
                        linearlayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        // msg.obj must be a TextView here; it is relabelled "打开" with a blue
                        // background.
                        TextView tv = (TextView) msg.obj;
                        tv.setText("打开");
                        tv.setBackgroundResource(R.drawable.main_btn_bg_blue);
                        break;
                    case -1://目录切换数据
                        // Only stored; the tag popup reads it the next time it opens.
                        modelSubject = (ModelSubject) msg.obj;
                        break;
                    case -2://列表数据
                        // List replies are stored and applied at once. Whether they replace or
                        // extend the list depends on start at that moment.
                        modelBookList = (ModelBookList) msg.obj;
                        updataBookList();
                        break;
                }
            }
        };
    }

    @Override
    public void onPause() {

        super.onPause();
        // Ends the page and session timing that onResume starts.
        MobclickAgent.onPageEnd("ResourceCenterPage");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResourceCenterPage");
        MobclickAgent.onResume(this);
        // If the phone permission is already held, the event is sent on every resume. Otherwise it
        // is sent from onRequestPermissionsResult when the permission is granted.
        if (Helper_Permission.getPermissionPhoneMeil(this)) {
            MoOnEventValue();
        }

    }
}
