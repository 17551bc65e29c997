/*
 * Runs the course search screen, which switches between two views: the pre-search scroll area with
 * saved history and a hot-keyword grid, and a result area holding a pull-to-refresh ZrcListView. A
 * typed search, a history tap and a hot tap all set the edit text and call getClassList.
 * getClassList shows the result view and requests a page at offset start of size pagesize. The
 * handler hands each page to refreshview, which replaces the list when start is 0 and appends
 * otherwise. So every fresh search must reset start to 0 before calling getClassList. Tapping a
 * result opens PackInfoActivity.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.hot.Hot;
import com.valletro.common.model.hot.HotBean;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.adapter.text.SingleTextAdapter;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.net.NetGetHot;
import com.valletro.common.util.sharepre.SharPreSearchHistory_class;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetClassList;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

@ContentView(R.layout.find_activity_serach)
public class SearchActivity extends BaseActivity {
    /**
     * Both NetGetHot and NetGetClassList post to this one handler.
     */
    private Handler handler;

    @ViewInject(R.id.search_edit)
    private EditText ed_input;//输入框
    @ViewInject(R.id.serachbefo_ivdelete)
    private ImageView iv_deletehistory;//删除历史

    @ViewInject(R.id.serachbefo_listview)
    private ListView listView_coulent;//历史列表
    @ViewInject(R.id.serachbefo_griviewhot)
    private GridView gridView_hot;//热门列表
    @ViewInject(R.id.searchbefo_scroll)
    private ScrollView scrollView;//搜索之前的列表视图

    @ViewInject(R.id.search_lyresult)
    private LinearLayout ly_result;//查询结果视图
    @ViewInject(R.id.search_tvresulttitle)
    private TextView tv_resulttitle;//搜索结果
    @ViewInject(R.id.search_lvresult)
    private ZrcListView listView_videosresult;//视频搜索列表

    private InputMethodManager imm;//开启输入法
    private SingleTextAdapter adapter_coulent;//历史适配器
    private SingleTextAdapter adapter_hot;//热门适配器
    private ClassAdapter adapter_videos;//结果视频的适配器
    /**
     * Replaced as a whole by adapterHistory, so row positions in the history list always index
     * this list.
     */
    private List<String> datas_history = new ArrayList<>();//本地历史数据
    private List<ClassDetail> datas = new ArrayList<>();//结果数据
    private HotBean hotBean;//网络请求热门搜索
    private ClasslistBean classlistBean;//请求课程列表


    private NetGetHot netGetHot;//热门搜索
    private NetGetClassList netGetClassList;//网请课程列表

    private SharPreSearchHistory_class sharPreSearchHistoryClass;//本地缓存历史记录
    private String searchkey;//搜索关键字

    /**
     * The offset of the next page. It is 0 for a fresh search or refresh and grows by pagesize on
     * each load-more, for example 0, 8, 16.
     */
    private int start = 0;//从0开始加载数据
    private int pagesize = 8;//加载8条数据
    /**
     * Sent unchanged with every list request; nothing in this class changes it.
     */
    private int type = -1;//课程类型，默认-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        x.view().inject(this);

        initHandler();

        initView();

        initData();

        initListener();
    }

    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes: 200 is a page of search results, -1 is the hot list (requested
                // with -1), 119 is an error answer and 121 a network failure; both end the list's
                // refresh and load-more. The dialog is hidden after any message.
                switch (msg.what) {
                    case 200:
                        classlistBean = (ClasslistBean) msg.obj;
                        refreshview();
                        break;
                    case -1:
                        hotBean = (HotBean) msg.obj;
                        setHot();
                        break;
                    case 119:
                        // Both the refresh and the load-more state are ended, since a failed reply
                        // can answer either kind of request.
                        listView_videosresult.setRefreshFail("加载失败");
                        listView_videosresult.stopLoadMore();
                        break;
                    case 121:
                        //网络异常
                        noNetWork();
                        listView_videosresult.setRefreshFail("加载失败");
                        listView_videosresult.stopLoadMore();
                        break;
                }
                hideMydialog();
            }
        };


    }

    /**
     * 初始化控制控件
     */
    private void initView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The first listener goes back to the pre-search view, clears the text and reloads
        // history, so keys saved by earlier searches appear. The second runs a typed search.
        ed_input = initSearchHead(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                ly_result.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                ed_input.setText("");
                adapterHistory();
            }
        }, new View.OnClickListener() {
            //开始进行搜索
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                imm.hideSoftInputFromWindow(ed_input.getWindowToken(), 0);

                searchkey = ed_input.getText().toString();
                // Only typed searches are saved; searches started by a hot or history tap never
                // reach saveSearchHistory.
                sharPreSearchHistoryClass.saveSearchHistory(searchkey);
                start = 0;
                getClassList();


            }
        });
        // SHOW_FORCED opens the keyboard as soon as the screen is built.
        imm.showSoftInput(ed_input, InputMethodManager.SHOW_FORCED);

        // 设置下拉刷新的view
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView_videosresult.setHeadable(header);

        // 设置加载更多的view
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView_videosresult.setFootable(footer);
    }

    /**
     * 初始化控制数据
     */
    private void initData() {
        sharPreSearchHistoryClass = new SharPreSearchHistory_class(getApplicationContext());
        datas_history = sharPreSearchHistoryClass.getLocalHistoryData();
        adapter_coulent = new SingleTextAdapter(getLayoutInflater(), datas_history, -1);
        listView_coulent.setAdapter(adapter_coulent);

        // The adapter starts without data; refreshview later supplies datas through setDatas.
        adapter_videos = new ClassAdapter(this, null, 0);
        listView_videosresult.setAdapter(adapter_videos);

        netGetClassList = new NetGetClassList(handler);

        netGetHot = new NetGetHot(handler);
        // Requested with -1 so the reply lands in the handler's -1 case. The dialog shown next is
        // hidden by whichever message comes back first.
        netGetHot.getClassHot(-1);//请求热门搜索
        showMyDialog();

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        gridView_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions line up with hotBean.result, because setHot builds the texts in
                // the same order. The grid has no items before that reply.
                ed_input.setText(hotBean.result.get(position).text);
                start = 0;
                getClassList();
            }
        });

        listView_coulent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ed_input.setText(datas_history.get(position));
                start = 0;
                getClassList();
            }
        });

        listView_videosresult.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                SearchActivity.this.onRefresh();
            }
        });
        listView_videosresult.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                SearchActivity.this.onLoadMore();
            }
        });
        listView_videosresult.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Type 0 is logged as 普通课程 and 1 as 同步课程; any other value is logged as 名师课程.
                Helper_Mobclick.coursesearch_open(SearchActivity.this,
                        datas.get(position).type == 0 ? "普通课程" :
                                (datas.get(position).type == 1 ? "同步课程" : "名师课程"));
                Intent intent = new Intent(SearchActivity.this, PackInfoActivity.class);
                // Only code and type are passed; PackInfoActivity falls back to null and false for
                // its other extras.
                intent.putExtra("code", datas.get(position).code);
                intent.putExtra("type", datas.get(position).type);
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        start = 0;
        getClassList();
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // The offset advances before the request, so the reply's start value tells refreshview to
        // append.
        start += pagesize;
        getClassList();
    }

    /**
     * 视图刷新，获取了列表后
     */
    private void refreshview() {
        // At start 0 the list is replaced, the total is shown, and load-more is re-enabled, since
        // an earlier search may have stopped it. On later pages the results are appended instead.
        // A page shorter than pagesize ends paging: for example, 5 items at start 8 stops
        // load-more and shows the toast. A final page of exactly 8 leaves load-more on, until the
        // next request returns 0 items.
        if (start == 0) {
            listView_videosresult.setRefreshSuccess();
            listView_videosresult.startLoadMore();
            datas.clear();
            datas.addAll(classlistBean.result.result);
            adapter_videos.setDatas(datas);
            tv_resulttitle.setText("共搜到" + classlistBean.result.totalSize + "个相关课程");
        } else {
            listView_videosresult.setLoadMoreSuccess();
            datas.addAll(classlistBean.result.result);
            adapter_videos.notifyDataSetChanged();
            if (classlistBean.result.result.size() < pagesize) {
                listView_videosresult.stopLoadMore();
                Toast.makeText(x.app(), "没有更多资源了", Toast.LENGTH_SHORT).show();
            }

        }
        // Checked after either branch, so a fresh search with no hits shows the empty state.
        if (datas.size() == 0) {
            noResourse();
        }
    }

    /**
     * xUtils binds this method to clicks on the listed id, and the delete icon is the only one.
     */
    @Event(value = {R.id.serachbefo_ivdelete})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.serachbefo_ivdelete:
                ly_result.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // The stored history is cleared first, so adapterHistory then reloads the
                // now-empty list.
                sharPreSearchHistoryClass.cleanHistory();
                adapterHistory();
                break;
        }
    }

    /**
     * 通过输入文本获取列表
     */
    private void getClassList() {
        ly_result.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // The key is read from the edit text again, so hot and history taps search the text they
        // just set.
        searchkey = ed_input.getText().toString();
        showMyDialog();
        netGetClassList.getClassList(start, pagesize, -1, searchkey, type);
    }

    /**
     * 更新历史数据
     */
    private void adapterHistory() {
        datas_history = sharPreSearchHistoryClass.getLocalHistoryData();
        adapter_coulent.setDatas(datas_history);

    }

    /**
     * 设置热门数据
     */
    private void setHot() {
        List<String> hotTexts = new ArrayList<>();
        // A new adapter is built on every hot reply, replacing the earlier grid contents.
        for (Hot hot : hotBean.result)
            hotTexts.add(hot.text);
        adapter_hot = new SingleTextAdapter(getLayoutInflater(), hotTexts, R.drawable.libv3_bg_roundconner_grays);
        gridView_hot.setAdapter(adapter_hot);

    }

    /**
     * Super is not called, so no state is saved; onCreate also drops any saved fragment key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // The retry matches the visible view: the hot list before a search, otherwise the first
        // page of the current search.
        if (scrollView.getVisibility()== View.VISIBLE) {
            netGetHot.getClassHot(-1);
        } else {
            start = 0;
            getClassList();
        }
    }
}
