/*
 * Passes the book_id, book_state and book_progress extras of a download broadcast to the
 * LoadBookStateListener given at construction.
 */
package com.renmelin.kxx.app.main.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmelin.kxx.app.main.control.listener.LoadBookStateListener;

/**
 * 获取下载进度广播接收者
 * 
 */
public class LoadBookReceiver extends BroadcastReceiver {

	private LoadBookStateListener bookStateListener;

	public LoadBookReceiver(LoadBookStateListener bookStateListener) {
		this.bookStateListener = bookStateListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (bookStateListener != null) {
			try {
				// Missing int extras arrive as 0 and a missing book_id arrives as null. Listener
				// exceptions are caught here.
				bookStateListener.getLoadBookState(intent.getStringExtra("book_id"), intent.getIntExtra(
						"book_state", 0), intent.getIntExtra("book_progress", 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
