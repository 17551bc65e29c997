/*
 * Wraps one inflated row. The root view keeps this holder as its tag, so get can recover it from a
 * recycled view, and child views are looked up by id once and then served from a SparseArray.
 * Setters return the holder so calls can be chained.
 */
package com.valletro.common.ui.activity.imageselect.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valletro.common.util.ImageUtils;

/**
 * 通用 ViewHolder, 缓存条目里的控件
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null convertView inflates a new row; a recycled one reuses its holder, and only the
        // position is updated.
        if (convertView == null)
            return new ViewHolder(context, parent, layoutId, position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 显示本地图片, url 为文件路径
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageLoader.getInstance().displayImage("file://" + url, (ImageView) getView(viewId),
                ImageUtils.getDisplayImageOptions());
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

}
