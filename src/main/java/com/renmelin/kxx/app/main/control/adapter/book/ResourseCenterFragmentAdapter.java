/*
 * Serves fragments from a list and titles from a parallel array at the same position. The page
 * count is the list size, so the title array must be at least that long. Subclasses fix the titles
 * and pass only the fragments.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按标题分页的碎片适配器(书库、视频、我的收藏)
 */
public class ResourseCenterFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> datas_fra;//碎片数据
	private String[] datas_str;//碎片标题数据

	public ResourseCenterFragmentAdapter(FragmentManager fm, List<Fragment> datas_fra, String[] datas_str) {
		super(fm);
		this.datas_fra = datas_fra;
		this.datas_str = datas_str;
	}

	@Override
	public Fragment getItem(int position) {
		return datas_fra.get(position);
	}

	@Override
	public int getCount() {
		return datas_fra.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return datas_str[position];
	}

}
