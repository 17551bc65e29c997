/*
 * The same aspect-ratio resizing as the parent, except that the target width is the full screen
 * width with no side margins.
 */
package com.valletro.common.util.listener.imageview;

import android.content.Context;
import android.widget.ImageView;

import com.valletro.common.util.Helper_Phone;

/**
 * 图片宽度铺满屏幕, 不留边距
 */
public class ImageViewMathWidthNoPadingListener extends ImageViewMathWidthListener {

    public ImageViewMathWidthNoPadingListener(Context context, ImageView imageView) {
        super(context, imageView);
    }

    @Override
    protected int getWidth() {
        return Helper_Phone.getScreenWidth(context);
    }

}
