/*
 * Supplies banner image views for Advert entries, with optional endless wrap-around. getView
 * recycles views through a ViewHolder tag and loads each advert's pic through the shared
 * ImageLoader with options from ImageUtils. It resizes the view to full width once the bitmap
 * arrives and wires a click that jumps to the advert's linkRel. In the default infinite mode the
 * adapter reports a huge count and folds every position back onto the list with a modulo.
 */
package com.renmelin.kxx.app.main.view.bannerview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renmelin.kxx.app.main.control.tool.jumptool.JumpToActivityTool;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BaseAdapter{
	
	// data
	private List<Advert> datas = new ArrayList<Advert>();

	private ViewHolder holder;

	private ImageView currentiamge;
	
	private boolean isInfiniteLoop;
	/**
	 * List length is captured only in the constructor, so the modulo in getPosition keeps using it
	 * if the list changes later.
	 */
	private int size ;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity context;
	
	public ImagePagerAdapter(Activity context, List<Advert> datas) {
        this.context=context;
        this.datas = datas;
		if(datas != null){
			size = datas.size();
		}
        isInfiniteLoop=true;
        this.imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // In infinite loop mode, report a huge count so the banner can keep scrolling
        return isInfiniteLoop ? Integer.MAX_VALUE : datas.size();
    }

    /**
     * Maps an adapter position to a list index: with size 3, position 7 gives 7 % 3 = 1. Without
     * looping the position is used as is.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
    	
        if (view == null) {
        	holder = new ViewHolder();
        	view = holder.imageView=new ImageView(context);
        	holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        // The field is copied into the listener's own iv when the anonymous class is created, so a
        // later getView call cannot redirect this load's resize to another view.
        currentiamge = holder.imageView;
        imageLoader.displayImage(datas.get(getPosition(position)).pic, holder.imageView, options,new ImageLoadingListener() {
        	
        	// 记住当前加载的图片控件
        	ImageView iv = currentiamge;
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				ImageUtils.setImageSizeFullwidth(context, iv, bitmap);
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
        
        // 设置点击事件
        holder.imageView.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				
				// The advert is resolved when the click happens, using the same wrapped index as
				// the image.
				Advert entity = datas.get(getPosition(position));
				JumpToActivityTool jumpToActivityTool= new JumpToActivityTool();
				jumpToActivityTool.jump(context,entity.linkRel,null);
			}
		});
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
    
    
    private static class ViewHolder {
        ImageView imageView;
    }
    
    
}
