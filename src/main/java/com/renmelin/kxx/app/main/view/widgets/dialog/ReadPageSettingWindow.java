/*
 * Shows a bottom-anchored, full-width dialog where the reader changes text size and switches
 * between day and night mode. It shares state with ReadPageNew through that class's static fields
 * textsize and isNightModel: the dialog edits them, then calls back into the activity to apply the
 * change. showAlertDialog must run first because it creates the dialog and looks up every view the
 * other methods use. Each button click or switch change ends in updataView, which restyles the
 * dialog from the current mode and size.
 */
package com.renmelin.kxx.app.main.view.widgets.dialog;

import android.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.util.sharepre.SharPre_NightModel;
import com.kyleduo.switchbutton.SwitchButton;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

/**
 * 阅读页面设置窗口
 */
public class ReadPageSettingWindow implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ReadPageNew activity;
	private String tag = "ReadPageSettingWindow";
	private AlertDialog myDialog;
	// ////////////////view///////////////
	private Button bt_sizereduse;
	private Button bt_sizeadd;
	private Button bt_sizedefault;
	private TextView tv_mode;
	private SwitchButton sbt_mode;
	private LinearLayout ll_main;
	// 夜间模式
	private boolean isNightModel = false;

	// /////////////text size 参数//////////////
	// 用于恢复默认用的
	private final int textsize = 23;

	public ReadPageSettingWindow(ReadPageNew activity) {
		this.activity = activity;
	}

	/**
	 * 弹出框
	 */
	public void showAlertDialog() {
		// Copies the activity's static mode flag on every open, so the dialog starts from the mode
		// currently in effect.
		isNightModel = ReadPageNew.isNightModel;
		myDialog = new AlertDialog.Builder(activity,
				R.style.ActionSheetDialogStyle).create();
		// show() runs before the window's content is set, because the AlertDialog installs its own
		// content when first shown and would replace a layout set earlier.
		myDialog.show();
		Window pop_window = myDialog.getWindow();
		pop_window.setContentView(R.layout.main_layout_readpagesetting);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		pop_window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = pop_window.getAttributes();
		// Stretches the dialog to the display width; a 1080 px wide display gives a 1080 px wide
		// sheet, held at the bottom by the gravity set above.
		p.width = width;
		pop_window.setAttributes(p);
		bt_sizereduse = (Button) pop_window
				.findViewById(R.id.readpagesetting_bt_tsreduce);
		bt_sizeadd = (Button) pop_window
				.findViewById(R.id.readpagesetting_bt_tsadd);
		bt_sizedefault = (Button) pop_window
				.findViewById(R.id.readpagesetting_bt_tsdefault);
		tv_mode = (TextView) pop_window
				.findViewById(R.id.readpagesetting_tv_mode);
		ll_main = (LinearLayout) pop_window
				.findViewById(R.id.readpagesetting_ll_main);
		sbt_mode = (SwitchButton) pop_window
				.findViewById(R.id.readpagesetting_sbt_mode);
		initView();
		initWinListener();
	}

	private void initView() {
		sbt_mode.setBackColorRes(R.color.main_readpagesetting_sbt_bg_color);
		sbt_mode.setThumbSize(40, 40);
		sbt_mode.setThumbRangeRatio(2.1f);
		// Styles the switch once; updataView then applies everything that depends on mode and
		// size. Listeners are attached only after this call, so the setChecked inside it fires no
		// callback.
		updataView();
	}

	private void updataView() {
		// The switch is checked for day and unchecked for night, the inverse of isNightModel.
		if (isNightModel) {
			sbt_mode.setThumbColorRes(R.color.main_readpagesetting_sbt_thumb_night);
			sbt_mode.setChecked(false);
			tv_mode.setText("夜间模式");
			ll_main.setBackgroundColor(activity.getResources().getColor(
					R.color.gray_readpagesetting_night));
			int textColor = activity.getResources()
					.getColor(R.color.text_night);
			tv_mode.setTextColor(textColor);
			bt_sizereduse.setTextColor(textColor);
			bt_sizedefault.setTextColor(textColor);
			bt_sizeadd.setTextColor(textColor);
		} else {
			sbt_mode.setThumbColorRes(R.color.main_readpagesetting_sbt_thumb_day);
			sbt_mode.setChecked(true);
			tv_mode.setText("日间模式");
			ll_main.setBackgroundColor(activity.getResources().getColor(
					R.color.activity_bg));
			int textColor = activity.getResources().getColor(
					R.color.text_gray);
			tv_mode.setTextColor(textColor);
			bt_sizereduse.setTextColor(textColor);
			bt_sizedefault.setTextColor(textColor);
			bt_sizeadd.setTextColor(textColor);
		}
		// The default button is highlighted only while the shared size equals 23; after one A+
		// click the size is 24 and the button turns gray, keeping the mode text color set above.
		if (textsize == ReadPageNew.textsize) {
			bt_sizedefault.setBackgroundResource(R.drawable.libv3_bt_blue_conner6_stoken_pregray);
			bt_sizedefault.setTextColor(activity.getResources().getColor(R.color.activity_head_bg));
		}else {
			bt_sizedefault.setBackgroundResource(R.drawable.libv3_bt_gray_conner6_stoken);
		}
	}

	/**
	 * 监听事件
	 */
	private void initWinListener() {
		bt_sizereduse.setOnClickListener(this);
		bt_sizedefault.setOnClickListener(this);
		bt_sizeadd.setOnClickListener(this);
		sbt_mode.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.readpagesetting_bt_tsreduce:
			Log.v(tag, "A-");
			// Each press moves the shared size by one step, which changeTextSize below reads.
			ReadPageNew.textsize--;
			break;
		case R.id.readpagesetting_bt_tsdefault:
			Log.v(tag, "默认");
			ReadPageNew.textsize = textsize;
			break;
		case R.id.readpagesetting_bt_tsadd:
			Log.v(tag, "A+");
			ReadPageNew.textsize++;
			break;
		default:
			break;
		}
		// Runs for every click, then refreshes the dialog so the default-button highlight follows
		// the new size.
		activity.changeTextSize();
		updataView();
	}

	/**
	 * 隐藏弹出框
	 */
	public void hideDailog() {
		// myDialog is null until showAlertDialog has run, so hiding before that does nothing.
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.v(tag, "isChecked=" + isChecked);
		// Night mode is the inverse of checked. It is written to the activity's static field and
		// the local copy, then persisted through SharPre_NightModel.
		ReadPageNew.isNightModel = !isChecked;
		isNightModel = !isChecked;
		SharPre_NightModel.setNightModel(activity, isNightModel);
		//改页面样式
		activity.changeTopNightView();
		activity.changeButtomNightView();
		ReadBookPageTool.changeBrightNess(activity, isNightModel);
		activity.notifyAdapter();
		// 改页面
		updataView();
	}

}
