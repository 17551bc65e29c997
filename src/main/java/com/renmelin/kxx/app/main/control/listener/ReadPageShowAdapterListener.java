/*
 * A single-method callback with no arguments and no result, used only as a signal.
 */
package com.renmelin.kxx.app.main.control.listener;

public interface ReadPageShowAdapterListener
{
    /**
     * 切换工具栏的显示状态
     */
    public void changeShowToolStatue();

}
