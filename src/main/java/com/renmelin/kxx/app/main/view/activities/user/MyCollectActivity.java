/*
 * Hosts two pages, the audio and video collection fragments, in a ViewPager tied to a TabLayout,
 * and lets the user toggle an edit mode for the current page. The edit label's own text holds the
 * toggle state. Each toggle sends an implicit broadcast whose action names the selected page and
 * whether editing starts or stops, so the fragments must listen for those actions.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.activity.BaseFragmentActivity;
import com.renmelin.kxx.app.main.control.adapter.book.ResourseCenterFragmentAdapter;
import com.renmelin.kxx.app.main.view.fragment.mycollection.MyAudioCollectFragment;
import com.renmelin.kxx.app.main.view.fragment.mycollection.MyVideoCollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final int VIDEOCOLLECT=1;
	private RelativeLayout rl_back;
	private TextView tv_edit;
	private LinearLayout ll_edit;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ResourseCenterFragmentAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>(0);
	/**
	 * Tab titles are matched to fragments by position: index 0 is audio and index 1 is video, the
	 * same order initData adds them in.
	 */
	private String[] titles = { "音频","视频课程" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			// Dropping the support library's saved fragment bundle stops the FragmentManager from
			// restoring old fragment instances, so the fresh fragments built in initData are the
			// only ones shown.
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);// 系统崩溃前保存了fragment的状态
		}
		setContentView(R.layout.main_activity_mycollect);
		initView();
		initData();
		initListener();
		
	}

	private void initView() {
		hideHead();
		rl_back = (RelativeLayout) findViewById(R.id.mycollect_rl_back);
		ll_edit = (LinearLayout) findViewById(R.id.mycollect_ll_edit);
		tv_edit = (TextView) findViewById(R.id.mycollect_tv_edit);
		tabLayout = (TabLayout) findViewById(R.id.mycollect_main_tabs);
		viewPager = (ViewPager) findViewById(R.id.mycollect_packinfo_viewpager);
	}

	private void initData() {
		// Clearing first keeps the list at exactly two fragments even if this runs again.
		viewPager.removeAllViewsInLayout();
		fragments.clear();
		MyAudioCollectFragment myAudioCollectFragment=new MyAudioCollectFragment();
		MyVideoCollectFragment myVideoCollectFragment=new MyVideoCollectFragment();
		fragments.add(myAudioCollectFragment);
		fragments.add(myVideoCollectFragment);
		adapter = new ResourseCenterFragmentAdapter(getSupportFragmentManager(),fragments, titles);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		// A limit of 2 keeps both pages built while the user swipes, so the fragment on either tab
		// exists when an edit broadcast is sent.
		viewPager.setOffscreenPageLimit(2);
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mycollect_ll_edit:
			// "编辑" (Edit) means editing is off: the label switches to "取消" (Cancel) and the
			// selected tab gets its start-edit action. Otherwise the label goes back and the tab
			// gets its cancel action.
			if (tv_edit.getText().toString().equals("编辑")) {
				tv_edit.setText("取消");
				// Tab position 0 is the audio page and 1 is the video page, as set by the titles
				// and fragments order.
				if (tabLayout.getSelectedTabPosition()==0) {
					Intent intent=new Intent("com.example.audioCollect");
					sendBroadcast(intent);
				}
				if (tabLayout.getSelectedTabPosition()==1) {
					Intent intent=new Intent("com.example.videoCollect");
					sendBroadcast(intent);
				}
			
			}else {
				tv_edit.setText("编辑");
				if (tabLayout.getSelectedTabPosition()==0) {
					Intent intent=new Intent("com.example.audioCancel");
					sendBroadcast(intent);
				}
				if (tabLayout.getSelectedTabPosition()==1) {
					Intent intent=new Intent("com.example.videoCancel");
					sendBroadcast(intent);
				}
			}
			break;

		case R.id.mycollect_rl_back:
			finish();
			break;

		default:
			break;
		}
	}

}
