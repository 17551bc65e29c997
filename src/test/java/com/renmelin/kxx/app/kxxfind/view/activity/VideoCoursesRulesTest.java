package com.renmelin.kxx.app.kxxfind.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.Replies;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.teacher.TeacherBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.teacher.TeacherInfo;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTeacherInfo;
import com.renmelin.kxx.app.kxxfind.view.activity.pay.PayActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.fragment.CatalogFragment;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.policy.IjkVideoActicity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** The rules the video jobs rest on: the play gate, the days left of a bought course, the price and coin option, a teacher's reply read. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoursesRulesTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		PlayService.mMediaPlayer = null;
	}

	/** A lesson plays when the course is bought, the lesson is free or the course costs nothing; else the order screen opens. */
	@Test
	public void playGateOnBoughtFreeAndPrice() {
		VideoCoursesTest.freshLogin();
		PackInfoActivity pack = Robolectric.buildActivity(PackInfoActivity.class,
				new Intent(x.app(), PackInfoActivity.class).putExtra("code", "K201").putExtra("type", 1)).setup().get();
		CatalogFragment catalog = VideoCoursesTest.fragment(pack, CatalogFragment.class);
		AdapterView<?> rows = (AdapterView<?>) catalog.getView().findViewById(R.id.listview_catalog);
		Host.until(() -> rows.getAdapter() != null);
		int free = 1, paid = 2;
		// buyType, price, row: what starts
		Object[][] cases = { { 0, 99f, free, IjkVideoActicity.class }, { 0, 99f, paid, OrderActivity.class },
				{ 1, 99f, paid, null }, { 0, 0f, paid, null } };
		for (Object[] c : cases) {
			VideoDetail detail = new VideoDetail();
			detail.buyType = (Integer) c[0];
			detail.price = (Float) c[1];
			catalog.setData(detail);
			ShadowToast.reset();
			rows.performItemClick(null, (Integer) c[2], (Integer) c[2]);
			if (c[3] == null) {
				// the gate lets it through; the stand-in, which knows the course is not bought, refuses to play it
				Host.until(() -> "请先购买课程".equals(ShadowToast.getTextOfLatestToast()));
				assertNull(Arrays.toString(c), Shadows.shadowOf(pack).getNextStartedActivity());
			} else {
				Host.until(() -> Shadows.shadowOf(pack).peekNextStartedActivity() != null);
				assertEquals(Arrays.toString(c), ((Class<?>) c[3]).getName(),
						Shadows.shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/** My courses: a bought course shows the days left of its validity counted from its start date. */
	@Test
	public void remainingDaysFromStartDateAndValidity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		ClassDetail tenDaysIn = course(1, day.format(new Date(System.currentTimeMillis() - 10 * 86400000L)), 30);
		ClassDetail today = course(1, day.format(new Date()), 90);
		ClassDetail expired = course(2, "2016-01-01", 30);
		ClassDetail notBought = course(0, "", 0);
		ClassAdapter adapter = new ClassAdapter(activity, Arrays.asList(tenDaysIn, today, expired, notBought), 1);
		ListView list = new ListView(activity);
		String[] shown = { "剩余20天", "剩余90天", "已到期", "未购买" };
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i], ((TextView) adapter.getView(i, null, list).findViewById(R.id.item_tvisbuy)).getText().toString());
	}

	/** The order screen pays the chosen price, or in 学币 the coin option at the same index, for that option's validity. */
	@Test
	public void priceAndCoinOptionAtTheSameIndex() {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				new Intent(x.app(), OrderActivity.class).putExtra("type", 0).putExtra("code", "K201")).setup().get();
		Host.until(() -> ((TextView) order.findViewById(R.id.order_paymony)).getText().toString().startsWith("¥"));
		order.findViewById(R.id.order_btsubmit).performClick();
		assertEquals("990个学币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buy_tv_gh)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		((AdapterView<?>) order.findViewById(R.id.singlepay_listview)).performItemClick(null, 1, 1);
		Intent coins = choose(order, R.id.buy_rl_gh);
		assertEquals("1990个学币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buy_tv_gh)).getText().toString());
		assertEquals(0, coins.getIntExtra("payType", -1));
		assertEquals(1990f, coins.getFloatExtra("payAmount", 0), 0);
		assertEquals(365, coins.getIntExtra("validaty", 0));
		Intent alipay = choose(order, R.id.buy_rl_zfb);
		assertEquals(1, alipay.getIntExtra("payType", -1));
		assertEquals(199f, alipay.getFloatExtra("payAmount", 0), 0);
		assertEquals(365, alipay.getIntExtra("validaty", 0));
	}

	/** A teacher's reply is read into its bean: name, title and photo come through. */
	@Test
	public void teacherInfoIsReadFromTheReply() {
		Replies replies = new Replies();
		new NetGetTeacherInfo(replies).getTeacherInfo("T1");
		TeacherInfo teacher = ((TeacherBean) replies.next().obj).result;
		assertEquals("张老师", teacher.name);
		assertEquals("特级教师", teacher.teacherTitle);
		assertTrue(teacher.photo.endsWith("img/teacher_T1.png"));
	}

	/** Submits the order, picks a way to pay and confirms: what the pay screen is started with. */
	private static Intent choose(OrderActivity order, int way) {
		// xUtils drops a second click on the same screen within 300 ms
		Host.idle(300);
		order.findViewById(R.id.order_btsubmit).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(way).performClick();
		sheet.findViewById(R.id.buy_bt_sure).performClick();
		Intent pay = Shadows.shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	private static ClassDetail course(int buyType, String dateStart, int validity) {
		ClassDetail c = new ClassDetail();
		c.buyType = buyType;
		c.dateStart = dateStart;
		c.validity = validity;
		return c;
	}
}
