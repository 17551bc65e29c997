/*
 * Implements press-twice-to-exit: the first exit call shows a toast and sets isExit, and a Handler
 * message one second later clears it. Only a second call inside that second finishes the activity.
 */
package com.renmelin.kxx.app.main.control.tool.exit;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class Exit{
	private boolean isExit = false;
	private Activity activity;
	public Exit(Activity activity) {
		super();
		this.activity = activity;
	}

	public void exit(){
		if(!isExit){
			isExit = true;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The delayed message re-arms the first-press state; its what value is never read.
			Handler_exit.sendEmptyMessageDelayed(1, 1000);
		}else{
			activity.finish();
		}
	}

	private Handler Handler_exit = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
