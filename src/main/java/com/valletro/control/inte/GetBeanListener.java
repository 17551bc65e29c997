/*
 * Callback receiving the object a server returned after a successful user upload.
 */
package com.valletro.control.inte;

/**用户上传成功接口回调，返回bean（服务器返回）
 */
public interface GetBeanListener {
	public void resultbean(Object bean);
}
