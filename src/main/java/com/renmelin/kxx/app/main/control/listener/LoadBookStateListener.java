package com.renmelin.kxx.app.main.control.listener;

/**
 * 下载书籍监听
 * 
 */
public interface LoadBookStateListener {
	/**
	 * 获取加载书籍进度
	 */
	public void getLoadBookState(String bookid, int state, int progress);
}
