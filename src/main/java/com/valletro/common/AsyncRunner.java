/*
 * Runnable base that keeps a caller-supplied data map for subclasses to read in run.
 */
package com.valletro.common;

import java.util.Map;

/**
 * 进行异步处理数据的runner接口
 *
 */
public abstract class AsyncRunner implements Runnable {
	protected Map<String, Object> data;
	public  AsyncRunner(Map<String, Object> data){
		this.data = data;
	}
	
	@Override
	public abstract void run();
}
