/*
 * Receives a book's id, action code, progress value and the value passed as bookPciLocal.
 */
package com.valletro.control.listener;

/**
 * @Description: 用于书架更新显示下载书籍的状态
 */
public interface LoadBookStateListener {

	public void getLoadBookState(String bookId, int action, int progress, String bookPciLocal);

}
