/*
 * Supplies the banner library with one ImageView per page. createView builds the view and keeps it
 * in the field, and UpdateUI later loads the page's image URL into that same view, so createView
 * must run before UpdateUI on each holder.
 */
package com.valletro.common.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的网络图片
 */
public class NetImageLoadHolder implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to exactly fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView, ImageUtils.getDisplayImageOptions());
    }

}
