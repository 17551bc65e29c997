/*
 * Lets the user pick a birthday. The stored birthday, if any, is the starting date. Dates after
 * today are blocked. Confirming writes the result back to AppContext as yyyy-MM-dd.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.util.Calendar;

/**
 * 设置年龄: 选择生日, 返回修改个人信息页面后随其他信息一起上传
 */
public class FSetAge extends Activity {
	private AppContext appTools;
	private DatePicker date_picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_set_age);
		appTools = (AppContext) getApplication();
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		date_picker = (DatePicker) findViewById(R.id.date_picker);
		// 已有生日时从生日开始选
		String num = appTools.getUserBirthday().replaceAll("[^0-9]", "");
		// With fewer than 8 digits the picker keeps its default date, which is today.
		if (num.length() >= 8) {
			// DatePicker months are 0-based, so "05" becomes 4. The example above gives year 1990,
			// month index 4 and day 7.
			date_picker.updateDate(Integer.parseInt(num.substring(0, 4)),
					Integer.parseInt(num.substring(4, 6)) - 1, Integer.parseInt(num.substring(6, 8)));
		}
		date_picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
		findViewById(R.id.f_set_age_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The month index is turned back to 1-based, so index 4 is written as "05", for
				// example "1990-05-07".
				appTools.setUserBirthday(String.format("%04d-%02d-%02d", date_picker.getYear(),
						date_picker.getMonth() + 1, date_picker.getDayOfMonth()));
				finish();
			}
		});
	}
}
