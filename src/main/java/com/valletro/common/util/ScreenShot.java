/*
 * Captures the activity's whole window from its drawing cache and writes it as a JPEG at quality
 * 90. getPhotoFileName builds a timestamped path in FILE_SAVEPATH, and a caller can pass that path
 * as the target file to shoot.
 */
package com.valletro.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 截屏, 保存为 jpg 用于分享和记笔记
 */
public class ScreenShot {

    /**
     * 截图文件名, 在 FILE_SAVEPATH 下以时间命名
     */
    public static String getPhotoFileName() {
        File dir = new File(KxxApiUtil.FILE_SAVEPATH);
        if (!dir.exists())
            dir.mkdirs();
        // The name has second precision ("yyyyMMdd_HHmmss.jpg"), so two calls within the same
        // second return the same path and the later shot overwrites the earlier one.
        return KxxApiUtil.FILE_SAVEPATH + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    /**
     * 截取整个界面保存到 file
     */
    public static void shoot(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // When the cache bitmap is null, no file is written and no error is reported.
        Bitmap bitmap = view.getDrawingCache();
        try {
            if (bitmap != null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists())
                    dir.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            // Write errors are only printed, so the caller gets no signal and may be left with a
            // partly written file.
            e.printStackTrace();
        } finally {
            // This runs in finally, so the cache is turned off even after a failed write, and the
            // next shot builds a new cache from the current screen.
            view.setDrawingCacheEnabled(false);
        }
    }

}
