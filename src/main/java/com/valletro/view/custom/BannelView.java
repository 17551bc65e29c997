/*
 * Shows a CircleEntity's advertisement images in a 150dp-high ViewPager and turns to the next page
 * every four seconds. setCircleEntity replaces the ad list, forces every page to be rebuilt and
 * restarts the timer; the timer reposts itself until the view is detached. Images load through the
 * ImageLoader and options handed to setCircleEntity, so pages can only be built after that call.
 */
package com.valletro.view.custom;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.model.circle.CircleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表顶部的轮播图, 显示CircleEntity中的广告图片, 每4秒翻一页
 */
public class BannelView extends FrameLayout {
	private static final long AUTO_PLAY_MS = 4000;
	private ViewPager viewPager;
	private List<AdvertiseEntity> advertiseList = new ArrayList<AdvertiseEntity>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (advertiseList.size() > 1)
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % advertiseList.size());
			postDelayed(this, AUTO_PLAY_MS);
		}
	};

	public BannelView(Context context) {
		super(context);
		init(context);
	}

	public BannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (150 * getResources().getDisplayMetrics().density)));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return advertiseList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and rebuild every page on
				// notifyDataSetChanged, so a new ad list replaces the old images.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(advertiseList.get(position).url, iv, options);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setCircleEntity(CircleEntity circle, DisplayImageOptions options, ImageLoader imageLoader,
			Activity activity) {
		this.options = options;
		this.imageLoader = imageLoader;
		advertiseList.clear();
		if (circle.advertiseList != null)
			advertiseList.addAll(circle.advertiseList);
		viewPager.getAdapter().notifyDataSetChanged();
		// Removing the pending callback first keeps a single timer loop; without it, repeated
		// calls would stack loops and turn pages faster.
		removeCallbacks(autoPlay);
		postDelayed(autoPlay, AUTO_PLAY_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop when the view leaves the window.
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}
}
