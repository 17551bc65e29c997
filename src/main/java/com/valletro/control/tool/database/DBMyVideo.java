/*
 * Stores favourite video entries (code, tag, buytype) in the myvideo table and reads them back as
 * a map from code to buytype. Every method opens the writable database through DataBaseHelp, does
 * its work, and closes the database in finally. Calls are therefore independent and no connection
 * is kept between them. Instances come from FactoryFindDataBase, which keeps one per process.
 */
package com.valletro.control.tool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valletro.model.video.videolist.VideoResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 往数据库中存储我收藏的视频信息
 * */
public class DBMyVideo {
	
	private DataBaseHelp dataBaseHelp;
	private Context context = null;
	private SQLiteDatabase db=null;
	private String LOG="DBMyVideo";
	private String TABLENAME="myvideo";
	/**
	 * Protected, so callers obtain the instance through FactoryFindDataBase.
	 */
	protected DBMyVideo(Context context){
		dataBaseHelp=new DataBaseHelp(context);
		this.context = context;
		
	}
	
	public boolean addVideo(VideoResult data) {
		db = dataBaseHelp.getWritableDatabase();
		ContentValues value=new ContentValues();
		boolean isedit=false;
		try {
			value.put("code", data.getCode());
			value.put("tag", data.getTag());
			value.put("buytype", data.getBuyType());
			// Column 0 is code, the first column of the table, so a matching code updates that row
			// instead of inserting a second one.
			Cursor cursor=db.rawQuery("select * from "+TABLENAME+";",null);//防止添加重复数据
			while(cursor.moveToNext()){
				String hascode=cursor.getString(0);
				if(hascode.equals(data.getCode())){
					db.update(TABLENAME,value, "code = ? ", new String[]{data.getCode()});
					Log.v(LOG, "更新一条数据"+value.toString());
					return true;
				}
			}
			// insert returns -1 on failure, which leaves isedit false.
			if (db.insert(TABLENAME, "code,tag,buytype", value)!=-1) {
				Log.v(LOG, "插入一条数据"+value.toString());
				isedit=true;
			}
		} catch(Error e){
			e.printStackTrace();
			return false;
		} catch (Exception e) {
		}finally {
			db.close();
		}
		// True after an update or a successful insert, false otherwise.
		return isedit;
	}
	
	public boolean addVideos(List<VideoResult> datas){
		
		boolean isedit=false;
		db = dataBaseHelp.getWritableDatabase();
		Log.v(LOG, "开始插入数据");
		try {
			// Unlike addVideo, this loop does not look for an existing code first.
			for(VideoResult data:datas){
				ContentValues value=new ContentValues();
				value.put("code", data.code);
				value.put("tag", data.tag);
				value.put("buytype", data.buyType);
				db.insert(TABLENAME, "code,tag,buytype", value);
				Log.v(LOG, "插入数据"+data.getCode());
			}
			// Set once the loop finishes without throwing; the result of each insert is not read.
			isedit=true;
		} catch(Error e){
			e.printStackTrace();
			return false;
		} catch (Exception e) {
		}finally {
			db.close();
		}
		return isedit;
	}
	
	public Map<String,Integer> getMyVideo(){
		Map<String,Integer> data=new HashMap<String,Integer>();
		db = dataBaseHelp.getWritableDatabase();
		Cursor cursor=null;
			try {
				// code is the primary key, so each code appears once. The HashMap does not keep
				// the buytype order of the rows.
				cursor=db.rawQuery("select * from "+TABLENAME+" order by buytype;", null);
				while(cursor.moveToNext()){
					data.put(cursor.getString(cursor.getColumnIndex("code")), cursor.getInt(cursor.getColumnIndex("buytype")));
				}
			} catch(Error e){
				e.printStackTrace();
				// Returns null instead of an empty map on failure, so callers must check for null.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally {
				if(cursor!=null)
					cursor.close();
				db.close();
			}
		return data;
	}
	
	public boolean delete(String code){
		boolean isdelete=false;
		db = dataBaseHelp.getWritableDatabase();
		try {
			db.delete(TABLENAME, "code=?", new String[]{code});
			// Also true when no row matched, since the count of deleted rows is not read.
			isdelete=true;
		} catch(Error e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.close();
		}
		
		return isdelete;
	}
	public boolean cleanTable(){
		db = dataBaseHelp.getWritableDatabase();
			try {
				// Empties the table but keeps its definition.
				db.execSQL("delete from "+TABLENAME+";");
				return true;
			} catch(Error e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				db.close();
			}
		return false;	
	}

}
