/*
 * Callbacks a drag grid calls to reorder data, hide one cell and toggle delete mode.
 */
package com.valletro.control.adapter.book;

public interface DragGridBaseAdapter {
	// 重新排列数据
	public void reorderItems(int oldPosition, int newPosition);

	// 设置某个Item隐藏
	public void setHideItem(int hidePosition);
	
	public void setShowDelete(boolean isShowDelete);
}
