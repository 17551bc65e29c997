/*
 * Extends BMediaController with an overlay showing the video name, a clock and a lock button. show
 * and hide add and remove that overlay on the activity's content view. A TimeThread posts a tick
 * each second to mHandler_time, which refreshes the clock on the handler's thread until the
 * activity is finishing. Pressing the button hides the controls, shows the lock layout, and sends
 * messages 101 (delayed 3 seconds) and 200 to the caller's handler.
 */
package com.example.dezhi_jar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BMediaController;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.entity.Global;

import java.sql.Timestamp;

@SuppressLint("InlinedApi")
public class MyBMediaController extends BMediaController {
	private RelativeLayout mlock_layout;
	private Button lock_btn;
	/**
	 * While true, show works. The button sets it to false, and nothing in this class sets it back,
	 * so other code must reset this public field to show the controls again.
	 */
	public boolean lock = true;
	private View mView;
	private Activity mActivity;
	private Handler mHandler;
	private String timeString;
	private TextView nametTextView;
	private TextView timeTextView;

	public MyBMediaController(Activity context,
			RelativeLayout video_view_lock_layout, Handler handler) {
		super(context);
		this.mActivity = context;
		this.mlock_layout = video_view_lock_layout;
		this.mHandler = handler;

		// mHandler_time is a field initializer, so it already exists when the thread starts here.
		// Field initializers run right after super(context).
		TimeThread thread = new TimeThread();
		thread.start();
		mView = LayoutInflater.from(getContext()).inflate(

		MyUtil.getResourceId(getContext(), "video_button", "layout"), null);
		initView(mView);

		lock_btn = (Button) mView.findViewById(MyUtil.getResourceId(
				getContext(), "lock_btn", "id"));
		lock_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps are ignored once already unlocked. Removing pending 101 messages first
				// means only one delayed 101 is queued.
				if (lock) {
					lock = false;
					hide();
					mlock_layout.setVisibility(View.VISIBLE);
					mHandler.removeMessages(101);
					mHandler.sendEmptyMessageDelayed(101, 3000);
					mHandler.sendEmptyMessage(200);
				}
			}
		});

	}

	@Override
	public void show() {
		if (lock) {
			// Removing mView before adding it keeps it from being added twice. addView throws if
			// the child already has a parent.
			super.show();
			((ViewGroup) mActivity.findViewById(android.R.id.content))
					.removeView(mView);
			((ViewGroup) mActivity.findViewById(android.R.id.content))
					.addView(mView);
		}
	}

	@Override
	public void hide() {
		// Always removes the overlay, even when lock is false.
		super.hide();
		((ViewGroup) mActivity.findViewById(android.R.id.content))
				.removeView(mView);
	}

	private void initView(View v) {
		nametTextView = (TextView) v.findViewById(MyUtil.getResourceId(
				getContext(), "movie_name", "id"));
		nametTextView.setText(Global.VIDEONAME);
		timeTextView = (TextView) v.findViewById(MyUtil.getResourceId(
				getContext(), "movie_time", "id"));
		// Timestamp.toString uses the form yyyy-mm-dd hh:mm:ss.f, so characters 11 through 15 are
		// "hh:mm".
		timeString = new Timestamp(System.currentTimeMillis()).toString()
				.substring(11, 16);
		timeTextView.setText(timeString);
	}

	/**
	 * 描述：系统时间显示线程
	 *
	 */
	class TimeThread extends Thread {
		@Override
		public void run() {
			// Sleeps before each send, so the first refresh comes about one second after start. An
			// interrupt ends the loop.
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1; // 消息(一个整型值)
					mHandler_time.sendMessage(msg);// 每隔1秒发送一个msg给mHandler_time
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			} while (!mActivity.isFinishing());
		}
	}

	/**
	 * 描述：系统时间显示Handler
	 *
	 */
	private Handler mHandler_time = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				timeString = new Timestamp(System.currentTimeMillis())
						.toString().substring(11, 16);
				timeTextView.setText(timeString);
				break;
			}
		}
	};
}
