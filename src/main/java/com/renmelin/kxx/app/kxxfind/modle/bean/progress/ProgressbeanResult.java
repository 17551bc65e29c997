/*
 * Holds complete and total counts, both 0 when the response omits them.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.progress;

import com.alibaba.fastjson.annotation.JSONField;

public class ProgressbeanResult {

	@JSONField(name = "complete")
	public int complete;
	@JSONField(name = "total")
	public int total;
}
