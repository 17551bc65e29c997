/*
 * Lists the user's invitation records in a pull-to-refresh list that loads more pages as the user
 * scrolls. A single offset, start, drives paging: refresh resets it to 0, load-more adds 8, and
 * every request passes it to NetGetPromotionList. Replies come back through the Handler.
 * updataView replaces the list for the first page and appends for later pages, while endLoading
 * ends the matching spinner on failure. The same ArrayList is shared with the adapter and refilled
 * in place.
 */
package com.renmelin.kxx.app.main.view.activities.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Help_ZrcListView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.invitation.MyInvitationAdapter;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionBean;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionResult;
import com.renmelin.kxx.app.main.model.net.promotion.NetGetPromotionList;

import java.util.ArrayList;

import zrc.lib.widget.ZrcListView;

public class MyPromotionActivity extends BaseActivity {
    //视图相关
    private ZrcListView listView;
    //数据相关
    private MyInvitationAdapter adapter;
    /**
     * This is the same list instance the adapter was created with; updataView clears or extends it
     * and hands it back through setData.
     */
    private ArrayList<PromotionResult> datas = new ArrayList<>(0);
    private NetGetPromotionList netGetPromotionList;
    private Handler handler;
    /**
     * Offset of the next page to request; 0 means a refresh and any other value a load-more. Pages
     * step by 8: 0, 8, 16.
     */
    private int start = 0;
    //网络数据相关
    private PromotionBean promotionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_myinvitation);
        // initHandler must come before initData, which builds NetGetPromotionList with the handler
        // and sends the first request.
        initHandler();
        initView();
        initData();
        initListener();
    }


    private void initView() {
        setTitleText("我的邀请");

        listView = (ZrcListView) findViewById(R.id.myinvitation_listview);
        Help_ZrcListView.initArcListView(listView, this);
    }

    private void initData() {
        netGetPromotionList = new NetGetPromotionList(handler);
        adapter = new MyInvitationAdapter(this, datas);
        listView.setAdapter(adapter);
        getList();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1://成功

                        promotionBean = (PromotionBean) msg.obj;
                        updataView();
                        break;
                    // 119 and 121 end the refresh or load-more; for network failure (121), the
                    // empty-network view is also shown. Other codes are ignored.
                    case 119:
                        endLoading();
                        break;
                    case 121://网络连接失败
                        noNetWork();
                        endLoading();
                        break;
                }
            }
        };
    }

    /**
     * Picks which indicator to end from start: a failed first page shows the refresh failure text,
     * and a failed later page stops load-more.
     */
    private void endLoading() {
        if (start == 0) {
            listView.setRefreshFail("加载失败");
        } else {
            listView.stopLoadMore();
        }
    }

    private void initListener() {
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoad();
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        start = 0;
        getList();
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // 自动加载数据
        start += 8;
        // For example, after two load-mores start is 16, so the request asks for records from
        // offset 16.
        getList();
    }

    private void getList() {
        netGetPromotionList.getPromotionList(start, -1);
    }

    private void updataView() {
        // A null result leaves the list and both indicators as they are.
        if (promotionBean.result != null) {
            if (start == 0) {
                listView.setRefreshSuccess();
                // Load-more is turned back on after each successful refresh, since an earlier
                // short page may have stopped it.
                listView.startLoadMore();

                datas.clear();
                datas.addAll(promotionBean.result.result);
                adapter.setData(datas);

                if (datas.size() == 0) {
                    // An empty first page shows the no-records placeholder instead of the list.
                    noResourse(R.drawable.libv3_nopromotion, "暂无邀请记录！");

                }
            } else {
                listView.setLoadMoreSuccess();
                datas.addAll(promotionBean.result.result);
                adapter.setData(datas);
                // A page shorter than 8 is treated as the last one; for example, 5 records at
                // start 16 stops further load-more.
                if (promotionBean.result.result.size() < 8) {
                    listView.stopLoadMore();
                }
            }
        }
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // When the base activity calls clickerror, paging restarts from the first page.
        start = 0;
        getList();
    }

}
