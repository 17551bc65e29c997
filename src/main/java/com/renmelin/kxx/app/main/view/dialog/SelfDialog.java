package com.renmelin.kxx.app.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmelin.kxx.R;

/**
 * 带标题、内容和确定/取消两个按钮的对话框, 按钮的文字和点击由调用方设置
 */
public class SelfDialog extends Dialog {
	private TextView yes, no;
	private TextView titleTv, messageTv;
	private String titleStr, messageStr;
	private String yesStr, noStr;
	private onConfirmOnclickListener yesOnclickListener;
	private onCancelOnclickListener noOnclickListener;

	public SelfDialog(Context context) {
		super(context, R.style.style_login_return);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_self_dialog);
		// 点击空白处不能取消
		setCanceledOnTouchOutside(false);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		yes = (TextView) findViewById(R.id.self_dialog_yes);
		no = (TextView) findViewById(R.id.self_dialog_no);
		titleTv = (TextView) findViewById(R.id.self_dialog_title);
		messageTv = (TextView) findViewById(R.id.self_dialog_message);
	}

	private void initData() {
		if (titleStr != null) {
			titleTv.setText(titleStr);
		}
		if (messageStr != null) {
			messageTv.setText(messageStr);
		}
		if (yesStr != null) {
			yes.setText(yesStr);
		}
		if (noStr != null) {
			no.setText(noStr);
		}
	}

	private void initEvent() {
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclickListener != null) {
					yesOnclickListener.onConfirmClick();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null) {
					noOnclickListener.onCancelClick();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleStr = title;
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	public void setMessage(String message) {
		messageStr = message;
		if (messageTv != null) {
			messageTv.setText(message);
		}
	}

	public void setConfirmOnclickListener(String str, onConfirmOnclickListener onConfirmOnclickListener) {
		yesStr = str;
		this.yesOnclickListener = onConfirmOnclickListener;
	}

	public void setCancelOnclickListener(String str, onCancelOnclickListener onCancelOnclickListener) {
		noStr = str;
		this.noOnclickListener = onCancelOnclickListener;
	}

	public interface onConfirmOnclickListener {
		void onConfirmClick();
	}

	public interface onCancelOnclickListener {
		void onCancelClick();
	}
}
