/*
 * Reward dialog that shows the 学币 and experience amounts from a TaskListBeanResult, making each
 * row visible only when its amount is non-zero. onCreate inflates the layout, finds the rows,
 * attaches the caller's click listener to the OK button, and then fills in the values.
 */
package com.renmelin.kxx.app.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBeanResult;

/***************************************************************************************
 * 弹出学币、经验奖励的Dialog
 **************************************************************************************/

public class TaskRewardDialog extends Dialog {

	private LinearLayout ll_xuebi, ll_jingyan;
	private TextView tv_xuebi, tv_jingyan;
	private Button bt_ok;
	private TaskListBeanResult data;
	private View.OnClickListener onClickListener;

	/**
	 * Touching outside cancels the dialog in each constructor.
	 */
	public TaskRewardDialog(Context context, TaskListBeanResult data, View.OnClickListener onClickListener) {
		super(context, R.style.style_dialog_hint);
		this.data = data;
		this.onClickListener = onClickListener;
		setCanceledOnTouchOutside(true);
	}

	public TaskRewardDialog(Context context, int themeResId, TaskListBeanResult data,
			View.OnClickListener onClickListener) {
		super(context, themeResId);
		this.data = data;
		this.onClickListener = onClickListener;
		setCanceledOnTouchOutside(true);
	}

	protected TaskRewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
			TaskListBeanResult data, View.OnClickListener onClickListener) {
		super(context, R.style.style_dialog_hint);
		this.data = data;
		this.onClickListener = onClickListener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_dilog_taskreward);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		ll_xuebi = (LinearLayout) findViewById(R.id.dialog_taskreword_ll_xuebi);
		ll_jingyan = (LinearLayout) findViewById(R.id.dialog_taskreword_ll_exp);
		tv_xuebi = (TextView) findViewById(R.id.dialog_taskreword_xuebi);
		tv_jingyan = (TextView) findViewById(R.id.dialog_taskreword_exp);
		bt_ok = (Button) findViewById(R.id.dialog_taskreword_btok);
	}

	private void initListener() {
		// With a null listener the OK button gets no click handler here, though touching outside
		// still cancels the dialog.
		if (onClickListener != null) {
			bt_ok.setOnClickListener(onClickListener);
		}
	}

	private void initData() {
		// data must be non-null. With point 5 and exp 0, only the 学币 row is made visible, reading
		// "5个", and the experience row keeps its layout visibility.
		if (data.point != 0) {
			ll_xuebi.setVisibility(View.VISIBLE);
			String xuebiText = data.point + "个";
			tv_xuebi.setText(xuebiText);
		}
		if (data.exp != 0) {
			ll_jingyan.setVisibility(View.VISIBLE);
			// e.g. exp 20 renders as "20EXP".
			String jingyanText = data.exp + "EXP";
			tv_jingyan.setText(jingyanText);
		}
	}
}
