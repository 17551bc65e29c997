/*
 * Pages a ViewPager through a fixed array of fragments and reads the title for each position from
 * the parallel titles array. The page count comes from fragments alone, so titles needs at least
 * as many entries, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 课程信息的目录页和详情页
 */
public class PackInfoFragmentAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;
    private String[] titles;

    public PackInfoFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
