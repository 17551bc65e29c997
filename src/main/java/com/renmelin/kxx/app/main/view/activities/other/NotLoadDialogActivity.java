/*
 * Shows a hint dialog with a title and text from the Intent. Its buttons behave according to the
 * "type" extra. For type 0, a book download prompt, OK restarts the load of "bookid" and can store
 * the "always download" choice, while cancel stops all loads. Any other type just closes on either
 * button. initData must run before initListener because the listeners are chosen by type.
 */
package com.renmelin.kxx.app.main.view.activities.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valletro.common.util.MySharePreference;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;

public class NotLoadDialogActivity extends Activity implements View.OnClickListener {

	private String tag = "NotLoadDialogActivity";
	private TextView title, ok, cancer, tv;
	private String str_title, str_content;
	private CheckBox checkBox;// 总是自动强制下载

	/**
	 * -1 means plain hint: no cancel button and default listeners.
	 */
	private int type = -1;
	private String bookid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libv3_layout_dialog_hint);

		// Keeps the dialog open when the user touches outside it, so a choice must be made.
		setFinishOnTouchOutside(false);
		initView();
		// initListener switches on type, which is set only here.
		initData();
		initListener();
	}

	/***
	 * 点击确定事件
	 */
	private View.OnClickListener onclickok_notwifyload = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v(tag, "点击确定");// 启动下载

			// Restarts the load for the book passed in the Intent.
			LoadBookTool.instance().reLoad(bookid,true);
			
			// Only a checked box changes the stored setting, turning it to false so the prompt can
			// be skipped later.
			if (checkBox.isChecked()) {
				MySharePreference.changeIsBookWifiDownState(NotLoadDialogActivity.this,
						false);
			}
			finish();
		}
	};

	/**
	 * 点击取消事件
	 */
	private View.OnClickListener onclickcancer_notwifyload = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v(tag, "点击取消");// 关闭提示框

			// Cancelling stops every running load, not only this book's.
			LoadBookTool.instance().stopAllLoad();
			finish();
		}
	};

	private void initView() {
		title = (TextView) findViewById(R.id.dialog_title);
		ok = (TextView) findViewById(R.id.dialog_hint_ok);
		cancer = (TextView) findViewById(R.id.dialog_hint_cancer);
		tv = (TextView) findViewById(R.id.dialog_tv);
		checkBox = (CheckBox) findViewById(R.id.dialoghint_checkbox);
	}

	private void initListener() {
		switch (type) {
		case 0:
			ok.setOnClickListener(onclickok_notwifyload);
			cancer.setOnClickListener(onclickcancer_notwifyload);
			break;
		default:
			ok.setOnClickListener(this);
			cancer.setOnClickListener(this);
			break;
		}
	}

	private void initData() {
		Intent intent = getIntent();
		str_title = intent.getStringExtra("title");
		str_content = intent.getStringExtra("content");

		type = intent.getIntExtra("type", -1);
		bookid = intent.getStringExtra("bookid");

		if (str_title != null) {
			title.setText(str_title);
		}
		if (str_content != null) {
			tv.setText(str_content);
		}

		// Any given type shows the cancel button and the view next to it; without a type only OK
		// is shown.
		if (type != -1) {
			this.findViewById(R.id.login_return_dialog_centerview)
					.setVisibility(View.VISIBLE);
			this.findViewById(R.id.dialog_hint_cancer).setVisibility(
					View.VISIBLE);
		}

		// Only the download prompt shows the "始终下载" checkbox.
		if (type == 0) {// 非WiFi下载整本书籍
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setText("始终下载");
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.dialog_hint_ok) {
			Log.v(tag, "点击确定默认监听");
			finish();
		} else if (i == R.id.dialog_hint_cancer) {
			Log.v(tag, "点击取消默认监听");
			finish();
		}
	}

}
