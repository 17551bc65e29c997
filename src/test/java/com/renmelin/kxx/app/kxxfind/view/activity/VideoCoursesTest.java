/*
 * Exercises the video-course features end to end, each test starting from a newly registered
 * grade-8 user on the main screen. Tests navigate by clicking views, wait for server answers with
 * Host.until, and follow started activities with Host.next. The helpers chain: videoHome opens the
 * video tab, and openCourse picks a course there and waits through loaded until the course screen
 * is filled. submit and pay carry an order through the pay sheet to the pay screen. Purchases are
 * completed at the server with KxxServer.markPaid, and WeChat's outcome is switched with
 * WXAPIFactory.setPaidForTest, which tearDown resets.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.kxxfind.view.activity.pay.PayActivity;
import com.renmelin.kxx.app.kxxfind.view.fragment.CatalogFragment;
import com.renmelin.kxx.app.kxxfind.view.fragment.DetailFragment;
import com.renmelin.kxx.app.kxxfind.view.fragment.Fragment_VideoHome;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.user.ChangeUserInfo;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.fragment.MainHFragment;
import com.renmelin.kxx.app.main.view.fragment.VideoFragment;
import com.renmelin.kxx.app.main.view.fragment.videoresourse.Fragment_VideoList;
import com.renmelin.kxx.app.policy.IjkVideoActicity;
import com.renmelin.kxx.backend.KxxServer;
import com.renmelin.kxx.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valletro.common.util.LocalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.xutils.x;

/** The video courses and their purchase, each job from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoursesTest {

	/**
	 * Positions on the video home screen: K201 is at index 2 of the grade-filtered course grid and
	 * S1 at index 0 of the specials list.
	 */
	private static final int COURSE_K201 = 2, SPECIAL_S1 = 0;

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		// A test that makes WeChat pay succeed must not leave that switched on for the next one.
		WXAPIFactory.setPaidForTest(false);
		// a lesson leaves a new idle player for the audio screens; Robolectric's player can't
		// answer getDuration() for one with no media, which the next test's home screen asks
		PlayService.mMediaPlayer = null;
	}

	@Test
	public void videoHomeShowsBannerShelfAndSections() {
		MainActivity main = freshUser();
		View home = videoHome(main);
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.banner_viewflow1);
		// The banner's first page, when clicked, opens special S1.
		banner.getAdapter().getView(0, null, banner).performClick();
		assertEquals("S1", Host.next(main).getIntent().getStringExtra("code"));
		// A fresh user has no courses on the shelf, so the count reads 0.
		assertEquals("0", ((TextView) home.findViewById(R.id.main_video_num)).getText().toString());
		String shown = Host.texts(home);
		assertTrue(shown, shown.contains("精选专题") && shown.contains("同步课程"));
		// Two specials are listed.
		assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.layout_listviewforscro)).getCount());
		// the user's 学段 (grade 8): the high-school course is left out
		AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.layout_grideviewforscro);
		assertEquals(3, courses.getCount());
		courses.performItemClick(null, COURSE_K201, COURSE_K201);
		assertEquals("K201", Host.next(main).getIntent().getStringExtra("code"));
	}

	@Test
	public void videoHomeKeepsItsSectionsWhenTheBannerComesLast() {
		MainActivity main = freshUser();
		View home = videoHome(main);
		// on a refresh the adverts may answer after the sections
		Replies adverts = new Replies();
		// Adverts are fetched again and their reply is handed to the home fragment after the
		// sections are drawn; the banner and the course grid must both still be there.
		new NetGetAdvert(adverts).getAdvertListFromServer(3, -9);
		// Replies.next runs the main looper until the reply arrives, so initHandler is called here
		// on the test thread with an already delivered copy.
		fragment(main, Fragment_VideoHome.class).initHandler(adverts.next());
		assertTrue(home.findViewById(R.id.banner_viewflow1) != null && home.findViewById(R.id.layout_grideviewforscro) != null);
	}

	@Test
	public void coursesBySubjectComeInPagesOfEight() {
		MainActivity main = freshUser();
		main.findViewById(R.id.bottombar_video_ll).performClick();
		TabLayout tabs = (TabLayout) main.findViewById(R.id.video_main_tabs);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		// The second tab's page is the list fragment with subjectId 1; it is looked up among the
		// video fragment's child fragments.
		Fragment_VideoList chinese = null;
		for (Fragment f : fragment(main, VideoFragment.class).getChildFragmentManager().getFragments())
			if (f instanceof Fragment_VideoList && f.getArguments().getInt("subjectId") == 1)
				chinese = (Fragment_VideoList) f;
		ListView list = (ListView) chinese.getView().findViewById(R.id.fra_search_videolist);
		// The first page holds eight courses. Selecting the last row loads the next page, which
		// adds one more for nine in all, and the ninth is K110.
		Host.until(() -> list.getCount() == 8);
		list.setSelection(7);
		Host.until(() -> list.getCount() == 9);
		list.performItemClick(null, 8, 8);
		assertEquals("K110", Host.next(main).getIntent().getStringExtra("code"));
	}

	@Test
	public void searchByWordHotWordAndHistory() {
		MainActivity main = freshUser();
		SearchActivity search = openSearch(main);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.serachbefo_griviewhot);
		// Three hot words are offered before any search.
		assertEquals(3, hot.getCount());
		((EditText) search.findViewById(R.id.search_edit)).setText("语文");
		search.findViewById(R.id.base_head_ivsearch).performClick();
		ListView result = (ListView) search.findViewById(R.id.search_lvresult);
		// There are nine matches in total, shown eight at a time. The title counts all nine while
		// the list holds eight until it is scrolled to the end.
		Host.until(() -> result.getCount() == 8);
		assertEquals("共搜到9个相关课程", ((TextView) search.findViewById(R.id.search_tvresulttitle)).getText().toString());
		result.setSelection(7);
		Host.until(() -> result.getCount() == 9);

		// Clicking the first hot word runs a new search that finds one course.
		hot.performItemClick(null, 0, 0);
		Host.until(() -> result.getCount() == 1);
		assertEquals("共搜到1个相关课程", ((TextView) search.findViewById(R.id.search_tvresulttitle)).getText().toString());
		// the words typed are kept for the next search
		AdapterView<?> history = (AdapterView<?>) openSearch(main).findViewById(R.id.serachbefo_listview);
		// Only the typed word is stored, not the hot word, so the history holds exactly one entry.
		assertEquals(1, history.getCount());
		assertEquals("语文", history.getAdapter().getItem(0));
	}

	@Test
	public void courseDetailsCatalogRecommendsAndCollect() {
		MainActivity main = freshUser();
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		View catalog = fragment(pack, CatalogFragment.class).getView();
		// Course K201 has five catalog rows, one of them also in the free list, and its details
		// list three recommended courses.
		assertEquals(5, ((AdapterView<?>) catalog.findViewById(R.id.listview_catalog)).getCount());
		assertEquals(1, ((AdapterView<?>) catalog.findViewById(R.id.listview_freecatalog)).getCount());
		View detail = fragment(pack, DetailFragment.class).getView();
		assertEquals("初中物理·光学专题", ((TextView) detail.findViewById(R.id.layout_videomaininfo_title)).getText().toString());
		// The price label joins the price and the validity in days.
		assertEquals("¥99.0/90天", ((TextView) detail.findViewById(R.id.layout_videomaininfo_price)).getText().toString());
		assertEquals(3, ((AdapterView<?>) detail.findViewById(R.id.frament_detail_lv)).getCount());

		// The collect button toggles: the first click collects the course and the second removes
		// it, each confirmed by its own toast.
		pack.findViewById(R.id.packinfo_head_collection).performClick();
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		pack.findViewById(R.id.packinfo_head_collection).performClick();
		Host.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void freeLessonsPlayAndPaidOnesOnlyOnceBought() {
		MainActivity main = freshUser();
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		AdapterView<?> catalog = (AdapterView<?>) fragment(pack, CatalogFragment.class).getView().findViewById(R.id.listview_catalog);
		// the lessons are laid out below the course's picture: the free one's row has a height
		View free = catalog.getChildAt(1);
		// A height above zero shows the row was laid out, so it can be clicked like a real row.
		assertTrue(free.getHeight() > 0);
		// The player opens only after the server answers, hence nextOnReply rather than Host.next.
		catalog.performItemClick(free, 1, 1);
		assertPlays(nextOnReply(pack), "K201-1");
		// A paid lesson of an unbought course opens the order screen. Paying there by Alipay does
		// not unlock it, so the purchase is then marked paid at the server.
		catalog.performItemClick(null, 2, 2);
		submit(Host.next(pack), R.id.buy_rl_zfb);
		KxxServer.markPaid(LocalDataManager.instance.LoadLocalEnUserInfo().id, "K201");

		// Reopened as a bought course, the screen hides its buy button, and the paid lesson now
		// plays.
		pack = openCourse(main, COURSE_K201);
		assertEquals(View.GONE, pack.findViewById(R.id.detail_learn_now).getVisibility());
		catalog = (AdapterView<?>) fragment(pack, CatalogFragment.class).getView().findViewById(R.id.listview_catalog);
		catalog.performItemClick(null, 2, 2);
		assertPlays(nextOnReply(pack), "K201-2");
	}

	@Test
	public void specialShowsItsCourses() {
		MainActivity main = freshUser();
		AdapterView<?> specials = (AdapterView<?>) videoHome(main).findViewById(R.id.layout_listviewforscro);
		specials.performItemClick(null, SPECIAL_S1, SPECIAL_S1);
		SpecialActivity special = Host.next(main);
		AdapterView<?> courses = (AdapterView<?>) special.findViewById(R.id.special_gridepack);
		// The special's two courses arrive asynchronously. Its price label shows the validity
		// without a unit.
		Host.until(() -> courses.getCount() == 2);
		assertEquals("初二提分专题", ((TextView) special.findViewById(R.id.videomaininfo2_tvtitle)).getText().toString());
		assertEquals("¥129.0/90", ((TextView) special.findViewById(R.id.videomaininfo2_price)).getText().toString());
		courses.performItemClick(null, 1, 1);
		// The second course in the special is K201.
		assertEquals("K201", Host.next(special).getIntent().getStringExtra("code"));
	}

	@Test
	public void teacherPageFromATeachersCourse() {
		MainActivity main = freshUser();
		SearchActivity search = openSearch(main);
		((EditText) search.findViewById(R.id.search_edit)).setText("光学");
		search.findViewById(R.id.base_head_ivsearch).performClick();
		ListView result = (ListView) search.findViewById(R.id.search_lvresult);
		// Searching for the course's topic finds only that course, whose details lead to its
		// teacher.
		Host.until(() -> result.getCount() == 1);
		result.performItemClick(null, 0, 0);
		PackInfoActivity pack = loaded(Host.next(search));
		View detail = fragment(pack, DetailFragment.class).getView();
		assertEquals("张老师", ((TextView) detail.findViewById(R.id.teacherinfo_tvname)).getText().toString());
		detail.findViewById(R.id.teacherinfo_tvmore).performClick();
		// The teacher's page lists one course. Opening it starts a course screen with type 2 and
		// finishes the teacher page.
		TeacherActivity teacher = Host.next(pack);
		ListView courses = (ListView) teacher.findViewById(R.id.teacher_listview);
		Host.until(() -> courses.getCount() == 1);
		assertEquals("张老师物理课堂", ((TextView) teacher.findViewById(R.id.teacher_tvname)).getText().toString());
		courses.performItemClick(null, 0, 0);
		assertEquals(2, Host.next(teacher).getIntent().getIntExtra("type", 0));
		assertTrue(teacher.isFinishing());
	}

	@Test
	public void myCoursesShowBoughtOnesWithTheDaysLeft() {
		MainActivity main = freshUser();
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		// Buying by WeChat and then marking the order paid puts the course on the shelf. It shows
		// its full 90 days and progress 0 of 4 lessons.
		pack.findViewById(R.id.detail_learn_now).performClick();
		submit(Host.next(pack), R.id.buy_rl_wx);
		KxxServer.markPaid(LocalDataManager.instance.LoadLocalEnUserInfo().id, "K201");

		videoHome(main).findViewById(R.id.main_ll_videoshelf).performClick();
		MyClassActivity mine = Host.next(main);
		ListView list = (ListView) mine.findViewById(R.id.myclass_listview);
		Host.until(() -> list.getCount() == 1);
		String shown = Host.texts(list.getAdapter().getView(0, null, list));
		assertTrue(shown, shown.contains("初中物理·光学专题") && shown.contains("剩余90天") && shown.contains("课程进度0/4"));
	}

	@Test
	public void collectedCoursesCanBeEditedAndRemoved() {
		MainActivity main = freshUser();
		// The courses at grid positions 0 and 2 are collected. The toast record is reset between
		// them so the second wait needs a new toast.
		openCourse(main, 0).findViewById(R.id.packinfo_head_collection).performClick();
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		openCourse(main, COURSE_K201).findViewById(R.id.packinfo_head_collection).performClick();
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		CollectionActivity collection = openCollection(main);
		ListView list = (ListView) collection.findViewById(R.id.collection_listview);
		assertEquals(2, list.getCount());
		TextView edit = (TextView) collection.findViewById(R.id.baseactivity_right_tv);
		// Edit mode turns the right button into a cancel label and lets rows be checked.
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		// One row is checked, and the delete button shows the count of checked rows, 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_videos_checkbutton).performClick();
		TextView delete = (TextView) collection.findViewById(R.id.collection_delete);
		assertEquals("删除（1）", delete.getText().toString());
		delete.performClick();
		Host.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list shrinks in place, and a newly opened collection agrees.
		assertEquals(1, list.getCount());
		assertEquals(1, ((ListView) openCollection(main).findViewById(R.id.collection_listview)).getCount());
	}

	@Test
	public void selectAllBeforeTheCollectionHasLoaded() {
		freshUser();
		// Built with create() only, so the collection has not loaded when edit and select-all are
		// pressed. With nothing to select, the delete label carries no count.
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).create().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		collection.findViewById(R.id.baseactivity_right_tv).performClick();
		collection.findViewById(R.id.collection_selectall).performClick();
		assertEquals("删除", ((TextView) collection.findViewById(R.id.collection_delete)).getText().toString());
		// The load must still finish and close its dialog afterwards.
		Host.until(() -> !loading.isShowing());
	}

	@Test
	public void myOrdersListTheFinishedOnes() {
		MainActivity main = freshUser();
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		// Two orders are placed, by Alipay and by WeChat, but only one is marked paid. The orders
		// list shows just that finished one at its price of 99.
		pack.findViewById(R.id.detail_learn_now).performClick();
		submit(Host.next(pack), R.id.buy_rl_zfb);
		pack.findViewById(R.id.detail_learn_now).performClick();
		submit(Host.next(pack), R.id.buy_rl_wx);
		KxxServer.markPaid(LocalDataManager.instance.LoadLocalEnUserInfo().id, "K201");

		main.findViewById(R.id.bottombar_my_ll).performClick();
		// The wait keeps the two clicks on the main screen more than 300 ms apart.
		Host.idle(300);
		main.findViewById(R.id.my_myorders_layout).performClick();
		MyOrderActivity orders = Host.next(main);
		ListView list = (ListView) orders.findViewById(R.id.myorders_listview);
		Host.until(() -> list.getCount() == 1);
		String shown = Host.texts(list.getAdapter().getView(0, null, list));
		assertTrue(shown, shown.contains("初中物理·光学专题") && shown.contains("已完成") && shown.contains("¥99"));
	}

	@Test
	public void buyingACourseASpecialOrABookAnswersUnpaid() {
		MainActivity main = freshUser();
		String user = LocalDataManager.instance.LoadLocalEnUserInfo().id;
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		pack.findViewById(R.id.detail_learn_now).performClick();
		OrderActivity order = Host.next(pack);
		((AdapterView<?>) order.findViewById(R.id.singlepay_listview)).performItemClick(null, 1, 1);
		// Option 1 costs 199 for 365 days.
		assertEquals("¥199.0/365天", ((TextView) order.findViewById(R.id.order_paymony)).getText().toString());
		submit(order, R.id.buy_rl_gh);
		// A new user has too few coins and the Alipay attempt fails, so both submits end in a
		// failure toast.
		assertEquals("获取数据失败学币不足", ShadowToast.getTextOfLatestToast());
		submit(order, R.id.buy_rl_zfb);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		AdapterView<?> specials = (AdapterView<?>) videoHome(main).findViewById(R.id.layout_listviewforscro);
		specials.performItemClick(null, SPECIAL_S1, SPECIAL_S1);
		SpecialActivity special = Host.next(main);
		// The special's buy button is used only once its courses have loaded.
		Host.until(() -> ((AdapterView<?>) special.findViewById(R.id.special_gridepack)).getCount() == 2);
		special.findViewById(R.id.videomaininfo2_btlearn).performClick();
		OrderActivity specialOrder = Host.next(special);
		Host.until(() -> ((TextView) specialOrder.findViewById(R.id.order_paymony)).getText().toString().startsWith("¥"));
		// WeChat pay for the special goes on to WXPayEntryActivity, which reports the failure.
		Activity wxResult = Host.next(submit(specialOrder, R.id.buy_rl_wx));
		assertTrue(wxResult instanceof WXPayEntryActivity);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.bottombar_main_ll).performClick();
		// As above, the two main-screen clicks stay more than 300 ms apart.
		Host.idle(300);
		AdapterView<?> books = (AdapterView<?>) fragment(main, MainHFragment.class).getView().findViewById(R.id.layout_grideviewforscro1);
		books.performItemClick(null, 1, 1);
		BookDetailsNew book = Host.next(main);
		// The buy button shows its buy label only once the book's details have arrived; the pay
		// sheet is then confirmed with its default way.
		Host.until(() -> ((TextView) book.findViewById(R.id.bookdetail_tv_buy)).getText().toString().startsWith("立即购买"));
		book.findViewById(R.id.bookdetail_tv_buy).performClick();
		pay(book, -1);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// all stay locked, each with its order waiting at the stand-in
		pack = openCourse(main, COURSE_K201);
		assertEquals(View.VISIBLE, pack.findViewById(R.id.detail_learn_now).getVisibility());
		KxxServer.markPaid(user, "K201");
		KxxServer.markPaid(user, "S1");
		KxxServer.markPaid(user, "4");
	}

	@Test
	public void weChatPayResultScreenReportsTheAnswer() {
		MainActivity main = freshUser();
		PackInfoActivity pack = openCourse(main, COURSE_K201);
		pack.findViewById(R.id.detail_learn_now).performClick();
		OrderActivity order = Host.next(pack);
		// By default WeChat reports failure: the result screen shows the toast, finishes and
		// returns RESULT_CANCELED.
		WXPayEntryActivity result = Host.next(submit(order, R.id.buy_rl_wx));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(result).getResultCode());

		// Switched to success, the same order flow returns result code 1.
		WXAPIFactory.setPaidForTest(true);
		result = Host.next(submit(order, R.id.buy_rl_wx));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Shadows.shadowOf(result).getResultCode());
	}

	/** Confirms the pay sheet with the given way to pay (-1: as it opens, Alipay): the pay screen. */
	private static PayActivity pay(Activity from, int way) {
		// The pay sheet is the latest dialog, opened by the click that led here.
		Dialog sheet = ShadowDialog.getLatestDialog();
		if (way != -1)
			sheet.findViewById(way).performClick();
		sheet.findViewById(R.id.buy_bt_sure).performClick();
		PayActivity pay = Host.next(from);
		// The pay screen finishes once the payment answer is in, so callers can check its toast
		// right after.
		Host.until(pay::isFinishing);
		return pay;
	}

	/** Submits the order screen, then pays as above. */
	private static PayActivity submit(OrderActivity order, int way) {
		// Keeps repeated submits on one order screen more than 300 ms apart, which xUtils would
		// otherwise drop.
		Host.idle(300);
		order.findViewById(R.id.order_btsubmit).performClick();
		return pay((Activity) order, way);
	}

	/** The screen the given one starts once the stand-in has answered. */
	private static <T extends Activity> T nextOnReply(Activity from) {
		// peekNextStartedActivity does not remove the intent, so it is still there when Host.next
		// is called.
		Host.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return Host.next(from);
	}

	private static void assertPlays(Activity player, String lesson) {
		assertTrue(player instanceof IjkVideoActicity);
		VideoView video = (VideoView) player.findViewById(R.id.ijkvideo_videoview);
		ShadowVideoView device = Shadows.shadowOf(video);
		// The player must be pointed at the server's file/video path for the lesson. For example,
		// K201-1 gives API + "file/video/K201-1.wav".
		assertEquals(KxxServer.API + "file/video/" + lesson + ".wav", device.getVideoPath());
		// the device's player has the stand-in's video ready
		device.getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
	}

	private static View videoHome(MainActivity main) {
		main.findViewById(R.id.bottombar_video_ll).performClick();
		// The home fragment's view has its course grid only once the sections have been drawn.
		Host.until(() -> fragment(main, Fragment_VideoHome.class).getView().findViewById(R.id.layout_grideviewforscro) != null);
		return fragment(main, Fragment_VideoHome.class).getView();
	}

	private static PackInfoActivity openCourse(MainActivity main, int index) {
		AdapterView<?> courses = (AdapterView<?>) videoHome(main).findViewById(R.id.layout_grideviewforscro);
		// index is a position in the grade-filtered grid, for example COURSE_K201 = 2.
		courses.performItemClick(null, index, index);
		return loaded(Host.next(main));
	}

	/** Once its catalog and its details are in. */
	private static PackInfoActivity loaded(PackInfoActivity pack) {
		// The two fragments load separately. The catalog is ready once its adapter is set, and the
		// details once the learn-time label holds a plain number.
		Host.until(() -> ((AdapterView<?>) fragment(pack, CatalogFragment.class).getView().findViewById(R.id.listview_catalog)).getAdapter() != null
				&& ((TextView) fragment(pack, DetailFragment.class).getView().findViewById(R.id.layout_videomaininfo_learntime)).getText().toString().matches("\\d+"));
		return pack;
	}

	private static SearchActivity openSearch(MainActivity main) {
		main.findViewById(R.id.bottombar_video_ll).performClick();
		// Search is reached from the video tab's header.
		main.findViewById(R.id.video_ll_search).performClick();
		SearchActivity search = Host.next(main);
		Host.until(() -> ((AdapterView<?>) search.findViewById(R.id.serachbefo_griviewhot)).getAdapter() != null);
		return search;
	}

	private static CollectionActivity openCollection(MainActivity main) {
		videoHome(main).findViewById(R.id.main_ll_videoshelf).performClick();
		MyClassActivity mine = Host.next(main);
		// The collection is reached through My Courses' second right button.
		mine.findViewById(R.id.btn_right2).performClick();
		CollectionActivity collection = Host.next(mine);
		// At least one row must arrive, so this suits only tests that collected something first.
		Host.until(() -> ((AdapterView<?>) collection.findViewById(R.id.collection_listview)).getCount() > 0);
		return collection;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Only the top level and one level of child fragments are searched. The first fragment of
		// the type wins, so with two of a kind the earlier one is returned.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f))
				return (T) f;
			// a tab's pages are that tab's own fragments
			for (Fragment page : f.getChildFragmentManager().getFragments())
				if (type.isInstance(page))
					return (T) page;
		}
		// Failing with AssertionError makes a missing fragment an ordinary test failure.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A new user of grade 8, logged in through the SMS login, then the program started: the main screen. */
	private static MainActivity freshUser() {
		freshLogin();
		// After the login the program is started again from the launch screen, which for a user
		// with a grade must open the main screen.
		Activity main = Host.launch();
		assertTrue(main instanceof MainActivity);
		return (MainActivity) main;
	}

	/** Logs a new user of grade 8 in through the SMS login (tests that change what a user has take a new one). */
	static void freshLogin() {
		Host.loginNewUser();
		Replies saved = new Replies();
		// The grade is saved through ChangeUserInfo after the login, and the test waits for that
		// reply before going on.
		new ChangeUserInfo(saved, x.app()).setInfo("grade", "8");
		// The reply's what must be 1 before the caller continues.
		assertEquals(1, saved.next().what);
	}
}
