/*
 * Pages through four full-width drawable images and opens the login screen when the user, already
 * on the last image, drags and lets go without the pager settling on another page. onCreate runs
 * initVeiw, initData and initListener in that order, because initData needs myViewPager and the
 * listener reads bit_map_resource. The listener keeps pageCount and isReturn between scroll-state
 * callbacks.
 */
package com.renmelin.kxx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginActivity;

public class IntroductionPageActivity extends Activity {

	private ViewPager myViewPager;
	/**
	 * True from the start of a drag until the pager begins settling; if it is still true at idle,
	 * the drag did not change page.
	 */
	private boolean isReturn;
	/**
	 * Position of the last selected page, updated by onPageSelected.
	 */
	private int pageCount = 0;
	private int[] bit_map_resource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_introduction_page);
		initVeiw();
		initData();
		initListener();
	}

	private void initVeiw() {
		myViewPager = (ViewPager) findViewById(R.id.read_page_viewpager);
	}

	private void initData() {
		LocalDataManager.instance.changeFistStartAPPState(false);

		bit_map_resource = new int[] { R.drawable.app_start_newpage_1,
				R.drawable.app_start_newpage_2, R.drawable.app_start_newpage_3,
				R.drawable.app_start_newpage_4, };

		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
		myViewPager.setAdapter(myViewPagerAdapter);
		// Starts on the first image, index 0.
		myViewPager.setCurrentItem(0);

	}

	private void initListener() {
		myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageCount = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				MyLog.v("IntroductionPageActivity",
						"onPageScrollStateChanged stats=" + state);

				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Example: from page 2 a swipe goes dragging, settling, idle, so isReturn is
					// false and nothing happens; on page 3, a further swipe goes dragging then
					// idle, which opens login.
					if (isReturn && pageCount == bit_map_resource.length - 1) {
						toLoginActivity();
					}
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					isReturn = true;
					break;

				case ViewPager.SCROLL_STATE_SETTLING:
					isReturn = false;
					break;
				}
			}
		});
	}

	private void toLoginActivity() {
		Intent intent = new Intent(IntroductionPageActivity.this,
				UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	private class MyViewPagerAdapter extends PagerAdapter {

		public MyViewPagerAdapter() {
		}

		@Override
		public int getCount() {
			return bit_map_resource.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem created and returned for this position.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The container background is set to white again each time a page is created.
			container.setBackgroundColor(ContextCompat.getColor(IntroductionPageActivity.this, R.color.white));
			ImageView mImageView = new ImageView(IntroductionPageActivity.this);
			// The bitmap is decoded from resources each time a page is instantiated; nothing is
			// cached between pages.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					bit_map_resource[position]);
			ImageUtils
					.setImageSizeFullwidth(IntroductionPageActivity.this, mImageView, bitmap);
			// 给ImageView设置ID
			mImageView.setId(position);
			// 添加一个ImageView到ViewPager中
			container.addView(mImageView, 0);

			return mImageView;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across a pager state restore.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed and rebuild it on
			// notifyDataSetChanged.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
