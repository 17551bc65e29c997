/*
 * Builds on BaseFragment with the layout find_fragment_base. initView finds ll_content, the error
 * overlay and the SwipeRefreshLayout, and initListner then attaches the refresh listener and the
 * overlay click listener, so the views must be found before the listeners go on. A pull-to-refresh
 * calls onRefresh, which only hides the overlay; the spinner keeps turning until onRefreshOk
 * switches it off. noNetWork and noResourse both go through showError with a fixed image and text.
 * A tap on the overlay goes through clickerror, which a subclass can override to reload.
 */
package com.renmelin.kxx.app.base.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;

/**
 * Hosts a subclass content view (ll_content) inside a pull-to-refresh layout that also holds an
 * error overlay (ll_error). Subclasses get the refresh callback and can show "no network" or
 * "no content" states.
 */
public class SwipeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout ll_error;
    private SwipeRefreshLayout swipeRefreshLayout;
    // 子类的内容加在这里
    protected LinearLayout ll_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initFragmentLayout() {
        return R.layout.find_fragment_base;
    }

    /**
     * The fields are looked up here, before initListner attaches the listeners that use them.
     */
    @Override
    public void initView() {
        super.initView();
        ll_content = (LinearLayout) v.findViewById(R.id.fragment_base_contain);
        // v is the root view inherited from BaseFragment; the private overload of the same name
        // takes it and finds the overlay and the refresh layout.
        initView(v);
    }

    @Override
    public void initListner() {
        super.initListner();
        initListener();
        initErrorPageListener();
    }

    private void initView(View v) {
        ll_error = (LinearLayout) v.findViewById(R.id.fragmentbase_includely_error);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_base_swipe);
        // setColorScheme takes color resource ids, and passing one makes the spinner a single
        // colour.
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright);
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化错误页面监听
     */
    private void initErrorPageListener() {
        ll_error.setOnClickListener(onClickListener);
    }

    /**
     * 初始化错误页面监听
     */
    public void initErrorPageListener(View v, int viewid) {
        // Replaces ll_error with the view found by viewid in v, so later showError, clickerror and
        // onRefresh act on that view instead of the one from the layout.
        ll_error = (LinearLayout) v.findViewById(viewid);
        ll_error.setOnClickListener(onClickListener);
    }

    /**
     * 无网络, 显示无网络咯
     */
    public void noNetWork() {
        showError(R.drawable.libv3_wuwangluo_, "网络不给力,点击重试下");
    }

    /**
     * 无课程, 显示无课程页面
     */
    public void noResourse() {
        showError(R.drawable.find_wukecheng, "还没有课程，赶紧去逛逛");
    }

    /**
     * 显示错误页面, 指定图片和提示语
     */
    public void showError(int resid, String str_error) {
        // If ll_error or its child views are missing, the exception is only printed and nothing is
        // shown.
        try {
            ll_error.setVisibility(View.VISIBLE);
            ImageView iv_headicon = (ImageView) ll_error.findViewById(R.id.layout_llerror_iv);
            iv_headicon.setImageResource(resid);
            TextView tv_tip = (TextView) ll_error.findViewById(R.id.layout_llerror_tv);
            tv_tip.setText(str_error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击错误页面, 隐藏错误页面
     */
    public void clickerror() {
        // If this is called before initView, ll_error is still null; the exception is printed and
        // nothing else happens.
        try {
            ll_error.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only hides the error overlay. The refresh spinner keeps spinning until onRefreshOk is
        // called.
        ll_error.setVisibility(View.GONE);
    }

    /**
     * Held as a field so both initErrorPageListener overloads attach the same listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the error overlay hides it through clickerror, where subclasses reload.
            clickerror();
        }
    };

    /**
     * Has to be called once a reload is done, because nothing else in this class stops the spinner
     * the pull gesture started.
     */
    public void onRefreshOk() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
