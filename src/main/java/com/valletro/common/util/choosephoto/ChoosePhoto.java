/*
 * Drives the avatar pick. showChosePhotoDialog offers camera or gallery and starts the matching
 * activity with REQUEST_CAMERA or REQUEST_ALBUM. The host activity's onActivityResult then calls
 * crop: with null after the camera, or with the returned Uri after the gallery. On REQUEST_CROP it
 * reads the result from getPhotoResultUri. The camera output and the crop output are fixed files
 * in the portrait directory, so every new pick overwrites the previous images.
 */
package com.valletro.common.util.choosephoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valletro.common.ui.dialog.ActionSheetDialog;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;

/**
 * 选择头像: 拍照或从相册选择, 再裁剪.
 * onActivityResult 的请求码: 0 相册(data 里是图片 Uri), 1 拍照, 2 裁剪完成
 */
public class ChoosePhoto {

    /**
     * The host's onActivityResult must compare against these same codes to tell the three steps
     * apart.
     */
    public static final int REQUEST_ALBUM = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 2;

    /**
     * The activity is kept so that both dialog callbacks and crop can start activities for result
     * on it.
     */
    private Activity activity;
    private File cameraFile;
    private File cropFile;

    public ChoosePhoto(Activity activity) {
        this.activity = activity;
        // The directory is created up front so that the camera and crop apps have an existing
        // parent folder when they write the fixed files.
        File dir = new File(SdCardUtils.getStorage() + KxxApiUtil.PORTRAIT_PATH);
        if (!dir.exists())
            dir.mkdirs();
        // The fixed names mean that only one camera image and one crop result exist at a time.
        cameraFile = new File(dir, "camera.jpg");
        cropFile = new File(dir, "crop.jpg");
    }

    public void showChosePhotoDialog() {
        new ActionSheetDialog(activity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera writes the full image to cameraFile
                                // instead of returning it in the result, which is why crop(null)
                                // reads that file.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                activity.startActivityForResult(intent, REQUEST_CAMERA);
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The pick is limited to images in external media storage. The
                                // chosen image's Uri comes back in the result data.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                activity.startActivityForResult(intent, REQUEST_ALBUM);
                            }
                        })
                .show();
    }

    /**
     * 裁剪图片, uri 为 null 时裁剪刚拍的照片. 结果写到 getPhotoResultUri()
     */
    public void crop(Uri uri) {
        // A null Uri means "use the photo just taken", so after the camera no Uri has to be
        // passed.
        if (uri == null)
            uri = Uri.fromFile(cameraFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1 with a 300x300 output gives a square avatar 300 pixels on each
        // side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false and EXTRA_OUTPUT set, the cropped image is written to cropFile
        // and is not returned as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoResultUri());
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public Uri getPhotoResultUri() {
        return Uri.fromFile(cropFile);
    }

    /**
     * 本地保存的头像
     */
    public String getProtraitPath() {
        // This is a different file (portrait.jpg) from cropFile, and this class never writes it.
        return SdCardUtils.getStorage() + KxxApiUtil.PORTRAIT_PATH + "/portrait.jpg";
    }

}
