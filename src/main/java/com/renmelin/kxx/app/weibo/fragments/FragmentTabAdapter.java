/*
 * Supplies a single page holding a CommunityMainFragment. getCount is fixed at 1, so getItem
 * ignores position. FragmentPagerAdapter calls getItem only when it has no fragment for that page
 * yet, so a new instance is not built on every swipe.
 */
package com.renmelin.kxx.app.weibo.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.umeng.comm.ui.fragments.CommunityMainFragment;

/**
 * 圈子页的分页适配器, 唯一的一页为友盟微社区的动态
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        // 嵌在页面中, 不需要返回按钮
        fragment.setBackButtonVisibility(View.GONE);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
