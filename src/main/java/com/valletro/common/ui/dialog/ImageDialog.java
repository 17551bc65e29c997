/*
 * Shows a single image in a title-less dialog with a transparent background, loading it from a URL
 * through Universal Image Loader when one is given, or from a drawable resource otherwise.
 * Touching outside the image closes the dialog.
 */
package com.valletro.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valletro.common.util.ImageUtils;

/**
 * 只显示一张图片的对话框(如签到成功), 有网络地址时显示网络图片, 否则显示 resId
 */
public class ImageDialog extends Dialog {

    private ImageView imageView;

    public ImageDialog(Context context, String imageUrl, int resId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the image visible, with no dialog frame
        // around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageView = new ImageView(context);
        // Lets the view resize to the image's aspect ratio instead of keeping a fixed box.
        imageView.setAdjustViewBounds(true);
        // Null and empty URLs both fall back to resId.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(resId);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageUtils.getDisplayImageOptions());
        }
        setContentView(imageView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The view exists from construction, so a listener can be attached at any time before or after
     * show.
     */
    public void setOnImageClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

}
