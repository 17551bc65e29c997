/*
 * Shows a swipeable series of full-screen intro images and opens the login screen once the user
 * drags past the last one. onCreate clears the first-start flag on the application object, builds
 * the pager, and attaches a listener. The listener's two callbacks share pageCount and isReturn to
 * tell an edge drag from a normal page change. The inner adapter creates one ImageView per entry
 * of bit_map_resource.
 */
package com.valletro.view.activity.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valletro.control.tool.AppContext;
import com.valletro.view.activity.user.UserLonginActivity;
import com.renmelin.kxx.R;

public class IntroductionPage extends Activity {

	private ViewPager myViewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private int[] bit_map_resource;
	private boolean isReturn;
	private int pageCount = 0;// 页面
	private AppContext appTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_start_page);

		appTools = (AppContext) this.getApplication();
		// This runs on every creation, before any page is shown, so the flag is cleared even if
		// the user leaves before reaching login.
		appTools.changeFistStartAPPState(false);

		// The adapter's page count is this array's length, while the check pageCount == 3 assumes
		// exactly four entries, so the two must change together.
		bit_map_resource = new int[] { R.drawable.start_page_1,
				R.drawable.start_page_2, R.drawable.start_page_3,
				R.drawable.start_page_4 };

		myViewPager = (ViewPager) findViewById(R.id.read_page_viewpager);
		myViewPagerAdapter = new MyViewPagerAdapter(this);
		myViewPager.setAdapter(myViewPagerAdapter);
		myViewPager.setCurrentItem(0);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				pageCount = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				// 在最后一页继续拖动并停下时进入登录页
				switch (arg0) {
				// Example: a swipe from page 2 to page 3 goes DRAGGING, SETTLING, IDLE, so
				// isReturn is false at idle and login does not start. A drag on page 3 that ends
				// without a settling phase leaves isReturn true.
				case ViewPager.SCROLL_STATE_IDLE:
					if (isReturn && pageCount == 3) {
						Intent intent = new Intent(IntroductionPage.this,
								UserLonginActivity.class);
						startActivity(intent);
						// Finishing removes this activity, so pressing back from the login screen
						// does not return to the intro.
						finish();
					}

					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					isReturn = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isReturn = false;
					break;

				default:
					break;
				}
			}

		});
	}

	private class MyViewPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public MyViewPagerAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return bit_map_resource.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the ImageView returned by instantiateItem, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(IntroductionPage.this);
			imageView.setImageResource(bit_map_resource[position]);
			imageView.setId(position);
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state; pages are rebuilt from the resource array
			// whenever they are needed again.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so it destroys and re-instantiates each one.
			return PagerAdapter.POSITION_NONE;
		}

	}

}
