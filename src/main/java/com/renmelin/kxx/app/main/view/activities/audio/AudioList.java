/*
 * Shows a paged, pull-to-refresh list of audio entries with a bottom bar for the chosen entry.
 * Pages of 8 are requested through NetGetAudioList from offset startId; replies come back to the
 * handler as what 1 and refreshview replaces the list when startId is 0 and appends otherwise.
 * Tapping an entry fills the bottom bar, starts PlayService with its url and reports the play
 * through NetGetAudioPlay; the play button sends MSG 2 to the service. Pause state here is the
 * local mIsPause, seeded from PlayService.mMediaPlayer in initData and set back to true by
 * onCompletion. onResume reloads from the first page on every return.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.audio.AudioListAdapt;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioList;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioPlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zrc.lib.widget.ZrcListView;

/**
 * 类描述(Description)：该类用于完成音频模块专辑列表的功能
 */
public class AudioList extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener {

	private RelativeLayout rl_back;// 后退
	private ZrcListView listView;// 列表
	private AudioListAdapt adapter;// 列表适配器
	private List<AudioResult> audiolist = new ArrayList<AudioResult>();// 列表信息
	private AudioResult audioResult = null;// 音频信息
	private Handler handler;// 队列
	private Audio audio;// 专辑音频
	private NetGetAudioList netGetAudioList;// 获取接口列表的实体类
	private NetGetAudioPlay netGetAudioPlay;
	private DisplayImageOptions options;// 图像加载选项
	private ImageLoader imageLoader;// 图像加载实体类
	private ImageView iv_play;// 播放按键
	/**
	 * Offset of the next page request; 0 means a refresh, anything higher a load-more.
	 */
	private int startId = 0;// 起始项
	/**
	 * onLoad and refreshview use a literal 8, so this must stay equal to it or paging offsets and
	 * the last-page test go out of step.
	 */
	private int pageSize = 8;// 每页显示项
	private CircleImageView iv_image;// 图像显示空间
	private TextView tv_title;// 标题显示空间
	private TextView tv_time;
	private ImageView iv_jump;// 详情界面播放按钮
	private String audioUrl;// 当前音频地址
	/**
	 * Once true, later refreshes stop resetting the bottom bar to the first entry.
	 */
	private boolean isSelect = false;// 列表项是否被选中
	private boolean mIsPause = true;// 暂停状态
	/**
	 * Public and static; reset to 0 in onDestroy.
	 */
	public static int currentPosition = 0;// 当前播放位置
	private int resultCode = 0;// 结果代码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_audiolist);
		initHandler();
		initView();
		initData();
		initListener();
	}

	private void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.audio_back_layout);
		listView = (ZrcListView) findViewById(R.id.audio_list);
		Help_ZrcListView.initArcListView(listView, this);
		iv_image = (CircleImageView) findViewById(R.id.audio_iv_image);
		iv_play = (ImageView) findViewById(R.id.audio_iv_play);
		iv_jump = (ImageView) findViewById(R.id.audio_iv_jump);
		tv_title = (TextView) findViewById(R.id.audio_tittle);
		tv_time = (TextView) findViewById(R.id.audio_time);
	}

	private void initData() {

		netGetAudioList = new NetGetAudioList(handler);
		netGetAudioPlay= new NetGetAudioPlay(handler);
		adapter = new AudioListAdapt(audiolist, this);
		listView.setAdapter(adapter);
		imageLoader = ImageLoader.getInstance();
		options = ImageUtils.getDisplayImageOptions();
		// With no player yet, mIsPause keeps its default of true and the play icon shows.
		if (PlayService.mMediaPlayer != null) {
			if (PlayService.mMediaPlayer.isPlaying()) {
				mIsPause = false;
			} else {
				mIsPause = true;
			}
		}
		// Runs before any page has arrived, so the adapter starts with an empty list.
		updateView();
		setPlayOrPauseButtonImage();
	}

	private void updateView() {
		// Adapter recomputes which row is playing before redrawing, so the highlight follows the
		// selection.
		adapter.updatePlayingPosition();
		adapter.notifyDataSetChanged();
	}

	private void initListener() {

		iv_jump.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onRefresh();
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onLoad();
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Set before the page reply can arrive so refreshview keeps this entry in the
				// bottom bar.
				isSelect = true;
				currentPosition = position;
				audioResult = audiolist.get(position);
				initBottom(audioResult);//根据选择的信息动态设置底部按钮信息
				Intent intent = new Intent(AudioList.this, PlayService.class);
				// The service receives the entry url under "MusicName"; no MSG extra is sent here.
				intent.putExtra("MusicName", audioResult.url);
				startService(intent);
				audioUrl = audioResult.url;
				// Set directly rather than toggled, since a tap always starts playback.
				mIsPause = false;// 将暂停状态暂停改为播放状态
				setPlayOrPauseButtonImage();// 设置播放按钮图片/动画
				netGetAudioPlay.playAudio(audioResult.code);
			}
		});
		// Only attached when a player already exists as the screen opens.
		if (PlayService.mMediaPlayer != null) {
			PlayService.mMediaPlayer.setOnCompletionListener(this);// 播放完成监听事件
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case 1:
					// what 1 carries a page of entries for refreshview to merge.
					audio = (Audio) msg.obj;
					refreshview();
					break;
				case 200:
					// what 200 requests the page at the current startId again and redraws.
					getAudioList();
					adapter.notifyDataSetChanged();
					break;
				case 119:
				case 121:
					// What failed is judged by startId: 0 was a refresh, so the refresh header
					// shows the failure; otherwise load-more stops.
					if (startId == 0) {
						listView.setRefreshFail("加载失败");
					} else {
						listView.stopLoadMore();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void refreshview() {

		if (startId == 0) {
			listView.setRefreshSuccess();
			// Turns on load-more once the first page is in.
			listView.startLoadMore();
			audiolist.clear();
			audiolist.addAll(audio.result.result);
			adapter.setDatas(audiolist);
		} else {

			listView.setLoadMoreSuccess();
			audiolist.addAll(audio.result.result);
			adapter.setDatas(audiolist);
			// A short page marks the end: e.g. 5 entries returned means no further page, so
			// load-more stops.
			if (audio.result.result.size() < 8) {
				listView.stopLoadMore();
			}
		}
		//第一次进入先有一个默认信息 或者切换了列表重新刷新后
		if (audiolist != null && !audiolist.isEmpty() && !isSelect) {
			audioResult = audiolist.get(0);
			initBottom(audioResult);
		}
	}
	/**
	 * 方法描述(功能介绍)：底部信息显示空间
	 * @param audioResult 专辑信息
	 */
	private void initBottom(AudioResult audioResult) {

		imageLoader.displayImage(audioResult.cover, iv_image, options);
		tv_title.setText(audioResult.name);
		// Seconds to milliseconds for changetime, e.g. 90 becomes 90000, shown as "01:30".
		int mstime = audioResult.duration * 1000;
		tv_time.setText("时长：" + changetime(mstime));
		updateView();
	}

	private void onRefresh() {
		startId = 0;
		getAudioList();
	}

	private void onLoad() {
		// Offsets advance in steps of 8: 0, 8, 16.
		startId += 8;
		getAudioList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_back_layout:
			finish();
			break;
		case R.id.audio_iv_play:
			// MSG 2 makes the service toggle the player itself; mIsPause only drives the button.
			mIsPause = !mIsPause;// 将暂停状态暂停与播放相互切换
			Log.d("pause", "点击按钮后的暂停状态" + mIsPause);
			Intent intent = new Intent(this, PlayService.class);
			intent.putExtra("MSG", 2);
			startService(intent);
			setPlayOrPauseButtonImage();// 设置播放按钮图片/动画
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 方法描述(功能介绍)：获取专辑页列表信息
	 */
	private void getAudioList() {
		// An exception while sending the request is ignored, and the list stays as it was.
		try {
			// Sends offset, page size and a fixed 1; the reply comes back to the handler.
			netGetAudioList.getAudioListFromServer(startId, pageSize,
					1);
		} catch (Exception e) {
				
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, reloading
		// the list from the first page.
		onRefresh();
	}

	private String changetime(int time) {
		// Same format as the detail page: epoch milliseconds in UTC, so only minutes and seconds
		// show and hours are dropped.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(time);
	}

	/**
	 * Same icon and spin rules as the detail page, driven by the local flag.
	 */
	private void setPlayOrPauseButtonImage() {
		if (!mIsPause) {
			iv_play.setImageResource(R.drawable.audio_pause);
			// 从XML里加载旋转动画
			Animation rotate = AnimationUtils.loadAnimation(this, R.anim.main_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);
			if (rotate != null) {
				iv_image.startAnimation(rotate);
			} else {
				iv_image.setAnimation(rotate);
				iv_image.startAnimation(rotate);
			}
		} else if (mIsPause) {
			iv_play.setImageResource(R.drawable.audio_play);
			iv_image.clearAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static, so it is reset here or the next visit would start from the old position.
		currentPosition = 0;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Playback ended, so the button returns to the play icon and the cover stops spinning.
		mIsPause = true;
		setPlayOrPauseButtonImage();// 设置播放按钮图片/动画
	}
}
