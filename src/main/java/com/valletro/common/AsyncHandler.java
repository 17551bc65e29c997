/*
 * Abstract Handler bound to the given Looper that subclasses fill with message handling.
 * sendMainHandler posts a what/arg1 message to another handler 15 seconds later, first dropping
 * any pending message with the same what.
 */
package com.valletro.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 统一接收线程处理回调消息的接收器
 * 
 *
 */
public abstract class AsyncHandler extends Handler{
	
	public AsyncHandler(Looper looper){
		super(looper);
	}
	@Override
	public abstract void handleMessage(Message msg);
	
	public void sendMainHandler(int what, int arg, Handler mainHandler){
		Message msg = new Message();
		msg.what = what;
		msg.arg1  = arg;
		mainHandler.removeMessages(msg.what);
		mainHandler.sendMessageDelayed(msg, 15 * 1000);
	}
}
