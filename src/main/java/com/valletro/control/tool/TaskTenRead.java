/*
 * Counts the pages a reader stays on for five seconds and broadcasts the running total. Each
 * addPage call cancels the pending timer and, unless the page is already recorded, starts a new
 * five-second MyTimer. When the timer finishes, the current page is added to pagelist and the new
 * size is sent as the "pagecount" extra.
 */
package com.valletro.control.tool;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.valletro.view.activity.read.ReadPage;

import java.util.ArrayList;

public class TaskTenRead {
	private ArrayList<Integer> pagelist;
	private boolean isoldpage;
	private int page;
	private MyTimer myTimer;
	private Context context;
	private ReadPage readpage;

	public TaskTenRead(Context context,ReadPage readpage) {
		this.readpage=readpage;
		this.context=context;
		pagelist = new ArrayList<Integer>();
		// The timer runs 5000 ms in total with 1000 ms ticks; only onFinish does any work.
		myTimer = new MyTimer(5000, 1000);
	}

	public void addPage(int page){
		System.out.println("pagelist.size="+pagelist.size()+"当前阅读页："+page);
		this.page=page;
		// Cancelling first means that leaving a page before five seconds pass never records that
		// page.
		myTimer.cancel();
		for (int a : pagelist) {
			System.out.println(a);
			if(a==page){
				isoldpage = true;
			}
		}
		if(isoldpage==false){//已读过的页就不做处理
			myTimer = null;
			myTimer = new MyTimer(5000, 1000);
			myTimer.start();
		}
		// Reset so that the flag describes only the page just checked.
		isoldpage=false;
	}
	public int getPageCount(){
		
		return pagelist.size();
	}
	
	private void sendPageCount(int pageCount) {
		Intent intent = new Intent();
		intent.setAction("com.valletro.control.receiver.MyBroadcastReceiver");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("pagecount", pageCount);
		readpage.sendBroadcast(intent);
		System.out.println("发送广播");
	}

	class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Uses the page field as it stands when the timer ends, which is the last page passed
			// to addPage.
			pagelist.add(page);
			sendPageCount(pagelist.size());
		}

		public void onTick(long millisUntilFinished) {
		}
	}
}
