/*
 * Downloads an update package in the background and shows its progress in a notification. When the
 * download ends, it opens the package with an ACTION_VIEW intent, but only if the package is
 * signed like the running app. onStartCommand takes the version data from its intent, builds the
 * notification, then runs the download on MyApp.threadPool. The download thread reports through a
 * main-thread Handler, posting message 1 for progress, 2 for finished and 3 for failure, so
 * notification and install work stay off the download thread. The progress field is written by the
 * download thread and read by the Handler.
 */
package com.valletro.common.util.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.core.android.R;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {

    private String TAG = "UpdateService";
    private final String FILE_SAVEPATH = SdCardUtils.getStorage();// 下载文件保存主目录
    private VersionInfo info = null;
	private int progress = 0;
    private Handler handler;
    private Notification notification = null;
	private NotificationManager manager = null;
	private static final int NOTIFICATION_ID = 101;
    private boolean isStop = false;
    private TextView tv2 = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initHandler();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the service after killing it; with no
		// version data there is nothing to download, so the service stops.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		info = (VersionInfo) intent.getSerializableExtra("versioninfo");
		MyLog.d(TAG,"更新服务");
		// progressNotify must run first, because upDateNotify, reached later through the handler,
		// uses the notification and manager it sets up.
		progressNotify();
		startDownLoad();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initHandler() {
        // Created in onCreate, which runs on the main thread, so handleMessage runs there too.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        MyLog.v(TAG, "handler次数"+progress);
                        upDateNotify(false, progress);
                        break;
                    case 2:
                        installApk();
                        break;
                    case 3:
                        upDateNotify(true, progress);
                        break;
                    default:
                        break;
                }
            }
        };
    }

	private void upDateNotify(boolean isError, int progress) {
		MyLog.d(TAG, "upDateNotify");
		// The bar's maximum is 100; on failure it shows the progress reached before the failure
		// beside the failure text.
		notification.contentView.setProgressBar(R.id.progressBar_notify, 100, progress, false);
		if(isError) {
			notification.contentView.setTextViewText(R.id.textView_notify, "下载失败...");
		}else {
			notification.contentView.setTextViewText(R.id.textView_notify, "开心学升级包"+progress+"%");
		}
		manager.notify(NOTIFICATION_ID, notification);
	}

    private void installApk() {
        String apkName = FILE_SAVEPATH + KxxApiUtil.getInstance().UPDATA_PATH + "/" + info.apkName;
        File apkfile = new File(apkName);
        // A missing file ends installation silently and leaves the notification as it was.
        if (!apkfile.exists()) {
            return;
        }
        // A package whose signatures differ from the installed app's is deleted and reported as a
        // failed download instead of being opened.
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            upDateNotify(true, progress);
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");
        startActivity(i);
        UpdateService.this.stopSelf();
    }

    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unsigned or unreadable archive counts as a mismatch.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so both
            // the signatures and their order must match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	private void progressNotify() {
        MyLog.d("showNotifiDownloadDialo", "弹出通知栏下载框");
        RemoteViews viewMain = new RemoteViews(getPackageName(), R.layout.libv3_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                setContent(viewMain).
                setSmallIcon(R.drawable.ic_launcher).
                setTicker("开心学升级");
        notification = builder.build();
        // The bar starts at 0 of 100, while the text shows the current progress value.
        notification.contentView.setProgressBar(R.id.progressBar_notify, 100, 0, false);
        notification.contentView.setTextViewText(R.id.textView_notify, "开心学升级包" + progress + "%");
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }


    /* 从服务器上下载安装包 */
    private void startDownLoad() {
        MyApp.threadPool.execute(downApkRunnable);
    }

    /* 下载安装包的任务，在线程池中执行 */
    private Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(info.downloadURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(FILE_SAVEPATH + KxxApiUtil.getInstance().UPDATA_PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkName = FILE_SAVEPATH + KxxApiUtil.getInstance().UPDATA_PATH + "/" + info.apkName;
                File ApkFile = new File(apkName);
                // Canonical paths resolve segments such as "..", so an apkName that points outside
                // the update directory fails here and is reported through message 3 before any
                // file is created.
                if (!ApkFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IOException("invalid apk name: " + info.apkName);
                }
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buf = new byte[1024 * 4];
                // sendtime is the next whole percentage to report, starting at 1 on a fresh
                // download.
                int sendtime = progress + 1;
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    // With a length of 300000, the first 4096-byte read gives a count of 4096 and
                    // a progress of 1. That equals sendtime, so one progress message is posted and
                    // sendtime becomes 2.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    if (progress == sendtime) {
                        handler.sendEmptyMessage(1);
                        sendtime++;
                    }
                    // A read of 0 or -1 is treated as the end of the stream: message 2 starts
                    // installation and the loop stops before writing.
                    if (numRead <= 0) {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (sendtime < 100 + 2);
            } catch (MalformedURLException e) {
                // Both kinds of failure post message 3, which marks the notification as failed.
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    };
}
