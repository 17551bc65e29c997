/*
 * Drives the book reader under Robolectric: books opened from the shelf or online from their
 * details, the pager of article pages and their web views, the side menu's catalogue, collections
 * and notes, error reports, sharing, night mode, notes and knowledge search, plus BookTool's
 * catalogue positions and image paths. Most tests put a book on the shelf with shelve (zip from
 * the server, unpacked, bookcase row added), open the shelf from the main screen and tap the tile
 * tagged with the book id, then act through the reader's menus. Results are read from the current
 * page's web view, from the server through Net* requests answered into a Replies, from the
 * bookcase database and from toasts. Helpers walk the nested fragment managers to find the lists.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBean;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.entity.note.NoteDetailModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleList;
import com.renmelin.kxx.app.main.model.net.note.NetGetNoteDetail;
import com.renmelin.kxx.app.main.model.net.note.NetGetUserNotes;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.book.ErrorCorrectionActivity;
import com.renmelin.kxx.app.main.view.activities.book.MyBookList;
import com.renmelin.kxx.app.main.view.activities.note.NoteDetail;
import com.renmelin.kxx.app.main.view.activities.note.NoteMakeActivity;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivitynew;
import com.renmelin.kxx.app.main.view.fragment.read.ArticleCollectionFragment;
import com.renmelin.kxx.app.main.view.fragment.read.ReadPageLeftFragmentNotes;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookList;
import com.renmelin.kxx.app.main.view.fragment.search.Fragment_Knowledgelist;
import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.sharepre.SharPre_NightModel;
import com.valletro.common.util.zip.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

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

import zrc.lib.widget.ZrcListView;

/** The reader offline and online, its side menu, collections, error reports, sharing, night mode, notes and knowledge articles. */
@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aDownloadedBookOpensFromTheShelfAndReopensAtTheLastPage() throws Exception {
		MainActivity main = Host.launchLoggedIn();
		// The book goes on the shelf after launch, before the shelf screen opens and reads it.
		shelve("2");
		MyBookList shelf = openShelf(main);
		ReadPageNew reader = openBook(shelf, "2");
		// A book never opened starts on its first page.
		assertEquals(0, pages(reader).getCurrentItem());
		assertTrue(shown(reader).contains("勾股定理"));
		pages(reader).setCurrentItem(2);
		// The idle lets the new page's web view get its content.
		Host.idle(300);
		assertTrue(shown(reader).contains("无理数"));
		// The back key closes the reader and keeps its page.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(reader.isFinishing());

		reader = openBook(shelf, "2");
		// Reopened, the reader goes back to the page it left.
		assertEquals(2, pages(reader).getCurrentItem());
		assertTrue(shown(reader).contains("无理数"));
	}

	@Test
	public void aBookReadsOnlineFromItsDetailsAndTheNextArticleLoadsAsPagesTurn() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		Host.idle(500);
		Fragment_BookList maths = null;
		// All fragments, nested ones too; the maths page is the one whose subjectId argument is 2.
		for (Fragment f : fragments(main.getSupportFragmentManager())) {
			if (f instanceof Fragment_BookList && f.getArguments().getInt("subjectId") == 2) {
				maths = (Fragment_BookList) f;
			}
		}
		((ViewPager) main.findViewById(R.id.ebook_packinfo_viewpager)).setCurrentItem(2);
		ZrcListView books = (ZrcListView) maths.getView().findViewById(R.id.fra_search_booklist);
		Host.until(() -> books.getCount() > 0);
		books.performItemClick(null, 0, 0);
		BookDetailsNew details = Host.next(main);
		TextView read = (TextView) details.findViewById(R.id.bookdetail_bt_read);
		Host.until(() -> "在线阅读".equals(read.getText().toString()));
		// The idle lets the details screen finish its work before the button is tapped.
		Host.idle(500);
		read.performClick();

		ReadPageNew reader = Host.next(details);
		Host.until(() -> shown(reader).contains("勾股定理"));
		// Four pages, one for each article of the book.
		assertEquals(4, pages(reader).getAdapter().getCount());
		pages(reader).setCurrentItem(1);
		// Each page's article is loaded as the page is reached.
		Host.until(() -> shown(reader).contains("勾股定理的应用"));
		pages(reader).setCurrentItem(2);
		Host.until(() -> shown(reader).contains("无理数"));
		// Read online, the book leaves no folder in the download path.
		assertFalse(new File(SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH + "2").exists());
	}

	@Test
	public void theSideMenuJumpsToTheChosenArticleAndShowsCollectionsAndNotes() throws Exception {
		ReadPageNew reader = reader("3");
		menu(reader, "收藏");
		// Collects the article on the first page.
		Host.until(() -> "收藏章节成功！".equals(ShadowToast.getTextOfLatestToast()));

		ReadPageLeftMenuActivity side = sideMenu(reader);
		Host.click(side.findViewById(R.id.main_booklogcate_linear), "Talk about your family");
		// A catalogue pick closes the menu with result 101 and the article in the result intent.
		assertEquals(101, Shadows.shadowOf(side).getResultCode());
		// Robolectric does not hand the result back by itself, so it is delivered to the reader
		// with request code 1.
		Shadows.shadowOf(reader).callOnActivityResult(1, 101, Shadows.shadowOf(side).getResultIntent());
		// The picked article is on page 3.
		assertEquals(3, pages(reader).getCurrentItem());

		side = sideMenu(reader);
		ZrcListView collected = list(side, ArticleCollectionFragment.class, R.id.collectionartcle_listview);
		Host.until(() -> collected.getCount() == 1);
		collected.performItemClick(null, 0, 0);
		// Picking a collected article closes the menu with result 103; the only one collected is
		// on page 0, so the reader goes back there.
		assertEquals(103, Shadows.shadowOf(side).getResultCode());
		Shadows.shadowOf(reader).callOnActivityResult(1, 103, Shadows.shadowOf(side).getResultIntent());
		assertEquals(0, pages(reader).getCurrentItem());

		side = sideMenu(reader);
		ReadPageLeftMenuActivity notesShown = side;
		((ViewPager) side.findViewById(R.id.readpage_leftmenu_viewpage)).setCurrentItem(2);
		Host.until(() -> Host.texts(notesShown.getWindow().getDecorView()).contains("暂无笔记"));
	}

	@Test
	public void theCurrentArticleIsCollectedAndUncollectedAndCollectionsAreListedAndCleared() throws Exception {
		ReadPageNew reader = reader("1");
		menu(reader, "收藏");
		Host.until(() -> "收藏章节成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The same menu entry now reads "取消收藏" because the current article is collected.
		menu(reader, "取消收藏");
		Host.until(() -> "取消收藏章节成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The server holds no collection for book 1 after the cancel.
		assertEquals(0, collections("1").size());
		menu(reader, "收藏");
		Host.until(() -> collections("1").size() == 1);
		// A second article, on page 2, is collected next, so the server holds two.
		pages(reader).setCurrentItem(2);
		Host.idle(300);
		menu(reader, "收藏");
		Host.until(() -> collections("1").size() == 2);

		ReadPageLeftMenuActivity side = sideMenu(reader);
		ZrcListView collected = list(side, ArticleCollectionFragment.class, R.id.collectionartcle_listview);
		Host.until(() -> collected.getCount() == 2);
		// The long-click listener is called directly; the view argument may be null here.
		collected.getOnItemLongClickListener().onItemLongClick(collected, null, 0, 0);
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除全部");
		Host.until(() -> "取消收藏全部成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting all empties both the list and the server.
		assertEquals(0, collected.getCount());
		assertEquals(0, collections("1").size());
	}

	@Test
	public void anErrorReportIsSentAndAnEmptyOneRefused() throws Exception {
		ReadPageNew reader = reader("2");
		menu(reader, "纠错");
		ErrorCorrectionActivity report = Host.next(reader);
		report.findViewById(R.id.errorcorrection_bt_commit).performClick();
		// An empty report gives a toast and keeps the screen open.
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		((EditText) report.findViewById(R.id.errorcorrection_edit)).setText("“勾股定理”一页的公式少了平方");
		report.findViewById(R.id.errorcorrection_bt_commit).performClick();
		// A filled report is sent and the screen closes.
		Host.until(report::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageIsSharedWithTheBooksNameAndAPictureOfTheScreen() throws Exception {
		ReadPageNew reader = reader("2");
		menu(reader, "分享");
		// The first choice of the share dialog.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// what the page hands to the share
		Host.until(() -> !ShadowLog.getLogsForTag("UMShare").isEmpty());
		String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
		// The shared text holds the book's name in 《》.
		assertTrue(shared, shared.contains("《" + BookTool.readinBookInfo("2").name + "》"));
		// The image path is what follows "media=UMImage(" (14 characters) up to the closing
		// marker.
		String picture = shared.substring(shared.indexOf("media=UMImage(") + 14, shared.indexOf(") (stand-in"));
		// The picture of the screen is a file that is not empty.
		assertTrue(picture, new File(picture).length() > 0);
	}

	@Test
	public void nightModeAndItsBrightnessStayAcrossPagesAndRestarts() throws Exception {
		MainActivity main = Host.launchLoggedIn();
		shelve("2");
		MyBookList shelf = openShelf(main);
		ReadPageNew reader = openBook(shelf, "2");
		// The settings button toggles night mode.
		reader.findViewById(R.id.readpagebuttom_setting_ll).performClick();
		Host.idle(300);
		assertTrue(SharPre_NightModel.getNightModel(reader));
		// Night mode sets the window brightness to 40 of 255, about 0.157.
		assertEquals(40 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		// The page's HTML gets white text in night mode.
		assertTrue(shown(reader).contains("color:#FFFFFF"));
		pages(reader).setCurrentItem(1);
		Host.idle(300);
		// The next page is written in night mode too.
		assertTrue(shown(reader).contains("color:#FFFFFF"));
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		reader = openBook(shelf, "2");
		// Reopened, the reader is still in night mode with the same brightness.
		assertEquals(40 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(shown(reader).contains("color:#FFFFFF"));
		reader.findViewById(R.id.readpagebuttom_setting_ll).performClick();
		Host.idle(300);
		assertFalse(SharPre_NightModel.getNightModel(reader));
		// Turned off, the brightness goes back to the system's own (BRIGHTNESS_OVERRIDE_NONE) and
		// the white text is gone.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0.001);
		assertFalse(shown(reader).contains("color:#FFFFFF"));
	}

	@Test
	public void aNoteIsWrittenOnAnArticleWithItsScreenshot() throws Exception {
		ReadPageNew reader = reader("6");
		// A text unique to this run, so the note found by its content is this one.
		String text = "note " + System.nanoTime();
		writeNote(reader, text);
		NoteListModleResult note = note("6", text);
		// The note is tied to the article it was written on, 601.
		assertEquals(601, note.articleId);
		assertTrue(note.pic1, note.pic1.startsWith("http"));
		// The screenshot is uploaded and served back over HTTP.
		HttpURLConnection pic = (HttpURLConnection) new URL(note.pic1).openConnection();
		assertEquals(200, pic.getResponseCode());
		// the page under the marked window, not a black picture
		Bitmap shot = BitmapFactory.decodeStream(pic.getInputStream());
		assertNotEquals(Color.BLACK, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
	}

	@Test
	public void aNoteIsEditedFromItsDetail() throws Exception {
		ReadPageNew reader = reader("6");
		String text = "note " + System.nanoTime();
		writeNote(reader, text);
		NoteDetail detail = openNote(reader, text);
		detail.findViewById(R.id.btn_right).performClick();
		// Picks "编辑" from the popup of the detail's right button.
		Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "编辑");
		NoteMakeActivity edit = Host.next(detail);
		EditText content = (EditText) edit.findViewById(R.id.notemake_et);
		// The edit screen opens with the note's text.
		assertEquals(text, content.getText().toString());
		content.setText(text + " edited");
		edit.findViewById(R.id.notemake_bt_commit).performClick();
		Host.until(edit::isFinishing);
		Replies replies = new Replies();
		// Finds the note by its new text, then asks for its detail by id.
		new NetGetNoteDetail(replies).getUserNoteList(note("6", text + " edited").id + "", -1);
		assertEquals(text + " edited", ((NoteDetailModle) replies.next().obj).result.content);
	}

	@Test
	public void aBooksNotesAreListedAndOneIsOpenedAndDeleted() throws Exception {
		ReadPageNew reader = reader("6");
		String text = "note " + System.nanoTime();
		writeNote(reader, text);
		NoteDetail detail = openNote(reader, text);
		Host.until(() -> Host.texts(detail.getWindow().getDecorView()).contains(text));
		detail.findViewById(R.id.btn_right).performClick();
		Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
		Host.until(detail::isFinishing);
		// Deleting closes the detail with RESULT_OK.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
		// The note no longer appears among the book's notes on the server.
		assertEquals(null, find(notes("6"), text));
	}

	@Test
	public void aKnowledgeArticleOpensFromSearch() {
		MainActivity main = Host.launchLoggedIn();
		main.findViewById(R.id.bottombar_ebook_ll).performClick();
		Host.idle(500);
		main.findViewById(R.id.ebook_ll_search).performClick();
		SearchBookActivitynew search = Host.next(main);
		((EditText) search.findViewById(R.id.search_edit)).setText("无理数");
		// Searches "无理数"; the knowledge tab's list gets the one match.
		search.findViewById(R.id.search_base_head_ivsearch).performClick();
		ZrcListView found = list(search, Fragment_Knowledgelist.class, R.id.fra_search_knowledgelist);
		Host.until(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		ActivityKnowledgePage page = Host.next(search);
		WebView web = (WebView) page.findViewById(R.id.read_knowledge_webview);
		Host.until(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The HTML handed to the article's web view.
		String shown = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("无限不循环小数"));
		// Image sources are rewritten to the server's book image address.
		assertTrue(shown, shown.contains("src=\"" + KxxApiUtil.BOOK_IMAGE_URL + "2/pi.png\""));
	}

	@Test
	public void catalogPositionsRunOnAcrossChapters() throws Exception {
		shelve("1");
		// Book 1's chapters, flattened, with each chapter's start position set by
		// setBookLogcatPosition.
		List<BookLogcat> chapters = BookTool.extractLogcate(BookTool.setLeven(BookTool.readinBookLogcata("1"), 0));
		BookTool.setBookLogcatPosition(chapters);
		// Book 1 has four articles in all.
		assertEquals(4, BookTool.getAllArticleCount(chapters));
		assertEquals(0, chapters.get(0).startPosition);
		// The first chapter holds two articles (0 and 1), so the second chapter starts at 2 and
		// its second article is at 3.
		assertEquals(2, chapters.get(1).startPosition);
		assertEquals(3, chapters.get(1).children.get(1).startPosition);
		// Position 2 falls in chapter "12".
		assertEquals("12", BookTool.getBookLogcatByPosition(2, chapters).id);
		// Position 3 is the second article of its chapter, index 1.
		assertEquals(1, BookTool.getArticlePosition(3, chapters));
		// Article "104" of chapter "12" is at position 3; with chapter "11" it is not found,
		// giving -1.
		assertEquals(3, BookTool.getArticlePositionByLogcatidAndArticleID("1", "12", "104", chapters));
		assertEquals(-1, BookTool.getArticlePositionByLogcatidAndArticleID("1", "11", "104", chapters));
		// Position 4 is past the last article, so no chapter.
		assertEquals(null, BookTool.getBookLogcatByPosition(4, chapters));
	}

	@Test
	public void theLastPageIsKeptForEachBook() throws Exception {
		MainActivity main = Host.launchLoggedIn();
		shelve("1");
		shelve("2");
		MyBookList shelf = openShelf(main);
		ReadPageNew one = openBook(shelf, "1");
		pages(one).setCurrentItem(3);
		// Book 1 is left by the back button on the screen, book 2 by the back key; both keep their
		// page.
		one.findViewById(R.id.readpage_back_layout).performClick();
		ReadPageNew two = openBook(shelf, "2");
		pages(two).setCurrentItem(1);
		two.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(3, pages(openBook(shelf, "1")).getCurrentItem());
		assertEquals(1, pages(openBook(shelf, "2")).getCurrentItem());
		ReadBookDBTools db = new ReadBookDBTools(RuntimeEnvironment.getApplication());
		// The pages are kept in the bookcase database per book.
		assertEquals(3, db.getReadPage("1"));
		assertEquals(1, db.getReadPage("2"));
	}

	@Test
	public void theOlderReadersCatalogueLeavesNoReceiverWhenItCloses() throws Exception {
		Host.login();
		shelve("2");
		// as the older reader's catalogue button opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadingExpansion.class)
				.putExtra("book_id", "2").putExtra("book_name", "八年级数学知识清单").putExtra("article_id", "0");
		// The screen is opened as the older reader opens it and taken through its whole life up to
		// destroy.
		Robolectric.buildActivity(ReadingExpansion.class, open).setup().pause().stop().destroy();
		Intent progress = new Intent("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		// No LoadBookReceiver is left registered for the download progress action.
		for (BroadcastReceiver left : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(progress)) {
			assertFalse(left instanceof LoadBookReceiver);
		}
	}

	@Test
	public void imagePathsInThePageAreRewrittenForLocalAndOnlineReading() throws Exception {
		shelve("2");
		// The second article of chapter "22" holds an image path with the "ClientGetPicPath"
		// prefix.
		String html = BookTool.getArticleContentList("2", "22").get(1).body;
		assertTrue(html.contains("ClientGetPicPath2/sqrt2.png"));
		// readOnLine is a static the rewrite reads: false gives files under the download folder.
		ReadPageNew.readOnLine = false;
		String local = ReadBookPageTool.changeImgUrl(html);
		String file = SdCardUtils.getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH + "2/sqrt2.png";
		assertTrue(local, local.contains("\"file://" + file + "\""));
		assertTrue(new File(file).length() > 0);
		ReadPageNew.readOnLine = true;
		String online = ReadBookPageTool.changeImgUrl(html);
		// Online, it becomes the image's address on the server, which serves it as a PNG.
		assertTrue(online, online.contains("\"" + KxxApiUtil.API + "file/book/2/sqrt2.png\""));
		HttpURLConnection pic = (HttpURLConnection) new URL(KxxApiUtil.API + "file/book/2/sqrt2.png").openConnection();
		assertEquals("image/png", pic.getContentType());
		// Reset so later tests read offline.
		ReadPageNew.readOnLine = false;
	}

	// ---- the user's steps

	/** The program from its start to a book on the shelf opened in the reader. */
	private static ReadPageNew reader(String bookId) throws Exception {
		MainActivity main = Host.launchLoggedIn();
		// The book goes on the shelf after launch and before the shelf opens.
		shelve(bookId);
		return openBook(openShelf(main), bookId);
	}

	private static MyBookList openShelf(MainActivity main) {
		main.findViewById(R.id.home_ll_ebook).performClick();
		MyBookList shelf = Host.next(main);
		// One second for the shelf's sync and its grid of tiles.
		Host.idle(1000);
		return shelf;
	}

	private static ReadPageNew openBook(MyBookList shelf, String bookId) {
		// Tiles are tagged with their book id.
		View tile = shelf.findViewById(R.id.mybook_dragGridView).findViewWithTag(bookId);
		assertNotNull("no tile for book " + bookId, tile);
		tile.findViewById(R.id.main_bookstatuelayout).performClick();
		return Host.next(shelf);
	}

	/** Picks an entry of the reader's top-right menu. */
	private static void menu(ReadPageNew reader, String item) {
		reader.findViewById(R.id.readpage_re_more).performClick();
		// The menu is a popup; the entry is found by its text.
		Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
		// Lets the entry's work, such as a server request, start before the caller checks.
		Host.idle(300);
	}

	private static ReadPageLeftMenuActivity sideMenu(ReadPageNew reader) {
		reader.findViewById(R.id.readpagebuttom_catlog_ll).performClick();
		// The menu is started from the catalogue button of the bottom bar.
		ReadPageLeftMenuActivity side = Host.next(reader);
		// the reader is under the menu until it closes
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader);
		return side;
	}

	/** Note mode from the bottom bar, the shot button, then the note's text. */
	private static void writeNote(ReadPageNew reader, String text) {
		reader.findViewById(R.id.readpagebuttom_note_ll).performClick();
		// Note mode changes the title and turns the top-right button into the note button.
		Host.idle(300);
		assertEquals("写笔记", ((TextView) reader.findViewById(R.id.readpage_text_title)).getText().toString());
		reader.findViewById(R.id.readpage_re_more).performClick();
		// In note mode the top-right button opens the note screen.
		NoteMakeActivity make = Host.next(reader);
		((EditText) make.findViewById(R.id.notemake_et)).setText(text);
		make.findViewById(R.id.notemake_bt_commit).performClick();
		Host.until(make::isFinishing);
		// The note is sent once the screen closes with this toast.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** The side menu's notes of the book, then the note with that text. */
	private static NoteDetail openNote(ReadPageNew reader, String text) {
		ReadPageLeftMenuActivity side = sideMenu(reader);
		((ViewPager) side.findViewById(R.id.readpage_leftmenu_viewpage)).setCurrentItem(2);
		ZrcListView notes = list(side, ReadPageLeftFragmentNotes.class, R.id.notesnew_listview);
		Host.until(() -> notes.getCount() > 0);
		int position = -1;
		// The last row with the text is kept, though the text is unique per run.
		for (int i = 0; i < notes.getCount(); i++) {
			if (text.equals(((NoteListModleResult) notes.getItemAtPosition(i)).content)) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		notes.performItemClick(null, position, position);
		return Host.next(side);
	}

	// ---- what the screens and the server show

	private static ViewPager pages(ReadPageNew reader) {
		return (ViewPager) reader.findViewById(R.id.readpagenew_viewpager);
	}

	/** What the current page's web view was given. */
	private static String shown(ReadPageNew reader) {
		ViewPager pages = pages(reader);
		// The pager's children are not in page order, so each child's page is read from its layout
		// params.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			// The web view is the child's tag; a page whose web view has not been given content
			// yet is skipped.
			if (position(page) == pages.getCurrentItem() && Shadows.shadowOf((WebView) page.getTag()).getLastLoadDataWithBaseURL() != null) {
				return Shadows.shadowOf((WebView) page.getTag()).getLastLoadDataWithBaseURL().data;
			}
		}
		// Empty when the current page has no content yet, so waits on shown() keep waiting.
		return "";
	}

	/** The page a view of the pager shows (kept in its layout params). */
	private static int position(View page) {
		try {
			// The page is read by reflection from the position field of ViewPager.LayoutParams.
			java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(page.getLayoutParams());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static ZrcListView list(FragmentActivity screen, Class<? extends Fragment> type, int id) {
		for (Fragment f : fragments(screen.getSupportFragmentManager())) {
			// The first fragment of the type that has a view, in the order of fragments().
			if (type.isInstance(f) && f.getView() != null) {
				return (ZrcListView) f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static List<Fragment> fragments(FragmentManager fm) {
		List<Fragment> all = new java.util.ArrayList<>();
		// Depth first: each fragment, then its own child fragments.
		for (Fragment f : fm.getFragments()) {
			all.add(f);
			// Only a fragment with a host has its child manager walked.
			if (f.getHost() != null) {
				all.addAll(fragments(f.getChildFragmentManager()));
			}
		}
		return all;
	}

	private static List<?> collections(String bookId) {
		Replies replies = new Replies();
		// The book's collected articles as the server lists them.
		new NetGetArticleList(replies).getArticleList(bookId, -1);
		return ((ArticleColectionBean) replies.next().obj).result;
	}

	private static List<NoteListModleResult> notes(String bookId) {
		Replies replies = new Replies();
		// The book's notes from their first page on the server.
		new NetGetUserNotes(replies).getUserNoteListByBookid(bookId, 0, -1);
		return ((NoteListModle) replies.next().obj).result.result;
	}

	private static NoteListModleResult note(String bookId, String text) {
		NoteListModleResult note = find(notes(bookId), text);
		assertNotNull("no note \"" + text + "\"", note);
		return note;
	}

	/**
	 * The first note with exactly that content, or null.
	 */
	private static NoteListModleResult find(List<NoteListModleResult> notes, String text) {
		for (NoteListModleResult note : notes) {
			if (text.equals(note.content)) {
				return note;
			}
		}
		return null;
	}

	/** Puts a book on the shelf as the download does: the stand-in's zip unpacked with the app's ZipUtils, then a bookcase row. */
	private static void shelve(String bookId) throws Exception {
		String dir = SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH;
		new File(dir).mkdirs();
		File zip = new File(dir + bookId + ".zip");
		try (InputStream in = new URL(KxxApiUtil.API + "file/book/" + bookId + ".zip").openStream()) {
			// REPLACE_EXISTING lets a test shelve a book whose zip is already there.
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ZipUtils.unZip(zip.getPath(), dir);
		// The zip is removed after unpacking, as after a download.
		zip.delete();
		BookInfo_tit info = BookTool.readinBookInfo(bookId);
		// The row gets flag "0" (downloaded and readable) and the subject and version read from
		// the book's own info.
		new ReadBookDBTools(RuntimeEnvironment.getApplication()).addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id,
				bookId, info.name, "", "0", "", "", "" + info.subjectId, "" + info.zipVersion, "", info.subjectName, "", "");
	}
}
