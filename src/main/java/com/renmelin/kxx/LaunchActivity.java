/*
 * Splash screen that, on API 23 and above, checks the phone-state and storage-write permissions
 * and requests whichever are missing. Once the needed permissions are settled it creates the app
 * folders under external storage and schedules a jump after one second. state records which
 * request was made, because onRequestPermissionsResult branches on it rather than on the request
 * code. toActivity picks the intro, main or login screen from stored flags. onDestroy clears the
 * handler so the jump cannot run after the screen is gone.
 */
package com.renmelin.kxx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginActivity;

import java.io.File;

public class LaunchActivity extends Activity {
	private String tag = "LaunchActivity";
	/**
	 * Any message it receives calls toActivity; the only sender is start.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			toActivity();
		};
	};
	private int state = 0;// 创建文件回调代码，1都有权限，2有手机信息，3有sd，4都没有

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_activity_launch);
		try {
			// Runtime permission checks apply from API 23; older versions go straight to folder
			// creation.
			if (android.os.Build.VERSION.SDK_INT >= 23) {

				boolean ph = ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
				boolean sd = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

				if (ph && sd) {
					Log.v(tag, "ph && sd");
					state = 1;
					creatFile();
					start();
				} else {

					if (ph && !sd) {
						state = 2;
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										4);

						Log.v(tag, "ph && (!sd)");
					}

					if (!ph && sd) {
						state = 3;
						ActivityCompat
								.requestPermissions(
										LaunchActivity.this,
										new String[] { Manifest.permission.READ_PHONE_STATE },
										4);
						Log.v(tag, "(!ph) && sd");
					}
					if (!ph && !sd) {
						state = 4;
						ActivityCompat
								.requestPermissions(
										LaunchActivity.this,
										new String[] {
												Manifest.permission.READ_PHONE_STATE,

												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										4);
						Log.v(tag, "!ph && !sd");
					}
				}
			} else {
				creatFile();
				start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 创建文件夹

	private void creatFile() {
		// Each folder path is the external storage root plus a path constant, and mkdirs also
		// creates any missing parents.
		File destDir = new File(SdCardUtils.getStorage()
				+ KxxApiUtil.UPDATA_PATH);

		if (!destDir.exists()) {

			destDir.mkdirs();

		}

		File destDir_portrait = new File(SdCardUtils.getStorage()
				+ KxxApiUtil.PORTRAIT_PATH);

		if (!destDir_portrait.exists()) {

			destDir_portrait.mkdirs();

		}

		File cacheDir = new File(SdCardUtils.getStorage()
				+ KxxApiUtil.CACHE_PATH_READONLINE);

		if (!cacheDir.exists()) {

			cacheDir.mkdirs();

		}
		;
		File bookdownloadDir = new File(SdCardUtils.getStorage()
				+ KxxApiUtil.BOOK_DOWNLOAD_PATH_old);

		if (!bookdownloadDir.exists()) {

			bookdownloadDir.mkdirs();

		}
		
		// Moves the old book download folder to the BOOK_IMAGE_PATH location; the boolean from
		// renameTo is ignored, so the method carries on whether or not the move happened.
		File bookdownloadDirhident = new File(SdCardUtils.getStorage()
				+ KxxApiUtil.BOOK_IMAGE_PATH);
				bookdownloadDir.renameTo(bookdownloadDirhident);
		
	}

	private void start() {
		Helper_Phone.setScreenHeightandWidth(this);
		//第一次安装到设备需要初始化配置文件
        if (!LocalDataManager.instance.isHaveConfiguration()) {
			LocalDataManager.instance.initConfiguration();
			LocalDataManager.instance.clearLocalEnUserInfo();
        }
		// Waits 1000 ms before handleMessage calls toActivity.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 页面跳转接口		
	 */
	private void toActivity(){
		Intent intent;
		// On first start the user info is cleared and the intro pages are shown instead of main or
		// login.
		if (LocalDataManager.instance.isFistStartAPP()) {//第一次启动APP，跳转引导页
			LocalDataManager.instance.clearLocalEnUserInfo();//清除用户登录信息
			intent = new Intent(LaunchActivity.this, IntroductionActivity.class);
		}else {
			// One-time step whose flag is set false at once: if the stored user id is not "0",
			// that user is marked kxxlogin and saved, so the check below sends them to
			// MainActivity.
			if(LocalDataManager.getFirst160903(this))
			{
				LocalDataManager.setFirst160903(this,false);
				if (!LocalDataManager.instance.LoadLocalEnUserInfo().id.equals("0")){
					EnUserInfo enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
					//已有用户时默认设置为登陆成功状态
					enUserInfo.kxxlogin = true;
					LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
				}

			}
			if (LocalDataManager.instance.LoadLocalEnUserInfo().kxxlogin) {
				intent = new Intent(LaunchActivity.this, MainActivity.class);
			}else {
				intent = new Intent(LaunchActivity.this, UserLoginActivity.class);
			}
		}
		startActivity(intent);
		finish();
	}


	@Override
	protected void onDestroy() {
		// Drops the pending delayed message so toActivity never starts a screen after this one is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 接口回调
	private boolean sd, ph;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		MyLog.v(tag, "获取权限返回");

		// Both requested: the storage loop runs first and starts only if ph is already set, then
		// the phone loop sets ph and starts if sd is set. With both granted, start therefore runs
		// once, from the second loop. If storage is refused, a dialog is shown and start never
		// runs.
		if (state == 4) {
			for (int i = 0; i < permissions.length; i++) {

				if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// 0 is PackageManager.PERMISSION_GRANTED.
					if (grantResults[i] == 0) {

						sd = true;
						if (ph) {
							creatFile();
							start();
						}
					} else {
						HintDialog hintDialog = new HintDialog(LaunchActivity.this, "获取sd卡权限被拒绝，需要您在权限管理中设置权限");
						hintDialog.show();
					}
				}

			}
			for (int i = 0; i < permissions.length; i++) {

				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
					// ph becomes true whether or not phone state was granted.
					ph = true;
					if (grantResults[i] == 0) {
					}

					if (sd) {
						creatFile();
						start();
					}

				}
			}
		} else if (state == 2) {
			// Only storage was requested: a grant creates the folders and starts, and a refusal
			// shows the hint dialog.
			if (permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (grantResults[0] == 0) {
					creatFile();
					start();

				} else {
					HintDialog hintDialog = new HintDialog(LaunchActivity.this, "获取sd卡权限被拒绝，需要您在权限管理中设置权限");
					hintDialog.show();
				}
			}
		}

		else if (state == 3) {
			// Only phone state was requested: the app proceeds whatever the result, provided a
			// result arrived.
			if (permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
				if (grantResults[0] == 0) {
				}

				creatFile();
				start();

			}
		}
	}
}
