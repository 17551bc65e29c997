/*
 * Checks a server for a newer app version and offers to download it. checkUpdate fetches and
 * parses version data on a new thread, stores it in the shared info field, then posts
 * CHECK_COMPLETE to a Handler. The Handler compares the installed version code with the server's
 * on the Handler's thread. When the server's code is higher, a dialog shows the update log, and
 * confirming it starts UpdateService with the same version data.
 */
package com.valletro.common.util.updata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
    private HintDialog hintDialog;
    /* 上下文 */
    private Context mContext;
    private VersionInfo info = null;

    public UpdateManager(Context mContext) {
        this.mContext = mContext;
    }

    public void checkUpdate() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                info = getVersionInfoFromServer();
                handler.sendEmptyMessage(CHECK_COMPLETE);
            }
        };
        thread.start();
    }

    private static final int CHECK_COMPLETE = 0x03;
    /**
     * Created with the manager, so messages run on the constructing thread's looper; info is
     * assigned before the message is sent, so it is set when read here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHECK_COMPLETE:
                    if (info != null) {
                        try {
                            PackageManager pm = mContext.getPackageManager();
                            PackageInfo pi = pm.getPackageInfo("com.renmelin.kxx", 0);
                            int version = pi.versionCode;// 版本号
                            // Any failure, such as a non-numeric versionCode or the package not
                            // being installed, falls into the catch and shows nothing; installed 5
                            // against server "6" shows the dialog.
                            if (version < Integer.valueOf(info.versionCode)) {
                                showUpdateDialog1();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null when the URL, connection or XML parsing fails, which makes the handler skip the
     * dialog.
     */
    private VersionInfo getVersionInfoFromServer() {
        VersionInfo versionInfo = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(KxxApiUtil.getInstance().CHECK_UPDATA);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(KxxApiUtil.getInstance().TIME_OUT);
            InputStream is = conn.getInputStream();
            versionInfo = XMLParserUtil.getUpdateInfo(is);
            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionInfo;
    }


    private void showUpdateDialog1() {
        hintDialog = new HintDialog(mContext, "更新提示", info.upDateLog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "更新包下载中", Toast.LENGTH_SHORT).show();
                toDownLoadService();
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    private void toDownLoadService() {
        Intent intent = new Intent(mContext, UpdateService.class);
        // This key must match the one UpdateService reads in onStartCommand.
        intent.putExtra("versioninfo", info);
        mContext.startService(intent);
    }

}
