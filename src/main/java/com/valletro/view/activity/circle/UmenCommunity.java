/*
 * Hosts the community main feed fragment inside content_frame_umen with its back button hidden. It
 * registers with ActivityCollector in onCreate and removes itself in onDestroy, so the collector
 * holds this activity only while it exists.
 */
package com.valletro.view.activity.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valletro.common.util.ActivityCollector;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.renmelin.kxx.R;

/**
 * 友盟社区
 *
 */
public class UmenCommunity extends FragmentActivity {

	private CommunityMainFragment mFeedsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youmeng_community);

		ActivityCollector.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mFeedsFragment = new CommunityMainFragment();
		// INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
		mFeedsFragment.setBackButtonVisibility(View.INVISIBLE);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame_umen, mFeedsFragment).commit();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
