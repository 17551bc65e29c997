/*
 * A sample screen for the title-bar helpers inherited from BaseFragmentActivity. It sets a title,
 * a right-side text and two right-side icons, each with a click handler that shows a toast, and
 * routes taps on the TextView through the activity's own onClick. The first icon also calls
 * showError and the second calls hideHead.
 */
package com.renmelin.kxx.test;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.activity.BaseFragmentActivity;

import org.xutils.x;

public class TestActivity extends BaseFragmentActivity implements OnClickListener{
	private TextView tv;
	private String tag = "TestActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_test);
		initView();
		// Must follow initView, which assigns tv; if called earlier, tv would still be null.
		initListener();
	}
	private void initView() {
		tv = (TextView) findViewById(R.id.test_tv);
		setTitleText("TestActivity");
		setRightText("右侧", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(x.app(), "点击右测", Toast.LENGTH_SHORT).show();
			}
		});
		setRightIv1(R.drawable.libv3_home, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(x.app(), "点击右测图片", Toast.LENGTH_SHORT).show();
				showError(R.drawable.libv3_wuwangluo_, "没有网络");
			}
		});
		setRightIv2(R.drawable.libv3_home, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(x.app(), "点击右测图片2", Toast.LENGTH_SHORT).show();
				hideHead();
			}
		});
		tv.setText("i ma a genius");
		
	}
	private void initListener() {
		tv.setOnClickListener(this);
	}
	@Override
	public void clickerror() {
		super.clickerror();
	}
	@Override
	public void onClick(View v) {
		// Passes each click to the base class first, then handles only the test TextView here.
		super.onClick(v);
    	switch (v.getId()) {
    	case R.id.test_tv:
    	Toast.makeText(x.app(), "点击tv", Toast.LENGTH_SHORT).show();
    		break;

    	default:
    		break;
    	}
	}
	

}
