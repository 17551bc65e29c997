/*
 * Callback invoked with the id of a book once its loading has finished.
 */
package com.valletro.control.listener;

public interface LoadBookComplete {

	public void loadBookComplete(String bookId);

}
