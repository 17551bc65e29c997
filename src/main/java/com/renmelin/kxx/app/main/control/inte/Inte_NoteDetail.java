/*
 * A single-method callback whose implementers receive a position number and a selection value.
 */
package com.renmelin.kxx.app.main.control.inte;

public interface Inte_NoteDetail
{
    /**
     * 定位当前点击的位置
     */
    public void setpositionlocation(int number, int isselect);
}
