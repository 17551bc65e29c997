/*
 * Static entry points that pass each call straight to the single KKDictManager instance, so
 * callers never hold the manager themselves. The lifecycle hooks take an Activity, while the
 * install, version, page and URL helpers accept any Context.
 */
package com.kk.dictlib;

import android.app.Activity;
import android.content.Context;

public class KKDictAgent {

	/**
	 * Each method returns whatever the manager returns, and no argument is checked here.
	 */
	public static void onResume(Activity context) {
		KKDictManager.getInstance().onResume(context);
	}

	public static void onPause(Activity context) {
		KKDictManager.getInstance().onPause(context);
	}
	
	public static boolean isKKDictInstalled(Context context){
		return KKDictManager.getInstance().isInstalled(context);
	}
	
	public static boolean isKKDictVersionSupport(Context context){
		return KKDictManager.getInstance().isVersionSupport(context);
	}
	
	public static void openKKDictPage(Context context, String packageName){
		KKDictManager.getInstance().openPage(context, packageName);
	}
	
	public static String generateSearchUrl(Context context, String text, String packageName){
		return KKDictManager.getInstance().generateSearchUrl(context,text,packageName);
	}
	
	public static String generateWordsUrl(Context context, String pagestrs, String packageName){
		return KKDictManager.getInstance().generateWordsUrl(context,pagestrs,packageName);
	}
}
