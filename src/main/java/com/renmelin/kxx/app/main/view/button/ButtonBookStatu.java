/*
 * Button with three states chosen by an index into parallel arrays for label, background and text
 * color: add, added, open to read. Each Statue_ method sets the index and updataView applies all
 * three, making the button unclickable only in the added state.
 */
package com.renmelin.kxx.app.main.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.renmelin.kxx.R;

/***************************************************************************************
 * 自定义的添加和更新按钮状态组件
 **************************************************************************************/

public class ButtonBookStatu extends Button {

	private String[] items = { "添加", "已添加", "打开阅读" };

	private int[] backgroundids = { R.drawable.libv3_bg_blue_conner8_stroke, R.drawable.libv3_bg_gray_conner8_stroke, R.drawable.libv3_bg_red_conner8stoken };
	private int[] textcolor = {R.color.activity_head_bg,R.color.text_content,R.color.text_red};
	/**
	 * Index 0..2 into the three arrays. It starts at 0, but the view is not restyled until a
	 * Statue_ method is called.
	 */
	private int type = 0;

	public ButtonBookStatu(Context context) {
		super(context);
	}

	public ButtonBookStatu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Statue_Add() {
		type = 0;
		updataView();
	}

	public void Statue_AddOk() {
		type = 1;
		updataView();
	}

	public void Statue_Open() {
		type = 2;
		updataView();
	}

	private void updataView() {
		setBackgroundResource(backgroundids[type]);
		setText(items[type]);
		setTextColor(getContext().getResources().getColor(textcolor[type]));
		switch (type) {
		case 0:
			setClickable(true);
			break;
		case 1:
			setClickable(false);
			break;
		case 2:
			setClickable(true);
			break;
		default:
			break;
		}
	}

}
