/*
 * Shows knowledge-article results for search tab 3 in a pull-to-refresh list, eight per page, and
 * opens an article when a row is tapped. Message 1 on the handler starts a new search, -1 delivers
 * a result page, and 119 or 121 report a failed request. The handler is created in onCreate and
 * given to NetSearch in initData. getList shows the dialog before every request, and the handler
 * closes it once any message arrives.
 */
package com.renmelin.kxx.app.main.view.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Help_ZrcListView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.knowledge.KnowledgeListAdapter;
import com.renmelin.kxx.app.main.model.entity.search.SearchModle;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.model.net.search.NetSearch;
import com.renmelin.kxx.app.main.view.activities.read.ActivityKnowledgePage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.ZrcListView;

/**
 * 描述：搜索界面。-搜索知识列表
 */
public class Fragment_Knowledgelist extends Fragment {
    //自定义下拉刷新ListView
    private ZrcListView listView;
    //数据
    private List<SearchResult> datas = new ArrayList<>();
    //搜索结果列表的适配器
    private KnowledgeListAdapter adapter;
    //view
    private TextView tv_totlesize;
    //消息接受handler
    private Handler handler;
    //搜索网络请求
    private NetSearch netSearch;
    //搜索数据
    private SearchModle searchModle;
    //搜索关键字
    private String input_mess;
    //搜索资源开始位置
    private int startId = 0;
    //知识页面的tag （内部定义）
    private int mCurTab = 3;
    private MyDialog myDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, because initData passes it to NetSearch.
        initHandler();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_searchknowledgelist, null);
        listView = (ZrcListView) v.findViewById(R.id.fra_search_knowledgelist);
        tv_totlesize = (TextView) v.findViewById(R.id.main_fra_shearchknow_totlesize);
        initView();
        // Listeners are set before initData, but none of them runs until the user refreshes or
        // scrolls, and by then getList can use the myDialog and netSearch that initData creates.
        initListener();
        initData();
        return v;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes -1 (a result page) and 1 (a new search, keyword in obj) are handled here,
                // and 119 and 121 end the refresh or load-more. The dialog is dismissed after any
                // message.
                switch (msg.what){
                    //刷新数据
                    case -1:
                        searchModle = (SearchModle) msg.obj;
                        refreshview();
                        break;
                    //执行搜索
                    case 1:
                        // No dialog is shown here because getList shows it for every request.
                        input_mess = msg.obj.toString();
                        startId = 0;
                        getList();
                        break;
                    case 119:
                    case 121:
                        // An offset of 0 marks a failed first page, so the refresh header shows
                        // the failure; a failed later page only stops the load-more footer.
                        if (startId == 0) {
                            listView.setRefreshFail("加载失败");
                        } else {
                            listView.stopLoadMore();
                        }
                        break;
                }
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }

            }
        };
    }


    public Handler getHandler(){
        return handler;
    }

    private void initView() {
        Help_ZrcListView.initArcListView(listView, getActivity());
    }

    private void initListener() {
        //设置刷新监听
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onRefresh();
            }
        });
        //设置加载更多监听
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onLoad();
            }
        });
        //设置条目点击监听
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                //跳转到打开
                Intent intent = new Intent(getActivity(), ActivityKnowledgePage.class);
                // Knowledge rows are opened by articleId, passed as a string, rather than by a
                // book id.
                intent.putExtra("articleId", datas.get(position).articleId + "");
                getActivity().startActivity(intent);
            }
        });
    }

    private void onRefresh() {
        startId = 0;// 重置开始id
        getList();
    }

    private void onLoad() {
        // startId is an item offset that moves by the page size of 8, so it goes 0, 8, 16 and so
        // on.
        startId =  startId + 8;
        getList();
    }

    private void getList() {
        myDialog.show();
        netSearch.getSearchInfo(mCurTab, startId, input_mess, -1);
    }

    private void refreshview() {

        if (startId == 0) {
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(searchModle.result.result);
            // The adapter receives the current keyword with every data update, including appended
            // pages.
            adapter.setDatas(datas, input_mess);

        } else {
            listView.setLoadMoreSuccess();
            datas.addAll(searchModle.result.result);
            adapter.setDatas(datas, input_mess);
            // A page shorter than 8 ends paging: for example, 3 items at offset 8 stop load-more
            // and show the toast.
            if (searchModle.result.result.size() < 8) {
                listView.stopLoadMore();

                Toast.makeText(x.app(), "没有更多资源了", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        tv_totlesize.setText("共搜索到" + searchModle.result.totalSize + "条记录");
    }

    private void initData(){
        myDialog = new MyDialog(getActivity());
        netSearch = new NetSearch(handler);
        // input_mess is usually still null here; refreshview passes the real keyword once a result
        // page arrives.
        adapter = new KnowledgeListAdapter(getActivity(), datas, input_mess);
        listView.setAdapter(adapter);
    }


}
