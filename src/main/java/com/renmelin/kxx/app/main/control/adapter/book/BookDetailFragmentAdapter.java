package com.renmelin.kxx.app.main.control.adapter.book;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 书本详情页的简介、目录两页
 */
public class BookDetailFragmentAdapter extends FragmentPagerAdapter {

	private String[] titles = new String[]{"简介", "目录"};
	private List<Fragment> datas_fra;

	public BookDetailFragmentAdapter(FragmentManager fm, List<Fragment> datas_fra) {
		super(fm);
		this.datas_fra = datas_fra;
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
		return titles[position];
	}

}
