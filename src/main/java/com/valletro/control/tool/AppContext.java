/*
 * Application subclass holding app-wide state. User profile values live in the kxx_user
 * preferences file, app flags in kxx_app_setting, and a few settings go through MySharePreference.
 * Getters read preferences on every call, and setters write with commit, so a new value is visible
 * to the next reader at once. The account value "0" means logged out; both initConfiguration and
 * cleanLoginInfo write it. The class also tracks one shared progress dialog and one notification
 * builder as instance state, and offers static helpers for logging, reading streams and counting
 * days.
 */
package com.valletro.control.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renmelin.kxx.R;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.Helper_Date;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.des.JT_MD5;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序的Application: 用户登录信息、设置、网络、存储卡、提示框和通知
 * 界面中用 (AppContext) getApplication() 取得
 */
public class AppContext extends Application {
	private static final String TAG = "AppContext";
	/**
	 * Gates sysOutMessage and sysLogMessage. It is public and not final, so it can be switched
	 * while the app runs.
	 */
	public static boolean DEBUG = true;

	/* 用户信息 */
	private static final String USER_SHARE = "kxx_user";
	/* 程序设置 */
	private static final String SETTING_SHARE = "kxx_app_setting";

	/* 错题本(true)还是笔记(false) */
	public boolean errOrnote = true;
	/* 错题本的广播是否已注册 */
	public boolean errBrocastFlag = false;
	/* 正在提交新增/修改的错题, 以本地id为键 */
	public Map<String, String> wnAddContent = new HashMap<String, String>();
	/**
	 * Keyed the same way as wnAddContent, for edits being submitted.
	 */
	public Map<String, String> wnModifyContent = new HashMap<String, String>();
	/* 是否有我的消息 */
	public boolean isMyMsg = false;

	/**
	 * At most one dialog is tracked; showDialog hides the previous one before creating a new one.
	 */
	private ProgressDialog progressDialog;
	private NotificationManager notificationManager;
	/**
	 * Built lazily by initNotify and then reused, so the title, icon and auto-cancel setting carry
	 * over between notifications.
	 */
	private NotificationCompat.Builder notifyBuilder;

	public static void sysOutMessage(String msg) {
		if (DEBUG)
			System.out.println(msg);
	}

	public static void sysLogMessage(String tag, String msg) {
		// An empty or null tag falls back to TAG. Concatenating with "" turns a null message into
		// the text null instead of failing.
		if (DEBUG)
			Log.i(TextUtils.isEmpty(tag) ? TAG : tag, "" + msg);
	}

	/**
	 * 读出服务器返回的内容(UTF-8 文本), 读不到时为空串
	 */
	public static String showReturnMess(InputStream inputStream) {
		try {
			// Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
			// reads still decodes whole.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Closes the caller's stream on success. If an IOException is thrown, the result is an
			// empty string and the stream is not closed here.
			inputStream.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 存储卡根目录
	 */
	public static String getExternalSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 两个日期(yyyy-MM-dd)相差的天数
	 */
	public static int getDay(String startDate, String endDate) {
		try {
			// A new formatter is made per call because SimpleDateFormat keeps mutable state. It
			// parses in the default time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			long start = df.parse(startDate).getTime();
			long end = df.parse(endDate).getTime();
			// Integer division truncates: two dates two days apart give 172800000 / 86400000 = 2.
			// An end before the start gives a negative count.
			return (int) ((end - start) / (24 * 60 * 60 * 1000L));
		} catch (Exception e) {
			e.printStackTrace();
			// Unparsable or null input yields 0, the same result as two equal dates.
			return 0;
		}
	}

	private SharedPreferences userSp() {
		return getSharedPreferences(USER_SHARE, Context.MODE_PRIVATE);
	}

	private SharedPreferences settingSp() {
		return getSharedPreferences(SETTING_SHARE, Context.MODE_PRIVATE);
	}

	private String getUserString(String key, String defValue) {
		return userSp().getString(key, defValue);
	}

	private void setUserString(String key, String value) {
		// commit writes synchronously and blocks the caller until the file is saved.
		userSp().edit().putString(key, value).commit();
	}

	/**
	 * 用户账号, 未登录时为 "0"
	 */
	public String getUserAccount() {
		// The default "0" means no account has been stored, and isLanding reads that as logged
		// out.
		return getUserString("userAccount", "0");
	}

	/**
	 * Writing "0" here changes only this key; the other profile keys stay, unlike with
	 * cleanLoginInfo.
	 */
	public void setuserAccoun(String userAccount) {
		setUserString("userAccount", userAccount);
	}

	public boolean isLanding() {
		return !"0".equals(getUserAccount());
	}

	/**
	 * 登录成功后保存用户信息
	 */
	public void saveLoginInfo(String userAccount, String uname, String sex, String grade, String mobile,
			String kaixinhao, String email, String inviteCode, String baBsc, String birthday, String school,
			int points) {
		// All fields go through one editor and one commit, so they are saved together.
		userSp().edit().putString("userAccount", userAccount).putString("uname", uname).putString("sex", sex)
				.putString("grade", grade).putString("mobile", mobile).putString("kaixinhao", kaixinhao)
				.putString("email", email).putString("inviteCode", inviteCode).putString("baBsc", baBsc)
				.putString("birthday", birthday).putString("school", school).putInt("points", points).commit();
	}

	/**
	 * 退出登录, 账号回到 "0"
	 */
	public boolean cleanLoginInfo() {
		// Clears the whole user file, including collect_ flags, checkInvite and the face file
		// entries, then stores "0" so that isLanding returns false. Returns the result of commit.
		return userSp().edit().clear().putString("userAccount", "0").commit();
	}

	public String getUserUname() {
		return getUserString("uname", "");
	}

	public void setUserUname(String uname) {
		setUserString("uname", uname);
	}

	public String getUserSex() {
		return getUserString("sex", "保密");
	}

	public void setUserSex(String sex) {
		setUserString("sex", sex);
	}

	/**
	 * 年级代码 7~12
	 */
	public String getUserOldGrade() {
		// The default "10" maps to index 3 in getUserGrade and to "3" in getSchoolModle.
		return getUserString("grade", "10");
	}

	public void setUserOldGrade(String grade) {
		setUserString("grade", grade);
	}

	public String getGrade() {
		return getUserOldGrade();
	}

	/**
	 * 年级名称, 年级 7~12 对应 R.array.grage 的 0~5
	 */
	public String getUserGrade() {
		String[] grades = getResources().getStringArray(R.array.grage);
		int index;
		try {
			// Grade 7 becomes index 0 and grade 12 becomes index 5; non-numeric text falls back to
			// 0.
			index = Integer.parseInt(getUserOldGrade()) - 7;
		} catch (NumberFormatException e) {
			index = 0;
		}
		// Out-of-range grades such as 6 or 13 also use the first entry.
		if (index < 0 || index >= grades.length)
			index = 0;
		// An empty array gives an empty string instead of an index error.
		return grades.length > 0 ? grades[index] : "";
	}

	/**
	 * 学校类型: 初一到初三(7~9)为 "2" 初中, 其他为 "3" 高中
	 */
	public String getSchoolModle() {
		try {
			// Any number below 10 gives "2", including values outside 7~12. Non-numeric text gives
			// "3".
			return Integer.parseInt(getUserOldGrade()) < 10 ? "2" : "3";
		} catch (NumberFormatException e) {
			return "3";
		}
	}

	public String getUserMobile() {
		return getUserString("mobile", "暂无");
	}

	public void setUserMobile(String mobile) {
		setUserString("mobile", mobile);
	}

	public String getUserEmail() {
		return getUserString("email", "暂无");
	}

	public void setUserEmail(String email) {
		setUserString("email", email);
	}

	public String getUserSchool() {
		return getUserString("school", "");
	}

	public void setUserSchool(String school) {
		setUserString("school", school);
	}

	public void setUserSchoolCode(String schoolCode) {
		setUserString("schoolCode", schoolCode);
	}

	public String getUserInviteCode() {
		return getUserString("inviteCode", "暂无");
	}

	public String getUserKaixinhao() {
		return getUserString("kaixinhao", "");
	}

	public String getUserBaBsc() {
		return getUserString("baBsc", "");
	}

	public String getUserBirthday() {
		return getUserString("birthday", "");
	}

	public void setUserBirthday(String birthday) {
		setUserString("birthday", birthday);
	}

	/**
	 * 由生日计算年龄, 生日为空或无法解析时返回 0
	 */
	public int getUserAge() {
		// Removes everything but digits, so yyyy-MM-dd and yyyyMMdd both become yyyyMMdd. The
		// first eight digits are then read as year, month and day.
		String num = getUserBirthday().replaceAll("[^0-9]", "");
		if (num.length() < 8)
			return 0;
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(num.substring(0, 4));
		int month = Integer.parseInt(num.substring(4, 6));
		int day = Integer.parseInt(num.substring(6, 8));
		int nowMonth = now.get(Calendar.MONTH) + 1;
		// Subtracts one when this year's birthday has not yet come. Born on month 5 day 20 and
		// checked on month 5 day 19, the age is the year difference minus one.
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day))
			age--;
		// A birth year in the future gives a negative difference, which is clamped to 0.
		return age < 0 ? 0 : age;
	}

	/**
	 * 邀请码验证结果, 与服务器的 resultCode 相同
	 */
	public String getUserCheckInvite() {
		return getUserString("checkInvite", "");
	}

	public void setUserCheckInvite(String checkInvite) {
		setUserString("checkInvite", checkInvite);
	}

	/**
	 * 头像的本地文件
	 */
	public String getUserFaceFileName() {
		return getUserString("faceFileName", "");
	}

	public void setUserFaceFileName(String fileName) {
		setUserString("faceFileName", fileName);
	}

	/**
	 * 头像在服务器上的地址
	 */
	public String getUserFaceFileNamesServer() {
		return getUserString("faceFileNameServer", "");
	}

	public void setUserFaceFileNamesServer(String url) {
		setUserString("faceFileNameServer", url);
	}

	/**
	 * 本地头像, 没有时为 null
	 */
	public Bitmap getUserFaceBitmap() {
		String fileName = getUserFaceFileName();
		// Returns null without decoding when the path is empty or the file is missing. decodeFile
		// can also return null for unreadable data.
		if (TextUtils.isEmpty(fileName) || !new File(fileName).exists())
			return null;
		return BitmapFactory.decodeFile(fileName);
	}

	/**
	 * 同步下载网络图片, 要在子线程调用, 失败返回 null
	 */
	public Bitmap getImage(String url) {
		return ImageUtils.getImage(url);
	}

	/**
	 * 本地记下已收藏的内容, "1" 已收藏 "0" 未收藏
	 */
	public String getisCollect(String id) {
		// Collect flags live in the user file, so cleanLoginInfo clears them. Nothing here sets
		// one back to false.
		return userSp().getBoolean("collect_" + id, false) ? "1" : "0";
	}

	public void setCollect(String id) {
		userSp().edit().putBoolean("collect_" + id, true).commit();
	}

	/**
	 * 是否初始化过配置(首次安装时没有)
	 */
	public boolean isHaveConfiguration() {
		return settingSp().getBoolean("configuration", false);
	}

	public void initConfiguration() {
		// Marks configuration as done and first start as pending, then stores the logged-out
		// account.
		settingSp().edit().putBoolean("configuration", true).putBoolean("firstStartApp", true).commit();
		setuserAccoun("0");
	}

	public boolean isFistStartAPP() {
		// True until changeFistStartAPPState(false) is written.
		return settingSp().getBoolean("firstStartApp", true);
	}

	public void changeFistStartAPPState(boolean isFirst) {
		settingSp().edit().putBoolean("firstStartApp", isFirst).commit();
	}

	/**
	 * 1648 版本后的第一次启动
	 */
	public boolean getIsFirstFor1648() {
		// Defaults to true until setIsFirstFor1648(false) is written.
		return settingSp().getBoolean("isFirstFor1648", true);
	}

	public void setIsFirstFor1648(boolean isFirst) {
		settingSp().edit().putBoolean("isFirstFor1648", isFirst).commit();
	}

	/**
	 * 弹幕页的提示是否还没看过
	 */
	public boolean getFirstStart() {
		return settingSp().getBoolean("firstStart", true);
	}

	public void setFirstStart(boolean firstStart) {
		settingSp().edit().putBoolean("firstStart", firstStart).commit();
	}

	/**
	 * 是否第一次打开"发现"
	 */
	public boolean isFistOpFind() {
		return settingSp().getBoolean("fistOpFind", true);
	}

	public void setFistOpFind() {
		settingSp().edit().putBoolean("fistOpFind", false).commit();
	}

	public String getBarrageTopic() {
		return settingSp().getString("barrageTopic", "");
	}

	public void setBarrageTopic(String topic) {
		settingSp().edit().putString("barrageTopic", topic).commit();
	}

	/**
	 * 书本是否只在 WIFI 下下载
	 */
	public boolean isBookWifiDown() {
		// Stored by MySharePreference, not in kxx_app_setting.
		return MySharePreference.isBookWifiDown(this);
	}

	public void changeIsBookWifiDownState(boolean state) {
		MySharePreference.changeIsBookWifiDownState(this, state);
	}

	/**
	 * 阅读页设置的亮度(0~255), 0 表示没有设置过
	 */
	public int getScreenBrightness() {
		return MySharePreference.getScreenBrightness(this);
	}

	public void changeScreenBrightness(int brightness) {
		MySharePreference.changeScreenBrightness(brightness, this);
	}

	/**
	 * 非WIFI网络下是否启用离线拍拍
	 */
	public boolean isErrorWifiDown() {
		// Defaults to false, unlike the first-start flags.
		return settingSp().getBoolean("isErrorWifiDown", false);
	}

	public void changeIsErrorWifiDownState(boolean state) {
		settingSp().edit().putBoolean("isErrorWifiDown", state).commit();
	}

	public boolean isNetworkConnected() {
		return Helper_Phone.isNetworkConnected(this);
	}

	/**
	 * 当前网络类型(ConnectivityManager.TYPE_*), 没有网络时为 -1
	 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is listed but not connected counts as none.
		if (info == null || !info.isConnected())
			return -1;
		return info.getType();
	}

	public String getMIEI() {
		return Helper_Phone.getMIEI(this);
	}

	public String getIMSI() {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Can throw or return null when the permission or a SIM is missing; both cases end as
			// an empty string.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi == null ? "" : imsi;
	}

	public String getVersion(Context context) {
		try {
			// Empty when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getTimeString() {
		return Helper_Date.getTimeString();
	}

	public String MD5(String str) {
		return JT_MD5.encodeString(str.getBytes());
	}

	public int getScreenWidth(Context context) {
		return Helper_Phone.getScreenWidth(context);
	}

	public void setViewSize(View view, int width, int height) {
		// The view must already have layout params. Sizes are in pixels or the
		// MATCH_PARENT/WRAP_CONTENT constants.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/**
	 * 存储卡, 没有时用程序自己的目录
	 */
	public File getSdKardFile() {
		// Falls back to the internal files directory when external storage is not mounted, so
		// callers may get either location.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Environment.getExternalStorageDirectory();
		return getFilesDir();
	}

	/**
	 * 读出书本文件(UTF-8 文本), 读不到时为空串
	 */
	public String readBookContents(File file) {
		try {
			// showReturnMess closes the file stream after reading it.
			return showReturnMess(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 删除文件夹及其中的文件
	 */
	public void delFolder(String folderPath) {
		delFile(new File(folderPath));
	}

	private void delFile(File file) {
		// listFiles returns null for plain files and unreadable directories, which ends the
		// recursion. Children are deleted before their parent because a non-empty directory cannot
		// be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delFile(f);
			}
		}
		file.delete();
	}

	/**
	 * 把网络图片下载到本地文件
	 */
	public void changeWebPicToNativeAddr(final String webAddr, final String nativeAddr) {
		// Runs on the shared pool and returns at once. The caller gets no signal of success, and
		// any failure is only printed.
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(webAddr).openConnection();
					conn.setConnectTimeout(5000);
					File file = new File(nativeAddr);
					// A bare file name has no parent directory to create.
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					// An existing file at nativeAddr is overwritten.
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void dialogShow(String msg, Context context) {
		showDialog(msg, context, false);
	}

	public void dialogShowCanCancel(String msg, Context context) {
		showDialog(msg, context, true);
	}

	/**
	 * 书城列表加载时的提示框, 列表中已有内容时不挡住列表
	 */
	public void resourceDialogShow(String msg, Context context, List<Map<String, Object>> list) {
		// Shows a cancelable dialog only when the list is null or empty. Otherwise it does
		// nothing, and any dialog already shown stays up.
		if (list == null || list.isEmpty())
			showDialog(msg, context, true);
	}

	private void showDialog(String msg, Context context, boolean cancelable) {
		dialogHide();
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelable);
			// Whether the back key cancels depends on cancelable; touches outside never do.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dialogHide() {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss threw, so the next show starts fresh.
		progressDialog = null;
	}

	/**
	 * 签到结果
	 */
	public void showSigninDialog(Activity activity, String msg) {
		// Needs a live Activity. The positive button has no listener, so it only closes the
		// dialog.
		new AlertDialog.Builder(activity).setTitle("签到").setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 从阅读页返回书架时的提示
	 */
	public void showReadPageDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("阅读进度已保存").setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 书本下载完成的通知
	 */
	public void initNotify() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyBuilder = new NotificationCompat.Builder(this);
		notifyBuilder.setContentTitle(getString(R.string.app_name)).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
	}

	public void showIntentActivityNotify(BookCaseItemModle modle) {
		// Lazy setup lets this work without an earlier call to initNotify.
		if (notifyBuilder == null)
			initNotify();
		// A tap opens the app's launch activity. If there is none, no new content intent is set,
		// and one from an earlier call stays on the builder.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null)
			notifyBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		notifyBuilder.setTicker("您有书本下载好了").setContentText(modle.book_name + " 下载完成");
		// Uses the book_id hash as the id, so each book gets its own notification and a repeat for
		// the same book replaces it. Books without an id all share id 0.
		notificationManager.notify(modle.book_id == null ? 0 : modle.book_id.hashCode(), notifyBuilder.build());
	}

}
