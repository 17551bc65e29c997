package com.renmelin.kxx.app.main.control.adapter.book.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 阅读页面左侧菜单: 目录、收藏、笔记
 */
public class ReadPageLeftMenuFragmentAdapter extends FragmentPagerAdapter {

	private String[] titles = new String[]{"目录", "收藏", "笔记"};
	private List<Fragment> datas_fra;

	public ReadPageLeftMenuFragmentAdapter(FragmentManager fm, List<Fragment> datas_fra) {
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
