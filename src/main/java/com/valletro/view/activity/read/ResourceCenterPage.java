/*
 * Shows a paged list of books from a remote service, filtered by a horizontal row of category
 * tabs, a popup grid of part names and a two-option sort popup. onCreate runs initHandler,
 * initView, initListener and initData in that order, and initData makes the first two requests.
 * Read_PartList_V3 runs on its own thread and reports back through mainHandler. Read_BookList_V3
 * runs on MyApp.threadPool and hands its rows back with runOnUiThread. The fields shoulanmu_id,
 * school_type, partName and typeName are the shared query state. Tab clicks, popup choices and
 * reaching the list's end change that state and fetch again. list_use_content is the one row list
 * the adapter shows: a new query clears it and paging appends eight rows at a time.
 */
package com.valletro.view.activity.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.PopViewAdapter_sx;
import com.valletro.control.adapter.book.BookListAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.CommUtils;
import com.valletro.control.tool.ImageUtils;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.model.read.BookDescItem;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.renmelin.kxx.app.main.view.widgets.ColumnHorizontalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.xmlpull.v1.XmlPullParser;

/**
 * The Handler built in initHandler is an anonymous inner class that holds this Activity, and the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ResourceCenterPage extends Activity implements AppConstans,
        OnClickListener
{
    private TextView top_back;
    private TextView f_spinner;
    private TextView f_reloading;
    private TextView f_subject_sx;
    private TextView f_subject_px;
    private TextView f_resource_search;
    private LinearLayout w_rc_ll;
    private LinearLayout linearlayout;
    /**
     * Height of the w_rc_ll bar, measured once in the pre-draw listener set up in initData. Both
     * popups use it as their y offset from the bottom, so they open just above that bar.
     */
    private static int w_rc_ll_height;
    /**
     * Sent as "partName" with every book-list request. Handler case 2 replaces it with the first
     * part name received, and the part popup replaces it with the chosen name.
     */
    private String partName = "全部";
    /**
     * Sent as "typeName", the sort key. A tab click or part choice resets it to this default, and
     * the sort popup switches it between its two values.
     */
    private String typeName = "最新";
    private ListView content_list;
    private LayoutInflater layoutInflater;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    private ImageView iv_current;
    public ImageView shade_left;
    public ImageView shade_right;
    RelativeLayout rl_column;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;

    /**
     * Tab labels, read from a resource array in initData. The two value arrays below are parallel
     * to tabs 1 to 9: tab i uses index i - 1 (see selectBranch).
     */
    private String[] strs_branch_fenlei;
    private String[] branch_fenlei_value;
    private String[] branch_fenlei_value_high;

    /**
     * mItemWidth is a seventh of the screen width, so about seven tabs fit at once. For example, a
     * 1080 px screen gives 154 px per tab.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    /**
     * Index of the selected tab. It starts at 0, so the first tab is drawn selected unless
     * selectTabFirst picks another.
     */
    private int columnSelectIndex = 0;
    private String shoulanmu_id;
    private boolean hasMeasured = false;// 布尔类型，确定父类控件
    // 是否完成测量了
    private boolean firstcolumnshasMeasured;
    /**
     * Handler case 2 fills this with maps keyed by part name, each holding an empty list.
     */
    private ArrayList<Map<String, ArrayList<Map<String, Object>>>> all_item_content;
    /**
     * Part names parsed from the part-list response. The same list object is given to
     * PopViewAdapter_sx for the popup grid. It is cleared and refilled on the worker thread in
     * Read_PartList_V3.
     */
    private ArrayList<String> arr_zi_lan_mu;
    /**
     * Rows behind the list view, each a map with the keys BookName, BookId, BookDesc, BookPic and
     * Status. Its size is used as the next page's startId when paging.
     */
    private ArrayList<Map<String, Object>> list_use_content;
    /**
     * Result of the latest book request. It is set to null before each request, so a failed
     * request leaves it null and the UI callback changes nothing.
     */
    private List<BookDescItem> list_bookdes;
    /**
     * Created on the UI thread in initHandler before initData starts any request. Worker threads
     * send it code 2 when parts are parsed and code 5 on failure.
     */
    private Handler mainHandler;
    private ReadBookDBTools dbTools;
    private BookListAdapter adapter;
    private String school_type;
    private String subject;
    private AppContext appTools;
    private DisplayImageOptions options;
    private PopupWindow mPopupWindow_px;
    private PopupWindow mPopupWindow_sx;
    private PopViewAdapter_sx popViewAdapter_sx;
    int height1;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View popupView;
    private View FooterView;
    /**
     * Position of the chosen part in the popup grid. It is passed to the adapter as the
     * highlighted item and reset to 0 when a tab is clicked.
     */
    int clickTemp_sx = 0;
    /**
     * Tab view chosen at start-up. It is kept in a field so the pre-draw listener in
     * selectTabFirst can read its laid-out position.
     */
    private View checkViewfirst;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.w_resource_center);

        // Display options passed to imageLoader when cover images are loaded after scrolling
        // stops.
        options = Options.getUserListOptions();

        // mainHandler must exist before initData starts the part-list thread, and the views must
        // exist before initListener attaches listeners. appTools is first assigned inside
        // initData, so the analytics lines below depend on it.
        initHandler();
        initView();
        initListener();
        initData();

        // Records an analytics event carrying the user account and device identifier under two
        // fixed keys.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户ID", appTools.getUserAccount());
        map.put("设备串号", appTools.getMIEI());
        MobclickAgent.onEventValue(this, "ResourceCenterPage", map, 1);
    }

    @SuppressLint({ "InflateParams", "WrongViewCast" })
    private void initView()
    {
        layoutInflater = LayoutInflater.from(this);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mScreenWidth = CommUtils.getScreenWidth(this.getApplicationContext());
        mItemWidth = mScreenWidth / 7;
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        top_back = (TextView) findViewById(R.id.top_back);
        w_rc_ll = (LinearLayout) findViewById(R.id.w_rc_ll);
        f_reloading = (TextView) findViewById(R.id.f_reloading);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        f_spinner = (TextView) findViewById(R.id.f_spinner);
        f_subject_sx = (TextView) findViewById(R.id.f_subject_sx);
        f_subject_px = (TextView) findViewById(R.id.f_subject_px);
        content_list = (ListView) findViewById(R.id.content_list);
        /** 自定义一个FooterView */
        FooterView = layoutInflater.inflate(R.layout.w_list_footer, null);
        // The footer is a single view added to the list once. It stays hidden until the first
        // fling, and its text and progress bar are updated after every page load.
        FooterView.setVisibility(View.GONE);
        content_list.addFooterView(FooterView);
        f_resource_search = (TextView) findViewById(R.id.f_resource_search);
    }

    /**
     * Range of visible rows, updated in onScroll and read when scrolling stops. end_index is one
     * past the last book row.
     */
    private int start_index;
    private int end_index;
    /**
     * Set just before a paging request and cleared in the request's UI callback, or at once when
     * there is no network. It stops repeated idle events from asking for the same page twice.
     */
    private boolean isLoadingMore;

    private void initListener()
    {
        top_back.setOnClickListener(this);
        f_subject_sx.setOnClickListener(this);
        f_subject_px.setOnClickListener(this);
        f_resource_search.setOnClickListener(this);
        f_reloading.setOnClickListener(this);

        content_list.setOnScrollListener(new OnScrollListener()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                // Loads covers only once scrolling stops, so flinging past rows does not start
                // image requests.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // start_index is advanced while loading the visible covers
                    while (start_index < end_index)
                    {
                        // Walks start_index up to end_index. For example, 8 books plus the footer
                        // give 9 items; with first visible 3 and 6 visible rows, end_index is
                        // clamped to 8, so rows 3 to 7 load and the footer is skipped.
                        Map<String, Object> cont = list_use_content.get(start_index);
                        String Bookpic = (String) cont.get("BookPic");
                        // Looks up the row's image by a view tag equal to the row position as an
                        // Integer.
                        iv_current = (ImageView) content_list.findViewWithTag(start_index);

                        imageLoader.displayImage(Bookpic,
                                iv_current,
                                options,
                                new ImageLoadingListener()
                                {
                                    // Copies the current iv_current, because the field is
                                    // overwritten on the next pass of the loop before this image
                                    // finishes loading.
                                    private ImageView iv = iv_current;

                                    @Override
                                    public void onLoadingStarted(String imageUri,
                                            View view)
                                    {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason)
                                    {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                            View view, Bitmap loadedImage)
                                    {
                                        // Passes the loaded bitmap and a 130 dp height, converted
                                        // to pixels, to ImageUtils for this row's image view.
                                        ImageUtils.getInstance()
                                                .setBgImageHeight(ResourceCenterPage.this,
                                                        iv,
                                                        CommUtils.Dip2Px(ResourceCenterPage.this,
                                                                130),
                                                        loadedImage,
                                                        false);
                                        System.out.println("d");
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri,
                                            View view)
                                    {

                                    }
                                });
                        // Because the loop moves start_index itself, a second idle event without
                        // any scrolling loads nothing more.
                        start_index++;
                    }
                    // Asks for the next page only when the last visible item is the footer, more
                    // than 7 rows are loaded and no page is already pending. The offset is the
                    // current row count, so 16 rows give startId "16". No dialog is shown and the
                    // rows are appended.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && list_use_content.size() > 7 && !isLoadingMore)
                    {
                        isLoadingMore = true;
                        Read_BookList_V3(false,
                                appTools.getUserAccount(),
                                list_use_content.size() + "",
                                false);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // The footer first appears on a fling, not on a slow drag.
                    if (FooterView.getVisibility() == View.GONE)
                    {
                        FooterView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                if (adapter != null)
                {
                    // Clears the adapter's fresh flag; the book-list callback sets it true again
                    // after each load.
                    adapter.setIsFresh(false);
                }
                start_index = firstVisibleItem;
                end_index = firstVisibleItem + visibleItemCount;
                if (end_index >= totalItemCount)
                {
                    // Clamping to totalItemCount - 1 keeps the footer, always the last item, out
                    // of the cover-loading range.
                    end_index = totalItemCount - 1;
                }
            }

        });

        content_list.setOnItemClickListener(new OnItemClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // A tap while no rows are loaded does nothing.
                if (list_use_content.size() == 0)
                {
                    return;
                }
                else if (position < list_use_content.size())
                {
                    // The position < size check skips taps on the footer. BookId is joined with ""
                    // so a string is passed to BookDetails whatever type the map holds.
                    Map<String, Object> map = list_use_content.get(position);
                    String bookId = map.get("BookId") + "";
                    Intent intent = new Intent(ResourceCenterPage.this,
                            BookDetails.class);
                    intent.putExtra("BookId", bookId);
                    startActivity(intent);
                }
            }
        });

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void initData()
    {
        // The row list and appTools must be ready before the adapter and the request methods use
        // them.
        list_use_content = new ArrayList<Map<String, Object>>();
        appTools = (AppContext) getApplication();
        all_item_content = new ArrayList<Map<String, ArrayList<Map<String, Object>>>>();
        arr_zi_lan_mu = new ArrayList<String>();
        dbTools = new ReadBookDBTools(this);
        // This is only a default: a non-null intent replaces school_type, shoulanmu_id and subject
        // with its extras, and a missing extra gives null. subject must be supplied, since the tab
        // match below calls endsWith on it. shoulanmu_id and school_type must parse as integers
        // for the book request.
        school_type = appTools.getSchoolModle();

        shoulanmu_id = "0";

        adapter = new BookListAdapter(this,
                appTools,
                dbTools,
                list_use_content);
        content_list.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null)
        {
            shoulanmu_id = intent.getStringExtra("shoulanmu_id");
            school_type = intent.getStringExtra("school_type");
            subject = intent.getStringExtra("subject");
        }

        // Shares arr_zi_lan_mu, so part names parsed later appear in the popup without copying.
        popViewAdapter_sx = new PopViewAdapter_sx(this, clickTemp_sx, arr_zi_lan_mu);

        // Gives the scroll view the screen width, the tab container, the two edge shades and the
        // column layout.
        mColumnHorizontalScrollView.setParam(this,
                mScreenWidth,
                mRadioGroup_content,
                shade_left,
                shade_right,
                null,
                rl_column);

        strs_branch_fenlei = getResources().getStringArray(R.array.f_book_type);

        // The high array is chosen when school_type equals "3" and the other array otherwise (see
        // selectBranch). Both hold nine ids for tabs 1 to 9.
        branch_fenlei_value_high = new String[] { "5900", "5901", "5902",
                "5903", "5904", "5905", "5908", "5906", "5907", };
        branch_fenlei_value = new String[] { "5909", "5910", "5911", "5912",
                "5913", "5914", "5917", "5915", "5916", };

        // Builds one tab TextView per label at the fixed item width, with 5 px margins, and
        // selects the one at columnSelectIndex.
        for (int i = 0; i < strs_branch_fenlei.length; i++)
        {
            LayoutParams params = new LayoutParams(mItemWidth,
                    LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this,
                    R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            columnTextView.setId(i);
            columnTextView.setText(strs_branch_fenlei[i]);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i)
            {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Finds the clicked tab's index by scanning the children, deselects the rest
                    // and uses that index to set the query.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++)
                    {
                        View localView = mRadioGroup_content.getChildAt(i);

                        if (localView != v)
                        {
                            localView.setSelected(false);
                        }
                        else
                        {
                            localView.setSelected(true);
                            selectTab(i);
                            // Tab 0 resets the id to "0" and the subject. Tabs 1 to 9 get their id
                            // from selectBranch, and tab 10 uses "5918". Any other index leaves
                            // shoulanmu_id unchanged.
                            switch (i)
                            {
                            case 0:
                                shoulanmu_id = "0";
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
                                selectBranch(i);
                                break;
                            case 10:
                                shoulanmu_id = "5918";
                                subject = "学法";

                            }
                            // Every tab click resets the sort, fetches the part list again and
                            // loads the first page with a dialog, clearing the rows. partName
                            // changes only when the new part names arrive in handler case 2.
                            typeName = "最新";
                            Read_PartList_V3(true);
                            Read_BookList_V3(true,
                                    appTools.getUserAccount(),
                                    "0",
                                    true);
                            clickTemp_sx = 0;
                        }
                    }

                }
            });
            // Adds the tab at index i, so child index, view id and label index all match.
            mRadioGroup_content.addView(columnTextView, i, params);
        }

        // Chooses the initial tab as the first label that subject ends with. If none match, tab 0
        // stays selected from the loop above.
        for (int i = 0; i < strs_branch_fenlei.length; i++)
        {
            if (subject.endsWith(strs_branch_fenlei[i]))
            {
                selectTabFirst(i);
                break;
            }
        }
        // First load: the part list and the first page, both with the progress dialog.
        Read_PartList_V3(true);
        Read_BookList_V3(true, appTools.getUserAccount(), "0", true);

        ViewTreeObserver vto = w_rc_ll.getViewTreeObserver();
        // Measures w_rc_ll on its first pre-draw, when its height is known. The listener stays
        // attached, so hasMeasured keeps the measurement to once, and returning true lets the draw
        // go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                if (!hasMeasured)
                {
                    w_rc_ll_height = w_rc_ll.getMeasuredHeight();
                    hasMeasured = true;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        final Intent intent;
        switch (v.getId())
        {
        case R.id.top_back:
            finish();
            break;
        case R.id.f_resource_search:
            intent = new Intent(ResourceCenterPage.this, SearchBookActivity.class);
            startActivity(intent);
            break;
        case R.id.f_subject_sx:
            // Highlights the filter button while its popup is open. The popup's touch interceptor
            // restores the normal icon and colour.
            f_subject_sx.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.f_subject_mmenu11),
                    null,
                    null);
            f_subject_sx.setTextColor(Color.parseColor("#0089FF"));
            popWindowShow_sx(v);
            break;
        case R.id.f_subject_px:
            f_subject_px.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.f_subject_mmenu21),
                    null,
                    null);
            f_subject_px.setTextColor(Color.parseColor("#0089FF"));
            popWindowShow_px(v);
            // Set after popWindowShow_px because that method creates mPopupWindow_px on first use.
            // It returns false so the popup still handles the touch.
            mPopupWindow_px.setTouchInterceptor(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    f_subject_px.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.f_subject_mmenu22),
                            null,
                            null);
                    f_subject_px.setTextColor(Color.parseColor("#000000"));
                    return false;
                }
            });
            break;
        case R.id.f_reloading:
            // Retry only fetches the part list again and swaps the retry button back for the
            // content layout. The book list is not reloaded here.
            Read_PartList_V3(true);
            f_reloading.setVisibility(View.GONE);
            linearlayout.setVisibility(View.VISIBLE);

            break;
        default:
            break;
        }
    }

    /**
     * Downloads and decodes an image synchronously, so it must run off the UI thread. It returns
     * null for a null address, the literal string "null", any failure, or bytes BitmapFactory
     * cannot decode.
     */
    public Bitmap getImage(String imageAdderss)
    {
        try
        {
            if (imageAdderss == null || imageAdderss.equals("null"))
            {
                return null;
            }
            else
            {
                URL url = new URL(imageAdderss);
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Only the connect time is limited; reading the body has no timeout set here.
                conn.setConnectTimeout(6000);
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1)
                {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                byte[] result = bos.toByteArray();
                return BitmapFactory.decodeByteArray(result, 0, result.length);
            }
        }
        catch (Error e)
        {
            e.printStackTrace();
            appTools.dialogHide();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            appTools.dialogHide();
        }
        return null;
    }

    /**
     * Fetches the part names for the current shoulanmu_id and school_type on a new thread. It
     * sends code 2 when parsing finishes and code 5 on any exception or error. If the response
     * stream is null, no message is sent.
     */
    private void Read_PartList_V3(final boolean isShowDialog)
    {
        if (isShowDialog)
        {
            appTools.resourceDialogShow("数据获取中......",
                    ResourceCenterPage.this,
                    list_use_content);
        }
        Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    // Builds a JSON-like text with single-quoted keys by hand, then encrypts it
                    // with DES and posts it as the multipart field "msg".
                    StringBuffer json_msg = new StringBuffer();
                    json_msg.append("{");
                    json_msg.append("'typeId':'").append(shoulanmu_id)// 栏目ID
                    .append("',");
                    json_msg.append("'grade':'").append(school_type).append("',");
                    json_msg.append("'appversion':'").append("160513").append("',");// 版本号
                    json_msg.append("'token':'").append("YOUR_TOKEN").append("'"); // 登录唯一标识
                    json_msg.append("}");
                    String msg;
                    msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");

                    Part[] parts = new Part[] { new StringPart("msg", msg) };
                    HttpClient httpClient = new HttpClient();
                    httpClient.setTimeout(6000);
                    PostMethod httpPost = new PostMethod("http://api.example:8080/app/Read_PartList_V3.action");
                    httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                            httpPost.getParams()));
                    httpClient.executeMethod(httpPost);
                    InputStream inputStream = httpPost.getResponseBodyAsStream();
                    if (inputStream != null)
                    {
                        // Clearing before parsing makes each response replace, not extend, the
                        // part names. This runs on the worker thread while the popup adapter holds
                        // the same list.
                        arr_zi_lan_mu.clear();
                        XmlPullParser xmlParser = Xml.newPullParser();
                        xmlParser.setInput(inputStream, "UTF-8");

                        int evtType = xmlParser.getEventType();
                        while (evtType != XmlPullParser.END_DOCUMENT)
                        {
                            // getName is only used in the START_TAG branch, where it holds the
                            // element name.
                            String tag = xmlParser.getName();
                            switch (evtType)
                            {
                            case XmlPullParser.START_TAG:
                                if (tag.equalsIgnoreCase("PartName"))
                                {
                                    // nextText reads the element's text and stops on its end tag,
                                    // so the next() call below moves past it. Matching is
                                    // case-insensitive.
                                    String name = xmlParser.nextText();
                                    arr_zi_lan_mu.add(name);
                                }
                                break;
                            }
                            evtType = xmlParser.next();
                        }
                        inputStream.close();
                        // Parsing runs here, but handler case 2 acts on the result on the UI
                        // thread.
                        mainHandler.sendEmptyMessage(2);
                    }
                }
                catch (Error e)
                {
                    e.printStackTrace();
                    appTools.dialogHide();
                    mainHandler.sendEmptyMessage(5);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    appTools.dialogHide();
                    mainHandler.sendEmptyMessage(5);
                }
            }
        };
        thread.start();
    }

    /**
     * Loads one page of eight books. isOpean shows the dialog, starId is the row offset and
     * upScroll clears existing rows first. Without a network connection it only resets the paging
     * flag and hides the dialog.
     */
    private void Read_BookList_V3(final boolean isOpean,
            final String userAccount, final String starId, final boolean upScroll)
    {
        if (isOpean)
        {
            appTools.resourceDialogShow("数据获取中......",
                    ResourceCenterPage.this,
                    list_use_content);
        }
        if (BaseHelper.hasInternet(this))
        {
            MyApp.threadPool.submit(new Runnable()
            {

                @Override
                public void run()
                {
                    // Runs on the shared pool. The query fields are read here, at send time, so a
                    // tab or popup change made just before is included.
                    list_bookdes = null;
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("partName", partName);
                    paramsMap.put("typeId", Integer.valueOf(shoulanmu_id));
                    // A null account is sent as 0. Otherwise the account, typeId, startId and
                    // grade must parse as integers.
                    if (userAccount == null)
                    {
                        paramsMap.put("userAccount", 0);
                    }
                    else
                    {
                        paramsMap.put("userAccount", Integer.valueOf(userAccount));
                    }
                    paramsMap.put("startId", Integer.valueOf(starId));
                    // The page size of 8 matches the "more than 7 rows" paging test in the scroll
                    // listener and the "fewer than 8" end test below.
                    paramsMap.put("pagesize", 8);
                    paramsMap.put("grade", Integer.valueOf(school_type));
                    paramsMap.put("typeName", typeName);
                    paramsMap.put("token", "YOUR_TOKEN");

                    try
                    {
                        // The parameter map becomes JSON with fastjson, is DES-encrypted with a
                        // fixed key and is sent as the single parameter "msg".
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),
                                "YOUR_DES_KEY");

                        HttpParams params = new HttpParams();
                        params.add("msg", msg);

                        list_bookdes = BizJSONRequest.sendForEntityList("http://api.example:8080/app/Read_BookList_V4.action",
                                params,
                                BookDescItem.class);

                    }
                    catch (Error e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // All changes to the row list and the adapter happen on the UI thread, never
                    // on the pool thread.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            isLoadingMore = false;
                            if (list_bookdes != null)
                            {
                                // A fresh query replaces the rows, and a page load appends to
                                // them.
                                if (upScroll)
                                {
                                    list_use_content.clear();
                                }
                                for (BookDescItem b : list_bookdes)
                                {
                                    // These keys are read elsewhere: BookPic when covers load and
                                    // BookId when a row is tapped.
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("BookName", b.getBookName());
                                    map.put("BookId", b.getBookId());
                                    map.put("BookDesc", b.getBookDesc());
                                    map.put("BookPic", b.getBookPic());
                                    map.put("Status", b.getStatus());
                                    list_use_content.add(map);

                                }
                                adapter.setList(list_use_content);
                                adapter.notifyDataSetChanged();
                                // A query from offset "0" also scrolls back to the top.
                                if (starId.equals("0"))
                                {
                                    content_list.setSelection(0);
                                }
                                adapter.setIsFresh(true);

                                // The dialog is hidden only when the request returned a list.
                                appTools.dialogHide();

                                // Fewer than 8 rows means this was the last page, so the footer
                                // shows its end text and hides the spinner. For example, 5
                                // returned books end paging, while 8 keep the loading text and
                                // spinner.
                                if (list_bookdes.size() < 8)
                                {
                                    ((TextView) FooterView.findViewById(R.id.lv_foot_more)).setText("没有更多了");
                                    ProgressBar pb = ((ProgressBar) FooterView.findViewById(R.id.lv_foot_progress));
                                    pb.setVisibility(View.GONE);
                                }
                                else
                                {
                                    ((TextView) FooterView.findViewById(R.id.lv_foot_more)).setText("正在加载");
                                    ProgressBar pb = ((ProgressBar) FooterView.findViewById(R.id.lv_foot_progress));
                                    pb.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            });

        }
        else
        {// 无网络连接
            isLoadingMore = false;
            appTools.dialogHide();
        }

    };

    @SuppressLint("InlinedApi")
    private void popWindowShow_sx(View v)
    {
        // Inflates a new view and PopupWindow on every open. The grid reuses the shared adapter,
        // which is given the current selection and part names first.
        popupView = getLayoutInflater().inflate(R.layout.f_subject_popview,
                null);
        GridView f_sp_gv = (GridView) popupView.findViewById(R.id.f_sp_gv);
        popViewAdapter_sx.setClickTemp(clickTemp_sx);
        popViewAdapter_sx.setMu(arr_zi_lan_mu);
        f_sp_gv.setAdapter(popViewAdapter_sx);
        f_sp_gv.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Choosing a part marks it, stores it as partName, resets the sort, reloads the
                // first page with a dialog and closes the popup.
                popViewAdapter_sx.setClickTemp(position);
                popViewAdapter_sx.notifyDataSetChanged();

                clickTemp_sx = position;
                partName = arr_zi_lan_mu.get(position);
                typeName = "最新";
                Read_BookList_V3(true, appTools.getUserAccount(), "0", true);
                mPopupWindow_sx.dismiss();
            }
        });
        popViewAdapter_sx.notifyDataSetChanged();
        mPopupWindow_sx = new PopupWindow(popupView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow_sx.setTouchable(true);
        mPopupWindow_sx.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        mPopupWindow_sx.setBackgroundDrawable(new BitmapDrawable(getResources()));
        mPopupWindow_sx.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                f_subject_sx.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.f_subject_mmenu12),
                        null,
                        null);
                f_subject_sx.setTextColor(Color.parseColor("#000000"));
                return false;
            }
        });
        // Opens at the bottom of main_layout, raised by the measured bar height so it sits above
        // w_rc_ll.
        mPopupWindow_sx.showAtLocation((View) findViewById(R.id.main_layout),
                Gravity.BOTTOM,
                0,
                w_rc_ll_height);
    }

    @SuppressLint("InlinedApi")
    private void popWindowShow_px(View v)
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getHeight();
        // The sort popup is built once and reused, so the highlighted option persists between
        // openings.
        if (mPopupWindow_px == null)
        {
            View popupView = getLayoutInflater().inflate(R.layout.f_subject_popview_px,
                    null);
            final TextView f_new = (TextView) popupView.findViewById(R.id.f_new);
            final TextView f_hot = (TextView) popupView.findViewById(R.id.f_hot);
            f_new.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Choosing "newest" styles it as active, closes the popup and reloads from
                    // offset 0. It then makes this option unclickable and the other clickable, so
                    // tapping the current sort again does nothing.
                    typeName = "最新";
                    f_new.setBackgroundResource(R.drawable.f_textview_style1);
                    f_hot.setBackgroundResource(R.drawable.f_textview_style);
                    f_new.setTextColor(Color.parseColor("#ffffff"));
                    f_new.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.f_new2),
                            null,
                            null,
                            null);
                    f_hot.setTextColor(Color.parseColor("#000000"));
                    f_hot.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.f_hot1),
                            null,
                            null,
                            null);
                    mPopupWindow_px.dismiss();
                    Read_BookList_V3(true, appTools.getUserAccount(), "0", true);
                    f_hot.setClickable(true);
                    f_new.setClickable(false);
                }
            });
            f_hot.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // Mirror of the newest option: sets the other sort key, swaps the styles and
                    // reloads from offset 0.
                    typeName = "最热";
                    f_hot.setBackgroundResource(R.drawable.f_textview_style1);
                    f_new.setBackgroundResource(R.drawable.f_textview_style);
                    f_hot.setTextColor(Color.parseColor("#ffffff"));
                    f_hot.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.f_hot2),
                            null,
                            null,
                            null);
                    f_new.setTextColor(Color.parseColor("#000000"));
                    f_new.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.f_new1),
                            null,
                            null,
                            null);
                    mPopupWindow_px.dismiss();
                    Read_BookList_V3(true, appTools.getUserAccount(), "0", true);
                    f_hot.setClickable(false);
                    f_new.setClickable(true);

                }
            });
            mPopupWindow_px = new PopupWindow(popupView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    true);
            mPopupWindow_px.setTouchable(true);
            mPopupWindow_px.setOutsideTouchable(true);
            mPopupWindow_px.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
        mPopupWindow_px.showAtLocation((View) findViewById(R.id.main_layout),
                Gravity.BOTTOM,
                0,
                w_rc_ll_height);
    }

    /**
     * Scrolls so the tab's centre lines up with the screen centre: x = left + width/2 -
     * screenWidth/2. For example, left 616 and width 154 on a 1080 px screen give x = 616 + 77 -
     * 540 = 153. The selected state is then set on the chosen tab only.
     */
    private void selectTab(int tab_postion)
    {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++)
        {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int measuredWidth = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int x = l + measuredWidth / 2 - mScreenWidth / 2;
            this.mColumnHorizontalScrollView.smoothScrollTo(x, 0);
        }
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++)
        {
            View checkVie = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion)
            {
                ischeck = true;
            }
            else
            {
                ischeck = false;
            }
            checkVie.setSelected(ischeck);
        }
    }

    @SuppressLint({ "ResourceAsColor", "NewApi" })
    private void selectTabFirst(int tab_postion)
    {
        columnSelectIndex = tab_postion;
        checkViewfirst = mRadioGroup_content.getChildAt(tab_postion);
        ViewTreeObserver vto = checkViewfirst.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw()
            {
                if (!firstcolumnshasMeasured)
                {

                    int measuredWidth = checkViewfirst.getMeasuredWidth();
                    int l = checkViewfirst.getLeft();
                    int x = l + measuredWidth / 2 - mScreenWidth / 2;
                    mColumnHorizontalScrollView.smoothScrollTo(x, 0);
                    firstcolumnshasMeasured = true;
                }
                return true;
            }
        });

        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++)
        {
            View checkVie = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion)
            {
                ischeck = true;
            }
            else
            {
                ischeck = false;
            }
            checkVie.setSelected(ischeck);
        }
    }

    private void initHandler()
    {
        // Runs on the UI thread. Code 1 fetches parts without a dialog, 2 applies parsed parts, 5
        // reports a failure, 6 relabels the TextView passed as msg.obj, and 7 hides the dialog.
        mainHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                case 1:
                    Read_PartList_V3(false);
                    break;
                case 2:
                    // Adds one map per part name to all_item_content, each holding an empty list.
                    for (int i = 0; i < arr_zi_lan_mu.size(); i++)
                    {
                        for (int j = 0; j < arr_zi_lan_mu.size(); j++)
                        {
                            Map<String, ArrayList<Map<String, Object>>> map = new HashMap<String, ArrayList<Map<String, Object>>>();
                            map.put(arr_zi_lan_mu.get(j),
                                    new ArrayList<Map<String, Object>>());
                            all_item_content.add(map);
                        }
                    }
                    // The first part name becomes the active partName. An empty response leaves
                    // partName as it was.
                    if (arr_zi_lan_mu.size() > 0)
                    {
                        partName = arr_zi_lan_mu.get(0);
                    }
                    break;
                case 5:
                    // A failed part request shows a toast and swaps the content layout for the
                    // retry button handled in onClick.
                    appTools.dialogHide();
                    Toast.makeText(ResourceCenterPage.this,
                            "因网络或服务器异常,未获取到数据,请重试!",
                            Toast.LENGTH_LONG).show();
                    f_reloading.setVisibility(View.VISIBLE);
                    linearlayout.setVisibility(View.GONE);
                    break;
                case 6:
                    // msg.obj must be a TextView, or this cast throws.
                    TextView tv = (TextView) msg.obj;
                    tv.setText("打开");
                    tv.setBackgroundResource(R.drawable.btn_bg_blue);
                    break;
                case 7:
                    appTools.dialogHide();
                    break;
                default:
                    break;
                }
            }
        };
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Page tracking pairs onPageEnd here with onPageStart in onResume, under the same page
        // name.
        MobclickAgent.onPageEnd("ResourceCenterPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("ResourceCenterPage");
        MobclickAgent.onResume(this);
    }

    /**
     * Maps tab index i (1 to 9) to an id at index i - 1, and any other i is out of bounds. For
     * example, i = 1 with school_type "2" gives "5909", and with "3" gives "5900". subject becomes
     * the tab's label.
     */
    public void selectBranch(int i)
    {
        if (school_type.equals("3"))
        {
            shoulanmu_id = branch_fenlei_value_high[i - 1];
        }
        else
        {
            shoulanmu_id = branch_fenlei_value[i - 1];
        }
        subject = strs_branch_fenlei[i];
    }
}
