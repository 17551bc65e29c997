/*
 * Bottom popup with year, month and day wheels for picking a birth date between START_YEAR and the
 * current year. initData parses the starting date, fills the wheels, then attaches listeners so
 * that any year or month change rebuilds the day wheel for that month's length. The confirm button
 * turns the wheel indexes back into a date, computes the age as of today and passes both to GetAge
 * before dismissing.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.wheelview.ArrayWheelAdapter;
import com.renmelin.kxx.app.main.view.widgets.wheelview.OnWheelChangedListener;
import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;

import java.util.Calendar;

/**
 * 选择出生日期的弹窗, 年月日三个滚轮, 确定后回调年龄和日期(yyyy-MM-dd)
 */
public class DatePickerPopWindow extends PopupWindow implements OnWheelChangedListener {
	/** 可选的最早年份 */
	private static final int START_YEAR = 1950;

	private Activity context;
	private View dateView;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private TextView tv_left;
	private TextView tv_right;
	private GetAge getAge;
	/**
	 * The current year at construction time, which is the last entry on the year wheel.
	 */
	private int endYear;

	/**
	 * @param dateStr 初始日期, 格式yyyyMMddHHmmss
	 */
	public DatePickerPopWindow(Activity context, String dateStr) {
		super();
		this.context = context;
		initView();
		initListener();
		initData(dateStr);
	}

	private void initView() {
		dateView = LayoutInflater.from(context).inflate(R.layout.main_wheel_date, null);
		wv_year = (WheelView) dateView.findViewById(R.id.id_year);
		wv_month = (WheelView) dateView.findViewById(R.id.id_month);
		wv_day = (WheelView) dateView.findViewById(R.id.id_day);
		tv_left = (TextView) dateView.findViewById(R.id.tv_left);
		tv_right = (TextView) dateView.findViewById(R.id.tv_right);
	}

	private void initListener() {
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wheel indexes are offsets: year index 0 is START_YEAR, and month and day index 0
				// both mean 1.
				int year = START_YEAR + wv_year.getCurrentItem();
				int month = wv_month.getCurrentItem() + 1;
				int day = wv_day.getCurrentItem() + 1;
				if (getAge != null) {
					// The date is zero-padded, so 1990, 3 and 7 become 1990-03-07.
					getAge.getAge(countAge(year, month, day), String.format("%04d-%02d-%02d", year, month, day));
				}
				dismiss();
			}
		});
	}

	private void initData(String dateStr) {
		endYear = Calendar.getInstance().get(Calendar.YEAR);
		// These defaults remain if dateStr is null, too short or not numeric; fields parsed before
		// the failing one keep their parsed values.
		int year = endYear, month = 1, day = 1;
		try {
			// Reads only the yyyy, MM and dd positions; the rest of the string is ignored.
			year = Integer.parseInt(dateStr.substring(0, 4));
			month = Integer.parseInt(dateStr.substring(4, 6));
			day = Integer.parseInt(dateStr.substring(6, 8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(START_YEAR, endYear, "年")));
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12, "月")));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month - 1);
		// The day wheel is built for the chosen year and month before the day is selected, so it
		// has the right length.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// Only the year and month wheels are watched, because the day list depends on them and not
		// the other way round.
		wv_year.addChangingListener(this);
		wv_month.addChangingListener(this);

		setContentView(dateView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
	}

	private String[] numbers(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i + unit;
		}
		return items;
	}

	/**
	 * 年或月变化后, 按当月天数更新日
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time fields; set takes a zero-based month, which the month wheel index
		// already is.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// For example, February 2001 gives 28 and a 30-day month gives 30.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, days, "日")));
		// Keeps the selected day where possible; day 31 becomes day 30 after switching to a 30-day
		// month.
		wv_day.setCurrentItem(Math.min(current, days - 1));
	}

	private int countAge(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		// 今年生日还没过
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			// For example, a birthday in month 12 when the current month is 6 takes one year off.
			age--;
		}
		// A date later than today gives 0 rather than a negative age.
		return age < 0 ? 0 : age;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	public void setGetAge(GetAge getAge) {
		this.getAge = getAge;
	}

	public interface GetAge {
		void getAge(int age, String birthday);
	}
}
