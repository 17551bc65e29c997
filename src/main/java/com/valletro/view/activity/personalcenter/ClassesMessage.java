/*
 * Shows the class-message layout and sets its title; nothing else is loaded or wired up.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

public class ClassesMessage extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classesmessage);
		initView();
	}

	private void initView() {
		setTitleText("班级消息");
	}

	private void initData() {
	}

	private void initListener() {

	}

}
