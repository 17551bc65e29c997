/*
 * Fixes the page titles to 简介 and 目录, so the fragment list passed in has to hold those two pages
 * in that order.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 书本详情页的简介、目录两页
 */
public class BookDetailFragmentAdapter extends ResourseCenterFragmentAdapter {

	public BookDetailFragmentAdapter(FragmentManager fm, List<Fragment> datas_fra) {
		super(fm, datas_fra, new String[]{"简介", "目录"});
	}

}
