/*
 * Drives the app under Robolectric for the tests. start prepares the graphics runtime, the
 * KxxServer backend, xUtils and permissions, and must run before anything else in a test. The
 * login helpers post a login request and then wait with until; launch and next follow each started
 * screen, and idle and until pump the main looper while backend replies arrive on other threads.
 * texts, findText and click read and press views by their shown text, and playService and
 * stopPlayService run PlayService through one shared controller.
 */
package com.renmelin.kxx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.backend.KxxServer;
import com.valletro.common.util.LocalDataManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

/** The host's part for the tests: the backend stand-in, the device's grants, and following screens. */
public class Host {

	/**
	 * Shared across calls so that every command goes to one service instance; stopPlayService
	 * destroys it and clears it for the next test.
	 */
	private static ServiceController<PlayService> player;

	/** Call first in each test: starts the stand-in and gives this test's Application to xUtils. */
	public static void start() {
		// The native graphics runtime fills its JNI constants on the first thread that needs them, and two picture
		// threads doing so at once abort the VM ("Class not found: java/nio/FloatBuffer"): fill them here first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		KxxServer.start();
		try {
			// x.Ext.init keeps the first Application it is given; each test has a new one
			Field app = x.Ext.class.getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		x.Ext.init(RuntimeEnvironment.getApplication());
		// Granted on the Application's shadow so that the app's own permission checks succeed.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	/** Starts the program as a user does and follows it to the screen it settles on. */
	public static Activity launch() {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Lets the launch screen's delayed work run for 1.5 s so that it has started its next
		// screen before next follows it.
		idle(1500);
		return next(launch);
	}

	/** As after a first start that went through the guide. */
	public static void pastGuide() {
		LocalDataManager.instance.initConfiguration();
		LocalDataManager.instance.changeFistStartAPPState(false);
	}

	/** Logs the seed user in through the password login (not a first start). */
	public static void login() {
		pastGuide();
		new com.renmelin.kxx.app.main.model.net.user.NetLogin(x.app(), new Replies())
				.login_getInfo("xiaoming", "kxx2016", "pwd");
		// The login reply arrives on another thread; until pumps the main looper for up to 10 s
		// until the stored user shows kxxlogin.
		until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
	}

	/** Logs a new user in through the SMS login (tests that change what a user has take a new one). */
	public static void loginNewUser() {
		pastGuide();
		// Gives a fresh 11-digit number per call: "137" plus the nanosecond clock mod 100000000,
		// zero-padded to 8 digits. For example, 12345 gives 13700012345.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		// Waits for any login still running to finish before starting this one.
		until(() -> !com.renmelin.kxx.app.main.model.net.user.NetLogin.onlogin);
		new com.renmelin.kxx.app.main.model.net.user.NetLogin(x.app(), new Replies())
				.login_getInfo(phone, KxxServer.issueSmsCode(phone), "sms");
		until(() -> LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin);
	}

	/** A new user (nothing on the shelf) through an SMS login, then the program's start: the main screen. */
	public static MainActivity launchNewUser() {
		loginNewUser();
		MainActivity main = (MainActivity) launch();
		idle(1500);
		return main;
	}

	/** Logs the seed user in, then starts the program: the main screen. */
	public static MainActivity launchLoggedIn() {
		login();
		Activity main = launch();
		assertTrue(main instanceof MainActivity);
		idle(1500);
		return (MainActivity) main;
	}

	/** Creates, starts and resumes the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// The screen's own started intents come first; screens started through the application
		// context are found on the Application instead.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		try {
			// The class is loaded from the intent's component name and built with the intent, so
			// its extras reach the new screen.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			T screen = (T) Robolectric.buildActivity(type, intent).setup().get();
			idle(300);
			return screen;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The device's part: runs the services the app started (one PlayService, started again for each command). */
	public static void playService() {
		Intent intent;
		// Drains every queued service start in order; intents without a component, or for other
		// services, are dropped.
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null || !PlayService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			if (player == null) {
				// Created only once; later intents reuse the same instance, so each start arrives
				// as another command to it.
				player = Robolectric.buildService(PlayService.class, intent).create();
			}
			// Each intent becomes one onStartCommand call with flags 0 and start id 1.
			player.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Call after each test that played: ends the play service. */
	public static void stopPlayService() {
		if (player != null) {
			player.destroy();
			player = null;
		}
	}

	/** Runs the main looper (and its delayed messages) while the other threads work, for a while. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while runs at least one pass, even for 0 ms. Each pass runs the main-looper tasks
		// due within the next 100 ms, then sleeps 10 ms of real time so background threads can
		// progress.
		do {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			sleep();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds (the stand-in answers on other threads). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			sleep();
		}
		// Fails with "timed out" if the condition is still false after 10 s of real time. The
		// condition is checked once more here, so one that turns true right at the deadline still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Every text a view shows, one string (to check what a screen shows). */
	public static String texts(View view) {
		StringBuilder shown = new StringBuilder();
		texts(view, shown);
		return shown.toString();
	}

	private static void texts(View view, StringBuilder shown) {
		// GONE and INVISIBLE views are skipped together with all their children, so hidden
		// subtrees add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Gathers text in depth-first order, one line per TextView; subclasses such as buttons
			// and edit fields count too.
			shown.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	/** Clicks the view showing that text (or its nearest clickable parent). */
	public static void click(View root, String text) {
		View found = findText(root, text);
		assertNotNull("no \"" + text + "\"", found);
		// Climbs to the nearest clickable ancestor. At the top, where the parent is no longer a
		// View, it clicks whatever it has reached, even if that is not clickable.
		while (!found.isClickable() && found.getParent() instanceof View) {
			found = (View) found.getParent();
		}
		found.performClick();
		idle(200);
	}

	/** The first TextView under that view showing that text, or null. */
	public static View findText(View view, String text) {
		// Compares the trimmed shown text exactly; unlike texts, this also finds views that are
		// not visible.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// An interrupt is turned into a RuntimeException, so the test fails instead of
			// continuing.
			throw new RuntimeException(e);
		}
	}
}
