/*
 * Tests the my-collections screen: the server is given collected audio and a course through the
 * Net classes, then MyCollectActivity is opened from the me tab of MainActivity. The tests play an
 * audio from the collection, follow it to the collection's next, delete audio by edit mode and by
 * long press, and open a course from the courses page. Rows are matched by audio code through
 * codes and row, because positions shift as items are deleted. Every audio lasts five seconds, so
 * the wait for the next one stays short. Host.start and Host.stopPlayService bracket each test as
 * in the other audio tests.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.view.fragment.mycollection.MyAudioCollectFragment;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.kxxfind.modle.net.NetColectionClass;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetColectionAudio;
import com.renmelin.kxx.app.main.model.net.audio.NetGetMyClectionAudio;
import com.renmelin.kxx.app.main.view.activities.user.MyCollectActivity;
import com.valletro.common.util.LocalDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import zrc.lib.widget.ZrcListView;

/** My collections, audio and courses. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() {
		Host.start();
		// the device: its media player plays any audio, for five seconds
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@After
	public void tearDown() {
		Host.stopPlayService();
	}

	@Test
	public void myCollectionsListPlayAndRemove() {
		// what the user collected earlier on the play page and on a course page
		Host.login();
		Replies replies = new Replies();
		// Both audio are collected in a single request, and the reply is taken so they are on the
		// server before the screen loads.
		new NetColectionAudio(replies).clectionAudio(Arrays.asList("A5", "A6"));
		replies.next();
		new NetColectionClass(replies).clectionClass("K101");
		replies.next();

		MyCollectActivity collect = openMyCollections();
		// The first fragment of the activity is the audio page and the second the courses page,
		// which the test reaches by index.
		View audioTab = collect.getSupportFragmentManager().getFragments().get(0).getView();
		ZrcListView audios = (ZrcListView) audioTab.findViewById(R.id.collection_listview);
		Host.until(() -> codes(audios).containsAll(Arrays.asList("A5", "A6")));

		// a tap plays it and opens the play page on the collection
		int a5 = codes(audios).indexOf("A5");
		// The row is scrolled into view first, and its list position is passed as position and id.
		audios.performItemClick(row(audios, "A5"), a5, a5);
		Host.playService();
		assertTrue(PlayService.mMediaPlayer.isPlaying());
		AudioPlayPage page = Host.next(collect);
		Host.until(() -> "英语晨读 Unit 2".equals(((TextView) page.findViewById(R.id.audioplay_title)).getText().toString()));
		// paused and played again on the description page, it goes on to the collection's next
		page.findViewById(R.id.audioplay_ll_info).performClick();
		AudioContent content = Host.next(page);
		// Three taps on the description page: the first pauses, the second resumes, and before the
		// third the test waits for the five-second audio to end and the collection's next to
		// become current. The third pauses that one, so the player is stopped at the check.
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				// The modulo wraps to the start. With two collected audio and A5 at index 1, next
				// is 0.
				int next = (a5 + 1) % MyAudioCollectFragment.collectlist.size();
				Host.until(() -> MyAudioCollectFragment.currentPosition == next);
			}
			content.findViewById(R.id.audiocontent_iv_play).performClick();
			Host.playService();
		}
		assertFalse(PlayService.mMediaPlayer.isPlaying());

		// edit: tick A6 and delete it
		collect.findViewById(R.id.mycollect_ll_edit).performClick();
		// Edit mode needs a short idle before its bottom bar with the delete button is shown.
		Host.idle(100);
		View bar = audioTab.findViewById(R.id.collection_buttomly);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((CheckBox) row(audios, "A6").findViewById(R.id.item_audiocollect_checkbutton)).setChecked(true);
		bar.findViewById(R.id.collection_delete).performClick();
		// long press on A5: removed once confirmed
		a5 = codes(audios).indexOf("A5");
		audios.getOnItemLongClickListener().onItemLongClick(audios, row(audios, "A5"), a5, a5);
		ShadowDialog.getLatestDialog().findViewById(R.id.self_dialog_yes).performClick();
		// Both audio leave the list at once, before any server reply is awaited.
		assertFalse(codes(audios).contains("A5") || codes(audios).contains("A6"));
		Host.idle(500);
		// After 500 ms the server is asked for the collection again, and only A6, removed by the
		// edit-mode delete, is checked there.
		new NetGetMyClectionAudio(replies).getMyClectionAudio(LocalDataManager.instance.LoadLocalEnUserInfo().id);
		assertFalse(codes(((Audio) replies.next().obj).result.result).contains("A6"));

		// the courses: a tap opens the course
		((ViewPager) collect.findViewById(R.id.mycollect_packinfo_viewpager)).setCurrentItem(1);
		Host.idle(300);
		ZrcListView courses = (ZrcListView) collect.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.collection_listview);
		Host.until(() -> courses.getCount() > 0);
		courses.performItemClick(courses.getChildAt(0), 0, 0);
		// The tap starts PackInfoActivity, and its code extra must be the collected course.
		Intent opened = Shadows.shadowOf(collect).getNextStartedActivity();
		assertEquals(PackInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("K101", opened.getStringExtra("code"));
	}

	@Test
	public void cancelledLongPressRemovesNothing() {
		Host.login();
		Replies replies = new Replies();
		new NetColectionAudio(replies).clectionAudio(Arrays.asList("A5", "A6"));
		replies.next();

		MyCollectActivity collect = openMyCollections();
		ZrcListView audios = (ZrcListView) collect.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.collection_listview);
		Host.until(() -> codes(audios).containsAll(Arrays.asList("A5", "A6")));

		// long press on A5 and cancel, then long press on A6 and confirm: only A6 goes
		int a5 = codes(audios).indexOf("A5");
		audios.getOnItemLongClickListener().onItemLongClick(audios, row(audios, "A5"), a5, a5);
		// The dialog's no button must leave A5 in the list, while the yes on A6 removes only A6.
		ShadowDialog.getLatestDialog().findViewById(R.id.self_dialog_no).performClick();
		int a6 = codes(audios).indexOf("A6");
		audios.getOnItemLongClickListener().onItemLongClick(audios, row(audios, "A6"), a6, a6);
		ShadowDialog.getLatestDialog().findViewById(R.id.self_dialog_yes).performClick();
		assertTrue(codes(audios).contains("A5"));
		assertFalse(codes(audios).contains("A6"));
		// the collection as it was
		new NetColectionAudio(replies).clectionAudio(Arrays.asList("A5"));
		replies.next();
	}

	/** My collections, opened from the me tab. */
	private static MyCollectActivity openMyCollections() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_my_ll).performClick();
		main.findViewById(R.id.my_collection_layout).performClick();
		// The collections screen is the next activity started from MainActivity, and the 500 ms
		// idle gives its first lists time to load.
		MyCollectActivity collect = Host.next(main);
		Host.idle(500);
		return collect;
	}

	/** The row of that audio, scrolled into view. */
	private static View row(ZrcListView list, String code) {
		int i = codes(list).indexOf(code);
		// setSelection alone does not lay out the rows, so the wait lasts until the index is on
		// screen.
		list.setSelection(i);
		Host.until(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
		// Child views are indexed from the first visible row. Index 12 with row 9 first on screen
		// gives child 3.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static List<String> codes(ZrcListView list) {
		List<String> codes = new ArrayList<>();
		// Every item the list counts is read as AudioResult, in adapter order.
		for (int i = 0; i < list.getCount(); i++) {
			codes.add(((AudioResult) list.getAdapter().getItem(i)).code);
		}
		return codes;
	}

	private static List<String> codes(List<AudioResult> list) {
		List<String> codes = new ArrayList<>();
		for (AudioResult a : list) {
			codes.add(a.code);
		}
		return codes;
	}
}
