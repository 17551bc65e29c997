/*
 * Builds the video section as a tab strip over a pager: the first tab shows Fragment_VideoHome and
 * each later tab shows a Fragment_VideoList for one subject. initData depends on the pager and tab
 * strip that initView finds, and initListner then attaches the page and search listeners to them.
 * Selecting a page reports that tab's title to Helper_Mobclick, and the search bar opens
 * SearchActivity.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.view.activity.SearchActivity;
import com.renmelin.kxx.app.kxxfind.view.fragment.Fragment_VideoHome;
import com.renmelin.kxx.app.main.control.adapter.book.ResourseCenterFragmentAdapter;
import com.renmelin.kxx.app.main.view.fragment.videoresourse.Fragment_VideoList;
import com.renmelin.kxx.app.main.view.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：视频
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ResourseCenterFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>(0);
    /**
     * Tab titles in display order. Index i also becomes the subjectId given to tab i's list
     * fragment, so reordering these changes which subject each tab loads.
     */
    private String[] strs = {"推荐", "语文", "数学", "英语", "物理", "化学"};
    private LinearLayout ll_search;

    @Override
    public int initFragmentLayout() {
        return R.layout.main_fragment_video_main;
    }

    @Override
    public void initView() {
        super.initView();
        ll_search = (LinearLayout)findViewById(R.id.video_ll_search);// 搜索
        tabLayout = (TabLayout) findViewById(R.id.video_main_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.video_main_packinfo_viewpager);
        // Swiping between pages is turned off, so pages change only when a tab is tapped.
        viewPager.setNoScroll(true);
    }

    @Override
    public void initData() {
        super.initData();
        // The pager's views and the fragment list are cleared first, so running initData again
        // rebuilds six pages instead of adding six more.
        viewPager.removeAllViewsInLayout();
        fragments.clear();
        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                Fragment_VideoHome fragment = new Fragment_VideoHome();
                fragments.add(fragment);
            } else {
                Fragment_VideoList fragment = new Fragment_VideoList();
                Bundle bundle = new Bundle();
                // Tab index doubles as the subject id, so the third title (index 2) loads
                // subjectId 2.
                bundle.putInt("subjectId", i);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        adapter = new ResourseCenterFragmentAdapter(getChildFragmentManager(), fragments, strs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A limit of 6 covers all five pages besides the current one, so every created tab stays
        // alive when the user switches away.
        viewPager.setOffscreenPageLimit(6);
    }

    @Override
    public void initListner() {
        super.initListner();
        ll_search.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // position always falls within strs because the pager holds exactly one page per
            // title. A failure while reporting is printed and does not stop the page change.
            Helper_Mobclick.recourse_load(getActivity(), strs[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_ll_search:
                Helper_Mobclick.pcourse_search(getActivity());
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
