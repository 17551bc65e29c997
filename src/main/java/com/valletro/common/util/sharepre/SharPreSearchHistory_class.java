/*
 * Keeps the same most-recent-first history as the book search, but in its own preferences file, so
 * course searches and book searches never mix.
 */
package com.valletro.common.util.sharepre;

import android.content.Context;

/**
 * 课程搜索历史, 与书本搜索历史分开保存
 */
public class SharPreSearchHistory_class extends SharPreSearchHistory_book {

	public SharPreSearchHistory_class(Context context) {
		super(context, "searchhistory_class");
	}
}
