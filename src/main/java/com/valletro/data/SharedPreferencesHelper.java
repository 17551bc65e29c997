/*
 * Wraps one private SharedPreferences file, named by tableName, with string and int getters and
 * setters. Every write opens a fresh editor and commits synchronously, so the value is stored when
 * the method returns. update merges a map of strings, writing only keys that are new or changed.
 */
package com.valletro.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesHelper {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPreferencesHelper(Context context, String tableName) {
		sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);

	}

	public void putStringValue(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putIntValue(String key, int value) {
		editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public String getStringValue(String key, String defaultVal) {
		return sp.getString(key, defaultVal);
	}
	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	/**
	 * Returns 0 for a missing key, so use contains to tell an absent key from a stored 0.
	 */
	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void remove(String key) {
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	public void clear() {
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 数据的更新
	 * 
	 * @param map
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void update(Map<String, String> map) {
		@SuppressWarnings("rawtypes")
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			String key = pairs.getKey().toString();
			String tmpvalue = pairs.getValue().toString();
			// Skips the commit when the stored string already equals the new one: stored "a" with
			// map value "a" writes nothing, while "b" overwrites it.
			if (contains(key)) {
				if (!tmpvalue.equals(getStringValue(key))) {
					putStringValue(key, tmpvalue);
				}
			} else {
				putStringValue(key, tmpvalue);
			}
		}
	}

}
