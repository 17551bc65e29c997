/*
 * Runs the me tab and its screens end to end, from a launched MainActivity, as a new or a
 * logged-in user. Each test clicks through the screens and then polls with Host.until for server
 * replies, toasts, dialogs, broadcasts and ShadowLog lines before asserting. Services the app
 * starts are only queued by Robolectric, so startService pulls the matching intent and runs the
 * service by hand. The private helpers cover the rest: click waits out the click throttle, smsCode
 * reads the code from the log, and texts, clickText and findWebView walk view trees.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.server.MainCaCheService;
import com.renmelin.kxx.app.main.control.server.MainUpDateServeice;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.webview.AppCommendActivity;
import com.renmelin.kxx.app.main.view.dialog.ActionDialog;
import com.renmelin.kxx.app.main.view.dialog.TaskRewardDialog;
import com.renmelin.kxx.app.main.view.widgets.CircleMenuLayout;
import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;
import com.renmelin.kxx.backend.KxxServer;
import com.umeng.message.PushAgent;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetGetUserInfo;
import com.valletro.common.util.sharepre.SharPrePlushMessage;
import com.valletro.common.util.updata.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** The me tab and its screens, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void meTabShowsTheUserFromTheServer() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_my_ll).performClick();
		Host.idle(300);
		// The name and grade come from the server's profile of the logged-in user, not from
		// anything the test saves.
		assertEquals("xiaoming", text(main, R.id.my_name_tv));
		assertEquals("初二", text(main, R.id.my_grade_tv));
		// The expected points are read from the saved user, so the check holds for whatever count
		// the server returned.
		assertEquals("我的学币" + LocalDataManager.instance.LoadLocalEnUserInfo().points + "个", text(main, R.id.my_guoke_tv));
		String level = Host.texts(main.findViewById(R.id.include_mytask_ly_progress));
		assertTrue(level, level.contains("秀才") && level.contains("举人"));
		ImageView head = (ImageView) main.findViewById(R.id.my_head_iv);
		// The avatar loads asynchronously, so only a drawable appearing is waited for.
		Host.until(() -> head.getDrawable() != null);
	}

	@Test
	public void profileIsEditedRowByRow() throws Exception {
		MainActivity main = Host.launchNewUser();
		main.findViewById(R.id.bottombar_my_ll).performClick();
		main.findViewById(R.id.my_info_layout).performClick();
		UserInfoActivity info = Host.next(main);
		ListView rows = (ListView) info.findViewById(R.id.list_content);

		// avatar: the gallery and the crop are the device's part
		rows.performItemClick(null, 0, 0);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40 by 40 JPEG is written, so that decoding the picked picture works. It comes
		// back as a file Uri in the result data.
		File picture = picture(new File(info.getCacheDir(), "gallery.jpg"));
		Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The crop must aim at the picked picture. The test writes a picture to the crop's output
		// path before returning RESULT_OK with no data, so the screen reads that output file.
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		Host.until(() -> "修改照片成功".equals(ShadowToast.getTextOfLatestToast()));

		// name: an invalid one is refused, then a valid one is kept
		String name = "小明" + System.nanoTime() % 100000;
		rows.performItemClick(null, 1, 1);
		ChangeUserInfoActivity change = Host.next(info);
		((EditText) change.findViewById(R.id.username_et)).setText("a-b");
		change.findViewById(R.id.top_right_click).performClick();
		Host.until(() -> "用户名由字母数字下划线组成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		((EditText) change.findViewById(R.id.username_et)).setText(name);
		change.findViewById(R.id.top_right_click).performClick();
		Host.until(change::isFinishing);

		// sex
		rows.performItemClick(null, 2, 2);
		change = Host.next(info);
		ListView sexes = (ListView) change.findViewById(R.id.radio_listview);
		// Option 1 is chosen from a fresh view of the adapter; the user's sex is later asserted as
		// 女.
		sexes.getAdapter().getView(1, null, sexes).performClick();
		change.findViewById(R.id.top_right_click).performClick();
		Host.until(change::isFinishing);

		// age from a birthday picked on the wheels: 1 January, twelve years back, gives 12
		rows.performItemClick(null, 3, 3);
		change = Host.next(info);
		change.findViewById(R.id.age_tv_layout).performClick();
		PopupWindow dates = latestPopup();
		// Twelve years back on 1 January: that birthday has always passed by today, so the age is
		// exactly 12 on any date. The year wheel starts at 1950, so the index is year - 1950.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 12;
		((WheelView) dates.getContentView().findViewById(R.id.id_year)).setCurrentItem(year - 1950);
		((WheelView) dates.getContentView().findViewById(R.id.id_month)).setCurrentItem(0);
		((WheelView) dates.getContentView().findViewById(R.id.id_day)).setCurrentItem(0);
		dates.getContentView().findViewById(R.id.tv_right).performClick();
		assertEquals("12岁", text(change, R.id.age_tv));
		change.findViewById(R.id.top_right_click).performClick();
		Host.until(change::isFinishing);

		// school: the area picker, then the district's schools for the user's 学段
		rows.performItemClick(null, 4, 4);
		WheelViewActivity schools = Host.next(info);
		schools.findViewById(R.id.address_layout).performClick();
		// Confirming the area with the default wheels picks the first entry of each level. The
		// school popup that follows shows no city wheel, and that marks it as opened.
		latestPopup().getContentView().findViewById(R.id.tv_right).performClick();
		Host.until(() -> latestPopup().getContentView().findViewById(R.id.id_city).getVisibility() == View.GONE);
		assertEquals("北京 北京市 东城区", text(schools, R.id.address_tv));
		PopupWindow list = latestPopup();
		WheelView names = (WheelView) list.getContentView().findViewById(R.id.id_province);
		// The district has three schools for this user; index 2 is chosen and saved.
		assertEquals(3, names.getViewAdapter().getItemsCount());
		names.setCurrentItem(2);
		list.getContentView().findViewById(R.id.tv_right).performClick();
		Host.until(schools::isFinishing);
		assertEquals("育才小学", LocalDataManager.instance.LoadLocalEnUserInfo().school);

		// grade: the circle menu; the other tabs are told to refresh
		rows.performItemClick(null, 5, 5);
		SelectGradeActivity grades = Host.next(info);
		((CircleMenuLayout) grades.findViewById(R.id.id_menulayout)).getChildAt(4).performClick();
		Host.until(grades::isFinishing);
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (String tab : new String[] { "kxxfind.view.fragment.Fragment_VideoHome.VideoHomeReceiver",
				"main.view.fragment.resoursecenter.Fragment_BookHome.BookHomeReceiver",
				"main.view.fragment.MainHFragment.MainHomeReceiver" }) {
			// Each receiver action is the app prefix plus the tab's class path. The check asks for
			// both a sent broadcast and a registered receiver, so a refresh sent to nobody fails.
			Intent refresh = new Intent("com.renmelin.kxx.app." + tab);
			assertTrue(tab, sent.stream().anyMatch(i -> refresh.getAction().equals(i.getAction())));
			assertFalse(tab, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).isEmpty());
		}

		// phone: through an SMS code
		String phone = newPhone();
		rows.performItemClick(null, 6, 6);
		CheckPhoneActivity check = Host.next(info);
		((EditText) check.findViewById(R.id.phone_check_phonenumber)).setText(phone);
		check.findViewById(R.id.phone_check_get_identify).performClick();
		((EditText) check.findViewById(R.id.phone_check_code)).setText(smsCode(phone));
		check.findViewById(R.id.phone_check_band).performClick();
		Host.until(check::isFinishing);

		// what the server now holds
		new NetGetUserInfo(new Replies()).getUserInfo(-1);
		Host.until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().mobile.equals(phone));
		EnUserInfo user = LocalDataManager.instance.LoadLocalEnUserInfo();
		assertTrue(user.userphoto, user.userphoto.contains("/portrait/"));
		assertEquals(name, user.uname);
		assertEquals("女", user.sex);
		assertEquals(year + "-01-01", user.birthday);
		assertEquals("育才小学", user.school);
		assertEquals(11, user.grade);
		// Every row is rebuilt through the adapter, so the check sees current values rather than
		// stale views.
		String shown = texts(rows);
		assertTrue(shown, shown.contains(name) && shown.contains("12岁") && shown.contains("高二") && shown.contains("更换"));
	}

	@Test
	public void settingsKeepTheSwitchOpenPagesAndLogOut() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_my_ll).performClick();
		main.findViewById(R.id.my_set_layout).performClick();
		UserSettingActivity settings = Host.next(main);
		// The switch is toggled and a new settings screen is built, so the stored preference, not
		// the old view, decides the drawable. If wifiOnly was true before, it is now false and the
		// button shows off.
		boolean wifiOnly = MySharePreference.isBookWifiDown(settings);
		settings.findViewById(R.id.btn_chang).performClick();
		assertEquals(!wifiOnly, MySharePreference.isBookWifiDown(settings));
		UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		assertEquals(wifiOnly ? R.drawable.main_w_switch_btn_off : R.drawable.main_w_switch_btn_on,
				Shadows.shadowOf(again.findViewById(R.id.btn_chang).getBackground()).getCreatedFromResId());

		// Pages and URLs are paired by index.
		int[] pages = { R.id.about_layout, R.id.protocol_layout, R.id.qq_group_layout };
		String[] urls = { KxxApiUtil.AboutUrl, KxxApiUtil.ProtocolUrl, KxxApiUtil.QunUrl };
		for (int i = 0; i < pages.length; i++) {
			click(settings, pages[i]);
			AppCommendActivity page = Host.next(settings);
			android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
			assertEquals(urls[i], Shadows.shadowOf(web).getLastLoadedUrl());
		}

		click(settings, R.id.version_layout);
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog shows the release notes from the server's version info as they are.
		assertEquals("1. 新增音频频道\n2. 修复若干问题", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(settings, R.id.feedback_layout);
		// Opening feedback is detected through the log line the feedback SDK writes.
		assertTrue(logged("FeedbackAPI", "openFeedbackActivity"));

		click(settings, R.id.exit_btn);
		Host.until(settings::isFinishing);
		// Logging out clears the saved login flag, closes settings and opens the login screen.
		assertFalse(LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
		assertTrue(Host.next(settings) instanceof UserLoginActivity);
	}

	@Test
	public void tasksAreGroupedAndAFinishedOneGivesItsReward() {
		MainActivity main = Host.launchNewUser();
		// Signing in first gives the 5 EXP that the reward later adds to.
		main.findViewById(R.id.home_btn_sign).performClick();
		Host.until(() -> "已签到".equals(text(main, R.id.home_btn_sign)));
		main.findViewById(R.id.home_ll_task).performClick();
		MyTaskActivity tasks = Host.next(main);
		ViewGroup content = (ViewGroup) tasks.findViewById(R.id.mytask_ll_content);
		// The task screen adds its views after loading; the daily list is checked in the second of
		// four children.
		Host.until(() -> content.getChildCount() == 4);
		String shown = Host.texts(content);
		assertTrue(shown, shown.contains("每日任务") && shown.contains("新手任务"));
		ListView daily = (ListView) content.getChildAt(1).findViewById(R.id.layout_listview_task);
		View read = daily.getAdapter().getView(1, null, daily);
		assertEquals("0/5", ((TextView) read.findViewById(R.id.item_tvtaskc_progress)).getText().toString());
		// drawn in the recycled row: a task with a total of 1 shows no progress
		View signed = daily.getAdapter().getView(0, read, daily);
		assertEquals("每日签到", ((TextView) signed.findViewById(R.id.item_tvtaskc_title)).getText().toString());
		assertEquals(View.GONE, signed.findViewById(R.id.item_tvtaskc_progress).getVisibility());
		signed.findViewById(R.id.itemtask_btreceive).performClick();
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof TaskRewardDialog);
		String reward = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(reward, reward.contains("2个") && reward.contains("5EXP"));
		// the profile is refreshed: 5 EXP for signing in and 5 for the reward
		android.widget.ProgressBar exp = (android.widget.ProgressBar) tasks.findViewById(R.id.progress_myprogressbar);
		// Both the bar and the saved user must reach 10, proving the profile was fetched again and
		// not only redrawn.
		Host.until(() -> exp.getProgress() == 10 && LocalDataManager.instance.LoadLocalEnUserInfo().exp == 10);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_taskreword_btok).performClick();
		// The content is rebuilt after the dialog closes. The wait is for a different ListView
		// instance, so the old list cannot satisfy it.
		Host.until(() -> Host.texts(content).contains("每日签到") && daily != content.getChildAt(1).findViewById(R.id.layout_listview_task));
		ListView after = (ListView) content.getChildAt(1).findViewById(R.id.layout_listview_task);
		assertEquals(View.VISIBLE, after.getAdapter().getView(0, null, after).findViewById(R.id.itemtask_tvreceiveok).getVisibility());
	}

	@Test
	public void signInOncePerDay() {
		MainActivity main = Host.launchNewUser();
		View sign = main.findViewById(R.id.home_btn_sign);
		Host.until(() -> "签到".equals(text(main, R.id.home_btn_sign)));
		assertTrue(sign.isClickable());
		sign.performClick();
		Host.until(() -> "已签到".equals(text(main, R.id.home_btn_sign)));

		// the next start of the day: the status turns the button off, and the server refuses a second one
		MainActivity later = (MainActivity) Host.launch();
		Host.until(() -> "已签到".equals(text(later, R.id.home_btn_sign)));
		assertFalse(later.findViewById(R.id.home_btn_sign).isClickable());
		later.findViewById(R.id.home_btn_sign).performClick();
		Host.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushedMessagePopsUpAndFollowsItsLink() throws Exception {
		MainActivity main = Host.launchLoggedIn();
		// The payload carries a background image and a link ending in book/6. The popup shows on
		// the next launch.
		PushAgent.getInstance(main).receive("{\"extra\":{\"bg\":\"" + KxxServer.API + "file/img/action_1.png\","
				+ "\"link\":\"http://l.app-host.example/app/book/6\"}}");
		MainActivity again = (MainActivity) Host.launch();
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.action_dialog_im).performClick();
		Intent book = Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals(BookDetailsNew.class.getName(), book.getComponent().getClassName());
		assertEquals("6", book.getStringExtra("bookid"));
		// After the link is followed, the stored pop message is reset to "0", so the popup does
		// not show again.
		assertEquals("0", SharPrePlushMessage.getPopMessage(again));
	}

	@Test
	public void feedbackUnreadCountOnTheMainScreenAndFeedbackOpensOnceTheCameraIsAllowed() {
		// The unread count is reset in finally, so a launch that fails cannot leave 2 set for
		// later tests.
		FeedbackAPI.setUnreadCountForTest(2);
		MainActivity main;
		try {
			main = Host.launchLoggedIn();
			assertTrue(logged("MainActivity", "获取未读消息数返回设置为VISIBLE"));
		} finally {
			FeedbackAPI.setUnreadCountForTest(0);
		}
		// With the camera denied, feedback does not open. Settings asks for the permission with
		// request code 2 instead.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.bottombar_my_ll).performClick();
		main.findViewById(R.id.my_set_layout).performClick();
		UserSettingActivity settings = Host.next(main);
		click(settings, R.id.feedback_layout);
		assertFalse(logged("FeedbackAPI", "openFeedbackActivity"));
		assertEquals(2, Shadows.shadowOf(settings).getLastRequestedPermission().requestCode);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The system's answer is delivered by hand, since Robolectric does not call back after a
		// grant.
		settings.onRequestPermissionsResult(2, new String[] { Manifest.permission.CAMERA },
				new int[] { android.content.pm.PackageManager.PERMISSION_GRANTED });
		// opened for this user
		assertTrue(logged("FeedbackAPI", "openFeedbackActivity for {\"userid\":\"10001\""));
	}

	/** A camera request that is interrupted comes back with no results */
	@Test
	public void interruptedCameraRequestLeavesTheSettingsOpen() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// Empty arrays are what an interrupted request returns. The handler must cope with no
		// results and keep the screen open.
		settings.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(settings.isFinishing());
	}

	@Test
	public void updateIsFoundAskedDownloadedAndInstalled() throws Exception {
		MainActivity main = Host.launchLoggedIn();
		// The update check is queued by the main screen's start and run here by hand.
		startService(MainUpDateServeice.class);
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		// Accepting the dialog starts the download and shows its toast.
		assertEquals("更新包下载中", ShadowToast.getTextOfLatestToast());

		// the device reads the downloaded archive as signed with the installed app's key
		File apk = new File(SdCardUtils.getStorage() + KxxApiUtil.UPDATA_PATH + "/kxx.apk");
		// The same signature is set on the installed package and on the archive at the download
		// path, so they match. The archive info is keyed by the file's absolute path.
		Signature key = new Signature("0102030405");
		Shadows.shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = main.getPackageName();
		archive.signatures = new Signature[] { key };
		Shadows.shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		UpdateService download = (UpdateService) startService(UpdateService.class);
		// The progress notification names the app while downloading.
		assertTrue(notifyText(download).startsWith("开心学升级包"));
		// installer only peeks at the started activity, so it can be read again for the Uri check.
		Host.until(() -> installer() != null);
		assertEquals(Uri.fromFile(apk), installer().getData());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void cacheWarmUpFillsWhatTheTabsReadFirst() {
		Host.launchLoggedIn();
		// The tab-content cache keys include the user's section, so they are built from the saved
		// user after login.
		String section = "" + LocalDataManager.instance.LoadLocalEnUserInfo().section;
		String[] caches = { KxxApiUtil.CACHE_ADVERT_BOOK, KxxApiUtil.CACHE_CLASS_PROGRESS, KxxApiUtil.CACHE_TASK_PROGRESS,
				KxxApiUtil.get_CACHE_CLASS_TABCONTENT(section, "41"), KxxApiUtil.get_CACHE_CLASS_TABCONTENT(section, "44") };
		for (String cache : caches) {
			// The caches are deleted first, so only the service's own writes can satisfy the
			// checks below.
			new File(x.app().getCacheDir(), cache).delete();
		}
		startService(MainCaCheService.class);
		// it starts 15 s later
		org.robolectric.shadows.ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
		for (String cache : caches) {
			Host.until(() -> Helper_IO.readObject(cache) != null);
		}
	}

	// ---- the host's and the device's part

	@Test
	public void thePhoneCheckStillGetsItsCodeAfterALoginScreenClosed() {
		Host.login();
		// The check screen is set up first; a login screen is then created and destroyed on top of
		// it.
		CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
		// a login screen opened over it (as a lapsed session does) and closed again
		Robolectric.buildActivity(UserLoginActivity.class).setup().destroy();
		String phone = newPhone();
		((EditText) check.findViewById(R.id.phone_check_phonenumber)).setText(phone);
		check.findViewById(R.id.phone_check_get_identify).performClick();
		// smsCode fails the test by timing out if no code was sent; a code of four characters is
		// expected.
		assertEquals(4, smsCode(phone).length());
	}

	private static String newPhone() {
		// "137" plus eight zero-padded digits gives eleven digits. For example, a remainder of
		// 12345 gives 13700012345.
		return "137" + String.format("%08d", System.nanoTime() % 100000000);
	}

	/** The code the SMS stand-in sent to the phone. */
	private static String smsCode(String phone) {
		// The same phone can be asked for codes more than once, so the last matching log line is
		// used; its last four characters are the code.
		Host.until(() -> ShadowLog.getLogsForTag("SMS").stream().anyMatch(l -> l.msg.contains(phone)));
		String text = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SMS")) {
			if (l.msg.contains(phone)) {
				text = l.msg;
			}
		}
		return text.substring(text.length() - 4);
	}

	/** Runs the service the main screen started last of that kind, as the system would. */
	private static android.app.Service startService(Class<? extends android.app.Service> type) {
		Intent intent;
		// Queued services of other kinds are taken off the queue and dropped. If the queue runs
		// out before a match, assertNotNull fails.
		do {
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("not started: " + type.getSimpleName(), intent);
		} while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
		android.app.Service service = Robolectric.buildService(type, intent).create().get();
		// onStartCommand is called with flags 0 and start id 1. The 100 ms idle lets posted work
		// run before the caller checks.
		service.onStartCommand(intent, 0, 1);
		Host.idle(100);
		return service;
	}

	private static Intent installer() {
		// Peeking keeps the intent queued, so repeated calls while polling see the same one.
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
	}

	private static String notifyText(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = Shadows.shadowOf(nm).getNotification(101);
		View v = n.contentView.apply(context, new FrameLayout(context));
		return ((TextView) v.findViewById(com.core.android.R.id.textView_notify)).getText().toString();
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90. The parent folder is created first because the crop output path
			// may not exist yet.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A click on a screen whose handlers xUtils injected: it drops clicks less than 300 ms apart. */
	private static void click(Activity screen, int id) {
		Host.idle(350);
		screen.findViewById(id).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String texts(ListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no convert view, and the texts are appended without
			// separators.
			shown.append(Host.texts(list.getAdapter().getView(i, null, list)));
		}
		return shown.toString();
	}

	/**
	 * Unlike find, this goes on after a match, so every view with that text is clicked.
	 */
	private static void clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/**
	 * Depth first; the first WebView found wins, and null means none is in the tree.
	 */
	private static android.webkit.WebView findWebView(View root) {
		if (root instanceof android.webkit.WebView) {
			return (android.webkit.WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				android.webkit.WebView found = findWebView(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean logged(String tag, String text) {
		// Matches a substring of any message logged under the tag in this test.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}
}
