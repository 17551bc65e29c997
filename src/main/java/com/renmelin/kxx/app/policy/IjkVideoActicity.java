/*
 * Plays one video full screen, launched through intentTo with its options packed as extras. A vid
 * goes to the IjkVideoView through setVid, and any other value goes to setVideoPath of the same
 * view. A progress bar shows until the prepared callback hides it, and then, depending on
 * startNow, playback begins or the controller waits for a tap. Any error closes the screen with a
 * toast, and the position is saved on pause and restored on resume.
 */
package com.renmelin.kxx.app.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;

/**
 * 视频播放页: vid 交给保利威视的 IjkVideoView, 网址交给系统播放器
 */
public class IjkVideoActicity extends Activity {
	private static final String TAG = "IjkVideoActicity";

	/** 播放时的屏幕方向 */
	public enum PlayMode {
		landScape
	}

	/** value 是保利威视的 vid 还是视频网址 */
	public enum PlayType {
		vid, url
	}

	private IjkVideoView videoview;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private int position;

	public static void intentTo(Context context, PlayMode playMode, PlayType playType, String value, boolean startNow) {
		Intent intent = new Intent(context, IjkVideoActicity.class);
		intent.putExtra("playMode", playMode);
		intent.putExtra("playType", playType);
		intent.putExtra("value", value);
		intent.putExtra("startNow", startNow);
		// A context that is not an Activity, such as a service or the application, needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ijkvideo);

		Intent intent = getIntent();
		// Missing extras come back null: a null mode keeps the default orientation, and a null
		// type falls through to setVideoPath.
		PlayMode playMode = (PlayMode) intent.getSerializableExtra("playMode");
		PlayType playType = (PlayType) intent.getSerializableExtra("playType");
		String value = intent.getStringExtra("value");
		final boolean startNow = intent.getBooleanExtra("startNow", false);
		MyLog.v(TAG, "playType=" + playType + " value=" + value);
		if (playMode == PlayMode.landScape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		videoview = (IjkVideoView) findViewById(R.id.ijkvideo_videoview);
		progressBar = (ProgressBar) findViewById(R.id.ijkvideo_progress);
		mediaController = new MediaController(this);
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				// 不立即播放时停在开头, 由控制条的播放键开始
				if (startNow) {
					videoview.start();
				} else {
					// A timeout of 0 keeps the controller on screen until it is hidden.
					mediaController.show(0);
				}
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MyLog.v(TAG, "播放出错 what=" + what + " extra=" + extra);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(IjkVideoActicity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true reports the error as handled here.
				return true;
			}
		});

		// An empty value closes the page before anything is loaded.
		if (value == null || value.length() == 0) {
			Toast.makeText(this, "没有可播放的视频", Toast.LENGTH_SHORT).show();
			finish();
		} else if (playType == PlayType.vid) {
			videoview.setVid(value);
		} else {
			videoview.setVideoPath(value);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开时记下进度, 回来从这里接着播
		position = videoview.getCurrentPosition();
		videoview.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// position stays 0 until the first pause, so the first resume does not seek.
		if (position > 0) {
			videoview.seekTo(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoview.stopPlayback();
	}
}
