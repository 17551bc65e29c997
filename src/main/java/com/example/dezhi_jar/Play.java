/*
 * Plays the Uri passed as the Intent's data in full screen. onCreate wires the views, the touch
 * and unlock handlers and the completion and error listeners before setVideoURI and start, so no
 * playback event arrives unhandled. A touch either shows the lock layout, which mHandler hides
 * through message 101 three seconds later, or toggles MyBMediaController, depending on
 * mController.lock. A finished video returns result 100; a playback error shows a toast and
 * finishes without a result.
 */
package com.example.dezhi_jar;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.TispToastFactory;
import com.example.dezhi_jar.view.MyBMediaController;

/**
 * 播放Intent中的视频地址(在线的m3u8或已下载的本地文件), 播放完成时返回100
 */
public class Play extends Activity {
	private VideoView video_view;
	private RelativeLayout video_view_lock_layout;
	private MyBMediaController mController;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101: // 锁屏3秒后隐藏解锁按钮
				video_view_lock_layout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(MyUtil.getResourceId(this, "play", "layout"));
		// "play" is not a resource type, so MyUtil.getResourceId looks the name up in R.id.
		video_view = (VideoView) findViewById(MyUtil.getResourceId(this, "video_view", "play"));
		video_view_lock_layout = (RelativeLayout) findViewById(MyUtil.getResourceId(this,
				"video_view_lock_layout", "play"));
		mController = new MyBMediaController(this, video_view_lock_layout, mHandler);

		// 解锁
		findViewById(MyUtil.getResourceId(this, "unlock_btn", "play")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mController.lock = true;
						// Removing the pending 101 keeps an old timer from acting after the layout
						// is hidden here.
						mHandler.removeMessages(101);
						video_view_lock_layout.setVisibility(View.GONE);
						mController.show();
					}
				});
		// 点击画面显示或隐藏控制栏, 锁屏时只显示解锁按钮
		video_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// While lock is false a touch only shows the lock layout and restarts its
					// timer: touches at 0 s and 2 s hide it at 5 s, not 3 s.
					if (!mController.lock) {
						video_view_lock_layout.setVisibility(View.VISIBLE);
						mHandler.removeMessages(101);
						mHandler.sendEmptyMessageDelayed(101, 3000);
					} else if (mController.getVisibility() == View.VISIBLE) {
						mController.hide();
					} else {
						mController.show();
					}
				}
				return true;
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setResult(100);
				finish();
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TispToastFactory.getToast(Play.this, "视频无法播放").show();
				finish();
				// Returning true marks the error as handled, so VideoView does not go on to call
				// the completion listener and set result 100.
				return true;
			}
		});
		video_view.setVideoURI(getIntent().getData());
		video_view.start();
		mController.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		video_view.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending 101 so the handler never changes the layout of a destroyed activity.
		mHandler.removeMessages(101);
		video_view.stopPlayback();
	}
}
