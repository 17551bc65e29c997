/*
 * Full-screen image browser. It reads a list of image URLs from the intent and shows one per
 * ViewPager page, with a "current/total" counter kept in sync by the page-change listener. The
 * adapter and the counter both read the same infos list, so that list must be set before the
 * adapter is attached. Images load asynchronously through the image loader, one ImageView for each
 * page.
 */
package com.valletro.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.util.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.ArrayList;

/**
 * 查看图片: 左右滑动浏览传入的图片地址("infos")
 */
public class ImageShowActivity extends Activity {
	private ArrayList<String> infos;
	private TextView image_show_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_show);
		infos = getIntent().getStringArrayListExtra("infos");
		// A missing extra becomes an empty list, so the pager has 0 pages and the counter is blank
		// instead of throwing.
		if (infos == null) {
			infos = new ArrayList<String>();
		}
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_show_index = (TextView) findViewById(R.id.image_show_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_show_pager);
		pager.setAdapter(new ImageAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// ViewPager does not call onPageSelected for the page it starts on, so the counter is set
		// by hand for page 0.
		showIndex(0);
	}

	private void showIndex(int position) {
		// Turns the 0-based position into a 1-based display, for example position 1 of 3 images
		// shows "2/3".
		image_show_index.setText(infos.isEmpty() ? "" : (position + 1) + "/" + infos.size());
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, so identity comparison is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ImageView, and destroyItem removes it again when the page
			// leaves the pager's retained range.
			ImageView image = new ImageView(ImageShowActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(infos.get(position), image, Options.getListOptions());
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
