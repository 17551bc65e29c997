/*
 * Drives the launch and login flows end to end under Robolectric. Each test builds real
 * activities, clicks their views, and waits with Host.until for the asynchronous answers. It then
 * asserts which screen comes next and what was stored through LocalDataManager. Host.start() runs
 * before every test. Tests that must skip the guide or begin logged in call further Host helpers
 * first.
 */
package com.renmelin.kxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.model.net.user.NetLogin;
import com.renmelin.kxx.app.main.view.activities.user.SelectGradeActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginByPwdActivity;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, guide, the logins and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void splashAsksForPermissionsWhenNotGranted() {
		// Both permissions are denied so that the splash screen has to ask, and the request it
		// makes must carry code 4.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(4, Shadows.shadowOf(launch).getLastRequestedPermission().requestCode);
	}

	@Test
	public void firstStartShowsTheGuideWhichEndsAtLogin() {
		Activity guide = Host.launch();
		assertTrue(guide instanceof IntroductionActivity);
		// After the first start the update directory must exist under the storage root. The path
		// doubles as the assertion message, so a failure shows where it looked.
		assertTrue(SdCardUtils.getStorage() + KxxApiUtil.UPDATA_PATH, new File(SdCardUtils.getStorage() + KxxApiUtil.UPDATA_PATH).isDirectory());
		((IntroductionActivity) guide).myclick(null);
		assertTrue(Host.next(guide) instanceof UserLoginActivity);
		// no longer a first start, nobody logged in: login
		assertTrue(Host.launch() instanceof UserLoginActivity);
	}

	@Test
	public void smsLoginTakesOnlyTheCodeSent() {
		Host.pastGuide();
		UserLoginActivity login = (UserLoginActivity) Host.launch();
		// Gives a fresh 11-digit number on each run: 139 plus the last eight digits of nanoTime,
		// zero-padded. For example, nanoTime 123456789012 gives 56789012 and so 13956789012.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		login.findViewById(R.id.login_get_identify).performClick();
		Host.until(() -> !ShadowLog.getLogsForTag("SMS").isEmpty());
		// The code is taken from the last entry logged under tag SMS, whose final four characters
		// are the code.
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
		String text = sms.get(sms.size() - 1).msg;
		String code = text.substring(text.length() - 4);

		((EditText) login.findViewById(R.id.user_pwd)).setText(code.equals("0000") ? "1111" : "0000");
		login.findViewById(R.id.deng_lu).performClick();
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		// The failed login shows a dialog and starts no screen.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());

		// a login in flight blocks the next one for 4 s when its answer is an error
		Host.until(() -> !NetLogin.onlogin);
		((EditText) login.findViewById(R.id.user_pwd)).setText(code);
		login.findViewById(R.id.deng_lu).performClick();
		// Success is seen through the stored user's kxxlogin flag; the short idle then lets the
		// screen change happen before it is read.
		Host.until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
		Host.idle(300);
		// a new user has no grade yet: it is chosen first
		assertTrue(Host.next(login) instanceof SelectGradeActivity);
		// the next login screen keeps the phone number
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// A newly built login screen must show the phone number used above.
		assertEquals(phone, ((EditText) again.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void passwordLoginRefusesAWrongPassword() {
		Host.pastGuide();
		UserLoginActivity login = (UserLoginActivity) Host.launch();
		// The top-right button switches to the password login screen.
		login.findViewById(R.id.top_right_click).performClick();
		UserLoginByPwdActivity pwd = Host.next(login);
		((EditText) pwd.findViewById(R.id.loginpwd_user_name)).setText("xiaoming");
		((EditText) pwd.findViewById(R.id.loginpwd_user_pwd)).setText("nope");
		// A wrong password first: a dialog appears and the stored user stays logged out.
		pwd.findViewById(R.id.loginpwd_deng_lu).performClick();
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		assertFalse(LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);

		// As in the SMS test, the retry waits until the previous login is no longer marked in
		// flight.
		Host.until(() -> !NetLogin.onlogin);
		((EditText) pwd.findViewById(R.id.loginpwd_user_pwd)).setText("kxx2016");
		pwd.findViewById(R.id.loginpwd_deng_lu).performClick();
		Host.until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
		Host.idle(300);
		// With the right password the next screen is the main screen, not grade selection.
		assertTrue(Host.next(pwd) instanceof MainActivity);
	}

	@Test
	public void thirdPartyLoginsThroughTheSignInStandIns() {
		// One button per third-party sign-in. Each round clears the stored user first, so the
		// launch shows the login screen again.
		int[] buttons = { R.id.user_login_ll_wx, R.id.user_login_ll_qq, R.id.user_login_ll_wb, R.id.user_login_ll_xiaomi };
		Host.pastGuide();
		for (int button : buttons) {
			LocalDataManager.instance.clearLocalEnUserInfo();
			UserLoginActivity login = (UserLoginActivity) Host.launch();
			login.findViewById(button).performClick();
			Host.until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
			Host.idle(500);
			Activity next = Host.next(login);
			// Either screen is accepted, since whether a grade must be picked depends on the
			// account each sign-in returns.
			assertTrue(next instanceof SelectGradeActivity || next instanceof MainActivity);
		}
	}

	@Test
	public void mainScreenShowsItsFiveTabsAndBackTwiceExits() {
		MainActivity main = Host.launchLoggedIn();
		int[] tabs = { R.id.bottombar_audio_ll, R.id.bottombar_ebook_ll, R.id.bottombar_video_ll,
				R.id.bottombar_my_ll, R.id.bottombar_main_ll };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Host.idle(500);
			// The tabs are clicked in the order audio, ebook, video, my, home, so the pager must
			// be at pages 1, 2, 3, 4 and then 0, which (i + 1) % 5 gives. For example, i = 4 gives
			// 5 % 5 = 0.
			assertEquals((i + 1) % 5, ((android.support.v4.view.ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
		}
		String shown = Host.texts(main.getWindow().getDecorView());
		// The logged-in user's name must appear somewhere on the main screen.
		assertTrue(shown, shown.contains("xiaoming"));
		// One back press leaves the activity running; a second one right after finishes it.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileIsRefreshedOnResumeAndCode1000BringsBackLogin() {
		Host.login();
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		com.valletro.common.model.EnUserInfo user = LocalDataManager.instance.LoadLocalEnUserInfo();
		// With points set to -1 locally, the resume must fetch the profile again, and the wait
		// ends once the server's value 0 has been saved over it.
		user.points = -1;
		LocalDataManager.instance.saveLocalEnUserInfo(user);
		main.pause().resume();
		Host.until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().points == 0);

		// The server does not know this id, so the profile request fails with code 1000, which
		// must send the app back to the login screen.
		user.id = "unknown";
		LocalDataManager.instance.saveLocalEnUserInfo(user);
		main.pause().resume();
		Host.idle(1000);
		// Other screens may have been started on the way, so started intents are drained until the
		// login screen's intent turns up; if none does, the check below fails.
		Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (login != null && !UserLoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
