/*
 * Lists orders from NetGetMyOrders in a pull-to-refresh ZrcListView, using a shared start offset
 * where 0 marks a refresh and each load-more adds 8. Replies reach the Handler, where the success
 * message replaces or appends data and codes 119 and 121 close the active spinner. onResume
 * reloads the first page and opens a progress dialog that every reply closes.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.orders.MyOrdersBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.orders.MyOrdersResults;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMyOrders;
import com.renmelin.kxx.app.kxxfind.view.adapter.order.MyOrdersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

@ContentView(R.layout.find_activity_myorders)
public class MyOrderActivity extends BaseActivity {

    @ViewInject(R.id.myorders_listview)
    private ZrcListView listView;

    private NetGetMyOrders netGetMyOrders;
    private List<MyOrdersResults> datas = new ArrayList<>();

    private MyOrdersAdapter adapter;

    private Handler handler;

    private MyOrdersBean myOrdersBean;

    /**
     * 0 for a refresh, then 8, 16, ... during load-more; updateView and endLoading branch on it.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Success arrives as what == -1 for this request, unlike the 200 the course
                    // list handles.
                    case -1: // 加载成功
                        myOrdersBean = (MyOrdersBean) msg.obj;
                        updateView();
                        break;
                    case 119:
                        Toast.makeText(x.app() , msg.obj+"" ,Toast.LENGTH_SHORT).show();
                        endLoading();
                        break;
                    case 121: // 没有网络
                        noNetWork();
                        endLoading();
                        break;
                }
                // Called after every message, so the dialog from onResume closes whatever the
                // reply code.
                hideMydialog();
            }
        };
    }

    private void endLoading() {
        // A failed refresh marks the header as failed; a failed load-more only stops the footer.
        if (start == 0) {
            listView.setRefreshFail("加载失败");
        } else {
            listView.stopLoadMore();
        }
    }

    private void updateView() {
        // A refresh swaps in the new page and re-enables load-more, which a short page may have
        // stopped earlier.
        if (start == 0) {
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(myOrdersBean.result.result);
            adapter.setDatas(datas);
        } else{
            listView.setLoadMoreSuccess();
            datas.addAll(myOrdersBean.result.result);
            adapter.notifyDataSetChanged();
            // Fewer than eight items ends paging, here without a toast: 3 items at start 8 stops
            // load-more.
            if(myOrdersBean.result.result.size() < 8)
            {
                listView.stopLoadMore();
            }
        }

    }

    private void initView() {
        setTitleText("我的订单");

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
    }

    private void initData() {
        // Starts empty; filled by the first successful reply.
        adapter = new MyOrdersAdapter(this, null);
        listView.setAdapter(adapter);

        // handler is built in initHandler, which onCreate calls first, so it is non-null here.
        netGetMyOrders = new NetGetMyOrders(handler);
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

    }

    private void onRefresh() {
        start = 0;
        getMyOrderList();
    }

    private void onLoad() {
        start += 8;
        getMyOrderList();
    }

    private void getMyOrderList(){

        // Sends the current offset with the fixed arguments 20 and -1.
        netGetMyOrders.getMyOrders(start , 20 , -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts from the first page.
        start = 0 ;
        getMyOrderList();
        showMyDialog();
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retry repeats the request at the current offset.
        getMyOrderList();
    }
}
