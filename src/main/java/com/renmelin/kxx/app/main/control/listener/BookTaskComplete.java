/*
 * A single-method callback that hands a book id string to its implementers.
 */
package com.renmelin.kxx.app.main.control.listener;

public interface BookTaskComplete {
	public void bookTaskComplete(String book_id);
}
