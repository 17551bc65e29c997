/*
 * Turns a book-state broadcast into a call on the LoadBookStateListener given at construction,
 * reading the book id, state, progress and picture path from the intent extras.
 */
package com.valletro.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.control.listener.LoadBookStateListener;

/**
 * @Description: 加载更新书籍状态的广播
 */
public class LoadBookReceiver extends BroadcastReceiver {

	private LoadBookStateListener bookStateListener;

	public LoadBookReceiver(LoadBookStateListener bookStateListener) {
		super();
		this.bookStateListener = bookStateListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver built with a null listener ignores every broadcast.
		if (bookStateListener != null) {
			// Missing int extras fall back to 0, and missing string extras arrive as null.
			bookStateListener.getLoadBookState(intent.getStringExtra("book_id"), intent.getIntExtra("book_state", 0),
					intent.getIntExtra("book_progress", 0), intent.getStringExtra("book_pic"));
		}
	}
}
