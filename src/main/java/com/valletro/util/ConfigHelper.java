/*
 * Static wrappers over Android SharedPreferences that open a named preference file and read, write
 * or remove one key per call. Each save and remove helper builds its own editor and commits
 * synchronously with commit(), so the write has finished when the method returns. The getEditor
 * and commit overloads instead let a caller batch several edits into one commit. Nothing is
 * cached: every call fetches the file again through the Context.
 */
package com.valletro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用数据保存类
 */
public class ConfigHelper {

	public static SharedPreferences getSharedPreferences(Context context,
			String PREF_NAME) {

		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		return mSettings;
	}

	/**
	 * Passes mode straight through, unlike the single-key helpers, which fix MODE_PRIVATE.
	 */
	public static SharedPreferences getSharedPreferences(Context context,
			String PREF_NAME, int mode) {

		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				mode);

		return mSettings;
	}

	/**
	 * Returns an uncommitted editor; its changes take effect only after commit(editor) or the
	 * editor's own commit.
	 */
	public static SharedPreferences.Editor getEditor(Context context,
			String PREF_NAME) {
		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// 改变我们的偏好
		SharedPreferences.Editor editor = mSettings.edit();

		return editor;
	}

	public static SharedPreferences.Editor getEditor(Context context,
			String PREF_NAME, int mode) {
		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				mode);

		// 改变我们的偏好
		SharedPreferences.Editor editor = mSettings.edit();

		return editor;
	}

	public static void saveKey(Context context, String PREF_NAME, String key,
			String value) {

		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// 改变我们的偏好
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putString(key, value);

		// 提交我们的偏好
		mEditor.commit();
	}

	public static void saveBooleanKey(Context context, String PREF_NAME,
			String key, boolean value) {

		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// 改变我们的偏好
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putBoolean(key, value);

		// 提交我们的偏好
		mEditor.commit();
	}

	public static void saveIntKey(Context context, String PREF_NAME,
			String key, int value) {

		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// 改变我们的偏好
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putInt(key, value);

		// 提交我们的偏好
		mEditor.commit();
	}

	/**
	 * Returns defValue when the key is missing; a key stored with another type makes getInt throw
	 * ClassCastException.
	 */
	public static int loadIntKey(Context context, String PREF_NAME, String key,
			int defValue) {
		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return mSettings.getInt(key, defValue);
	}

	public static String loadKey(Context context, String PREF_NAME, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// A missing key reads back as "", so an absent value and one saved as empty look the same.
		return pref.getString(key, "");

	}

	public static boolean loadBooleanKey(Context context, String PREF_NAME,
			String key) {
		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as false, indistinguishable from a stored false.
		return mSettings.getBoolean(key, false);
	}

	public static void removeKey(Context context, String PREF_NAME, String key) {
		SharedPreferences mSettings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.remove(key);

		// 提交我们的偏好
		mEditor.commit();
	}

	/**
	 * The only helper that hands back commit's success flag.
	 */
	public static boolean commit(SharedPreferences.Editor mEditor) {
		return mEditor.commit();
	}

	/**
	 * Commits the whole editor, so any other pending edits on it are written too.
	 */
	public static void removeKey(String key, SharedPreferences.Editor mEditor) {
		mEditor.remove(key);

		// 提交我们的偏好
		mEditor.commit();
	}

	/**
	 * clear() empties the editor's file; SharedPreferences applies clear before puts in the same
	 * commit, so puts already pending on this editor survive.
	 */
	public static void clearkeys(SharedPreferences.Editor mEditor) {
		mEditor.clear();
		// 提交我们的偏好
		mEditor.commit();
	}

}
