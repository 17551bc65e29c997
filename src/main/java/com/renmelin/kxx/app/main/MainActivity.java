/*
 * Hosts the app's five-tab main screen: MyPageAdapter feeds a NoScrollViewPager from the mTabs
 * list, and a bottom bar is reset by clearChioce and then highlighted by iconChange. onCreate
 * wires things in a fixed order: the pager view, the broadcast receiver, the data and fragments,
 * the bottom bar, push, and the channel-specific SDK. Each onResume refreshes the user info, posts
 * message -4 to the handler one second later, and asks the feedback SDK for an unread count to
 * toggle a dot. onActivityResult and MainReceiver route results and broadcasts back into tab
 * fragments or the update check.
 */
package com.renmelin.kxx.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobstat.StatService;
import com.valletro.common.app.config.Config_META_DATA;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.NetGetUserInfo;
import com.valletro.common.util.updata.UpdateManager;
import com.qihoo.updatesdk.lib.UpdateHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.MainFragment;
import com.renmelin.kxx.app.main.control.db.DB_SystemMessage;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.receiver.ToLoginReceiver;
import com.renmelin.kxx.app.main.control.server.MainCaCheService;
import com.renmelin.kxx.app.main.control.server.MainUpDateServeice;
import com.renmelin.kxx.app.main.control.tool.exit.Exit;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.control.tool.mainactivity.MainActivityTool;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;
import com.renmelin.kxx.app.main.view.fragment.BookFragment;
import com.renmelin.kxx.app.main.view.fragment.EBookFragment;
import com.renmelin.kxx.app.main.view.fragment.MainHFragment;
import com.renmelin.kxx.app.main.view.fragment.MyFragment;
import com.renmelin.kxx.app.main.view.fragment.VideoFragment;
import com.renmelin.kxx.app.main.view.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
ViewPager.OnPageChangeListener, android.view.View.OnClickListener {
	/**
	 * Log tag for the unread-count messages in setMessageCount.
	 */
	private String tag = "MainActivity";

	private static final String STATE_MENUDRAWER = "com.renmelin.kxx.app.main.menuDrawer";

	public static boolean mIsPause = true;
	/**
	 * Static so other classes can read it without an instance; initData sets it from the launching
	 * intent's "isfirstlogin" extra.
	 */
	public static boolean isfirstlogin = false;

	private MainReceiver mainReceiver;
	private ReadBookDBTools dbTools;
	private DB_SystemMessage db_message;
	private EnUserInfo enUserInfo;
	private NetGetUserInfo netGetUserInfo;

	private Exit exit;
	private String channelid;
	private PushAgent mPushAgent;

	/**
	 * Order fixes the page indices 0 to 4; onActivityResult casts index 0 to MainHFragment and
	 * index 4 to MyFragment, so reordering breaks those casts.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private BookFragment fragment_main; // 书铺
	private MainHFragment  fragment_main1;
	private AudioFragment fragment_audio; // 音频
	private EBookFragment fragment_book; // 阅读
	private MainFragment fragment_video;
	private VideoFragment fragment_videos;
	private MyFragment fragment_my; // 我的
	private RelativeLayout main_layout; // 书铺 layout容器
	private RelativeLayout audio_layout; // 音频 layout容器
	private RelativeLayout ebook_layout; // 阅读 layout容器
	private RelativeLayout video_layout; // 视频 layout容器
	private RelativeLayout my_layout; // 个人中心 layout容器
	private ImageView main_img; // 书铺 img
	private ImageView audio_img; // 音频 img
	private ImageView ebook_img; // 阅读 img
	private ImageView video_img; // 视频 img
	private ImageView my_img; // 个人中心 img
	private TextView main_txt; // 书铺文字
	private TextView audio_txt; // 音频文字
	private TextView ebook_txt; // 阅读文字
	private TextView video_txt; // 视频文字
	private TextView my_txt; // 个人中心文字
	/**
	 * Static, so the single reference is replaced each time an instance runs onCreate.
	 */
	public static NoScrollViewPager mViewPager;
	private MyPageAdapter myPageAdapter;
	/**
	 * Opaque ARGB colors: Blue marks the selected tab label, Gray the unselected ones.
	 */
	private int Blue = 0xFF0099FF;
	private int Gray = 0xFF9A9A9A;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the saved support-fragment entry; together with onSaveInstanceState not calling
		// super, no fragment or view state is carried into a re-created activity.
		if (null != savedInstanceState) {
			String state = "android:support:fragments";
			savedInstanceState.remove(state);
		}
		setContentView(R.layout.main_activity_mainnew);
		ToLoginReceiver.uesrlogin = false;
		// Channel name from app metadata; initOtherSDK and MainReceiver call equals on it, so it
		// must not be null.
		channelid = Config_META_DATA.getQuDaoName(this.getApplication());
		mViewPager = (NoScrollViewPager) findViewById(R.id.id_viewpager);
		// Page changes in this class come from setCurrentItem calls in initState and iconChange.
		mViewPager.setNoScroll(true);
		// initData must run before initBottom: it sets the adapter, and initState's
		// setCurrentItem(0) needs an adapter with pages to act on.
		initBroadcase();
		initData();
		initBottom();
		initYouMengPlush();
		initOtherSDK();
		StatService.start(this);
	}

	private void initBottom() {
		main_layout = (RelativeLayout) findViewById(R.id.bottombar_main_ll);
		audio_layout = (RelativeLayout) findViewById(R.id.bottombar_audio_ll);
		ebook_layout = (RelativeLayout) findViewById(R.id.bottombar_ebook_ll);
		video_layout = (RelativeLayout) findViewById(R.id.bottombar_video_ll);
		my_layout = (RelativeLayout) findViewById(R.id.bottombar_my_ll);
		main_img = (ImageView) findViewById(R.id.bottombar_main_iv);
		audio_img = (ImageView) findViewById(R.id.bottombar_audio_iv);
		ebook_img = (ImageView) findViewById(R.id.bottombar_ebook_iv);
		video_img = (ImageView) findViewById(R.id.bottombar_video_iv);
		my_img = (ImageView) findViewById(R.id.bottombar_my_iv);
		main_txt = (TextView) findViewById(R.id.bottombar_main_tv);
		audio_txt = (TextView) findViewById(R.id.bottombar_audio_tv);
		ebook_txt = (TextView) findViewById(R.id.bottombar_ebook_tv);
		video_txt = (TextView) findViewById(R.id.bottombar_video_tv);
		my_txt = (TextView) findViewById(R.id.bottombar_my_tv);
		// Highlights the first tab only; the other tabs keep whatever drawables and colors the
		// layout gives them.
		initState();

		main_layout.setOnClickListener(this);
		audio_layout.setOnClickListener(this);
		ebook_layout.setOnClickListener(this);
		video_layout.setOnClickListener(this);
		my_layout.setOnClickListener(this);
	}

	private void initData() {
		enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
		// A grade of 0 is treated as unset; 10 is written back so later loads see 10.
		if (enUserInfo.grade == 0) {
			enUserInfo.grade = 10;
			LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
		}
		// put can throw JSONException; it is caught and printed so the rest of setup still runs.
		try {//设置反馈参数
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", enUserInfo.id);
			jsonObject.put("username", enUserInfo.uname);
			FeedbackAPI.setAppExtInfo(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops any book loads still running before the services start.
		LoadBookTool.instance().stopAllLoad();
		Intent i2 = new Intent(MainActivity.this, MainUpDateServeice.class);
		startService(i2);
		Intent i = new Intent(MainActivity.this, MainCaCheService.class);
		startService(i);
		// Defaults to false when the extra is absent.
		isfirstlogin = getIntent().getBooleanExtra("isfirstlogin", false);
		exit = new Exit(this);
		netGetUserInfo = new NetGetUserInfo(handler);
		dbTools = new ReadBookDBTools(getApplicationContext());
		db_message = new DB_SystemMessage(getApplicationContext());
		fragment_main = new BookFragment();// 书铺
		// fragment_main receives the handler and is later used by setMessageCount, but it is not
		// one of the pager tabs in mTabs.
		fragment_main.sethandler(handler);
		fragment_main1 = new MainHFragment();
		fragment_audio =  new AudioFragment();// 音频
		fragment_book = new EBookFragment();// 阅读
		fragment_video = new MainFragment();
		fragment_videos = new VideoFragment();// 视频
		fragment_my = new MyFragment(); // 我的
		mTabs.add(fragment_main1); //首页
		mTabs.add(fragment_audio); //音频
		mTabs.add(fragment_book); //阅读
		mTabs.add(fragment_videos); //视频
		mTabs.add(fragment_my); //我的
		myPageAdapter = new MyPageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myPageAdapter);
		// With five tabs, a limit of 5 keeps every page's fragment once created, so switching tabs
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(5);
		// Only onPageScrollStateChanged does any work among the listener callbacks.
		mViewPager.addOnPageChangeListener(this);
	}


	private void initState() {
			main_img.setImageResource(R.drawable.main_pressed);
			main_txt.setTextColor(Blue);
			mViewPager.setCurrentItem(0);
	}

	/**
	 * Sets all five tabs to their normal icon and gray text; callers follow with iconChange so
	 * that exactly one tab ends up highlighted.
	 */
	public void clearChioce() {
			main_img.setImageResource(R.drawable.main_normal);
			main_txt.setTextColor(Gray);
			audio_img.setImageResource(R.drawable.audio_normal);
			audio_txt.setTextColor(Gray);
			ebook_img.setImageResource(R.drawable.book_normal);
			ebook_txt.setTextColor(Gray);
			video_img.setImageResource(R.drawable.video_normal);
			video_txt.setTextColor(Gray);
			my_img.setImageResource(R.drawable.my_normal);
			my_txt.setTextColor(Gray);
	}

	/**
	 * Accepts either a page index 0–4 (from onPageScrollStateChanged) or a bottom-bar layout id
	 * (from onClick), and each pair shares a case. A switch cannot compile with duplicate labels,
	 * so the ids differ from 0–4. Any other value matches nothing, which leaves every tab gray
	 * after clearChioce.
	 */
	public void iconChange(int num) {
		switch (num) {
			case 0:
			case R.id.bottombar_main_ll:
				main_img.setImageResource(R.drawable.main_pressed);
				main_txt.setTextColor(Blue);
				mViewPager.setCurrentItem(0);
				break;
			case 1:
			case R.id.bottombar_audio_ll:
				audio_img.setImageResource(R.drawable.audio_pressed);
				audio_txt.setTextColor(Blue);
				mViewPager.setCurrentItem(1);
				break;
			case 2:
			case R.id.bottombar_ebook_ll:
				ebook_img.setImageResource(R.drawable.book_pressed);
				ebook_txt.setTextColor(Blue);
				mViewPager.setCurrentItem(2);
				break;
			case 3:
			case R.id.bottombar_video_ll:
				video_img.setImageResource(R.drawable.video_pressed);
				video_txt.setTextColor(Blue);
				mViewPager.setCurrentItem(3);
				break;
			case 4:
			case R.id.bottombar_my_ll:
				my_img.setImageResource(R.drawable.my_pressed);
				my_txt.setTextColor(Blue);
				mViewPager.setCurrentItem(4);
				break;
		}
	}


	/**
	 * The count arrives asynchronously; onError does nothing, so the dot keeps its previous
	 * visibility on failure.
	 */
	private void setMessageCount() {
		Log.v(tag, "开始获取未读消息数返回：");
		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
			// 在这里处理小红点问题
			@Override
			public void onSuccess(int i) {
				Log.v(tag, "获取未读消息数返回：" + i);
				// For example, a count of 3 shows the dot, and 0 hides it with GONE, which also
				// frees its layout space.
				if (i > 0) {
					fragment_main.setPointVisible(View.VISIBLE);
					Log.v(tag, "获取未读消息数返回设置为VISIBLE");
				} else {
					fragment_main.setPointVisible(View.GONE);
					Log.v(tag, "获取未读消息数返回设置为GONE");
				}
			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}

	/**
	 * 初始化设置推送的参数
	 */
	private void initYouMengPlush() {
		// onAppStart and then enable, both run once from onCreate.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();
	}

	/**
	 * 初始化全部广播
	 */
	private void initBroadcase() {
		// Reuses an existing receiver instead of creating a second one.
		if (mainReceiver == null) {
			mainReceiver = new MainReceiver();
		}
		IntentFilter mainFilter = new IntentFilter();
		mainFilter.addAction("com.renmelin.kxx.app.main.MainActivity.MainReceiver");
		// Registered with the activity context; onDestroy unregisters it.
		this.registerReceiver(mainReceiver, mainFilter);
		IntentFilter systemfilter = new IntentFilter("com.renmelin.kxx.app.main.control.server.SystemCallBackReceiver");
	}

	// 不保存状态
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is consumed with no action; other items go to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Created as a field on the UI thread, so its messages run there. Only what -4, which onResume
	 * posts with a one-second delay, does anything; it runs the action-dialog check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -4:
					MainActivityTool mainActivityTool=new MainActivityTool();
					mainActivityTool.checkActionDialog(MainActivity.this);
					break;
				default:
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Reset all tabs first, then highlight the one whose layout id was clicked.
		clearChioce();
		iconChange(v.getId());
	}


	/**
	 * Returns the prebuilt fragments from mTabs; FragmentPagerAdapter calls getItem only for a
	 * position whose fragment is not already in the manager.
	 */
	public class MyPageAdapter extends FragmentPagerAdapter {

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return mTabs.get(index);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	//这里是用来截获正在寻找的滑动触发
	@Override
	public void onPageScrollStateChanged(int state) {
		// 2 is ViewPager.SCROLL_STATE_SETTLING; once the pager starts settling, the bottom bar is
		// synced to the current item.
		if (state == 2) {
			int item = mViewPager.getCurrentItem();
			clearChioce();
			iconChange(item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.v("MianActivity", "onResume");
		getUserInfo();
		// Posted on every resume, so each return to the activity schedules a new dialog check.
		handler.sendEmptyMessageDelayed(-4, 1000);
		// Any exception from the feedback call is swallowed so that StatService.onResume still
		// runs.
		try {
			setMessageCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}



	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		netGetUserInfo.getUserInfo(-1);
	}

	private void initOtherSDK() {
		// Only the "KXX_360" channel initializes the 360 update helper.
		if (channelid.equals("KXX_360")) {// 360
			UpdateHelper.getInstance().init(getApplicationContext(),
					getResources().getColor(R.color.activity_head_bg));// 360更新
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes to exit.exit() and is consumed. Other keys return false without
		// reaching the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit.exit();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is caught so
		// teardown continues.
		try {
			unregisterReceiver(mainReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops book loads again so that none outlive the activity.
		LoadBookTool.instance().stopAllLoad();
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Dispatches on resultCode rather than requestCode, so any launched activity returning
			// one of these codes triggers the refresh.
			switch (resultCode) {
				case 30001: //书铺fragment的任务数
					((MainHFragment)mTabs.get(0)).getTaskProgress();
					((MyFragment)mTabs.get(4)).setUserInfo();
					break;
				case 30002: //home的任务
					((MainHFragment)mTabs.get(0)).getClassProgress();
					break;
				case 30003:
					((MyFragment)mTabs.get(4)).setUserInfo();
					break;
				case 30004: //首页点进看完回来
					((MainHFragment) mTabs.get(0)).getEbookNum();
					break;
				default:
					break;
			}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Request code 2 matches the hint text's camera permission. A cancelled request
			// arrives with empty arrays and falls into the dialog branch.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					FeedbackAPI.openFeedbackActivity();
				} else {
					HintDialog hintDialog = new HintDialog(MainActivity.this,"获取相机权限被拒绝，需要您在权限管理中设置权限");
					hintDialog.show();
				}
				return;
			}
		}
	}

	/**
	 * 这里是系统的广播接收器 用来进行主线的数据操作{@linkplain MainActivity#initBroadcase()}
	 */
	public class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			// A missing "type" defaults to 0, which matches no case and is ignored.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
				case 101:
					// data is not null here, because type 101 could only come from the extras. An
					// update check runs only when ISOK is 1 and the channel is not "KXX_BD".
					if (data.getInt("ISOK") == 1
							&& !channelid.equals("KXX_BD")) {
						UpdateManager updata = new UpdateManager(MainActivity.this);
						updata.checkUpdate();
					}
			}
		}
	}
}
