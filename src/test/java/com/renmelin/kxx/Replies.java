/*
 * Collects the messages that network classes post to it, and lets a test wait for the next one by
 * running the main looper itself. handleMessage adds to the list on the main looper, and next
 * takes from the list oldest first.
 */
package com.renmelin.kxx;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** A handler for the Net* classes that keeps what they send, and waits for it on the main looper. */
public class Replies extends Handler {

	private final List<Message> got = new ArrayList<>();

	public Replies() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// The message is copied because the looper recycles the original once handleMessage
		// returns.
		Message kept = Message.obtain();
		kept.copyFrom(msg);
		got.add(kept);
	}

	/** Runs the main looper until the next message arrives (the server answers on other threads). */
	public Message next() {
		// The wait gives up after ten seconds of wall time, and the assertion then fails with "no
		// reply".
		long end = System.currentTimeMillis() + 10000;
		while (got.isEmpty() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertFalse("no reply", got.isEmpty());
		return got.remove(0);
	}
}
