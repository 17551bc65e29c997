/*
 * Builds the bottom bar of a reading page with four entries (catalog, settings, notes and
 * questions) and forwards each tap to one ReadPageButtomBarListener. Day and night colors come
 * from styled attributes, and setDay repaints icons, background and text between them. After every
 * layout pass the bar writes its own height into the static height field, which all instances
 * share.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;

/**
 * Implements OnClickListener itself so one onClick serves all four entries, dispatching by view
 * id.
 */
public class ReadPageButtomBarLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Static, so shared by every bar; holds 90 until the first layout pass, and afterwards the
	 * height in pixels of whichever bar laid out last.
	 */
	public static int height = 90;
	private LinearLayout ll_main;
	private LinearLayout ll_catlog;
	private LinearLayout ll_setting;
	private LinearLayout ll_note;
	private LinearLayout ll_question;

	private ImageView iv_catlog;
	private ImageView iv_statues;
	private ImageView iv_note;
	private ImageView iv_question;

	private TextView tv_catlog;
	private TextView tv_statues;
	private TextView tv_note;
	private TextView tv_question;

	/**
	 * changeView is not run during construction, so the bar keeps the look from its layout XML
	 * until setDay is first called.
	 */
	private boolean day = true;
	private int color_day;
	private int color_night;

	private Context context;
	private ReadPageButtomBarListener readPageButtomBarListener;

	public ReadPageButtomBarLayout(Context context) {
		super(context);
	}

	public ReadPageButtomBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ReadPageButtomBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ReadPageButtomBarAttr);
		// Indexes 0 and 1 follow the order of attributes in the ReadPageButtomBarAttr styleable;
		// unset values fall back to white and gray.
		color_day = attributes.getColor(0, 0xffffffff);
		color_night = attributes.getColor(1, Color.GRAY);

		// 找xml布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll_main_bookframe = (LinearLayout) inflater.inflate(
				R.layout.main_layout_readpagebuttombar, null);
		// The layout is inflated without a parent, which drops the XML root's layout parameters,
		// so full width and wrapped height are set here.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_main_bookframe.setLayoutParams(params);
		addView(ll_main_bookframe);

		ll_main = (LinearLayout) ll_main_bookframe
				.findViewById(R.id.main_layout_readpagebuttom);
		ll_catlog = (LinearLayout) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_catlog_ll);
		ll_setting = (LinearLayout) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_setting_ll);
		ll_note = (LinearLayout) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_note_ll);
		ll_question = (LinearLayout) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_question_ll);

		iv_catlog = (ImageView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_catlog_iv);
		iv_statues = (ImageView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_status_iv);
		iv_note = (ImageView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_note_iv);
		iv_question = (ImageView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_question_iv);

		tv_catlog = (TextView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_catlog_tv);
		tv_statues = (TextView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_status_tv);
		tv_note = (TextView) ll_main_bookframe.findViewById(R.id.readpagebuttom_note_tv);
		tv_question = (TextView) ll_main_bookframe
				.findViewById(R.id.readpagebuttom_question_tv);

		initListener();
	}

	/**
	 * 监听
	 * 
	 */
	private void initListener() {
		ll_catlog.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_note.setOnClickListener(this);
		ll_question.setOnClickListener(this);

		// The listener is never removed, so the static height is refreshed on every layout pass,
		// not just the first.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						height = getHeight();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each entry's id maps to one callback; with no listener set, taps are dropped.
		switch (v.getId()) {
		case R.id.readpagebuttom_catlog_ll:
			if (readPageButtomBarListener != null) {
				readPageButtomBarListener.clickCatLog();
			}
			break;

		case R.id.readpagebuttom_setting_ll:
			if (readPageButtomBarListener != null) {
				readPageButtomBarListener.clickSetting();
			}
			break;

		case R.id.readpagebuttom_note_ll:
			if (readPageButtomBarListener != null) {
				readPageButtomBarListener.clickNote();
			}
			break;

		case R.id.readpagebuttom_question_ll:
			if (readPageButtomBarListener != null) {
				readPageButtomBarListener.clickQuestion();
			}
			break;
		}
	}

	/**
	 * 改变布局
	 * 
	 */
	private void changeView() {
		// Text is drawn in the opposite color to the background: night color on a day background,
		// day color on a night background.
		if (day) {
			ll_main.setBackgroundColor(color_day);
			iv_catlog.setImageResource(R.drawable.main_mulu_day);
			iv_statues.setImageResource(R.drawable.main_yejian_day);
			iv_note.setImageResource(R.drawable.main_note_day);
			iv_question.setImageResource(R.drawable.main_question_day);

			tv_catlog.setTextColor(color_night);
			tv_statues.setTextColor(color_night);
			tv_note.setTextColor(color_night);
			tv_question.setTextColor(color_night);
			
			tv_statues.setText("日间");

		} else {
			ll_main.setBackgroundColor(color_night);
			iv_catlog.setImageResource(R.drawable.main_mulu_night);
			iv_statues.setImageResource(R.drawable.main_rijian_night);
			iv_note.setImageResource(R.drawable.main_note_night);
			iv_question.setImageResource(R.drawable.main_question_night);
			

			tv_catlog.setTextColor(color_day);
			tv_statues.setTextColor(color_day);
			tv_note.setTextColor(color_day);
			tv_question.setTextColor(color_day);
			
			tv_statues.setText("夜间");
		}
	}

	/**
	 * 设置目录 是否可点
	 * 
	 */
	public void setCatlogClickBle(boolean clickble) {
		// setOnClickListener in initListener made the entry clickable; passing false here stops
		// taps from reaching onClick until true is passed again.
		ll_catlog.setClickable(clickble);
	}

	/**
	 * 设置设置 是否可点
	 * 
	 */
	public void setSettingClickBle(boolean clickble) {
		ll_setting.setClickable(clickble);
	}

	/**
	 * 设置书摘 是否可点
	 * 
	 */
	public void setNoteClickBle(boolean clickble) {
		ll_note.setClickable(clickble);
	}

	/**
	 * 设置问辅 是否可点
	 * 
	 */
	public void setQuestionClickBle(boolean clickble) {
		ll_question.setClickable(clickble);
	}

	/**
	 * 设置日夜间
	 * 
	 */
	public void setDay(boolean day) {
		this.day = day;
		changeView();
	}

	public void setReadPageButtomBarListener(
			ReadPageButtomBarListener readPageButtomBarListener) {
		this.readPageButtomBarListener = readPageButtomBarListener;
	}

	/**
	 * Callbacks run from onClick, on the thread that dispatches the bar's touch events.
	 */
	public interface ReadPageButtomBarListener {
		void clickCatLog();

		void clickSetting();

		void clickNote();

		void clickQuestion();
	}
}
