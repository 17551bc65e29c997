/*
 * Shows an advert banner above a paged list of actions, and opens an action's link when its row is
 * tapped. onCreate builds the Handler before initdata, because both network helpers are
 * constructed with it. The helpers report back through it with what codes -8 (adverts), 1 (a page
 * of actions), and 119 or 121, which end the current refresh or load-more as failed. The field
 * startId is shared by the request path and the reply path: 0 means a first-page refresh, and any
 * other value means a further page is being appended.
 */
package com.renmelin.kxx.app.main.view.activities.action;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valletro.common.util.Help_ZrcListView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.action.ActionListAdapt;
import com.renmelin.kxx.app.main.control.tool.jumptool.JumpToActivityTool;
import com.renmelin.kxx.app.main.model.entity.action.ActionResult;
import com.renmelin.kxx.app.main.model.entity.action.Actions;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.net.action.NetGetActionList;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import zrc.lib.widget.ZrcListView;

public class ActionList extends Activity implements View.OnClickListener {

    private ZrcListView listView;
    //Banner相关
    private LinearLayout ll_banner;
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private ImagePagerAdapter imagePagerAdapter;
    private RelativeLayout rl_back;
    //网络访问
    private NetGetAdvert netGetAdvert;
    /**
     * Assigned in initHandler, which onCreate calls before initdata, so the network helpers never
     * get a null handler.
     */
    public Handler handler;
    private AdvertBean advertBean;
    private List<Advert> adverts = new ArrayList<>();
    private Actions actions;
    private List<ActionResult> actionList  = new ArrayList<>();
    private ActionListAdapt actionListAdapt;
    private NetGetActionList netGetActionList;
    /**
     * Offset of the first item asked for. Zero selects the refresh branch in both adaptData and
     * the failure case.
     */
    private int startId = 0;
    /**
     * The step in onLoad and the short-page test in adaptData use the literal 8, not this field,
     * so all three must change together.
     */
    private int pageSize = 8;
    private int opsition = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_actionlist);
        // Must come first: the Net objects built in initdata keep the handler they are given.
        initHandler();
        initview();
        initdata();
        initListener();
    }

    private void initview() {
        listView = (ZrcListView) findViewById(R.id.action_list);
        Help_ZrcListView.initArcListView(listView,this);
        ll_banner = (LinearLayout) findViewById(R.id.action_ll_banner);
        rl_back = (RelativeLayout) findViewById(R.id.action_back_layout);
        mViewFlow = (ViewFlow) ll_banner.findViewById(R.id.banner_viewflow);
        mFlowIndicator = (CircleFlowIndicator) ll_banner.findViewById(R.id.banner_viewflowindic);
    }

    private void initdata() {
        //网络请求
         netGetAdvert = new NetGetAdvert(handler);
         // The -8 here is the what code that the handler's advert branch matches.
         netGetAdvert.getAdvertListFromServer(5,-8);
         netGetActionList = new NetGetActionList(handler);
         // The last argument, 1, routes the first page to the case 1 branch of the handler.
         netGetActionList.getActionListFromServer(startId,pageSize,opsition,1);
        //adapt
        actionListAdapt = new ActionListAdapt(actionList,this);
        listView.setAdapter(actionListAdapt);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                ActionList.this.onRefresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                ActionList.this.onLoad();
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                //跳转活动详情
                JumpToActivityTool jumpToActivityTool = new JumpToActivityTool();
                // The row position indexes actionList directly to pick the link, which is passed
                // to the jump tool with a null extra.
                jumpToActivityTool.jump(ActionList.this,actionList.get(i).link,null);
            }
        });
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case -8:
                        advertBean = (AdvertBean) msg.obj;
                        updataAdverts();
                        break;
                    case 1:
                        actions = (Actions) msg.obj;
                        adaptData();
                        break;
                    case 119:
                    case 121:
                        // startId tells which gesture failed. At 0 the pull-to-refresh shows the
                        // failure text; otherwise load-more is stopped.
                        if (startId == 0) {
                            listView.setRefreshFail("加载失败");
                        } else {
                            listView.stopLoadMore();
                        }
                        break;
                }
            }
        };
    }

    /** 更新Banner图数据 */
    private void updataAdverts() {
        adverts = advertBean.result;
        // A null or empty advert list leaves the banner as it was, with no adapter and no timer.
        if (adverts == null || adverts.size() == 0) {
            return;
        } else {
            imagePagerAdapter = new ImagePagerAdapter(this,adverts);
            mViewFlow.setAdapter(imagePagerAdapter);
            // A single image gets no side buffer; otherwise the buffer equals the count, for
            // example 4 adverts give 4.
            if (adverts.size() == 1) {
                mViewFlow.setmSideBuffer(0);
            } else {
                mViewFlow.setmSideBuffer(adverts.size());
            }
            mViewFlow.setFlowIndicator(mFlowIndicator);
            // Images auto-advance every 3000 ms from the first one.
            mViewFlow.setTimeSpan(3000);
            mViewFlow.setSelection(0);
            mViewFlow.startAutoFlowTimer();
        }
    }

    private void adaptData() {
        // First page: end the refresh, re-arm load-more, and replace the list instead of appending
        // to it.
        if (startId == 0){
            listView.setRefreshSuccess();
            listView.startLoadMore();
            actionList.clear();
            actionList.addAll(actions.result.result);
            actionListAdapt.setDatas(actionList);
        }else {
            listView.setLoadMoreSuccess();
            actionList.addAll(actions.result.result);
            actionListAdapt.setDatas(actionList);
            // A page shorter than 8 is taken as the last one. For example, 5 items end load-more,
            // so no request for startId + 8 is made.
            if (actions.result.result.size()<8){
                listView.stopLoadMore();
            }
        }
    }

    private void onRefresh() {
        startId = 0;
        getActionList();
    }

    private void onLoad() {
        // Each load advances by one page of 8. After two loads, startId is 16.
        startId += 8;
        getActionList();
    }

    /**更新活动列表 */
    private void getActionList() {
        // Any exception from the request is discarded here.
        try {
            netGetActionList.getActionListFromServer(startId,pageSize,opsition,1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back area is handled; it closes this screen.
        switch (view.getId()){
            case R.id.action_back_layout:
                finish();
                break;
        }
    }
}
