/*
 * Base activity that wraps every subclass screen in libv3_activity_base, which has a header bar, a
 * content area and an error view. onCreate must run before a subclass calls setContentView,
 * because the override adds the subclass layout into layout_content. The header and error helpers,
 * plus a lazily created loading dialog, are shared by all subclasses.
 */
package com.renmelin.kxx.app.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.valletro.common.ui.dialog.MyDialog;

/**
 * BaseActivity for screens that hold fragments: the same frame (libv3_activity_base) with the
 * header bar and the error view; subclass layouts go into layout_content.
 */
public class BaseFragmentActivity extends FragmentActivity implements OnClickListener {

	// 顶层界面
	private RelativeLayout headLayout;
	private RelativeLayout back_layout;
	private LinearLayout ll_error;// 显示错误视图
	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls super directly so the frame layout is set instead of being routed through the
		// override below.
		super.setContentView(R.layout.libv3_activity_base);
		// Views are looked up before the listeners are attached, because initListener uses them.
		initView();
		initListener();
	}

	private void initView() {
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		ll_error = (LinearLayout) findViewById(R.id.activitybase_includely_error);
	}

	private void initListener() {
		back_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_error.setOnClickListener(this);
	}

	/**
	 * 子界面的布局加在layout_content里, 头部和错误视图保留
	 */
	@Override
	public void setContentView(int layoutResID) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Each call adds another child to layout_content; it does not replace an earlier layout.
		View v = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_content);
		// Because the layout is inflated with a null parent, its root size attributes are ignored
		// and it fills layout_content.
		layout.addView(v, lp);
	}

	public void hideHead() {
		headLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets the text of text_title in the frame.
	 */
	public void setTitleText(String title) {
		((TextView) findViewById(R.id.text_title)).setText(title);
	}

	/**
	 * 设置右上角文字按钮
	 */
	public void setRightText(String text, OnClickListener listener) {
		((TextView) findViewById(R.id.right_tv)).setText(text);
		// The listener is set on top_right_click, not on the text view itself.
		findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.top_right_click).setOnClickListener(listener);
	}

	/**
	 * 设置右上角图片按钮
	 */
	public void setRightIv1(int imageID, OnClickListener listener) {
		ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		// The image is applied as the background, so it is stretched to the button's size.
		btnRight.setBackgroundResource(imageID);
		btnRight.setOnClickListener(listener);
	}

	/**
	 * 设置右上角第二个图片按钮(在第一个左边)
	 */
	public void setRightIv2(int imageID, OnClickListener listener) {
		ImageButton btnRight2 = (ImageButton) findViewById(R.id.btn_right2);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setBackgroundResource(imageID);
		btnRight2.setOnClickListener(listener);
	}

	/**
	 * 错误界面, 指定图片和提示语
	 */
	public void showError(int imageId, String text) {
		// Only shows the view; it is hidden again when it is clicked or when clickerror is called.
		ll_error.setVisibility(View.VISIBLE);
		((ImageView) ll_error.findViewById(R.id.layout_llerror_iv)).setImageResource(imageId);
		((TextView) ll_error.findViewById(R.id.layout_llerror_tv)).setText(text);
	}

	/**
	 * 隐藏错误视图; 子类在这里重新加载
	 */
	public void clickerror() {
		ll_error.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick must call super, or error-view clicks stop reaching
		// clickerror.
		if (v.getId() == R.id.activitybase_includely_error) {
			clickerror();
		}
	}

	public void showMyDialog() {
		// Any exception from creating or showing the dialog is printed and swallowed, so it never
		// reaches the caller.
		try {
			if (myDialog == null) {
				myDialog = new MyDialog(this);
			}
			myDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideMydialog() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		// Clearing the field means the next showMyDialog builds a new dialog.
		myDialog = null;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity's window goes away.
		hideMydialog();
		super.onDestroy();
	}
}
