/*
 * Supplies the layout main_fragment_baseerror to the BaseFragment setup, and initView then looks
 * up the content container and the error overlay and sends the overlay's clicks to this fragment.
 * showError makes the overlay visible with the given image and text. A click on the overlay goes
 * through onClick to clickerror, which hides it again. initView must have run before showError or
 * clickerror, because both use ll_error directly and catch nothing.
 */
package com.renmelin.kxx.app.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;

/**
 * Fragment with its own layout: subclasses add their views into ll_content, and showError lays an
 * error page over them. A tap on the error page calls clickerror.
 */
public class BaseErrorFragment extends BaseFragment implements View.OnClickListener {

	// 子类的内容加在这里
	protected LinearLayout ll_content;
	private LinearLayout ll_error;

	@Override
	public int initFragmentLayout() {
		return R.layout.main_fragment_baseerror;
	}

	@Override
	public void initView() {
		super.initView();
		ll_content = (LinearLayout) findViewById(R.id.fragment_baseerror_contain);
		ll_error = (LinearLayout) findViewById(R.id.fragment_baseerror_includely_error);
		ll_error.setOnClickListener(this);
	}

	/**
	 * 显示错误页面, 指定图片和提示语
	 */
	public void showError(int resid, String str_error) {
		ll_error.setVisibility(View.VISIBLE);
		((ImageView) ll_error.findViewById(R.id.layout_llerror_iv)).setImageResource(resid);
		((TextView) ll_error.findViewById(R.id.layout_llerror_tv)).setText(str_error);
	}

	/**
	 * 点击错误页面, 隐藏错误页面; 子类在这里重新加载
	 */
	public void clickerror() {
		ll_error.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_baseerror_includely_error) {
			clickerror();
		}
	}
}
