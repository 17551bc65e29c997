/*
 * Callback for the note detail screen that passes along a position and location pair.
 */
package com.valletro.control.inte;

/** 笔记详情页接口
 */
public interface Inte_NoteDetail {
	public void setpositionlocation(int position, int location);
}
