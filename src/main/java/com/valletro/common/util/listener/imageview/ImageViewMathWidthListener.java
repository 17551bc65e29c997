/*
 * Resizes the stored ImageView when its image finishes loading. The width is the screen width
 * minus 20dp in total, 10dp on each side, and the height keeps the bitmap's aspect ratio.
 * Subclasses change only the target width by overriding getWidth.
 */
package com.valletro.common.util.listener.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;

/**
 * 图片加载完后宽度铺满(两边各留 10dp), 高度按图片比例
 */
public class ImageViewMathWidthListener extends SimpleImageLoadingListener {

    protected Context context;
    protected ImageView imageView;

    public ImageViewMathWidthListener(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    /**
     * This is the hook that subclasses override. onLoadingComplete calls it each time, so the
     * screen width is read when the load completes.
     */
    protected int getWidth() {
        return Helper_Phone.getScreenWidth(context) - Helper_Phone.dip2px(context, 20);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Skipping a zero-width bitmap avoids a division by zero in the height calculation.
        if (loadedImage == null || loadedImage.getWidth() == 0)
            return;
        int width = getWidth();
        // The multiplication comes before the division to keep integer precision. For example, a
        // 1040-pixel target and a 600x400 bitmap give a height of 400*1040/600 = 693. The size
        // goes on the stored imageView, not on the view argument.
        ImageUtils.setViewSize(imageView, width, loadedImage.getHeight() * width / loadedImage.getWidth());
    }

}
