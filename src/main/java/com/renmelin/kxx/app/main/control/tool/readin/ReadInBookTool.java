/*
 * Holds one shared registry of book ids being imported and lets at most two imports run at once.
 * It frees a slot when a ReadInBookThread reports back through bookTaskComplete.
 */
package com.renmelin.kxx.app.main.control.tool.readin;

import android.content.Context;
import android.widget.Toast;

import com.valletro.common.util.MyLog;
import com.renmelin.kxx.app.main.control.listener.BookTaskComplete;

import java.util.ArrayList;

public class ReadInBookTool implements BookTaskComplete {

	private static ReadInBookTool readInBookTool = null;
	/**
	 * Ids of the imports that currently hold a slot.
	 */
	private static ArrayList<String> bookidlist = new ArrayList<String>();
	//允许解压的最大数量
	private int maxcount = 2;
	private ReadInBookTool(){}
	
	public static ReadInBookTool getReadInBookToolInstance(){
		
		if(readInBookTool == null){
			synchronized (ReadInBookTool.class) {
				if(readInBookTool == null){
					readInBookTool = new ReadInBookTool();
				}
			}
		}
		return readInBookTool;
	}
	
	/**
	 *  添加解压任务，任务重复或数量达到上限时给出提示
	 */
	public void addReadInTask(ReadInBookThread readInBookThread,Context context){
		// The limit is checked before duplicates, so a repeated id while two imports run gets the
		// limit message.
		if(bookidlist.size() < maxcount){
			for (String b : bookidlist) {
				if(b.equals(readInBookThread.readinbookid)){
					Toast.makeText(context, "书本正在解压中!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			bookidlist.add(readInBookThread.readinbookid);
			readInBookThread.setLoadCompletListener(this);
			readInBookThread.startThread();
			MyLog.e("ReadInBookTool", "当前任务数量"+bookidlist.size());
		}else{
			Toast.makeText(context, "解压中的书本达到上限!", Toast.LENGTH_SHORT).show();
			MyLog.e("ReadInBookTool", "解压中的书本达到上限");
		}
	}
	
	@Override
	public void bookTaskComplete(String bookid) {
		// Breaking right after the removal keeps the loop from going on over the changed list.
		for (String b : bookidlist) {
			if(b.equals(bookid)){
				bookidlist.remove(bookid);
				break;
			}
		}
	}
	
	
}
