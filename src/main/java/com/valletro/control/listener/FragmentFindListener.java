/*
 * Callback through which a fragment reports the chosen video type as an int.
 */
package com.valletro.control.listener;

public interface FragmentFindListener {
	/**选择视频类型
	 * @param type 视频类型
	 */
	public void selectVideoType(int type);

}
