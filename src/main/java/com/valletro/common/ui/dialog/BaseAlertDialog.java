/*
 * Base for alert dialogs that applies the dialog_waiting theme and centres the window vertically
 * as soon as the dialog is built.
 */
package com.valletro.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.core.android.R;

public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog(Context context) {
		super(context, R.style.dialog_waiting);
		setAnim();
	}

	/** 设置窗口垂直居中 */
	private void setAnim() {
		Window win = getWindow();

		win.setGravity(Gravity.CENTER_VERTICAL);// 将显示dialog的总layout居中显示
	}
}
