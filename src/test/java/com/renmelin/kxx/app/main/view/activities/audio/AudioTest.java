/*
 * Tests the audio screens end to end under Robolectric: each test logs in through Host, opens the
 * audio tab of MainActivity and drives the list, the play page, the description page and the
 * comment page by tapping their views. Playback runs on PlayService's static media player, and the
 * length of each audio comes from millis reading the file its URL serves. Host.playService is
 * called after every tap that changes playback and before the player is checked. The screens share
 * the statics of AudioFragment and AudioPlayPage, which the tests read to follow the play queue.
 * Host.start opens each test and Host.stopPlayService closes it, so no playback carries into the
 * next one.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentResult;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioList;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioPlay;
import com.renmelin.kxx.app.main.model.net.audio.NetGetMyClectionAudio;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import zrc.lib.widget.ZrcListView;

/** The audio tab, the player, the description and comments; the play queue and the collect toggle. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	@Before
	public void setUp() {
		Host.start();
		// the device: its media player plays what the url serves, as long as the file lasts
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(millis(ds), 0));
	}

	@After
	public void tearDown() {
		Host.stopPlayService();
	}

	@Test
	public void audioTabShowsBannerAndPagesFromTheCacheThenTheServer() {
		// an earlier start left the first page in the cache; since then A1 was played once more
		Host.login();
		Replies replies = new Replies();
		// The first page is fetched straight from the server and its first click count kept before
		// A1 is played. The server then holds clicks + 1 while the cache still holds clicks.
		new NetGetAudioList(replies).getAudioListFromServer(0, 8, 1);
		int clicks = ((Audio) replies.next().obj).result.result.get(0).click;
		new NetGetAudioPlay(replies).playAudio("A1");
		// The play request's reply is taken before the app launches, so cache and server differ by
		// exactly one click when the tab opens.
		replies.next();

		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_audio_ll).performClick();
		AudioFragment tab = fragment(main, AudioFragment.class);
		ZrcListView list = (ZrcListView) tab.getView().findViewById(R.id.audio_fra_list);
		// The first row shows the cached count, not the server's clicks + 1, which shows the tab
		// draws from the cache before any answer arrives.
		assertEquals(clicks, item(list, 0).click);
		assertNotNull(((ViewFlow) tab.getView().findViewById(R.id.banner_viewflow)).getAdapter());

		list.refresh();
		// The refresh replaces the cached row with the server's, so the count moves up by one.
		Host.until(() -> item(list, 0).click == clicks + 1);
		// Selecting the last row asks for the next page. The first page's 8 rows plus 2 more make
		// 10, with A10 at index 9.
		list.setSelection(list.getCount() - 1);
		Host.until(() -> list.getCount() == 10);
		assertEquals("A10", item(list, 9).code);
		// The refreshed first page was written back to the cache file, so the cache now holds the
		// server's count too.
		assertEquals(clicks + 1, ((Audio) Helper_IO.readObject(KxxApiUtil.CACHE_AUDIO_LIST)).result.result.get(0).click);
	}

	@Test
	public void playPageFollowsThePlayerAndMovesToTheNext() {
		// Index 2 is the third audio of the list. The test relies on the fourth being the one
		// whose title is awaited below.
		AudioPlayPage page = playPage(2);
		assertTrue(PlayService.mMediaPlayer.isPlaying());
		TextView title = (TextView) page.findViewById(R.id.audioplay_title);
		// The seek bar's range is fixed at 10000 whatever the audio's length, and its progress
		// moves once the player reports a position.
		Host.until(() -> AudioPlayPage.seekbar.getMax() == 10000 && AudioPlayPage.seekbar.getProgress() > 0);

		// The play button toggles, so two taps pause and then resume, and each is followed by
		// Host.playService before the check.
		page.findViewById(R.id.audioplay_iv_play).performClick();
		Host.playService();
		assertFalse(PlayService.mMediaPlayer.isPlaying());
		page.findViewById(R.id.audioplay_iv_play).performClick();
		Host.playService();
		assertTrue(PlayService.mMediaPlayer.isPlaying());
		// at the end the next one plays, and the page shows it
		Host.until(() -> "物理小故事：牛顿与苹果".equals(title.getText().toString()));
		assertEquals(3, AudioFragment.currentPosition);
		assertTrue(PlayService.mMediaPlayer.isPlaying());
		// Pausing here keeps the page on this audio while praise and collect are tapped.
		page.findViewById(R.id.audioplay_iv_play).performClick();
		Host.playService();

		TextView praise = (TextView) page.findViewById(R.id.audioplay_praisenum);
		// Only a change of the text is awaited, not a value, so the check holds whatever praise
		// count or collect state the server starts with.
		String praised = praise.getText().toString();
		page.findViewById(R.id.audioplay_praise).performClick();
		Host.until(() -> !praised.equals(praise.getText().toString()));
		TextView collect = (TextView) page.findViewById(R.id.audioplay_collectiontv);
		String collected = collect.getText().toString();
		page.findViewById(R.id.audioplay_collection).performClick();
		Host.until(() -> !collected.equals(collect.getText().toString()));

		page.findViewById(R.id.audioplay_head_share).performClick();
		// The first item of the share dialog is chosen, and the 200 ms idle gives the share time
		// to raise its toast.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.idle(200);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("分享成功"));
	}

	@Test
	public void descriptionPageShowsTheAudiosInfoAndPlays() {
		AudioPlayPage page = playPage(0);
		// The audio is paused before the description page opens, so that page's play button has to
		// start it again.
		page.findViewById(R.id.audioplay_iv_play).performClick();
		Host.playService();
		page.findViewById(R.id.audioplay_ll_info).performClick();
		AudioContent content = Host.next(page);
		WebView info = (WebView) content.findViewById(R.id.audiocontent_wv);
		assertTrue(Shadows.shadowOf(info).getLastLoadDataWithBaseURL().data.contains("朱自清《春》全文朗读"));
		assertEquals("《春》朗读", ((TextView) content.findViewById(R.id.audiocontent_tittle)).getText().toString());
		assertFalse(PlayService.mMediaPlayer.isPlaying());
		content.findViewById(R.id.audiocontent_iv_play).performClick();
		Host.playService();
		assertTrue(PlayService.mMediaPlayer.isPlaying());
		// Playing from the description page also clears the pause flag that AudioPlayPage keeps as
		// a static, which shows both pages share it.
		assertFalse(AudioPlayPage.mIsPause);
	}

	@Test
	public void commentsArePostedAndRepliedToButNotEmpty() {
		AudioPlayPage page = playPage(1);
		page.findViewById(R.id.audioplay_rl_comment).performClick();
		AudioComment comments = Host.next(page);
		EditText input = (EditText) comments.findViewById(R.id.audiocomment_et_content);
		View send = comments.findViewById(R.id.audiocomment_bt_commit);
		// Input of only spaces counts as empty, so no request is sent and the toast appears at
		// once.
		input.setText("   ");
		send.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		// System.nanoTime makes the text unique to this run, so the wait cannot match a comment
		// posted by an earlier run.
		String said = "跟读第" + System.nanoTime() + "遍";
		input.setText(said);
		send.performClick();
		ZrcListView list = (ZrcListView) comments.findViewById(R.id.audioconmment_list);
		// The new comment must be the first adapter item, not just somewhere in the list.
		Host.until(() -> list.getCount() > 0 && said.equals(((AudioCommentResult) list.getAdapter().getItem(0)).content));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// after a later page was asked for, a new comment still shows at the top
		list.setSelection(list.getCount() - 1);
		Host.idle(300);
		String again = "再读第" + System.nanoTime() + "遍";
		input.setText(again);
		send.performClick();
		Host.until(() -> again.equals(((AudioCommentResult) list.getAdapter().getItem(0)).content));

		Host.idle(300);
		// The reply button of the top row puts the top comment's author into the input's hint,
		// which the next send answers.
		list.getChildAt(0).findViewById(R.id.audiocomment_iv_replay).performClick();
		assertEquals("回复xiaoming", input.getHint().toString());
		String answer = "回" + said;
		input.setText(answer);
		send.performClick();
		// The answer is looked for among all texts inside the first row, where the reply shows
		// under its comment.
		Host.until(() -> Host.texts(list.getChildAt(0)).contains(answer));
	}

	@Test
	public void playQueueGoesToTheNextAndPreviousAndWrapsAround() {
		AudioPlayPage page = playPage(0);
		TextView title = (TextView) page.findViewById(R.id.audioplay_title);
		// Previous from position 0 wraps to the last audio. With 10 audios, last is 9 and the
		// counter reads "10/10".
		page.findViewById(R.id.audioplay_iv_previous).performClick();
		Host.playService();
		int last = AudioFragment.audiolist.size() - 1;
		assertEquals(last, AudioFragment.currentPosition);
		Host.until(() -> AudioFragment.audiolist.get(last).name.equals(title.getText().toString()));
		assertEquals(last + 1 + "/" + (last + 1), ((TextView) page.findViewById(R.id.audioplay_listnum)).getText().toString());
		assertTrue(PlayService.mMediaPlayer.isPlaying());

		// Next from the last wraps back to 0, and one more Next reaches 1, whose title is awaited
		// below.
		page.findViewById(R.id.audioplay_iv_next).performClick();
		Host.playService();
		assertEquals(0, AudioFragment.currentPosition);
		page.findViewById(R.id.audioplay_iv_next).performClick();
		Host.playService();
		assertEquals(1, AudioFragment.currentPosition);
		Host.until(() -> "英语晨读 Unit 1".equals(title.getText().toString()));
		assertTrue(PlayService.mMediaPlayer.isPlaying());
	}

	@Test
	public void collectTogglesTheAudioInAndOutOfMyCollection() {
		// Position 6 holds A7, the audio whose collection state is checked on the server by mine.
		AudioPlayPage page = playPage(6);
		// paused, so the page stays on this audio
		page.findViewById(R.id.audioplay_iv_play).performClick();
		Host.playService();
		TextView label = (TextView) page.findViewById(R.id.audioplay_collectiontv);
		// The test starts from uncollected, and the two taps leave the server's collection as it
		// was before.
		assertEquals("收藏", label.getText().toString());
		page.findViewById(R.id.audioplay_collection).performClick();
		Host.until(() -> "已收藏".equals(label.getText().toString()));
		assertTrue(mine().contains("A7"));
		page.findViewById(R.id.audioplay_collection).performClick();
		Host.until(() -> "收藏".equals(label.getText().toString()));
		assertFalse(mine().contains("A7"));
	}

	@Test
	public void theListShowsEachAudiosLengthAlsoInAHalfHourTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		// Kolkata's offset is +5:30, so any step of the formatting that applied the default zone
		// would shift the minutes by 30 and miss the expected 00.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			MainActivity main = Host.launchLoggedIn();
			main.findViewById(R.id.bottombar_audio_ll).performClick();
			ZrcListView list = (ZrcListView) fragment(main, AudioFragment.class).getView().findViewById(R.id.audio_fra_list);
			Host.until(() -> list.getCount() >= 8);
			View row = list.getAdapter().getView(0, null, list);
			// The expected text fixes minutes at 00, so it holds only for an audio shorter than a
			// minute. A duration of 7 gives "时长 00:07".
			assertEquals(String.format("时长 00:%02d", item(list, 0).duration),
					((TextView) row.findViewById(R.id.audio_item_time)).getText().toString());
		} finally {
			// Restoring the zone in finally keeps the JVM-wide default from leaking into later
			// tests, even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/** The codes of my collected audio, as the server keeps them. */
	private static List<String> mine() {
		Replies replies = new Replies();
		// The list is asked of the server for the logged-in user's id, so it reflects each toggle
		// only after the server has applied it.
		new NetGetMyClectionAudio(replies).getMyClectionAudio(LocalDataManager.instance.LoadLocalEnUserInfo().id);
		List<String> codes = new ArrayList<>();
		for (AudioResult a : ((Audio) replies.next().obj).result.result) {
			codes.add(a.code);
		}
		return codes;
	}

	/** From the start: the audio tab, a tap on an audio of the list plays it, the bar opens the play page. */
	private AudioPlayPage playPage(int position) {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_audio_ll).performClick();
		AudioFragment tab = fragment(main, AudioFragment.class);
		ZrcListView list = (ZrcListView) tab.getView().findViewById(R.id.audio_fra_list);
		// At least 8 rows must be loaded before a row can be tapped. Just after loading, child
		// index equals position, so position must be among the rows on screen.
		Host.until(() -> list.getCount() >= 8);
		// The position is passed as both position and id, and Host.playService then lets the
		// player start.
		list.performItemClick(list.getChildAt(position), position, position);
		Host.playService();
		// The bottom bar of the tab opens the play page of what is playing, and the wait below
		// holds until the title shows that audio.
		tab.getView().findViewById(R.id.audio_fra_rl_bottom).performClick();
		AudioPlayPage page = Host.next(main);
		String name = item(list, position).name;
		Host.until(() -> name.equals(((TextView) page.findViewById(R.id.audioplay_title)).getText().toString()));
		return page;
	}

	private static AudioResult item(ZrcListView list, int i) {
		return (AudioResult) list.getAdapter().getItem(i);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		// Only the fragments the activity's own manager holds are searched, and the first instance
		// of the type is returned.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		// No match fails the test with the type's simple name instead of returning null.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The length of the served file: 8 kHz 8-bit mono WAV, 8 bytes a millisecond after its 44-byte head. */
	private static int millis(DataSource source) {
		try {
			// The URL is read from DataSource's private field dataSource through reflection, since
			// it is only needed to open the served file.
			Field url = DataSource.class.getDeclaredField("dataSource");
			url.setAccessible(true);
			try (InputStream in = new URL((String) url.get(source)).openStream()) {
				// The 44-byte head is dropped and the rest divided by 8 bytes per millisecond, so
				// an 8044-byte file gives 1000 ms.
				return (in.readAllBytes().length - 44) / 8;
			}
		} catch (Exception e) {
			// Any failure to read the file is rethrown unchecked, so the media player's setup
			// fails instead of getting a wrong length.
			throw new RuntimeException(e);
		}
	}
}
