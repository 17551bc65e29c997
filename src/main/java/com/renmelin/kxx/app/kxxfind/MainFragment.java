/*
 * Shows the video course screen: a header with search and my-class buttons, and a TabLayout over a
 * ViewPager with one SubjectFragment per tab returned by NetGetTab. initView must run before
 * initData, because initData writes to tv_tiile. Replies come back on baseHandler and are handled
 * in initHandler: what 200 carries a Tab to build the pager, 121 shows the no-network error, and 1
 * carries a tab name to select. A receiver registered in initOrthers reruns initData to refetch,
 * and onDestroy unregisters it. The result list is shared by pager building, page-change analytics
 * and lookup by name.
 */
package com.renmelin.kxx.app.kxxfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SearchActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.fragment.ClassFragmentAdapter;
import com.renmelin.kxx.app.kxxfind.view.fragment.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 视频课程界面
 */

public class MainFragment extends BaseErrorFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private String tag = "Find MainFragment";
    private NetGetTab netGetTab;

    private TextView tv_tiile;
    private ImageView iv_search, iv_myclass;

    private TabLayout tb_myclass;
    private ViewPager viewPager;


    /**
     * Holds the tab entries from the last adapted response; its indexes match the pager positions
     * and the fragments list.
     */
    private List<TabResult> result = new ArrayList<TabResult>(0);
    private List<Fragment> fragments = new ArrayList<Fragment>(0);
    /**
     * Stays null until initReceiver registers it; the null check there stops a second
     * registration.
     */
    private MainFragmentReceiver mainFragmentReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Inflated into ll_content, a container from the base class, so the findViewById calls
        // below must come after this.
        ll_content.addView(baseLayoutInflater.inflate(R.layout.find_find_activity_class, null));

        tv_tiile = (TextView) findViewById(R.id.class_head_title);
        iv_search = (ImageView) findViewById(R.id.class_head_search);
        iv_myclass = (ImageView) findViewById(R.id.class_head_myclass);


        tb_myclass = (TabLayout) findViewById(R.id.class_tab);
        viewPager = (ViewPager) findViewById(R.id.class_viewpage);
    }

    @Override
    public void initData() {
        super.initData();
        tv_tiile.setText("视频课程");
        // A fresh NetGetTab is built on every call, including broadcast refreshes, and is bound to
        // baseHandler so its reply reaches initHandler.
        netGetTab = new NetGetTab(baseHandler);
        netGetTab.getTab();
    }

    @Override
    public void initListner() {
        super.initListner();
        iv_search.setOnClickListener(this);
        iv_myclass.setOnClickListener(this);
        // Page changes drive the analytics call in onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initHandler(Message msg) {
        switch (msg.what) {
            // msg.obj is cast to Tab here, outside adapteTab's try block, so an object of another
            // type throws ClassCastException.
            case 200:
                //初始化界面
                Tab tab = (Tab) msg.obj;
                adapteTab(tab);
                break;
            case 121:
                //没有网络
                Log.v(tag, "没有网络");
                showError(R.drawable.libv3_wuwangluo_, "网络不给力!");
                break;
            // The tab name comes from msg.obj's toString, so a null obj throws
            // NullPointerException.
            case 1:
                String selectsection = msg.obj.toString();
                selectCurrentItem(selectsection);
                /**
                 * 选中某个科目替换
                 */
                break;
        }
    }

    @Override
    public void initOrthers() {
        initReceiver();
    }

    /**
     * 注册刷新课程广播
     */
    private void initReceiver() {
        // Skips when a receiver is already registered or the fragment has no activity, so repeated
        // calls register at most once.
        if (mainFragmentReceiver == null && null != getActivity()) {
            mainFragmentReceiver = new MainFragmentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Any broadcast with exactly this action makes the fragment refetch its tabs.
            intentFilter.addAction("com.renmelin.kxx.app.kxxfind.MainFragment.MainFragmentReceiver");
            getActivity().registerReceiver(mainFragmentReceiver, intentFilter);
        }
    }

    /**
     * 适配后台返回的Tab
     *
     * @param tab
     */
    private void adapteTab(Tab tab) {
        try {
            result.clear();
            result.addAll(tab.result);
            // Old pages and fragments are dropped before rebuilding, so a refresh replaces the
            // tabs instead of appending to them.
            viewPager.removeAllViewsInLayout();
            fragments.clear();
            for (int i = 0; i < result.size(); i++) {
                Bundle bundle = new Bundle();
                // Each page gets its tab's id and name as arguments; for example, an entry with id
                // 3 and tab "英语" gives tabid 3 and subname "英语".
                bundle.putInt("tabid", result.get(i).id);
                bundle.putString("subname", result.get(i).tab);
                Fragment fragment = new SubjectFragment();
                ((SubjectFragment) fragment).setMainachandler(baseHandler);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }


            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            ClassFragmentAdapter adapter = new ClassFragmentAdapter(getChildFragmentManager(), result, baseHandler, fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            tb_myclass.setupWithViewPager(viewPager);
            // Six or more tabs switch the strip to scrolling; five or fewer keep the layout's own
            // mode.
            if (tab.result.size() > 5) {
                tb_myclass.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "适配主页出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择当前的item
     *
     * @param currentstring
     */
    private void selectCurrentItem(String currentstring) {
        // Starts at 0, so an unknown name falls back to the first page; with duplicate names the
        // first match wins.
        int selectpage = 0;
        for (int i = 0; i < result.size(); i++) {
            String tabName = result.get(i).tab;
            if (tabName.equals(currentstring)) {
                selectpage = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectpage);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.class_head_search:
                // The analytics event is recorded before the search screen starts.
                Helper_Mobclick.pcourse_search(getActivity());

                //这里是点击搜索
                Intent intent_search = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent_search);

                break;
            case R.id.class_head_myclass:
                Helper_Mobclick.pcourse_my(getActivity());

                Intent intent = new Intent(getActivity(), MyClassActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retries the fetch after the error view is tapped, reusing the NetGetTab created in
        // initData.
        netGetTab.getTab();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // An out-of-range position or a missing activity is caught here, so page switching
            // never crashes on analytics.
            Helper_Mobclick.pcourse_switch(getActivity(),result.get(position).tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered, or doing so with no activity,
            // throws; the exception is caught so super.onDestroy still runs.
            getActivity().unregisterReceiver(mainFragmentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public class MainFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.v("MianFragment", "课程主页收到广播了开始刷新界面");
            // Refreshing reuses initData, which resets the title and builds a new NetGetTab
            // request.
            initData();
        }
    }
}
