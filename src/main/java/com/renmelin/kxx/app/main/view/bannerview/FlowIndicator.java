/*
 * Indicator contract paired with ViewFlow: gets the bound flow, view switches and scroll offset
 * changes.
 */
package com.renmelin.kxx.app.main.view.bannerview;

/**
 *
 *         与ViewFlow搭配使用的扩展接口
 */

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	/**
	 * 滚动位置变化时回调.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
