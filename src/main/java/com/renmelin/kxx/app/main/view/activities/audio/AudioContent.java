/*
 * Shows a detail page for one audio item passed in through the launching intent: its HTML
 * description in a WebView, cover, title and duration, plus a play/pause button that drives
 * PlayService. onCreate must run initHandler before initData, because NetGetAudioDetail is built
 * with the handler, and that handler later receives fetched details (what 1) and redraws the same
 * views through updateView. Play/pause state lives in the static AudioPlayPage.mIsPause shared
 * with other screens, and every toggle and exit writes it into the activity result. A receiver
 * registered in initData and removed in onDestroy listens for completion broadcasts and, for type
 * 11, fetches the entry that AudioFragment.currentPosition points at.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.model.entity.audio.AudioDetail;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioDetail;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 
 * 类描述(Description)：声音播放内容页
 * @see{@link NetGetAudioDetail,Share}
 */
public class AudioContent extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;//返回
	private ImageView iv_play;//播放
	private ImageView iv_jump;//跳转到播放页
	private TextView tv_title;//标题
	private TextView tv_time;//时间
	private Handler handler;//处理队列
	private AudioDetail audioDetail;//声音数据详情
	private CircleImageView iv_image;//专辑图片
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private RelativeLayout rl_bottom;
	private WebView webView;
	private AudioResult audioResult;
	private NetGetAudioDetail netGetAudioDetail;
	private AudioBroadcast audioBroadcast;
	private ImageView iv_share;
	private Share share;
	/**
	 * Base of the share link; onClick appends the item's code to it.
	 */
	private String audioUrl = "http://audio.example/app/audio/share.html?code=";
	/**
	 * HTML description from the "info" intent extra, loaded into the WebView as-is.
	 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_audiocontent);
		// Must precede initData: NetGetAudioDetail captures the handler field when constructed, so
		// reversing the order would hand it null.
		initHandler();
		// Must precede initData, which writes into these views.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.audiocontent_back_layout);
		iv_share = (ImageView) findViewById(R.id.audiocontent_iv_share);
		webView = (WebView) findViewById(R.id.audiocontent_wv);
		rl_bottom = (RelativeLayout) findViewById(R.id.audiocontent_rl);
		iv_image = (CircleImageView) findViewById(R.id.audiocontent_iv_image);
		iv_play = (ImageView) findViewById(R.id.audiocontent_iv_play);
		iv_jump = (ImageView) findViewById(R.id.audiocontent_iv_jump);
		tv_title = (TextView) findViewById(R.id.audiocontent_tittle);
		tv_time = (TextView) findViewById(R.id.audiocontent_time);
	}

	private void initData() {

		share = new Share(this);
		netGetAudioDetail = new NetGetAudioDetail(handler);
		imageLoader = ImageLoader.getInstance();
		options = ImageUtils.getDisplayImageOptions();
		// Both extras must be present: a missing "info" fails at info.toString() and a missing
		// "audioResult" fails at audioResult.cover.
		info = getIntent().getStringExtra("info");
		audioResult=(AudioResult) getIntent().getSerializableExtra("audioResult");
		webView.loadDataWithBaseURL(null, info.toString(), "text/html",
				"utf-8", null);
		imageLoader.displayImage(audioResult.cover, iv_image, options);
		tv_title.setText(audioResult.name);
		// Duration is in seconds; changetime expects milliseconds, e.g. 185 becomes 185000 and
		// shows as "03:05".
		int mstime = audioResult.duration * 1000;
		tv_time.setText("时长：" + changetime(mstime));
		// Reflects the shared pause state at open, so a track already playing shows the pause icon
		// and a spinning cover.
		setPlayOrPauseButtonImage();
		audioBroadcast = new AudioBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioBroadcast.MUSIC_COMPLETION_ACTION);
		// Paired with unregisterReceiver in onDestroy; registering without that would leak the
		// receiver.
		registerReceiver(audioBroadcast, filter);
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		iv_jump.setOnClickListener(this);
		rl_bottom.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	/**
	 * Formats the value as milliseconds since the epoch in UTC, so only minutes and seconds show;
	 * hours are dropped, e.g. 3725000 ms (1h 2m 5s) prints "02:05".
	 */
	private String changetime(int time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(time);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A what of 1 carries an AudioDetail, requested with that code by the receiver
					// below.
					audioDetail = (AudioDetail) msg.obj;
					updateView();
					break;
				default:
					break;
				}
			}

		};

	}

	private void updateView() {

		// Only the views change; the audioResult field keeps the item from the intent, and sharing
		// still reads from it.
		webView.loadDataWithBaseURL(null,
				audioDetail.result.info.toString(), "text/html", "utf-8", null);
		imageLoader.displayImage(audioDetail.result.cover, iv_image, options);
		tv_title.setText(audioDetail.result.name);
		int mstime = audioDetail.result.duration * 1000;
		tv_time.setText("时长：" + changetime(mstime));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audiocontent_back_layout:
		case R.id.audiocontent_iv_jump:
		case R.id.audiocontent_rl:
			// All three exit controls store the current pause flag as the result before finishing,
			// so the caller can match its own button.
			forResultIsPause();
			finish();
			break;
		case R.id.audiocontent_iv_play:
			// With a player already created, MSG 2 is sent; otherwise MSG 1, both with audio type
			// 0.
			if (PlayService.mMediaPlayer != null) {
				playMusic(2, 0);
			} else {
				playMusic(1, 0);
			}
			break;
		case R.id.audiocontent_iv_share:
			// Link is the base URL followed by the item code; name and cover go along as share
			// text and image.
			share.shareAudioUrl(audioUrl+audioResult.code, audioResult.name, audioResult.cover);
			break;
		default:
			break;
		}

	}
	/**
	 * 
	 * 方法描述(功能介绍)：music控制
	 * @param action 控制播放
	 * @param audioType 播放类型
	 * @see{@link PlayService}
	 */
	public void playMusic(int action, int audioType) {
		// The flag is flipped before the intent is sent so that the button redraw and the stored
		// result below both see the new state.
		AudioPlayPage.mIsPause = !AudioPlayPage.mIsPause;// 播放与暂停切换
		Intent intent = new Intent();
		intent.putExtra("MSG", action);
		intent.putExtra("AUDIOTYPE", audioType);
		intent.setClass(AudioContent.this, PlayService.class);
		startService(intent);
		setPlayOrPauseButtonImage();
		forResultIsPause();
	}

	/**
	 * A false pause flag shows the pause icon and spins the cover; true shows the play icon and
	 * stops the spin.
	 */
	private void setPlayOrPauseButtonImage() {
		if (!AudioPlayPage.mIsPause) {
			iv_play.setImageResource(R.drawable.audio_pause);
			// 从XML里加载旋转动画
			Animation rotate = android.view.animation.AnimationUtils
					.loadAnimation(this, R.anim.main_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);
			if (rotate != null) {
				iv_image.startAnimation(rotate);
			} else {
				iv_image.setAnimation(rotate);
				iv_image.startAnimation(rotate);
			}
		} else if (AudioPlayPage.mIsPause) {
			iv_play.setImageResource(R.drawable.audio_play);
			iv_image.clearAnimation();
		}
	}

	private void forResultIsPause() {
		Intent intent = new Intent();
		intent.putExtra("mIsPause", AudioPlayPage.mIsPause);
		// Result code 0 with the boolean under "mIsPause"; overwritten on each call, so the latest
		// state wins.
		setResult(0, intent);// 返回详情的情况
	}

	/**
	 * 
	 * 类描述(Description)：广播接收器
	 * @see{@link PlayService}
	 */
	public class AudioBroadcast extends BroadcastReceiver {

		/**
		 * Must equal the action string the sender uses, or onReceive is never reached.
		 */
		public static final String MUSIC_COMPLETION_ACTION = "com.lishuang.musicCompletion";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" reads as 0 and falls to default; only 11 is handled.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 11:
				// Bounds check keeps get() in range when the shared list is empty or the index is
				// stale; the result returns to the handler as what 1.
				if (AudioFragment.currentPosition >= 0 && AudioFragment.currentPosition < AudioFragment.audiolist.size()) {
					netGetAudioDetail.getAudioDetail(
							AudioFragment.audiolist.get(AudioFragment.currentPosition).code,
							1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances registerReceiver from initData.
		unregisterReceiver(audioBroadcast);
	}

}
