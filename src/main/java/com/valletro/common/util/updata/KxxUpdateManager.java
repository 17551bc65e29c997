/*
 * Checks a server for a newer app version and, if one exists, asks the user and starts
 * KxxUpdateService to download it. checkUpdate fetches and parses the version data on a new
 * thread, stores it in info, and posts message 3 to a handler that runs on the thread that created
 * the manager, where the version codes are compared. An optional result handler gets message 1
 * when the installed version is current; nothing is sent when the fetch or the parse fails.
 */
package com.valletro.common.util.updata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.net.KxxApiUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class KxxUpdateManager {
    private Context mContext;

    public KxxUpdateManager(Context context) {
        this.mContext = context;
    }

    private VersionInfo info = null;
    private HintDialog hintDialog;
    /** 已是最新版本时收到消息 1 */
    private Handler resultHandler;

    public void checkUpdate(Handler resultHandler) {
        this.resultHandler = resultHandler;
        checkUpdate();
    }

    public void checkUpdate() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                info = getVersionInfoFromServer();

                handler.sendEmptyMessage(3);

            }

        };
        thread.start();
    }

    private VersionInfo getVersionInfoFromServer() {
        VersionInfo info = null;
        try {
            String s = KxxApiUtil.getInstance().CHECK_UPDATA;
            URL url = new URL(s);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(KxxApiUtil.getInstance().TIME_OUT);
            info = XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
            urlConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Created together with the manager, so the manager must be built on a thread with a Looper,
     * normally the main thread, where the dialog can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:// 检查更新
                    if (info != null) {
                        try {
                            // 获取当前的apkVersionCode和versionName code值是APP内部版本值
                            PackageInfo pi = mContext.getPackageManager().getPackageInfo("com.renmelin.kxx", 0);

                            int versionCode = pi.versionCode;
                            // For example, installed code 12 against server "13" shows the dialog,
                            // while "12" or "11" reports up to date. A non-numeric server value
                            // throws and is caught below.
                            if (versionCode < Integer.valueOf(info.versionCode)) {
                                // 不是最新的 需要更新
                                showUpdateDialog1();
                            } else if (resultHandler != null) {
                                resultHandler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }

    };

    private void showUpdateDialog1() {
        hintDialog = new HintDialog(mContext, "更新提示", info.upDateLog, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(mContext, "更新包下载中", Toast.LENGTH_SHORT).show();
                toDownLoadService();
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    private void toDownLoadService() {
        Intent intent = new Intent(mContext, KxxUpdateService.class);
        // The service reads this key back with getSerializableExtra.
        intent.putExtra("versioninfo", info);
        mContext.startService(intent);
    }
}
