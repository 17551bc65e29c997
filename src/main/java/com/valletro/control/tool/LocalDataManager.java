/*
 * Stores objects as JSON strings in SharedPreferences files named by a data name and an id joined
 * with an underscore. A list is kept as a "size" count plus one "id_n" key per element, and a
 * single object under "entity". Each save clears the file and commits before writing, so a file
 * holds only the latest save. User name and patient id go to a separate "UserInfo" file.
 */
package com.valletro.control.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valletro.util.ConfigHelper;
import com.valletro.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalDataManager {
	private static LocalDataManager instance=null;
	/**
	 * Lazily creates the shared instance, which only saveUserInfo needs; the other methods are
	 * static.
	 */
	public static LocalDataManager getInstance(){
		if(instance==null)
			instance=new LocalDataManager();
		return instance;
	}
	
	/**
	 * 获取本地保存多条记录
	 */
	public static <T> List<T> LoadLocalEntityList(Context context,Class<T> returnType,String LocalDataName,String id){
		List<T> list=new ArrayList<T>();
		SharedPreferences more_preferences =ConfigHelper.getSharedPreferences(context, (LocalDataName+"_"+id), Context.MODE_PRIVATE);
		// A missing file or count gives 0, so an empty list is returned.
		int size=more_preferences.getInt("size" ,0);
		for (int i = 0; i < size; i++) {
			String jsonString=more_preferences.getString("id_"+i, "");
			T clazz=JSONHelper.deserialize(returnType, jsonString);
			list.add(clazz);
		}
		return list;
	}
	
	/**
	 * 保存本地多条记录
	 */
	public static <T> void SaveLocalEntityList(Context context,List<T> list,String LocalDataName,String id){
		SharedPreferences.Editor editor = ConfigHelper.getEditor(context, (LocalDataName+"_"+id), Context.MODE_PRIVATE);
		// Clearing first drops keys from an earlier, longer list: saving 3 items after 5 leaves no
		// stale id_3 or id_4.
		editor.clear();
		editor.commit();
		editor.putInt("size",list.size());
		for (int i = 0; i < list.size(); i++) {
			T clazz=list.get(i);
			String json=JSONHelper.serialize(clazz);
			editor.putString("id_"+i, json);
		}
		editor.commit();
	}
	
	/**
	 * 获取本地保存一条记录
	 */
	public static <T> T LoadLocalEntity(Context context,Class<T> returnType,String LocalDataName,String id){
        SharedPreferences more_preferences = ConfigHelper.getSharedPreferences(context, (LocalDataName+"_"+id), Context.MODE_PRIVATE);
        String jsonString = more_preferences.getString("entity", "");
        // An absent or empty entry returns null without calling the deserializer.
        if (TextUtils.isEmpty(jsonString))
            return null;
        return JSONHelper.deserialize(returnType, jsonString);
	}
	
	/**
	 * 保存本地一条记录
	 */
	public static <T> void SaveLocalEntity(Context context,Object data,String LocalDataName,String id){
		SharedPreferences.Editor editor = ConfigHelper.getEditor(context, (LocalDataName+"_"+id), Context.MODE_PRIVATE);
		editor.clear();
		editor.commit();
		String josn = JSONHelper.serialize(data);
		editor.putString("entity", josn);
		editor.commit();
	}
	
	public void saveUserInfo(Context context,String userName,String pwd,String PatientId){
		SharedPreferences.Editor editor = ConfigHelper.getEditor(context,"UserInfo", Context.MODE_PRIVATE);
		editor.putString("UserName", userName);
		// The pwd argument is never written, and any stored password is removed.
		editor.remove("Password");
		editor.putString("PatientId", PatientId);
		editor.commit();
	}

}
