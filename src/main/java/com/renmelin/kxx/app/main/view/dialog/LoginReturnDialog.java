/*
 * Message dialog whose text comes from the constructor and whose buttons depend on whether a
 * listener was supplied. Without one, only OK acts and it just hides the dialog. With one, a
 * centre view and a cancel button are made visible, OK runs the caller's listener, and cancel
 * hides the dialog.
 */
package com.renmelin.kxx.app.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmelin.kxx.R;

public class LoginReturnDialog extends Dialog implements
		android.view.View.OnClickListener {

	private String content;
	private View.OnClickListener onClickListener;
	private TextView ok,tv;

	public LoginReturnDialog(Context context, String tv_content) {
		super(context, R.style.style_login_return);
		this.content = tv_content;
		setCanceledOnTouchOutside(true);
	}
	
	public LoginReturnDialog(Context context, String tv_content,View.OnClickListener onClickListener) {
		super(context, R.style.style_login_return);
		this.content = tv_content;
		this.onClickListener = onClickListener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login_return_dialog);
		initView();
		initListener();
		// initData runs after initView so tv is already found; a null content leaves the layout's
		// own text.
		initData();
	}

	private void initView() {
		ok = (TextView) findViewById(R.id.login_return_dialog_ok);
		tv = (TextView) findViewById(R.id.dialog_tv);
		if(onClickListener != null){
			findViewById(R.id.login_return_dialog_centerview).setVisibility(View.VISIBLE);
			findViewById(R.id.login_return_dialog_cancle).setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		if(onClickListener != null){
			ok.setOnClickListener(onClickListener);
			findViewById(R.id.login_return_dialog_cancle).setOnClickListener(this);
		}else{
			ok.setOnClickListener(this);
		}
	}

	private void initData() {
		if(content != null){
			tv.setText(content);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_return_dialog_cancle:
			// hide() only makes the window invisible instead of dismissing the dialog.
			this.hide();
			break;
		case R.id.login_return_dialog_ok:
			this.hide();
			break;

		default:
			break;
		}
	}
}
