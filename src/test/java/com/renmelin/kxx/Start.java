/*
 * Walks the app's launch chain in a single test. Each screen is built, the main looper runs for
 * two simulated seconds, and the screen's class and texts are printed. The activity that screen
 * started, if any, is built next. The walk stops after ten screens or at a screen that starts
 * nothing.
 */
package com.renmelin.kxx;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): the host's part only. Runs the backend stand-in, launches
 * LaunchActivity, and follows the screens the program opens, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Host.start();
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		for (int i = 0; i < 10 && screen != null; i++) {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			System.out.println("== " + screen.getClass().getName() + "\n" + Host.texts(screen.getWindow().getDecorView()));
			// getNextStartedActivity also removes the intent, so each started screen is followed
			// only once.
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
