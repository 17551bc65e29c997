/*
 * Shows a paged audio list under an advert carousel, with a bottom bar for the current item and a
 * play/pause button. initData binds NetGetAudioList and NetGetAdvert to baseHandler and sends the
 * first requests. Their replies reach initHandler, which hands pages to refreshview and adverts to
 * updataAdverts. Pull-to-refresh resets the paging offset and load-more advances it. Play state
 * lives in static fields (audiolist, mIsPause, currentPosition, audioUrl) that other screens read;
 * two receivers, registered in initData and removed in onDestroy, keep the bottom bar in step with
 * a main-page fragment.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.main.control.adapter.audio.AudioListAdapt;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioList;
import com.renmelin.kxx.app.main.view.activities.audio.AudioPlayPage;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zrc.lib.widget.ZrcListView;

public class AudioFragment extends BaseFragment implements View.OnClickListener {
	// 加载网络图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private NetGetAdvert netGetAdvert;
	private ImagePagerAdapter imagePagerAdapter;
	private AdvertBean advertBean;
	private List<Advert> adverts = new ArrayList<Advert>();
	/**
	 * 轮播view
	 */
	private ViewFlow mViewFlow;
	/**
	 * 轮播指示器
	 */
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * 轮播之后的container
	 */
	private LinearLayout ll_banner;
	/**
	 * 请求音频列表接口
	 */
	private NetGetAudioList netGetAudioList;

	private LinearLayout ll_contain, ll_error;
	private ZrcListView listView;
	/**
	 * 起始ID
	 */
	private int startId = 0;
	/**
	 * 数据条数
	 */
	private int pageSize = 8;
	private Audio audio;
	/**
	 * Static, so every instance and the adapter share this one list; refreshview changes it in
	 * place instead of replacing it.
	 */
	public static List<AudioResult> audiolist = new ArrayList<AudioResult>();
	private AudioListAdapt adapter;

	private RelativeLayout bottom;

	private CircleImageView iv_image;
	private TextView tv_title;
	private TextView tv_time;
	private ImageView iv_play, iv_jump;

	private AudioResult audioResult;
	private AudioBroadcast audioBroadcast;

	/**
	 * Starts as paused; initData corrects it from the service player when one exists, and onResume
	 * copies it from AudioPlayPage.
	 */
	public static boolean mIsPause = true;
	// 判断是用户选择的点击项
	private boolean isSelect = false;
	// 全局的当前要播放的音频对象
	public static String audioUrl;
	public static int currentPosition = 0;
	// 主界面切换到音频界面所用的广播通知
	private MusicStateBroadcast musicStateBroadcast;
	public static final int MUSICSTATEAF = 110;

	@Override
	public int initFragmentLayout() {
		// 音频列表界面
		return R.layout.main_fragment_audiolist;
	}

	@Override
	public void initView() {
		super.initView();
		ll_banner = (LinearLayout) findViewById(R.id.audio_ll_banner);
		ll_error = (LinearLayout) findViewById(R.id.fragment_audio_base_includely_error);
		ll_contain = (LinearLayout) findViewById(R.id.fragment_audio_base_contain);
		mViewFlow = (ViewFlow) ll_banner.findViewById(R.id.banner_viewflow);
		mFlowIndicator = (CircleFlowIndicator) ll_banner
				.findViewById(R.id.banner_viewflowindic);
		listView = (ZrcListView) findViewById(R.id.audio_fra_list);

		Help_ZrcListView.initArcListView(listView, getActivity());
		bottom = (RelativeLayout) findViewById(R.id.audio_fra_rl_bottom);
		iv_image = (CircleImageView) findViewById(R.id.audio_fra_iv_image);
		iv_play = (ImageView) findViewById(R.id.audio_fra_iv_play);
		iv_jump = (ImageView) findViewById(R.id.audio_fra_iv_jump);
		tv_title = (TextView) findViewById(R.id.audio_fra_tittle);
		tv_time = (TextView) findViewById(R.id.audio_fra_time);
	}

	@Override
	public void initData() {
		super.initData();
		// Both helpers post replies to baseHandler, so the results arrive in initHandler; the list
		// and adapter used below come from initView, which must run first.
		netGetAudioList = new NetGetAudioList(baseHandler);
		netGetAdvert = new NetGetAdvert(baseHandler);
		adapter = new AudioListAdapt(audiolist, getActivity());
		listView.setAdapter(adapter);
		netGetAdvert.getAdvertListFromServer(4, 2);
		netGetAudioList.getAudioList(startId, pageSize, 1);
		imageLoader = ImageLoader.getInstance();
		options = ImageUtils.getDisplayImageOptions();

		// 根据当前服务的播放音频状态显示播放状态
		if (PlayService.mMediaPlayer != null) {
			if (PlayService.mMediaPlayer.isPlaying()) {
				AudioFragment.mIsPause = false;
			} else
				AudioFragment.mIsPause = true;
		}
		// Each receiver registered here is unregistered in onDestroy; the two must stay paired.
		audioBroadcast = new AudioBroadcast();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(AudioBroadcast.MUSIC_COMPLETION_ACTION);
		getActivity().registerReceiver(audioBroadcast, filter1);
		musicStateBroadcast = new MusicStateBroadcast();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(MusicStateBroadcast.MUSIC_COMPLETION_ACTION);
		getActivity().registerReceiver(musicStateBroadcast, filter2);
		updateView();
		setPlayOrPauseButtonImage();
	}

	/**
	 * 更新播放状态，播放和停止
	 */
	private void updateView() {
		// The adapter recomputes which row is playing before the list redraws, so the row
		// highlight follows the current audio.
		adapter.updatePlayingPositionAF();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initHandler(Message msg) {
		super.initHandler(msg);
		// What 1 carries an Audio page, what 2 carries adverts, 119 ends the refresh or load-more,
		// and 121 means the request failed.
		switch (msg.what) {
		case 1:
			audio = (Audio) msg.obj;
			refreshview();
			break;
		case 2:
			advertBean = (AdvertBean) msg.obj;
			updataAdverts();
			break;
		case 119:
			// startId tells which gesture failed: 0 means a pull-to-refresh, anything else a
			// load-more.
			if (startId == 0) {
				listView.setRefreshFail("加载失败");
			} else {
				listView.stopLoadMore();
			}
			break;
		case 121:
			showError(R.drawable.libv3_wuwangluo_, "网络不给力!");
			break;
		}
	}

	@Override
	public void initListner() {
		super.initListner();
		bottom.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		iv_jump.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		// Both gestures only set startId and send a request; the list state is settled later in
		// refreshview or the 119 case.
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
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// Setting isSelect stops later page loads in refreshview from resetting the bottom
				// bar to the first row.
				isSelect = true;
				currentPosition = position;
				audioResult = audiolist.get(position);
				initBottom(audioResult);
				// Starts PlayService with MSG 1 for a fresh start, in contrast to MSG 2, which
				// onClick sends when a player already exists.
				playMusic(1, 0);
				audioUrl = audioResult.url;
				// 修改播放按钮的图片状态

				mIsPause = false;
				setPlayOrPauseButtonImage();

				// Tells other screens the state changed; this fragment's own MusicStateBroadcast
				// also receives it but acts only on type 111, so type 110 (MUSICSTATEAF) falls to
				// default.
				Intent intent = new Intent(MusicStateBroadcast.MUSIC_COMPLETION_ACTION);
				intent.putExtra("type", MUSICSTATEAF);
				getActivity().sendBroadcast(intent);
			}

		});
	}

	/**
	 * @Title: updataAdverts
	 * @Description: 更新轮播
	 * @return void
	 */
	private void updataAdverts() {
		adverts = advertBean.result;
		// A null or empty result leaves the carousel as it was.
		if (adverts != null && adverts.size() != 0) {
			imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
			mViewFlow.setAdapter(imagePagerAdapter);
			// 防止数据只有一条 做的修改
			if (adverts.size() == 1) {
				mViewFlow.setmSideBuffer(0);
			} else {
				mViewFlow.setmSideBuffer(adverts.size());
			}
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(30000);
			mViewFlow.setSelection(0);
			mViewFlow.startAutoFlowTimer();
		}
	}

	/**
	 * @Title: initBottom
	 * @Description: 更新底部播放栏
	 * @return void
	 */
	private void initBottom(AudioResult audioResult) {
		imageLoader.displayImage(audioResult.cover, iv_image, options);
		tv_title.setText(audioResult.name);
		// Duration arrives in seconds and changetime needs milliseconds: 125 s becomes 125000 ms
		// and shows as 02:05.
		int mstime = audioResult.duration * 1000;
		tv_time.setText("时长：" + changetime(mstime));
		updateView();
	}

	// 显示错误的提示
	public void showError(int resid, String str_error) {
		try {
			// The list and bottom bar are hidden and the error panel shown; clickerror reverses
			// exactly these three visibilities.
			ll_contain.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
			((ImageView) ll_error.findViewById(R.id.layout_llerror_iv))
					.setImageResource(resid);
			((TextView) ll_error.findViewById(R.id.layout_llerror_tv))
					.setText(str_error);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 当点击的时候
	public void clickerror() {
		try {
			ll_contain.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			// Retries both requests with the current startId, so a failure during load-more
			// retries that same page.
			netGetAdvert.getAdvertListFromServer(4, 2);
			netGetAudioList.getAudioList(startId, pageSize, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: changetime
	 * @Description: 对音频的绝对时间转换成mm:ss
	 * @return String
	 */
	private String changetime(int chantime) {
		// The milliseconds are formatted as a time after the epoch; only minutes and seconds are
		// printed, so anything over an hour shows just its remainder.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// UTC keeps the device zone offset out of the epoch-based format, so 0 ms prints 00:00.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(chantime);
	}

	/**
	 * @Title: refreshview
	 * @Description: 刷新音频列表
	 * @return void
	 */
	private void refreshview() {
		// Offset 0 replaces the whole list; any other offset appends the page.
		if (startId == 0) {// 下拉刷新
			listView.setRefreshSuccess();
			// Load-more is turned back on after a refresh, since an earlier short page may have
			// stopped it.
			listView.startLoadMore();
			audiolist.clear();
			audiolist.addAll(audio.result.result);
			adapter.setDatas(audiolist);
		} else {
			listView.setLoadMoreSuccess();
			audiolist.addAll(audio.result.result);
			adapter.setDatas(audiolist);
			// A page shorter than pageSize is taken as the last one: 5 rows with pageSize 8 stops
			// further load-more.
			if (audio.result.result.size() < pageSize) {
				listView.stopLoadMore();
			}
		}
		// Until the user taps a row, the bottom bar shows the first item after every page load.
		if (audiolist != null && audiolist.size() > 0 && !isSelect) {
			audioResult = audiolist.get(0);
			initBottom(audioResult);
		}
	}

	/**
	 * @Title: onRefresh
	 * @Description: 下拉刷新
	 * @return void
	 */
	private void onRefresh() {
		// Resetting to 0 makes the next reply take the replace branch in refreshview.
		startId = 0;
		getAudioList();
	}

	/**
	 * @Title: onLoad
	 * @Description: 上拉加载
	 * @return void
	 */
	private void onLoad() {
		// startId moves forward before the request, so a reply or a failure is judged against the
		// new offset.
		startId += pageSize;
		getAudioList();
	}

	private void getAudioList() {
		try {

			netGetAudioList.getAudioListFromServer(startId, pageSize, 1);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_fra_iv_jump:
		case R.id.audio_fra_rl_bottom:
			// 点击底部，开启播放页面
			Intent intent = new Intent(getActivity(), AudioPlayPage.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			intent.putExtra("mIsPause", mIsPause);
			startActivity(intent);
			break;
		case R.id.audio_fra_iv_play:// 播放 暂停
			// The flag flips first so that the icon and the broadcast below show the new state.
			mIsPause = !mIsPause;
			Log.d("pause", "点击按钮后的暂停状态" + mIsPause);
			// With an existing player, MSG 2 goes to the service; without one, MSG 1 as for a new
			// selection.
			if (PlayService.mMediaPlayer != null) {
				playMusic(2, 0);
			} else {
				playMusic(1, 0);
			}
			setPlayOrPauseButtonImage();
			Intent intentAudio = new Intent(MusicStateBroadcast.MUSIC_COMPLETION_ACTION);
			intentAudio.putExtra("type", MUSICSTATEAF);
			getActivity().sendBroadcast(intentAudio);
			break;
		case R.id.fragment_audio_base_includely_error:// 错误
			clickerror();
			break;
		default:
			break;
		}

	}

	/**
	 * 控制音频的播放
	 * 
	 * @param msg
	 */
	public void playMusic(int msg, int audioType) {
		// PlayService reads the command from the MSG and AUDIOTYPE extras of this intent.
		Intent intent = new Intent();
		intent.putExtra("MSG", msg);
		intent.putExtra("AUDIOTYPE", audioType);
		intent.setClass(getActivity(), PlayService.class);
		getActivity().startService(intent);
	}

	/**
	 * 播放或者暂停播放按钮图像的变化
	 */
	private void setPlayOrPauseButtonImage() {
		// While playing, the button shows the pause icon and the cover spins at a linear rate;
		// when paused, the play icon returns and the spin is cleared.
		if (!mIsPause) {
			iv_play.setImageResource(R.drawable.audio_pause);
			Animation rotate = AnimationUtils.loadAnimation(getActivity(),
					R.anim.main_rotate);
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
	public void onResume() {
		super.onResume();

		// The bounds check covers an empty list, for example before the first page arrives, and a
		// list that a refresh has shortened.
		if (currentPosition >= 0 && currentPosition < audiolist.size()) {
			audioResult = audiolist.get(currentPosition);
			initBottom(audioResult);
		}
		// 在这里重新获取当前页面的暂停状态下
		mIsPause = AudioPlayPage.mIsPause;
		setPlayOrPauseButtonImage();

	}

	public class AudioBroadcast extends BroadcastReceiver {
		public static final String MUSIC_COMPLETION_ACTION = "com.lishuang.musicCompletion";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("data", "接收到一个广播 ");
			// A missing type reads as 0 and is ignored; only type 11 redraws the bottom bar.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 11:

				if (currentPosition >= 0 && currentPosition < audiolist.size()) {
					initBottom(audiolist.get(currentPosition));// 底部列表展示
				}

				break;

			default:
				break;
			}

		}

	}

	public class MusicStateBroadcast extends BroadcastReceiver {
		public static final String MUSIC_COMPLETION_ACTION = "com.lishuang.musicState";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("data", "接收到一个广播 ");
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 111:
				// On type 111 the main-page fragment's static state replaces this one's, so both
				// screens show the same item and button state.
				mIsPause = MainHFragment.mIsPause;
				currentPosition = MainHFragment.currentPosition;
				// 接收到广播，马上修改播放暂停 按钮
				setPlayOrPauseButtonImage();
				// 马上显示音频信息
				if (currentPosition >= 0 && currentPosition < audiolist.size()) {
					initBottom(audiolist.get(currentPosition));
				}
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		getActivity().unregisterReceiver(audioBroadcast);
		getActivity().unregisterReceiver(musicStateBroadcast);
	}
}
