/*
 * Hands out one DBMyVideo per process, created on the first request.
 */
package com.valletro.control.tool.database;

import android.content.Context;

/**
 * FactoryDataBase create this Factory class
 * */
public class FactoryFindDataBase {
	
	private static DBMyVideo dbMyVideo=null;
	
	
	/**
	 * The Context passed on the first call is the one kept; Context arguments on later calls are
	 * ignored.
	 */
	public static DBMyVideo getGetDBMyVideoInstence(Context context) {
		if (dbMyVideo == null) {
			synchronized (FactoryFindDataBase.class) {
				if (dbMyVideo == null)
					dbMyVideo = new DBMyVideo(context);
			}
		}
		return dbMyVideo;
	}
	
}
