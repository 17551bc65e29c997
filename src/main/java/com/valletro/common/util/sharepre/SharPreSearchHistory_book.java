/*
 * Keeps a most-recent-first list of up to 10 search terms as one JSON array string in a private
 * SharedPreferences file. The protected constructor lets a subclass use a different file, so each
 * kind of history stays separate.
 */
package com.valletro.common.util.sharepre;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本搜索历史, 最近的在前, 最多 10 条
 */
public class SharPreSearchHistory_book {
	private static final String name = "history";
	private static final int MAX_COUNT = 10;

	private SharedPreferences sharedPreferences;

	public SharPreSearchHistory_book(Context context) {
		this(context, "searchhistory_book");
	}

	protected SharPreSearchHistory_book(Context context, String sharename) {
		sharedPreferences = context.getSharedPreferences(sharename, Context.MODE_PRIVATE);
	}

	public List<String> getLocalHistoryData() {
		String json = sharedPreferences.getString(name, "");
		// A missing or empty stored value gives a new empty list instead of a parse error.
		if (TextUtils.isEmpty(json))
			return new ArrayList<String>();
		// The parsed result is copied into a new ArrayList, so the caller, and saveSearchHistory,
		// can change it freely.
		return new ArrayList<String>(JSON.parseArray(json, String.class));
	}

	public void saveSearchHistory(String key) {
		// Null or "" is ignored. A whitespace-only term is still saved, because TextUtils.isEmpty
		// checks only the length.
		if (TextUtils.isEmpty(key))
			return;
		List<String> list = getLocalHistoryData();
		// Removing before inserting moves a repeated term to the front instead of adding it twice.
		// For example, [a, b, c] plus b gives [b, a, c], and an eleventh distinct term drops the
		// oldest one.
		list.remove(key);
		list.add(0, key);
		while (list.size() > MAX_COUNT) {
			list.remove(list.size() - 1);
		}
		sharedPreferences.edit().putString(name, JSON.toJSONString(list)).commit();
	}

	public void cleanHistory() {
		sharedPreferences.edit().remove(name).commit();
	}
}
