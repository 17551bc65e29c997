/*
 * Drives the search screen and the events list through real clicks under Robolectric, with Host
 * supplying the launches, idle waits and polling. Each test opens its screen from the home
 * fragment of MainActivity and types or taps. It then polls with Host.until until the asynchronous
 * results reach the lists, and only then asserts on started intents, toasts, the read-book
 * database or the history adapter. setUp must run before every test: it clears the download queue
 * held in a LoadBookTool static and reports a connected Wi-Fi network. The private helpers locate
 * views, so the tests read as user steps.
 */
package com.renmelin.kxx.app.main.view.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.view.activities.action.ActionList;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.read.ActivityKnowledgePage;
import com.renmelin.kxx.app.main.view.activities.webview.AppCommendActivity;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;
import com.renmelin.kxx.app.main.view.fragment.MainHFragment;
import com.renmelin.kxx.backend.KxxServer;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import zrc.lib.widget.ZrcListView;

/** Search of books and knowledge points with its history, and the events list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs before every test. The queue static is cleared after Host.start, so a queue left by an
	 * earlier test in the same JVM never carries over.
	 */
	@Before
	public void setUp() throws Exception {
		Host.start();
		// a new process (the download queue, a static of LoadBookTool, starts empty) on Wi-Fi
		Field queue = LoadBookTool.class.getDeclaredField("loadBookTool");
		// setAccessible lets the reflective write through whatever access modifier the field has.
		// Because the field is static, set takes null as its instance argument.
		queue.setAccessible(true);
		queue.set(null, null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported, so network checks in the screens pass. The
		// free-book case below depends on the book actually downloading.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void searchOpensResultsAndAddsAFreeBook() {
		SearchBookActivitynew search = openSearch(Host.launchNewUser());
		search("勾股定理", search);
		// list picks the search fragment by position, so the knowledge list is assumed to sit in
		// fragment 0 and the book list in fragment 1.
		ZrcListView knowledge = list(search, 0, R.id.fra_search_knowledgelist);
		ZrcListView books = list(search, 1, R.id.fra_search_booklist);
		// Results arrive asynchronously. Asserting before both lists hold exactly one row would
		// test an empty adapter.
		Host.until(() -> knowledge.getCount() == 1 && books.getCount() == 1);
		// The first visible child stands for the row, with position 0 and id 0. The started
		// activity is then taken from the search screen.
		knowledge.performItemClick(knowledge.getChildAt(0), 0, 0);
		ActivityKnowledgePage article = Host.next(search);
		assertEquals("201", article.getIntent().getStringExtra("articleId"));
		books.performItemClick(books.getChildAt(0), 0, 0);
		BookDetailsNew book = Host.next(search);
		// The book page loads its details later, so its whole view tree is polled until the title
		// text appears.
		Host.until(() -> Host.texts(book.getWindow().getDecorView()).contains("八年级数学知识清单"));

		// a free book found goes to the shelf
		search.findViewById(R.id.search_search_head_delete).performClick();
		search("观察", search);
		// The name is checked as well as the count because the book list still held one row from
		// the first search.
		Host.until(() -> books.getCount() == 1 && "生物观察笔记".equals(((SearchResult) books.getAdapter().getItem(0)).bookName));
		Host.idle(200);
		books.getChildAt(0).findViewById(R.id.main_item_book_btaddbook).performClick();
		Host.until(() -> ShadowToast.showedToast("添加书本生物观察笔记成功"));
		// on the shelf, and downloaded: readable
		Host.until(() -> "0".equals(new ReadBookDBTools(search).getBookFlag("12")));

		// the history keeps both keys until cleared
		search.findViewById(R.id.search_search_head_delete).performClick();
		// Newest first: the second key searched comes before the first.
		assertEquals(Arrays.asList("观察", "勾股定理"), history(search));
		search.findViewById(R.id.search_clear_tv).performClick();
		assertEquals(0, history(search).size());
	}

	@Test
	public void historyKeepsTheTenLatestKeysNewestFirst() {
		SearchBookActivitynew search = openSearch(Host.launchLoggedIn());
		// The history persists between launches, so it is cleared first and the counts below start
		// from nothing.
		search.findViewById(R.id.search_clear_tv).performClick();
		// A key of blanks only is refused with a toast. The ten keys asserted below show it was
		// never stored either.
		search("   ", search);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		// The loop runs eleven searches, key0 to key10. With a limit of ten, key0 is the one
		// dropped.
		for (int i = 0; i <= 10; i++) {
			search("key" + i, search);
		}
		search.findViewById(R.id.search_search_head_delete).performClick();
		assertEquals(Arrays.asList("key10", "key9", "key8", "key7", "key6", "key5", "key4", "key3", "key2", "key1"), history(search));
		// searching a key of the history again moves it to the front
		ListView shown = (ListView) search.findViewById(R.id.search_history_listview);
		// In the newest-first list, index 7 holds key3 (key10 is at 0, key9 at 1, and so on down
		// to key3 at 7).
		shown.performItemClick(shown.getChildAt(7), 7, 7);
		search.findViewById(R.id.search_search_head_delete).performClick();
		// key3 moves to the front, and the other nine keep their relative order, so the list stays
		// at ten.
		assertEquals(Arrays.asList("key3", "key10", "key9", "key8", "key7", "key6", "key5", "key4", "key2", "key1"), history(search));
	}

	@Test
	public void eventsListFollowsTheEventsLinks() {
		MainActivity main = Host.launchLoggedIn();
		View home = fragment(main, MainHFragment.class).getView();
		// find returns the first TextView, depth first, whose text matches exactly. The more
		// button is looked up in that title's parent, so a missing title fails here with a null
		// dereference.
		TextView section = find(home, "热门活动");
		((View) section.getParent()).findViewById(R.id.title_more).performClick();
		ActionList events = Host.next(main);
		ZrcListView list = (ZrcListView) events.findViewById(R.id.action_list);
		// The list count and the banner adapter load separately, so each is waited for on its own.
		Host.until(() -> list.getCount() == 3);
		Host.until(() -> ((ViewFlow) events.findViewById(R.id.banner_viewflow)).getAdapter() != null);
		assertTrue(Host.texts(list).contains("物理实验周"));

		// Row 0 is a book link and must open the book page with id "6" as a string extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent book = Shadows.shadowOf(events).getNextStartedActivity();
		assertEquals(BookDetailsNew.class.getName(), book.getComponent().getClassName());
		assertEquals("6", book.getStringExtra("bookid"));
		// a pay link opens the buy sheet, and no page over it
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buy_bt_sure) != null);
		// Only the buy dialog may appear: no activity is queued after the pay row's click.
		assertNull(Shadows.shadowOf(events).getNextStartedActivity());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent page = Shadows.shadowOf(events).getNextStartedActivity();
		assertEquals(AppCommendActivity.class.getName(), page.getComponent().getClassName());
		// Row 2 is a page link: the web screen gets the full server URL in its url extra.
		assertEquals(KxxServer.API + "page/about.html", page.getStringExtra("url"));
	}

	/** The home's search bar. */
	private static SearchBookActivitynew openSearch(MainActivity main) {
		// The search bar lives in the home fragment, so the fragment is found first. The next
		// activity started from main is the search screen.
		fragment(main, MainHFragment.class).getView().findViewById(R.id.home_ll_search).performClick();
		return Host.next(main);
	}

	/**
	 * Sets the text directly and taps the search icon, then idles 100 ms so the click's handlers
	 * and the history update run before the caller asserts.
	 */
	private static void search(String key, SearchBookActivitynew search) {
		((EditText) search.findViewById(R.id.search_edit)).setText(key);
		search.findViewById(R.id.search_base_head_ivsearch).performClick();
		Host.idle(100);
	}

	/**
	 * Reads the adapter's items rather than the visible children, so keys scrolled out of view are
	 * still counted.
	 */
	private static List<String> history(SearchBookActivitynew search) {
		ListView shown = (ListView) search.findViewById(R.id.search_history_listview);
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < shown.getCount(); i++) {
			keys.add((String) shown.getAdapter().getItem(i));
		}
		return keys;
	}

	private static ZrcListView list(SearchBookActivitynew search, int tab, int id) {
		// Relies on the fragment manager listing the search fragments in tab order, with their
		// views already created; a fragment not yet created gives a null view.
		return (ZrcListView) search.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(id);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first fragment of the main screen that is an instance of the type, and fails the
	 * test with an AssertionError when there is none.
	 */
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
