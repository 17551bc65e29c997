/*
 * Pages a ViewPager through a given list of fragments and takes each page title from the tab field
 * of the TabResult at the same index, so tabs must be at least as long as fragments.
 * FragmentPagerAdapter finds a fragment it already added by a tag built from getItemId. Returning
 * the identity hash of each fragment gives a new fragment at the same position a new tag, instead
 * of the old fragment being reused.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;

import java.util.List;

/**
 * 视频课程的科目页, 标题取后台返回的 tab; handler 由各科目页自己持有(SubjectFragment.setMainachandler)
 */
public class ClassFragmentAdapter extends FragmentPagerAdapter {
    private List<TabResult> tabs;
    private List<Fragment> fragments;

    public ClassFragmentAdapter(FragmentManager fm, List<TabResult> tabs, Handler handler, List<Fragment> fragments) {
        super(fm);
        this.tabs = tabs;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).tab;
    }

    /**
     * 刷新后科目页是新建的, 按页面本身编号, 不沿用同一位置上的旧页面
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }
}
