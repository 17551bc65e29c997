/*
 * Drives the e-book part of the app under Robolectric: the store pages, book details, downloads
 * and unpacking into the book folder, the shelf's sync with the user's shelf on the server, and
 * deletion. Each test starts the host, installs a fresh LoadBookTool download queue and a Wi-Fi
 * network, then acts through the screens and waits with Host.until for the asynchronous work.
 * Checks read back the bookcase database, files under the download path, broadcasts and
 * notifications, or ask the server directly through the Net* classes, whose answers arrive in a
 * Replies. tearDown waits until no shelf row is still being loaded, so one test's downloads do not
 * run into the next.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.server.NotLoadServer;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.control.tool.readin.ReadInBookThread;
import com.renmelin.kxx.app.main.control.tool.readin.ReadInBookTool;
import com.renmelin.kxx.app.main.model.entity.book.UserBook;
import com.renmelin.kxx.app.main.model.entity.book.UserBookResult;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionBook;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDownLoadUrl;
import com.renmelin.kxx.app.main.model.net.book.NetGetUserBooks;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookHome;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookList;
import com.renmelin.kxx.backend.KxxServer;
import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The e-book store, book details, downloads to the shelf, shelf sync and delete.
 * Books 7-12 of the seed are used by these tests only: they put them on the user's shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// a new process: a new download queue (a static of LoadBookTool) on this test's application
		Field queue = LoadBookTool.class.getDeclaredField("loadBookTool");
		queue.setAccessible(true);
		Constructor<LoadBookTool> tool = LoadBookTool.class.getDeclaredConstructor();
		tool.setAccessible(true);
		// The first argument is null because the field is static.
		queue.set(null, tool.newInstance());
		// Every test starts on Wi-Fi; the mobile-network test switches to mobile itself.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		// the downloads and the sync this test started end before the next test
		BooleanSupplier idle = () -> {
			// The rows are read again on each check, so books added to the shelf while waiting are
			// waited for too.
			for (BookCaseItemModle row : db().selectAllBookCaseBook(null)) {
				// A nonzero state means the queue still holds the book, whether it is waiting,
				// loading or unpacking.
				if (LoadBookTool.instance().getBookIdState(row.book_id) != 0) {
					return false;
				}
			}
			return true;
		};
		// Waits, lets 300 ms of scheduled work run, then waits again: a task that starts during
		// the pause, such as the next queued download, must also end before the next test begins.
		Host.until(idle);
		Host.idle(300);
		Host.until(idle);
	}

	@Test
	public void theStoreHomeShowsTheBannerTheShelfCountAndTheSections() {
		// Book 10 is put on the server shelf before launch, so the sync the app runs at start has
		// a book to bring down.
		collect(10);
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		Fragment_BookHome home = fragment(main, Fragment_BookHome.class, -1);
		Host.until(() -> home.getView().findViewById(R.id.main_ebook_num) != null);
		TextView count = (TextView) home.getView().findViewById(R.id.main_ebook_num);
		// Both conditions are needed: the bookcase must be filled by the sync, and the counter
		// must have caught up with its current size, which is read again on each check.
		Host.until(() -> !db().selectAllBookCaseBook(null).isEmpty()
				&& count.getText().toString().equals("" + db().selectAllBookCaseBook(null).size()));
		assertTrue(((ViewFlow) home.getView().findViewById(R.id.banner_viewflow1)).getAdapter().getCount() > 0);
		String shown = Host.texts(home.getView());
		assertTrue(shown, shown.contains("新书上架") && shown.contains("推荐阅读") && shown.contains("初中物理实验全解"));

		home.getView().findViewById(R.id.main_ll_bookshelf).performClick();
		// The shelf tile on the store home starts MyBookList.
		assertTrue(Host.next(main) instanceof MyBookList);
	}

	@Test
	public void booksBySubjectThenByTagInPagesOfEight() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		// Subject 9's page holds exactly one book in the seed.
		ListView geography = list(main, 9);
		Host.until(() -> geography.getCount() == 1);
		assertEquals("中国地理常识", ((SearchResult) geography.getItemAtPosition(0)).bookName);

		// the shelf's "添加书本" tile opens the store with the tag filter
		main.findViewById(R.id.bottombar_main_ll).performClick();
		main.findViewById(R.id.home_ll_ebook).performClick();
		MyBookList shelf = Host.next(main);
		((ViewGroup) shelf.findViewById(R.id.mybook_dragGridView)).getChildAt(0).findViewById(R.id.main_bookstatuelayout).performClick();
		ResourceCenterPageNew store = Host.next(shelf);
		ListView all = list(store, 0);
		// The store loads eight books at a time: 8 rows first, then selecting the last row (index
		// 7) asks for the next page, which brings the total to 12.
		Host.until(() -> all.getCount() == 8);
		all.setSelection(7);
		Host.until(() -> all.getCount() == 12);
		// back from a book's details (opened from the top of the list), the list reloads from its first page
		all.setSelection(0);
		// Pausing and resuming stands for coming back from a book's details; the list starts again
		// from its first page, so it drops back to 8 rows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(store);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(store);
		Host.until(() -> all.getCount() == 8);

		store.findViewById(R.id.resourse_btn_select).performClick();
		// The filter popup shows up asynchronously, so the test waits for it before tapping an
		// edition.
		Host.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "北师大版");
		Host.until(() -> all.getCount() == 1);
		assertEquals("八年级数学知识清单", ((SearchResult) all.getItemAtPosition(0)).bookName);
	}

	@Test
	public void detailsShowBriefAndCatalogueAndAPaidBookStaysLocked() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		// Subject 4's page, whose one book is a paid one.
		ListView physics = list(main, 4);
		Host.until(() -> physics.getCount() == 1);
		physics.performItemClick(null, 0, 0);
		BookDetailsNew details = Host.next(main);
		TextView buy = (TextView) details.findViewById(R.id.bookdetail_tv_buy);
		Host.until(() -> buy.getVisibility() == View.VISIBLE && Host.texts(details.getWindow().getDecorView()).contains("第一章 声现象"));
		assertEquals("立即购买：\u00a512.0", buy.getText().toString());
		// For an unbought paid book the button row is hidden and only the buy button is shown.
		assertEquals(View.GONE, details.findViewById(R.id.bookdetail_ll_btn).getVisibility());
		String shown = Host.texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("初中物理实验全解") && shown.contains("二十个课本实验的器材、步骤与结论。"));

		// Tapping a chapter of the locked book gives a toast and starts no reader.
		Host.click(details.findViewById(R.id.main_booklogcate_linear), "声音的产生");
		assertEquals("请先购买书本", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aFreeBookAddedFromItsDetailsDownloadsUnpacksAndIsDone() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		ListView study = list(main, 10);
		Host.until(() -> study.getCount() == 3);
		// row() turns book id 7 into its list position, which is what performItemClick needs.
		study.performItemClick(null, row(study, 7), 0);
		BookDetailsNew details = Host.next(main);
		TextView read = (TextView) details.findViewById(R.id.bookdetail_bt_read);
		Host.until(() -> Host.texts(details.getWindow().getDecorView()).contains("预习三步"));
		assertEquals("在线阅读", read.getText().toString());

		// Tapping the progress view starts the download of the free book.
		details.findViewById(R.id.bookdetail_loadprogress).performClick();
		// The button reads "打开阅读" once the book is downloaded and unpacked.
		Host.until(() -> "打开阅读".equals(read.getText().toString()));
		assertEquals(100, ((android.widget.ProgressBar) details.findViewById(R.id.bookdetail_loadprogress)).getProgress());
		// Flag "0" marks a book that is done and can be read.
		assertEquals("0", db().getBookFlag("7"));
		String dir = SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH;
		assertEquals("高效学习方法", BookTool.readinBookInfo("7").name);
		// The zip is removed once it has been unpacked.
		assertFalse(new File(dir + "7.zip").exists());
		assertTrue(titles().contains("高效学习方法"));
		boolean done = false;
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// One broadcast for book 7 with progress 100 is enough; |= keeps a match once found.
			done |= "7".equals(sent.getStringExtra("book_id")) && sent.getIntExtra("book_progress", -1) == 100;
		}
		assertTrue(done);
	}

	@Test
	public void anUnpackWhoseBookFolderOrChapterCatalogueIsMissingFailsAndFreesItsPlace() throws Exception {
		Host.login();
		Context app = RuntimeEnvironment.getApplication();
		// as the older details screen's "解压" queues it, for a book whose folder is gone
		BookCaseItemModle gone = new BookCaseItemModle("40", "无", "", "1", KxxApiUtil.API + "file/book/40.zip", "", "");
		ReadInBookTool.getReadInBookToolInstance().addReadInTask(new ReadInBookThread(app, gone), app);
		// 104 is the failed state that unpackEnded reads from the broadcasts.
		Host.until(() -> unpackEnded("40") == 104);
		// After the failure the book no longer holds a place in the queue, so queueing it again
		// shows no toast.
		ReadInBookTool.getReadInBookToolInstance().addReadInTask(new ReadInBookThread(app, gone), app);
		assertNull(ShadowToast.getTextOfLatestToast());

		// a chapter folder without its own catalogue is not imported as a whole book
		String dir = SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH;
		// The book's own catalogue lists part1, but part1 has only a chapter file and no catalogue
		// of its own.
		zip(dir + "41.zip", "41/book.tit", "[{\"book_name\":\"四十一\"}]", "41/41.clg", "[{\"P\":\"41/part1\"}]",
				"41/part1/ch1.tit", "[]");
		// Unpacked with the common ZipUtils first, so the import finds the folder already on disk.
		com.valletro.common.util.zip.ZipUtils.unZip(dir + "41.zip", dir);
		BookCaseItemModle partial = new BookCaseItemModle("41", "四十一", "", "1", KxxApiUtil.API + "file/book/41.zip", "", "");
		ReadInBookTool.getReadInBookToolInstance().addReadInTask(new ReadInBookThread(app, partial), app);
		// Waits for any end state first, then checks that it is the failed one (104) and not done
		// (3).
		Host.until(() -> unpackEnded("41") != 0);
		assertEquals(104, unpackEnded("41"));
	}

	/** The state (3 done, 104 failed) that an import last broadcast for the book, or 0. */
	private static int unpackEnded(String bookId) {
		// The broadcasts are read in the order sent and each match overwrites the last, so the
		// latest end state wins.
		int state = 0;
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Broadcasts without a book_state give 0, which matches neither 3 nor 104.
			int told = sent.getIntExtra("book_state", 0);
			if (bookId.equals(sent.getStringExtra("book_id")) && (told == 3 || told == 104)) state = told;
		}
		return state;
	}

	@Test
	public void onAMobileNetworkTheWifiOnlySettingAsksBeforeDownloading() {
		// On a mobile network the Wi-Fi-only setting makes the download ask first.
		network(ConnectivityManager.TYPE_MOBILE);
		// "download on Wi-Fi only" is on by default
		assertTrue(MySharePreference.isBookWifiDown(RuntimeEnvironment.getApplication()));
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		ListView study = list(main, 10);
		Host.until(() -> study.getCount() == 3);

		add(study, 8);
		// asked() runs the service the download started and returns the question screen it opens.
		Activity ask = asked(main);
		assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("仅WIFI"));
		// Cancelling marks book 8 as failed (104) and leaves no folder for it.
		ask.findViewById(R.id.dialog_hint_cancer).performClick();
		Host.until(() -> "104".equals(db().getBookFlag("8")));
		assertFalse(new File(SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH + "8").exists());

		add(study, 9);
		ask = asked(main);
		// Confirming lets book 9 download and unpack until its flag is "0".
		ask.findViewById(R.id.dialog_hint_ok).performClick();
		Host.until(() -> "0".equals(db().getBookFlag("9")));
		assertEquals("错题整理技巧", BookTool.readinBookInfo("9").name);
	}

	@Test
	public void theShelfTakesTheUsersBooksAndUpdatesANewerVersion() {
		collect(10);
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.home_ll_ebook).performClick();
		MyBookList shelf = Host.next(main);
		// Opening the shelf syncs it with the server, which holds book 10, so the book downloads
		// by itself.
		Host.until(() -> "0".equals(db().getBookFlag("10")));
		// with its cover
		Host.until(() -> new File(SdCardUtils.getStorage() + KxxApiUtil.BOOK_IMAGE_PATH + "10.jpg").exists());
		// The version unpacked now, before the server moves to a newer one.
		int version = BookTool.readinBookInfo("10").zipVersion;

		// Raises book 10's version on the server.
		KxxServer.newBookVersion("10");
		// Pausing and resuming the shelf runs the sync again, which finds the newer version.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shelf);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shelf);
		// The update is told in a notification whose title starts with "书本更新:", and the flag
		// returns to "0" once the new zip is unpacked.
		Host.until(() -> titles().contains("书本更新:中国地理常识") && "0".equals(db().getBookFlag("10")));
		assertEquals(version + 1, BookTool.readinBookInfo("10").zipVersion);
	}

	@Test
	public void theShelfFiltersBySubjectAndOpensADownloadedBook() {
		collect(11);
		collect(12);
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.home_ll_ebook).performClick();
		MyBookList shelf = Host.next(main);
		Host.until(() -> "0".equals(db().getBookFlag("11")) && "0".equals(db().getBookFlag("12")));

		shelf.findViewById(R.id.mybook_text_title).performClick();
		// Picks a subject from the popup the shelf's title opens.
		Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "历史");
		View grid = shelf.findViewById(R.id.mybook_dragGridView);
		// Tiles are tagged with their book id; book 12 is not in the chosen subject, so it has no
		// tile.
		assertNull(grid.findViewWithTag("12"));
		grid.findViewWithTag("11").findViewById(R.id.main_bookstatuelayout).performClick();
		ReadPageNew reader = Host.next(shelf);
		assertEquals("11", reader.getIntent().getStringExtra("bookid"));
		// The reader's pager has one page per article, two for book 11.
		assertEquals(2, ((ViewPager) reader.findViewById(R.id.readpagenew_viewpager)).getAdapter().getCount());
	}

	@Test
	public void aLongPressManagesTheBooksAndDeleteRemovesThemEverywhere() {
		collect(12);
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.home_ll_ebook).performClick();
		MyBookList shelf = Host.next(main);
		Host.until(() -> "0".equals(db().getBookFlag("12")));
		// A long press on the tile opens the book management screen.
		shelf.findViewById(R.id.mybook_dragGridView).findViewWithTag("12").findViewById(R.id.main_bookstatuelayout).performLongClick();
		ActivityBookControl manage = Host.next(shelf);

		((View) Host.findText(manage.findViewById(R.id.bookctro_grideview), "生物观察笔记").getParent()).findViewById(R.id.bookcontroll_iv_bookim).performClick();
		TextView delete = (TextView) manage.findViewById(R.id.bookcontroll_bt_delete);
		// The delete button shows how many books are selected.
		assertEquals("删除(1)", delete.getText().toString());
		delete.performClick();
		Host.until(() -> "书本删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A null flag means the bookcase row is gone.
		assertNull(db().getBookFlag("12"));
		assertFalse(new File(SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH + "12").exists());
		// The server shelf no longer lists book 12 either.
		for (UserBookResult book : userBooks()) {
			assertTrue(book.id != 12);
		}
	}

	@Test
	public void unzipKeepsTheNestedFoldersOfABookAndItsCatalogueReadsThem() throws Exception {
		String dir = SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH;
		// A book whose catalogue points to a part folder with a catalogue of its own, listing two
		// chapters with their article files.
		zip(dir + "13.zip", "13/book.tit", "[{\"name\":\"十三\"}]",
				"13/13.clg", "[{\"P\":\"13/part1\",\"T\":\"第一部分\"}]",
				"13/part1/part1.clg", "[{\"P\":\"13/part1/ch1\",\"T\":\"第一章\"},{\"P\":\"13/part1/ch2\",\"T\":\"第二章\"}]",
				"13/part1/ch1.tit", "[{\"type\":1,\"aId\":\"a1\",\"title\":\"一\",\"body\":\"<p>1</p>\"},{\"type\":0,\"aId\":\"a2\",\"title\":\"二\",\"body\":\"<p>2</p>\"}]",
				"13/part1/ch2.tit", "[{\"type\":1,\"aId\":\"a3\",\"title\":\"三\",\"body\":\"<p>3</p>\"}]");
		com.valletro.common.util.zip.ZipUtils.unZip(dir + "13.zip", dir);
		assertEquals("十三", BookTool.readinBookInfo("13").name);
		// The chapters come out flattened from under part1, their ids being the last part of each
		// path in the catalogue.
		List<BookLogcat> chapters = BookTool.extractLogcate(BookTool.readinBookLogcata("13"));
		assertEquals(Arrays.asList("ch1", "ch2"), Arrays.asList(chapters.get(0).id, chapters.get(1).id));
		// A chapter's children are the articles of its .tit file, in file order, with aId as their
		// id.
		assertEquals("a2", chapters.get(0).children.get(1).id);
		assertEquals("<p>3</p>", BookTool.getArticleContentList("13", "ch2").get(0).body);
		// the old tasks' form also tells whether the zip held the book's own folder
		assertTrue(com.renmelin.kxx.app.main.control.tool.ZipUtils.unZip(dir + "13.zip", dir, "13"));
		zip(dir + "14.zip", "other/book.tit", "[]");
		// A zip with only "other/" holds no folder "14", so the answer is false.
		assertFalse(com.renmelin.kxx.app.main.control.tool.ZipUtils.unZip(dir + "14.zip", dir, "14"));
	}

	@Test
	public void shelfFlagsZeroDoneOneWaitingHundredFourFailedHundredFiveUpdate() {
		Host.login();
		// the bookcase as earlier runs left it: versions as on the server
		shelve("1", "七年级语文同步精讲", "0", "2", "1");
		shelve("2", "八年级数学知识清单", "1", "1", "2");
		shelve("3", "初中英语核心词汇", "104", "1", "3");
		shelve("6", "唐诗三十首", "105", "1", "1");
		// Only a book at flag "0" counts as readable.
		assertEquals(1, db().getBookCanReadIds().size());
		MyBookList shelf = Robolectric.buildActivity(MyBookList.class).setup().get();
		View grid = shelf.findViewById(R.id.mybook_dragGridView);
		Host.until(() -> grid.findViewWithTag("1") != null && grid.findViewWithTag("6") != null);
		// The done book shows no mask; the waiting one its waiting layout; the failed one its
		// reload layout.
		assertEquals(View.GONE, grid.findViewWithTag("1").findViewById(R.id.layout_book_zhezhao).getVisibility());
		assertEquals(View.VISIBLE, grid.findViewWithTag("2").findViewById(R.id.layout_book_statue_weiting).getVisibility());
		assertEquals(View.VISIBLE, grid.findViewWithTag("3").findViewById(R.id.layout_book_statue_reload).getVisibility());

		// the sync loads every book not at "0"; one at "105" is told as an update
		Host.until(() -> titles().containsAll(Arrays.asList("八年级数学知识清单", "初中英语核心词汇", "书本更新:唐诗三十首")));
		// After the sync all four books are readable.
		assertTrue(db().getBookCanReadIds().containsAll(Arrays.asList("1", "2", "3", "6")));
		assertFalse(titles().contains("七年级语文同步精讲"));
	}

	@Test
	public void aPaidBookUnboughtShowsItsPriceAndTheServerRefusesItsDownload() {
		Host.login();
		// The store screen is started on its own, without the main screen.
		ResourceCenterPageNew store = Robolectric.buildActivity(ResourceCenterPageNew.class).setup().get();
		ListView chemistry = list(store, 5);
		Host.until(() -> chemistry.getCount() == 1);
		View row = chemistry.getChildAt(0);
		// An unbought paid book has no add button, only its price.
		assertEquals(View.GONE, row.findViewById(R.id.main_item_book_btaddbook).getVisibility());
		assertEquals("9.9", ((TextView) row.findViewById(R.id.main_item_book_tvprice)).getText().toString());

		// the shelf's reload and the reader's "add" do not check: the server refuses them
		LoadBookTool.instance().addAndLoadSigleBook("5");
		Replies replies = new Replies();
		// The same request for the download address that the queue makes, answered with code 119
		// and a message instead of an address.
		new NetGetBookDownLoadUrl(replies).getBookDownLoadUrlDeal("5", -1);
		android.os.Message refused = replies.next();
		assertEquals(119, refused.what);
		assertEquals("请先购买本书", refused.obj);
		// Half a second is given for the queue's attempt; it leaves no bookcase row.
		Host.idle(500);
		assertNull(db().getBookFlag("5"));
	}

	/** Puts the book on the user's shelf on the server, as adding it in another copy of the app does. */
	private static void collect(int bookId) {
		Host.login();
		Replies replies = new Replies();
		// The -1 passed in comes back as the reply's what when the server accepts; a refusal comes
		// with another code such as 119.
		new NetCollectionBook(replies).collectionBook("" + bookId, -1);
		assertEquals(-1, replies.next().what);
	}

	private static List<UserBookResult> userBooks() {
		Replies replies = new Replies();
		// The user's shelf as the server lists it now.
		new NetGetUserBooks(replies, RuntimeEnvironment.getApplication()).getUserBookList(-1);
		return ((UserBook) replies.next().obj).result;
	}

	private static void shelve(String bookId, String name, String flag, String version, String subjectId) {
		// The row is added for the logged-in user; the arguments after the name hold the flag, the
		// subject id and the version.
		db().addBookCaseBook(com.valletro.common.util.LocalDataManager.instance.LoadLocalEnUserInfo().id, bookId, name, "", flag, "", "",
				subjectId, version, "", "", "", "");
	}

	private static ReadBookDBTools db() {
		// A new helper on each call; it reads the same database of the application.
		return new ReadBookDBTools(RuntimeEnvironment.getApplication());
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow makes the given network type the active, connected one, which the download's
		// network check reads.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Taps the add button of the book's row. */
	private static void add(ListView list, int bookId) {
		// The row of the book in the whole list.
		int row = row(list, bookId);
		list.setSelection(row);
		// Selecting scrolls asynchronously, so the test waits until the row is among the visible
		// ones.
		Host.until(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
		// A ListView has child views only for visible rows, so the child index is the row minus
		// the first visible position.
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.main_item_book_btaddbook).performClick();
	}

	/** The device runs the service the download started; it shows the question. */
	private static Activity asked(Activity from) {
		Intent service;
		// Polls the started services every 100 ms, skipping others, until the one for
		// NotLoadServer is found.
		do {
			Host.idle(100);
			service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service == null || !String.valueOf(service.getComponent()).contains(NotLoadServer.class.getName()));
		// Robolectric does not run a started service by itself, so it is built and given the start
		// command here; the question screen is what it starts.
		Robolectric.buildService(NotLoadServer.class, service).create().startCommand(0, 1);
		return Host.next(from);
	}

	private static int row(ListView list, int bookId) {
		// Looks for the book id among the rows already loaded; a book on a later page is not
		// found.
		for (int i = 0; i < list.getCount(); i++) {
			if (((SearchResult) list.getItemAtPosition(i)).id == bookId) {
				return i;
			}
		}
		// A book not in the list fails the test.
		throw new AssertionError("no book " + bookId);
	}

	/** The book list of the subject's page (0 all), once shown. */
	private static ListView list(FragmentActivity screen, int subjectId) {
		// The page whose subjectId argument matches; 0 is the page of all books.
		Fragment_BookList page = fragment(screen, Fragment_BookList.class, subjectId);
		// The main screen and the store screen hold their pages in different pagers.
		ViewPager pager = (ViewPager) screen.findViewById(screen instanceof MainActivity ? R.id.ebook_packinfo_viewpager : R.id.resourse_packinfo_viewpager);
		// The pager's page index is taken to equal the subject id.
		pager.setCurrentItem(subjectId);
		// The page's view exists only once the pager has shown it.
		Host.until(() -> page.getView() != null);
		return (ListView) page.getView().findViewById(R.id.fra_search_booklist);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type, int subjectId) {
		// Each top-level fragment is searched with its own child fragments, itself first.
		for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
			// a tab's pages are that tab's own fragments
			List<Fragment> found = new ArrayList<>(tab.getChildFragmentManager().getFragments());
			found.add(0, tab);
			for (Fragment f : found) {
				// A negative subjectId matches any fragment of the type; otherwise the fragment's
				// subjectId argument must match.
				if (type.isInstance(f) && (subjectId < 0 || f.getArguments().getInt("subjectId") == subjectId)) {
					return (T) f;
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<>();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Titles of every notification posted so far, update notifications among them.
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
			titles.add(String.valueOf(Shadows.shadowOf(n).getContentTitle()));
		}
		return titles;
	}

	/** Names and contents, in pairs. */
	private static void zip(String path, String... entries) throws Exception {
		// The parent folders are created first so the zip can be written anywhere under the
		// storage.
		new File(path).getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
			// Entries come in name and content pairs; an odd count throws on the last name, which
			// has no content.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
	}
}
