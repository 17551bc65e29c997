/*
 * Builds the app's home screen. It shows an advert banner, server-defined content sections, an
 * audio player strip, a sign-in button and counts of the user's e-books, courses and tasks. Every
 * network helper is built around baseHandler, so each result comes back as a Message to
 * initHandler, which switches on msg.what to update one part of the screen. Four broadcast
 * receivers keep the player strip in step with PlayService and AudioFragment, and they share the
 * static currentPosition, mIsPause and audioResult fields. initView must run before initListner,
 * and initData must create the helpers before onResume or a refresh uses them.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.valletro.common.ui.dialog.ImageDialog;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.NetImageLoadHolder;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMainTabContent;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.Action.ActionAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideMVideoClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.control.tool.jumptool.JumpToActivityTool;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContentBean;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.entity.progress.ProgressBean;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.sign.SignStatuBean;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioList;
import com.renmelin.kxx.app.main.model.net.book.NetGetUserBooks;
import com.renmelin.kxx.app.main.model.net.myclass.NetGetClassProgress;
import com.renmelin.kxx.app.main.model.net.sign.NetSign;
import com.renmelin.kxx.app.main.model.net.sign.NetSignStatu;
import com.renmelin.kxx.app.main.model.net.task.NetGetTaskProgress;
import com.renmelin.kxx.app.main.view.activities.action.ActionList;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.book.MyBookList;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivitynew;
import com.renmelin.kxx.app.main.view.activities.user.MyTaskActivity;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;
import com.renmelin.kxx.app.main.view.widgets.MyScrollView;
import com.renmelin.kxx.app.main.view.widgets.MySwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xutils.x;

/**
 * Serves as both the swipe-to-refresh listener (onRefresh) and the single click listener (onClick)
 * for every tappable view, dispatching by view id.
 */
public class MainHFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Sent as the "type" extra on "com.lishuang.musicState" broadcasts. MusicStateBroadcast in
	 * this class only reacts to 110, so this fragment ignores its own 111 broadcasts.
	 */
	public final static int MUSICSTATEMF = 111;
	private List<Advert> adverts = new ArrayList<Advert>();
	private List<TabResult> result = new ArrayList<TabResult>(0);
	/**
	 * The current page of audio items. Each audio message (case 2) replaces it wholesale.
	 */
	private List<AudioResult>datas=new ArrayList<AudioResult>();
	/**
	 * startId and pageSize request the first page of eight audio items. Nothing in this class
	 * changes them.
	 */
	private int startId = 0;
	private int pageSize = 8;
	/**
	 * Static, so the audio item shown in the player strip is shared by every instance of this
	 * fragment.
	 */
	private static AudioResult audioResult;
	/**
	 * Index of the shown item. initVoice reads it against datas; updataVoice copies it from
	 * AudioFragment.
	 */
	public static int currentPosition = 0;
	/**
	 * Defaults to true (paused). initData sets it from the live player, the play button flips it,
	 * and a 110 state broadcast copies AudioFragment's value.
	 */
	public static boolean mIsPause = true;
	/**
	 * Scroll distance, in pixels, over which the header fades from transparent to opaque blue.
	 */
	private int fadingHeight = 400;
	private NetGetTab netGetTab;
	private NetGetAdvert netGetAdvert;
	private NetGetMainTabContent netGetMainTabContent;
	private NetGetClassProgress netGetClassProgress;
	private NetGetAudioList netGetAudioList;
	private NetSign netSign;
	private NetSignStatu netSignStatu;
	private NetGetTaskProgress netGetTaskProgress;
	private NetGetUserBooks netGetUserBooks;
	private ReadBookDBTools dbTools;
	private LinearLayout ll_ebook;
	private LinearLayout ll_video;
	private LinearLayout ll_mytask;
	private LinearLayout ll_error;
	private LinearLayout ll_content;
	private LinearLayout ll_voice;
	private RelativeLayout rl_head;
	public MySwipeRefreshLayout swipeRefreshLayout;
	private AdvertBean advertBean;
	private ProgressBean pro_class;
	private ProgressBean pro_task;
	private Button bt_qiandao;
	private ImageDialog imageDialog;
	private MusicBroadcast musicBroadcast;
	private AudioBroadcast audioBroadcast;
	private MusicStateBroadcast musicStateBroadcast;
	private MainHomeReceiver mainHomeReceiver;       //更新首页的接收者；			
	private TextView name;
	private TextView title;
	private TextView timeing;  //时间框
	private TextView alltime;
	private SeekBar seekBar;
	private ImageView play;
	//SeekBar的监听其
	private  SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){   
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    	
	    }   
	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {   
	    	
	    }   
	    // Sends a single seek request when the finger lifts, not on every progress change. The
	    // progress is in milliseconds because onResume and MusicBroadcast set the bar's max to the
	    // player duration.
	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {  
	    	 Intent intent = new Intent(getActivity(),PlayService.class);
	    	 intent.putExtra("MSG", 1);
	    	 intent.putExtra("progress",seekBar.getProgress());
	    	 intent.putExtra("AUDIOTYPE", 0);
	    	 getActivity().startService(intent);
	    }
	};
	private LinearLayout ll_search;
	private Audio audio;
	// 搜索框；
	private TextView tv_search;
	private ImagePagerAdapter imagePagerAdapter;
	private ConvenientBanner convenientBanner;
	private MTabContentBean mtabcontent;
	private MTabContent mcrrent_tabContent;
	private TextView my_ebook_count;
	private TextView my_course_count;
	private TextView my_task_count;
	private TextView audio_more;
	private int tabid;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private MyScrollView myScrollView;
	private MyScrollView.OnScrollChangedListener scrollChangedListener = new MyScrollView.OnScrollChangedListener(){

		@Override
		public void onScrollChanged(ScrollView who, int x, int y, int oldx,
				int oldy) {
			// At or above the top, the header is fully transparent and the search box has a white
			// background.
			if (y <= 0) {
				rl_head.setBackgroundColor(Color.argb(0, 0, 0, 0));// 透明
				ll_search.setBackgroundColor(Color.argb(255, 255, 255, 255));
				ll_search.setBackgroundResource(R.drawable.search_edittext_shape);
			} else if (y > 0 && y <= fadingHeight) {// 滑动距离在渐变高度内时，背景透明度渐变
				// Alpha scales linearly with scroll. For example, y = 200 gives scale 0.5 and
				// alpha 127.5, truncated to 127, so the blue header is about half opaque. Any y
				// above 400 gets the fully opaque branch.
				float scale = (float) y / fadingHeight;
				float alpha = (255 * scale);
				rl_head.setBackgroundColor(Color.argb((int) alpha, 0, 153, 255));
			} else {
				rl_head.setBackgroundColor(Color.argb(255, 0, 153, 255));// 不透明
				ll_search.setBackgroundColor(Color.argb(255, 228, 229, 231));
				ll_search.setBackgroundResource(R.drawable.search_edittext_shape);
			}
		}
	};
	/**
	 * Bookcase rows from the local database, with an empty placeholder always inserted at index 0.
	 * That is why the e-book count subtracts one.
	 */
	private ArrayList<BookCaseItemModle> modleList = new ArrayList<BookCaseItemModle>();
	/**
	 * Passed as a string to the database query in refreshbooklist.
	 */
	private int typeid = 0;

	@Override
	public int initFragmentLayout() {
		return R.layout.main_fragment_home_main1;
	}

	@Override
	public void initView() {
		super.initView();
		/**
		 *	找到对应的View，和颜色 
		 */
		rl_head = (RelativeLayout) findViewById(R.id.home_head_layout);
		myScrollView = (MyScrollView) findViewById(R.id.home_scrollview);
		ll_search = (LinearLayout) findViewById(R.id.home_ll_search);
		ll_banner = (LinearLayout) findViewById(R.id.home_ll_banner);
		ll_voice=(LinearLayout) findViewById(R.id.home_ll_voice);
		ll_content = (LinearLayout) findViewById(R.id.fragment_home_base_contain);
		ll_error = (LinearLayout) findViewById(R.id.fragment_home_base_includely_error);
		// Looked up through v rather than findViewById, like a few other calls here.
		swipeRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.fragment_main_base_swipe);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright);
		bt_qiandao = (Button) findViewById(R.id.home_btn_sign);
		ll_ebook = (LinearLayout) findViewById(R.id.home_ll_ebook);
		ll_video = (LinearLayout) findViewById(R.id.home_ll_video);
		ll_mytask = (LinearLayout) findViewById(R.id.home_ll_task);
		my_ebook_count = (TextView) findViewById(R.id.home_my_book_count);
		my_course_count = (TextView) findViewById(R.id.home_my_video_count);
		my_task_count = (TextView) findViewById(R.id.home_my_task_count);
		// The player-strip views are looked up inside ll_voice, so their ids resolve within that
		// strip only.
		audio_more = (TextView) ll_voice.findViewById(R.id.main_audio_title_more);
		seekBar=(SeekBar) ll_voice.findViewById(R.id.home_seekbar);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		timeing=(TextView) ll_voice.findViewById(R.id.home_tv_time);
		alltime=(TextView) ll_voice.findViewById(R.id.home_tv_alltime);
		title=(TextView) ll_voice.findViewById(R.id.home_tv_tittle);
		name=(TextView) ll_voice.findViewById(R.id.home_tv_name);
		play= (ImageView) ll_voice.findViewById(R.id.home_iv_play);
		// The play button and the "more" link register here rather than in initListner. Both are
		// handled in onClick.
		play.setOnClickListener(this);
		audio_more.setOnClickListener(this);
		tv_search=(TextView)findViewById(R.id.home_tv_search);
	}

	@Override
	public void initListner() {
		super.initListner();
		/**
		 *   给View添加相应的动作；
		 */
		ll_search.setOnClickListener(this);
		// Pulling down the scroll view calls onRefresh, which re-requests content from the server.
		swipeRefreshLayout.setOnRefreshListener(this);
		ll_error.setOnClickListener(this);
		myScrollView.setOnScrollChangedListener(scrollChangedListener);
		bt_qiandao.setOnClickListener(this);
		ll_ebook.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		ll_mytask.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		try {
			/**
			 *   创建对象,初始化数据，开始请求服务器获取数据；
			 */
			dbTools = new ReadBookDBTools(getContext());
			// Every helper shares baseHandler. The second or last argument of each request call
			// matches the case in initHandler that reads its result; for example, the -6 in
			// getAdvertList matches case -6.
			netGetTab = new NetGetTab(baseHandler);
			netGetAdvert = new NetGetAdvert(baseHandler);
			netGetMainTabContent = new NetGetMainTabContent(baseHandler);
			netGetAudioList= new NetGetAudioList(baseHandler);
			netSign = new NetSign(baseHandler);
			netSignStatu = new NetSignStatu(baseHandler);
			netGetTaskProgress = new NetGetTaskProgress(baseHandler);
			netGetUserBooks = new NetGetUserBooks(baseHandler,getActivity().getApplicationContext());
			netGetClassProgress = new NetGetClassProgress(baseHandler);
			// Fires the class progress, sign status, task progress and user book requests right
			// away.
			upDate();
			//判断是不是在播放，记录暂停状态；
			if(PlayService.mMediaPlayer!= null){
				if(PlayService.mMediaPlayer.isPlaying()){
					mIsPause = false;
				}else{
					mIsPause = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	//在这个界面获取焦点的时候，直接请求网络的获取数据的方法；
	@Override    
    public void onResume() {
        // Runs every time the fragment comes back into view. It recounts local e-books and
        // re-requests audio, adverts and the content of tab 33 through the plain request methods.
        super.onResume();
        refreshbooklist();
        netGetAudioList.getAudioList(startId, pageSize, 2);
		netGetAdvert.getAdvertList(1, -6);
		netGetMainTabContent.getMTabContent(33, -1);
		if(PlayService.mMediaPlayer!=null){
		// Syncs the seek bar to the live player in milliseconds. The time label is reset to 00:00
		// until the next type 1 MusicBroadcast writes the real position.
		seekBar.setMax(PlayService.mMediaPlayer.getDuration());
		seekBar.setProgress(PlayService.mMediaPlayer.getCurrentPosition());
		timeing.setText("00:00");
		}
    }

	/**
	 * Called by MainHomeReceiver. The tab request returns in case 200, which then requests the
	 * first tab's content, so the sections reload in two steps.
	 */
	public void getData() {
		netGetTab.getTab(1);
		netGetAdvert.getAdvertListFromServer(1, -6);
		netGetAudioList.getAudioListFromServer(startId, pageSize, 2);
		upDate();
	}

	/**
	 * The four per-user requests shared by initData, getData, onRefresh and clickerror.
	 */
	private void upDate() {
		netGetClassProgress.getClassProgress(-4);
		netSignStatu.getSignStatu(-2);
		netGetTaskProgress.getTaskProgress(1);
		netGetUserBooks.getUserBookList(-7);
	}

	@Override
	public void initOrthers() {
		//添加需要注册的广播, 并且设置好Intent来筛选广播；
		initReceiver();
		initMusicReceiver();
		initAudioReceiver();
		initMusicStateReceiver();
	}

	private void initReceiver() {
		// The null check stops a second registration if initOrthers runs again. The action string
		// is this receiver's fully qualified class name.
		if (mainHomeReceiver == null&&getActivity()!=null) {
			mainHomeReceiver = new MainHomeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.renmelin.kxx.app.main.view.fragment."
					+ "MainHFragment.MainHomeReceiver");
			getActivity().registerReceiver(mainHomeReceiver, intentFilter);
		}
	}
	 private void initMusicReceiver() {
			// 当广播为空的时候注册这个广播
		if (musicBroadcast == null&&getActivity()!=null) {
			musicBroadcast = new MusicBroadcast();    //首页的动态更新序号时间的广播接收者；
			IntentFilter filter = new IntentFilter();
			filter.addAction(MusicBroadcast.MUSIC_TIME_ACTION);
			getActivity().registerReceiver(musicBroadcast, filter);
		}
	}
	 
	 private void  initAudioReceiver(){
		 // Listens for the end of a track so the strip can move to the next item.
		 if(audioBroadcast==null&&getActivity()!=null){
			 audioBroadcast=new AudioBroadcast(); 
			 IntentFilter filter=new IntentFilter(); 
			 filter.addAction(AudioBroadcast.MUSIC_COMPLETION_ACTION);//音频播放完毕的广播识别符
			 getActivity().registerReceiver(audioBroadcast, filter);
		 }
	 }
	 
	 private void initMusicStateReceiver(){
		 // Listens on the same action the play button broadcasts, so it also receives this
		 // fragment's own 111 messages and ignores them.
		 if(musicStateBroadcast==null&&getActivity()!=null){
			 musicStateBroadcast=new MusicStateBroadcast();
			 IntentFilter filter2=new IntentFilter();
			 filter2.addAction(MusicStateBroadcast.MUSIC_COMPLETION_ACTION);
			 getActivity().registerReceiver(musicStateBroadcast, filter2);
		 }
	 }
//处理handler来的消息，根据消息的what自定义吧;
	@Override
	public void initHandler(Message msg) {
		super.initHandler(msg);
		try {
			switch (msg.what) {
			// The server result is not read here. The count is recomputed from the local database
			// instead.
			case -7:
				refreshbooklist();
				break;
			case -6:// 广告
				advertBean = (AdvertBean) msg.obj;
				addAdverts();
				break;
			case -4:
				pro_class = (ProgressBean) msg.obj;
				updataClassPro();
				break;
			case -3:// 签到
				// Sign-in succeeded: the button is locked in its "signed" style, and a dialog
				// opens. Tapping the dialog image closes it and opens MyTaskActivity with request
				// code 1.
				bt_qiandao.setText("已签到");
				bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
				bt_qiandao.setBackgroundResource(R.drawable.main_bg_blue_c25);
				bt_qiandao.setClickable(false);
				imageDialog = new ImageDialog(getActivity(), null, R.drawable.mian_dialog_qiandao);
				imageDialog.setOnImageClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						imageDialog.dismiss();
						Intent intent = new Intent(getActivity(), MyTaskActivity.class);
						getActivity().startActivityForResult(intent, 1);
					}
				});
				imageDialog.show();
				break;
			case -2:// 签到状态
				// Sign status result: true gives the blue, unclickable "signed" button; false
				// gives the gray, clickable one.
				SignStatuBean statu = (SignStatuBean) msg.obj;
				Log.v("BookFragment", "获取签到状态返回" + statu.result);
				if (statu.result) {
					bt_qiandao.setText("已签到");
					bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
					bt_qiandao.setBackgroundResource(R.drawable.main_bg_blue_c25);
					bt_qiandao.setClickable(false);
				} else {
					bt_qiandao.setText("签到");
					bt_qiandao.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
					bt_qiandao.setBackgroundResource(R.drawable.main_bg_gray_c25);
					bt_qiandao.setClickable(true);
				}
				break;
			case 1:// 任务完成情况
				pro_task = (ProgressBean) msg.obj;
				updataTaskPro();
				break;
			case 119:
				// msg.obj is shown as text through string concatenation, so a null object displays
				// as "null".
				Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 200:
				Tab tab = (Tab) msg.obj;
				result.clear();
				// Only the first tab is used. An empty tab list makes get(0) throw, the outer
				// catch handles it, and no content request is made.
				result.addAll(tab.result);
				tabid = result.get(0).id;
				// A tab id of 0 skips the content request, so the sections stay as they were.
				if (tabid != 0) {
					netGetMainTabContent.getMTabContent(tabid, -1);
				}
				break;
			case 121:
				// Turns off all input on the seek bar, then shows the message in msg.obj.
				setSeekBarClickable();                     //设置SeekBar不可以点击
				Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				mtabcontent = (MTabContentBean) msg.obj;
				adapterView();
				break;
			case 2:  //接受到获取音频的消息
				audio=(Audio)msg.obj;
				initVoice();
				break;
			default:
				break;
			}
			onRefreshOk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSeekBarClickable() {
		// Despite its name, this method makes the bar unclickable, disabled, unselected and
		// unfocusable.
		seekBar.setClickable(false);
		seekBar.setEnabled(false);
		seekBar.setSelected(false);
		seekBar.setFocusable(false);
	}

	// 添加广告控件
	private LinearLayout ll_banner;
	private String[]advertImages;
	private List<String>images;
	private void addAdverts() {
		// Rebuilds the banner from scratch on each advert message: the old views are removed and a
		// fresh ViewFlow is inflated. An empty or null advert list still adds the empty banner
		// layout.
		ll_banner.removeAllViews();
		View v_adverts = baseLayoutInflater.inflate(R.layout.main_layout_banner, null);
		mViewFlow = (ViewFlow) v_adverts.findViewById(R.id.banner_viewflow);
		mFlowIndicator = (CircleFlowIndicator) v_adverts.findViewById(R.id.banner_viewflowindic);
		adverts = advertBean.result;
		if (null != adverts && adverts.size() != 0) {
			imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
			mViewFlow.setAdapter(imagePagerAdapter);
			// A single advert gets side buffer 0; otherwise the buffer equals the count, so three
			// adverts give a buffer of 3.
			if (adverts.size() == 1) {
				mViewFlow.setmSideBuffer(0);
			} else {
				mViewFlow.setmSideBuffer(adverts.size());
			}
			mViewFlow.setFlowIndicator(mFlowIndicator);
			// The banner advances automatically every 30000 ms, starting at the first advert.
			mViewFlow.setTimeSpan(30000);
			mViewFlow.setSelection(0);
			mViewFlow.startAutoFlowTimer();
		}
		ll_banner.addView(v_adverts);
	}


	// 用第三方轮播控件添加顶部的广告
	private int[]indicator={R.drawable.page_indicator_focused,R.drawable.page_indicator_unfocused};
	private void addAdvertBanner() {
		// Builds the same banner with ConvenientBanner instead. advertImages must already hold an
		// array at least as long as the advert list, because pictures are written into it by
		// index.
		ll_banner.removeAllViews();
		View v_adverts = baseLayoutInflater.inflate(R.layout.main_layout_cbanner, null);
		convenientBanner=(ConvenientBanner) v_adverts.findViewById(R.id.main_convenientBanner);
		adverts=advertBean.result;
		if(adverts!=null&&adverts.size()!=0){
			for(int i=0;i<adverts.size();i++){
				advertImages[i] = adverts.get(i).pic;
			}
		}
		images=Arrays.asList(advertImages);
		// Shows the page dots using the focused and unfocused drawables, allows manual swiping and
		// turns pages every 30000 ms.
		convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
		convenientBanner.setManualPageable(true);
		convenientBanner.startTurning(30000);
		convenientBanner.setPages(
				new CBViewHolderCreator<NetImageLoadHolder>() {
					@Override
					public NetImageLoadHolder createHolder() {
						return new NetImageLoadHolder();
					}
				}, images);
		// Tapping a page shows the banner's current item index as a toast.
		convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Toast.makeText(getActivity(), "点击了"+convenientBanner.getCurrentItem(), Toast.LENGTH_SHORT).show();
			}
		});
		ll_banner.addView(v_adverts);
	}

	// 更新动态网络图片
	private void updataAdverts() {
		// Reuses the existing mViewFlow and mFlowIndicator, so addAdverts must have run first.
		// Otherwise the same buffer and timer rules apply as in addAdverts.
		adverts = advertBean.result;
		if (null != adverts && adverts.size() != 0) {
			imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
			mViewFlow.setAdapter(imagePagerAdapter);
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
	//解析音频的数据；
	private void initVoice() {
		// Takes the nested list audio.result.result. currentPosition must be below its size;
		// otherwise get throws and initHandler's catch handles it.
		datas.clear();
		datas.addAll(audio.result.result);
		audioResult = datas.get(currentPosition);
		title.setText(audioResult.name);
		String a ="主播："+audioResult.author;
		name.setText(a);
		// Duration arrives in seconds and is converted to milliseconds for changetime. For
		// example, 185 s becomes 185000 ms and displays as 03:05.
		int mstime = audioResult.duration*1000;
		alltime.setText(changetime(mstime));
	}
	//更新音频的数据； 
	private void updataVoice(){
		// Ignores an index outside AudioFragment's list. Otherwise it takes both the index and the
		// item from AudioFragment, not from datas, and leaves the total-time label as it was.
		if (AudioFragment.currentPosition < 0 || AudioFragment.currentPosition >= AudioFragment.audiolist.size()) {
			return;
		}
		currentPosition=AudioFragment.currentPosition;
		audioResult = AudioFragment.audiolist.get(currentPosition);
		title.setText(audioResult.name);
		String a ="主播："+audioResult.author;
		name.setText(a);
	}

	// 添加界面内部的控件；
	private void adapterView() {
		try {
			// Clears all old sections first, so each content message fully replaces the list below
			// the banner.
			ll_content.removeAllViews();
			List<MTabContent> tabContents = mtabcontent.result;
			for (int i = 0; i < tabContents.size(); i++) {
				MTabContent a = tabContents.get(i);
				// Stored in a field before the helpers run, because adapterAction, adapterClass,
				// adapterBook and setHeadListener read this field rather than a parameter.
				mcrrent_tabContent = a;
				// Sections with no contents get neither a header nor a body.
				if (a.contents == null || a.contents.size() <= 0) {
					continue;
				}
				adapterHead(a);
				// sectionType 4 becomes an activity list, 3 a book grid and 1 a course grid. Any
				// other type gets only its header.
				switch (a.sectionType) {
				case 4:
					adapterAction();
					break;
				case 3:
					adapterBook();
					break;
				case 1:
					adapterClass();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building sections shows a short "adapter error" toast through the
			// xUtils application context.
			Toast.makeText(x.app(), "适配出错", Toast.LENGTH_SHORT).show();
		}
	}

	// 添加头部
	private void adapterHead(MTabContent t) {
		// When hideName is set, the section gets no header at all, so it has no "more" link
		// either.
		if (t.hideName) {
			return;
		}
		// Activity sections use their own title layout; every other type shares the plain one.
		if (t.sectionType == 4) {// 活动特殊添加
			View v_head = baseLayoutInflater.inflate(R.layout.find_layout_titleaction, null);
			((TextView) v_head.findViewById(R.id.title_name)).setText("" + t.section);
			ll_content.addView(v_head);
			if (t.more) {
				setHeadListener(v_head);
			}
		} else {
			View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
			((TextView) v_head.findViewById(R.id.title_name)).setText("" + t.section);
			ll_content.addView(v_head);
			if (t.more) {
				setHeadListener(v_head);
			}
		}
	}

	// 设置头部展开监听
	private void setHeadListener(View v) {
		v.findViewById(R.id.title_more).setVisibility(View.VISIBLE);
		v.findViewById(R.id.title_more).setOnClickListener(new OnClickListener() {
			// Captures the current section when the listener is created, so each header keeps its
			// own section after the loop in adapterView moves on.
			MTabContent t = mcrrent_tabContent;

			@Override
			public void onClick(View v) {
				// "More" on activities opens ActionList. Books switch the main pager to page 2 and
				// courses to page 3; other types do nothing.
				if (t.sectionType == 4) {
					getActivity().startActivity(new Intent(getActivity(), ActionList.class));
				} else if(t.sectionType==3){
					MainActivity.mViewPager.setCurrentItem(2);
				}else if(t.sectionType==1){
					MainActivity.mViewPager.setCurrentItem(3);
				}
			}
		});
	}

	// 添加活动控件
	private void adapterAction() {
		View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
		ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
		// The final argument selects the adapter's mode; this section uses 1.
		listView.setAdapter(new ActionAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent, 1));
		ll_content.addView(v_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Captured at creation for the same reason as in setHeadListener. A tapped row opens
			// its item's link through JumpToActivityTool.
			private MTabContent gridview_tabcontent = mcrrent_tabContent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				JumpToActivityTool jumpToActivityTool = new JumpToActivityTool();
				jumpToActivityTool.jump(getActivity(), g.link, null);
			}
		});
	}

	// 添加课程控件
	private void adapterClass() {
		View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview, null);
		GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro);
		// The course grid uses mode 2 of the shared grid adapter; the book grid uses mode 1.
		gridView.setAdapter(new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(),
				mcrrent_tabContent, 2));
		ll_content.addView(v_list);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private MTabContent gridview_tabcontent = mcrrent_tabContent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				// Types 1 and 2 open PackInfoActivity with the item code and type 1, while type 0
				// opens SpecialActivity. Any other type does nothing on tap.
				if (g.type == 1 || g.type == 2) {
					Helper_Mobclick.pcourse_open_course(getActivity(), "同步课程");
					Intent intent = new Intent(getActivity(), PackInfoActivity.class);
					intent.putExtra("code", g.code);
					intent.putExtra("type", 1);
					getActivity().startActivity(intent);
				}else if(g.type==0){
					Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
					Intent intent2=new Intent(getActivity(),SpecialActivity.class);
					intent2.putExtra("code", g.code);
					getActivity().startActivity(intent2);
				}
			}
		});
	}

	// 添加电子书控件
	private void adapterBook() {
		View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview1, null);
		GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro1);
		gridView.setAdapter(
				new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent, 1));
		ll_content.addView(v_list);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private MTabContent gridview_tabcontent = mcrrent_tabContent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the book's detail page, passing its code as the "bookid" extra.
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				Helper_Mobclick.recourse_open(getActivity());
				Intent intent = new Intent(getActivity(), BookDetailsNew.class);
				intent.putExtra("bookid", g.code);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Same requests as onResume but through the FromServer variants, and always for the fixed
		// tab 33 rather than the tab list's first id.
		netGetMainTabContent.getMTabContentFromServer(33, -1);
		netGetAdvert.getAdvertListFromServer(1, -6);
		netGetAudioList.getAudioListFromServer(startId, pageSize, 2);
		upDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn_sign://签到
			sign();
			break;
		case R.id.fragment_home_base_includely_error:
			clickerror();
			break;
		case R.id.home_ll_ebook:
			Intent intent=new Intent(getActivity(),MyBookList.class);
			// The "my books", "my courses" and "my tasks" screens all start for a result with
			// request code 1.
			getActivity().startActivityForResult(intent, 1);
			break;
		case R.id.home_ll_video:
			Intent intent1=new Intent(getActivity(),MyClassActivity.class);
			getActivity().startActivityForResult(intent1, 1);
			break;
		case R.id.home_ll_task:
			Helper_Mobclick.index_task(getActivity());
			Intent intent2=new Intent(getActivity(),MyTaskActivity.class);
			getActivity().startActivityForResult(intent2, 1);
			break;
		case R.id.main_audio_title_more: 
			MainActivity.mViewPager.setCurrentItem(1);
			break;
		case R.id.home_iv_play:  //控制播放暂停；
			// The state is flipped before the request is sent. An existing player gets action 2;
			// with no player, action 1 is sent instead.
			mIsPause = !mIsPause;
			Log.d("pause","点击按钮后的暂停状态"+mIsPause);
			if(PlayService.mMediaPlayer!=null){
				playMusic(2, 0);
			}else{
				playMusic(1, 0);
			}
			setPlayOrPauseButtonImage();
			// Tells other listeners, such as the audio page, that the home screen changed the play
			// state.
			Intent intent5=new Intent("com.lishuang.musicState");
			intent5.putExtra("type", MUSICSTATEMF);
			getActivity().sendBroadcast(intent5);
			break;
		case R.id.home_ll_search:
			Helper_Mobclick.index_search(getActivity());
			Intent intent21 = new Intent(getActivity(), SearchBookActivitynew.class);
			getActivity().startActivity(intent21);
			break;
		default:
			break;
		}
	}

	private void refreshbooklist() {
		// Reverses the database order, then inserts an empty placeholder at index 0. For example,
		// five stored books give a list of six and a count of five.
		modleList = dbTools.selectAllBookCaseBook("" + typeid);
		Collections.reverse(modleList);
		modleList.add(0, new BookCaseItemModle());
		updataEbookNum();
	}

	private void sign() {
		// The result returns to initHandler as case -3.
		netSign.sign(-3);
	}

	public void getClassProgress() {
		// The null check lets other classes call this before initData has created the helper. The
		// same applies to getTaskProgress and getEbookNum.
		if (netGetClassProgress != null) {
			netGetClassProgress.getClassProgressFromServer(-4);
		}
	}

	private void updataClassPro() {
		String a = pro_class.result.total + "";
		my_course_count.setText(a);
	}

	public void getTaskProgress() {
		if (netGetTaskProgress != null) {
			netGetTaskProgress.getTaskProgressFromServer(1);
		}
	}

	private void updataTaskPro() {
		// Shown as completed over total; for example, 2 of 5 tasks displays "2/5".
		String a = pro_task.result.complete + "/" + pro_task.result.total;
		my_task_count.setText(a);
	}

	public void getEbookNum() {
		if (netGetUserBooks != null) {
			netGetUserBooks.getUserBookList(-7);
		}
	}

	private void updataEbookNum() {
		my_ebook_count.setText(modleList.size()-1+ "");
	}
	
    /**
     * 定义播放音频的方法；
     */
	public void playMusic(int action, int audioType) {
		// Passes the action as "MSG" and the audio type as "AUDIOTYPE" to PlayService. The home
		// screen always uses type 0.
		Intent intent = new Intent();
		intent.putExtra("MSG", action);
		intent.putExtra("AUDIOTYPE", audioType);
		intent.setClass(getActivity(), PlayService.class);
		getActivity().startService(intent);
	}

	// 点击重新加载按钮监听
	public void clickerror() {
		try {
			// Shows the content and header again and hides the error view before re-requesting
			// everything. Unlike onRefresh, audio here uses the plain request.
			ll_content.setVisibility(View.VISIBLE);
			rl_head.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			netGetTab.getTab(1);
			netGetAdvert.getAdvertListFromServer(1, -6);
			netGetAudioList.getAudioList(startId, pageSize, 2);
			upDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载完成消除加载动画
	public void onRefreshOk() {
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Formats milliseconds as minutes and seconds in UTC. Hours
	 * are dropped, so 3,725,000 ms shows 02:05.
	 */
	private static String changetime(int time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// format receives an autoboxed Integer, which DateFormat treats as milliseconds since the
		// epoch.
		return formatter.format((time));
	}
	
	//改变播放暂停按钮的图片；
	private void setPlayOrPauseButtonImage() {
		// Shows the pause icon while playing and the play icon while paused.
		if (!mIsPause) {
			play.setImageResource(R.drawable.voice_pause);
		} else if (mIsPause) {
			play.setImageResource(R.drawable.voive_play);
		}

	}
	//解听广播；
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters all four receivers from the activity they were registered with.
		getActivity().unregisterReceiver(musicBroadcast);
		getActivity().unregisterReceiver(mainHomeReceiver);
		getActivity().unregisterReceiver(audioBroadcast);
		getActivity().unregisterReceiver(musicStateBroadcast);
	}
	
	//广播接收者，接受服务端发来的消息，更新到SeekBar跟新序号和时间；
	public class MusicBroadcast extends BroadcastReceiver {
		public static final String MUSIC_TIME_ACTION = "com.lishuang.musictime";
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("data", "接收到一个广播 ");
			// Type 0 carries the total time and type 1 the current position, both in milliseconds.
			// For example, 125000 displays as 02:05.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 0:// 总时间
				int time = intent.getIntExtra("time", 0);
				Log.d("data","这是总时间"+time);
				Date dateDuration = new Date(time);
				SimpleDateFormat formatDuration = new SimpleDateFormat("mm:ss");
				formatDuration.setTimeZone(TimeZone.getTimeZone("UTC"));
				// The max is set to the total in milliseconds, so type 1 positions map straight
				// onto the bar.
				seekBar.setMax(time);
				alltime.setText(formatDuration.format(dateDuration));
				break;
			case 1:// 当前时间
				int currenttime = intent.getIntExtra("time", 0);
				Date dateCurrentTime = new Date(currenttime);
				SimpleDateFormat formatCurrent = new SimpleDateFormat("mm:ss");
				formatCurrent.setTimeZone(TimeZone.getTimeZone("UTC"));
				Log.d("data","这是当前时间"+currenttime);
				seekBar.setProgress(currenttime);
				timeing.setText(formatCurrent.format(dateCurrentTime));
				break;
			default:
				break;
			}
		}
	}
	//音乐播放完毕后会发送此广播，给首页、音频页面更新数据用；
	public class AudioBroadcast extends BroadcastReceiver{
		public static final String MUSIC_COMPLETION_ACTION="com.lishuang.musicCompletion";
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("data","接收到一个广播 ");
			int type=intent.getIntExtra("type", 0);
			switch (type) {
			// Only type 11 is handled. The strip is refreshed from AudioFragment's list, then a
			// 111 state broadcast is forwarded.
			case 11:             //播放完毕广播；根据不同广播执行；
				updataVoice();
				
				Intent intent5=new Intent("com.lishuang.musicState");//更新音频页面；
				intent5.putExtra("type", MUSICSTATEMF);
				getActivity().sendBroadcast(intent5);
				break;
			default:
				break;
			}
		}	
	}
	
	public class MusicStateBroadcast extends BroadcastReceiver{
		/**
		 * Uses the same action as the play button's broadcast but reacts only to type 110. It
		 * copies AudioFragment's pause state, then refreshes the icon and the strip.
		 */
		public static final String MUSIC_COMPLETION_ACTION="com.lishuang.musicState";
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("data","接收到一个广播 ");
			int type=intent.getIntExtra("type", 0);
			switch (type) {
			case 110:        
				mIsPause=AudioFragment.mIsPause;
				setPlayOrPauseButtonImage();
				updataVoice();
				break;

			default:
				break;
			}
		}
	}
	
	public class MainHomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent with this receiver's action reloads tabs, adverts, audio and the per-user
			// data through getData.
			getData();
		}
	}
}
