/*
 * Titles the left-menu pages 目录, 收藏 and 笔记, so the fragment list passed in must follow that order;
 * paging comes from ResourseCenterFragmentAdapter.
 */
package com.renmelin.kxx.app.main.control.adapter.book.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renmelin.kxx.app.main.control.adapter.book.ResourseCenterFragmentAdapter;

import java.util.List;

/**
 * 阅读页面左侧菜单: 目录、收藏、笔记
 */
public class ReadPageLeftMenuFragmentAdapter extends ResourseCenterFragmentAdapter {

	public ReadPageLeftMenuFragmentAdapter(FragmentManager fm, List<Fragment> datas_fra) {
		super(fm, datas_fra, new String[]{"目录", "收藏", "笔记"});
	}

}
