/*
 * Downloads an update package described by the VersionInfo in the starting intent, shows progress
 * in a notification, and opens the system installer when done. onStartCommand builds the
 * notification first and then runs the download on MyApp.threadPool. The worker thread posts
 * messages to a handler created in onCreate on the main thread: message 1 refreshes the
 * percentage, 2 installs and 3 shows a failure. Before installing, the downloaded archive's
 * signatures must match those of the installed app; otherwise the file is deleted and the failure
 * text is shown.
 */
package com.valletro.common.util.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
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

public class KxxUpdateService extends Service {

    private String TAG = "KxxUpdateService";

    private final String FILE_SAVEPATH = SdCardUtils.getStorage();
    private VersionInfo info = null;
    /**
     * Written by the download thread and read by the handler when a message arrives, so the
     * notification shows whatever value the thread last stored.
     */
    private int progress = 0;
    private static final int NOTIFICATION_ID = 101;
    private Handler handler;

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

    private Notification notification = null;
    private NotificationManager manager = null;
    private boolean isStop = false;
    private TextView tv2 = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        info = (VersionInfo) intent.getSerializableExtra("versioninfo");
        MyLog.d(TAG, "更新服务");
        // Must come before startDownLoad, because upDateNotify, run for every handler message,
        // uses the notification and manager set here.
        progressNotify();
        startDownLoad();
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the download starts again from the beginning.
        return START_REDELIVER_INTENT;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        MyLog.v(TAG, "handler次数" + progress);
                        upDateNotify(false, progress);
                        break;
                    case 2:
                        installApk();
                        break;
                    case 3:
                        upDateNotify(true, progress);
                        break;
                }
            }
        };
    }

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
                // mkdir creates only the final directory, so its parent must already exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                File ApkFile = getApkFile();
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[4 * 1024];
                // The percentage at which the next progress message is due; it starts one above
                // the current value.
                int sendtime = progress + 1;

                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    // Integer percentage of the announced length; for example, a length of 200000
                    // with 50000 bytes read gives 25.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    if (progress == sendtime) {
                        handler.sendEmptyMessage(1);
                        sendtime++;
                    }
                    // read returns -1 at the end of the stream, so this ends the loop and posts
                    // message 2 to install.
                    if (numRead <= 0) {
                        // 下载完成
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (sendtime < 102);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Any URL or I/O failure posts message 3, which shows the failure text with the
                // last percentage.
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    };

    private void upDateNotify(boolean t, int progress) {
        MyLog.d("KxxUpdateService", "upDateNotify");
        // The bar maximum is 100, so progress is a plain percent; t selects the failure text
        // instead of the percentage.
        notification.contentView.setProgressBar(R.id.progressBar_notify, 100, progress, false);
        if (t) {
            notification.contentView.setTextViewText(R.id.textView_notify, "下载失败...");
        } else {
            notification.contentView.setTextViewText(R.id.textView_notify, "开心学升级包" + progress + "%");
        }
        manager.notify(NOTIFICATION_ID, notification);
    }

    private File getApkFile() {
        File dir = new File(FILE_SAVEPATH + KxxApiUtil.getInstance().UPDATA_PATH);
        // getName keeps only the last component of the server-supplied name, so a name that
        // contains directories resolves inside the update directory.
        return new File(dir, new File(info.apkName).getName());
    }

    /**
     * Returns true only when the archive is readable, carries at least one signature, and its
     * signature array equals the installed app's, compared element by element in order. An
     * unreadable archive or a missing package gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk() {
        File apkfile = getApkFile();
        // A missing file ends the install silently and leaves the notification as it was.
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            upDateNotify(true, progress);
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The new-task flag is needed because a Service has no task of its own in which to start
        // an activity.
        i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");
        startActivity(i);
        // stopSelf is called only on this path, once the installer has been launched.
        stopSelf();

    }

    /**
     * @Description:弹出通知栏下载框
     */
    private void progressNotify() {
        MyLog.d("showNotifiDownloadDialo", "弹出通知栏下载框");
        RemoteViews rvMain = new RemoteViews(getPackageName(), R.layout.libv3_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContent(rvMain)
                .setSmallIcon(R.drawable.ic_launcher).setTicker("开心学升级");
        notification = builder.build();
        // Starts the bar at zero out of 100.
        notification.contentView.setProgressBar(R.id.progressBar_notify, 100, 0, false);
        notification.contentView.setTextViewText(R.id.textView_notify, "开心学升级包" + progress + "%");
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    private void startDownLoad() {
        // Runs on the shared pool so the network read stays off the main thread; each start
        // command queues another download.
        MyApp.threadPool.execute(downApkRunnable);
    }
}
