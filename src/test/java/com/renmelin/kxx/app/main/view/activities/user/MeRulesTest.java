/*
 * Checks the rules the me screens rest on, without going through the main screen. The tests cover
 * how LocalDataManager turns a saved birthday into an age, when the update checks raise a dialog
 * or a broadcast, what UpdateService refuses to keep, and how the three CityDB levels feed the
 * area picker. ageOf writes a birthday into the saved user and reads the age back. download builds
 * an UpdateService with its version-info extra and runs the start command by hand. notifyText
 * inflates the remote views of notification 101 to read its text.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelin.kxx.Host;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.city.CityDB;
import com.renmelin.kxx.app.main.control.server.MainUpDateServeice;
import com.renmelin.kxx.app.main.model.entity.city.LocalCityInfo;
import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;
import com.renmelin.kxx.backend.KxxServer;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.updata.UpdateService;
import com.valletro.common.util.updata.VersionInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the me jobs rest on: age, the update's checks, the area list. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void ageCountsWholeYearsFromTheBirthday() {
		// The birthday is set exactly 13 years before today, so the two formats can be checked for
		// the same date.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -13);
		assertEquals(13, ageOf(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		assertEquals(13, ageOf(new SimpleDateFormat("yyyyMMdd").format(day.getTime())));
		// One day later the 13th birthday has not come yet, so only 12 whole years have passed.
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(12, ageOf(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		// An empty birthday gives 0 instead of failing.
		assertEquals(0, ageOf(""));
	}

	@Test
	public void updateOnlyForAHigherVersionAndOnlyIntoItsFolder() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// The installed code is set one above, equal to and one below this value. Only the last,
		// where installed is less than server, should raise the dialog and the broadcast.
		int server = 160930;
		for (int installed : new int[] { server + 1, server, server - 1 }) {
			Shadows.shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = installed;
			// The settings click handlers drop clicks that come too soon after the previous one,
			// so 350 ms pass first on every round.
			Host.idle(350);
			settings.findViewById(R.id.version_layout).performClick();
			Host.idle(1000);
			assertEquals("installed " + installed, installed < server, ShadowAlertDialog.getLatestAlertDialog() != null);
			// the check at start: a broadcast to the main screen only for a higher version
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			// The update service is built and started by hand, with flags 0 and start id 1,
			// because nothing runs started services on its own here.
			Robolectric.buildService(MainUpDateServeice.class).create().startCommand(0, 1);
			Host.idle(1000);
			assertEquals("installed " + installed, installed < server, Shadows.shadowOf(RuntimeEnvironment.getApplication())
					.getBroadcastIntents().stream().anyMatch(i -> "com.renmelin.kxx.app.main.MainActivity.MainReceiver".equals(i.getAction())));
		}

		// an archive name that leaves the update folder is not written
		File folder = new File(SdCardUtils.getStorage() + KxxApiUtil.UPDATA_PATH);
		// The folder must exist so that its parent can be checked for a file written outside it.
		folder.mkdirs();
		VersionInfo info = new VersionInfo();
		// The name has a parent step, so resolving it against the folder would land in the
		// folder's parent.
		info.apkName = "../kxx.apk";
		info.downloadURL = KxxServer.API + "file/app/kxx.apk";
		UpdateService download = download(info);
		Host.until(() -> "下载失败...".equals(notifyText(download)));
		assertFalse(new File(folder.getParentFile(), "kxx.apk").exists());

		// an archive not signed like the installed app is removed, not installed
		info.apkName = "kxx.apk";
		// No signatures are configured in this test, so the downloaded archive cannot match the
		// installed app. It must end with the failure text, no file and no installer started.
		UpdateService unsigned = download(info);
		Host.until(() -> "下载失败...".equals(notifyText(unsigned)));
		assertFalse(new File(folder, "kxx.apk").exists());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void areaListLinksProvinceCityAndDistrict() {
		CityDB db = CityDB.getInstance();
		// CityDB is a singleton and is initialised with the application context before it is
		// queried.
		db.init(RuntimeEnvironment.getApplication());
		// Each level is queried by its parent's id. The lists come back in the order the
		// assertions give.
		assertEquals("[北京, 上海, 广东省, 浙江省]", names(db.getCityLv1("1")).toString());
		assertEquals("[广州市, 深圳市]", names(db.getCityLv2("440000")).toString());
		assertEquals("[福田区, 南山区]", names(db.getCityLv3("440300")).toString());

		// the picker: a province brings its cities, a city its districts; the district's id finds its schools
		Host.login();
		WheelViewActivity screen = Robolectric.buildActivity(WheelViewActivity.class).setup().get();
		screen.findViewById(R.id.address_layout).performClick();
		PopupWindow area = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView province = (WheelView) area.getContentView().findViewById(R.id.id_province);
		WheelView city = (WheelView) area.getContentView().findViewById(R.id.id_city);
		WheelView district = (WheelView) area.getContentView().findViewById(R.id.id_district);
		// Index 2 is the third province in the level-one list. Choosing it refills the city wheel,
		// and refills the district wheel with the first city's districts.
		province.setCurrentItem(2);
		assertEquals("[广州市, 深圳市]", items(city).toString());
		assertEquals("[荔湾区, 天河区]", items(district).toString());
		city.setCurrentItem(1);
		assertEquals("[福田区, 南山区]", items(district).toString());
		// Back to the first city with the second district; confirming writes province, city and
		// district joined by spaces.
		city.setCurrentItem(0);
		district.setCurrentItem(1);
		area.getContentView().findViewById(R.id.tv_right).performClick();
		Host.idle(100);
		assertEquals("广东省 广州市 天河区", ((TextView) screen.findViewById(R.id.address_tv)).getText().toString());
		// Confirming opens a second popup for the schools, which reuses the id_province wheel for
		// the school names.
		Host.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != area);
		WheelView schools = (WheelView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.id_province);
		assertEquals("[第二中学]", items(schools).toString());
	}

	/**
	 * Saves the birthday into the stored user as a side effect; the age is then computed from the
	 * saved data, not from the argument.
	 */
	private static int ageOf(String birthday) {
		EnUserInfo user = LocalDataManager.instance.LoadLocalEnUserInfo();
		user.birthday = birthday;
		LocalDataManager.instance.saveLocalEnUserInfo(user);
		return LocalDataManager.instance.getUserAge();
	}

	private static UpdateService download(VersionInfo info) {
		// The version info is passed as an intent extra. The same intent is given to create and to
		// onStartCommand, as the system would pass it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("versioninfo", info);
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	private static String notifyText(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 101 is the one the service posts. Its remote views are inflated into a
		// throwaway FrameLayout parent so the text view can be read.
		Notification n = Shadows.shadowOf(nm).getNotification(101);
		return ((TextView) n.contentView.apply(context, new FrameLayout(context))
				.findViewById(com.core.android.R.id.textView_notify)).getText().toString();
	}

	private static List<String> names(List<LocalCityInfo> list) {
		List<String> names = new ArrayList<>();
		for (LocalCityInfo each : list) {
			names.add(each.Name);
		}
		return names;
	}

	private static List<String> items(WheelView wheel) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
			// Each item view is built without a convert view or parent, and its text is read.
			items.add(((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString());
		}
		return items;
	}
}
