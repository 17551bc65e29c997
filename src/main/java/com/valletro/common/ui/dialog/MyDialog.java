/*
 * A modal loading dialog that shows a single ImageView, spins it with a rotation animation and
 * every 1.5 seconds swaps its background among three frames. show starts the spin and the frame
 * loop, and dismiss stops both. The loop runs as a Runnable on mHandler, which also receives each
 * frame index as a message. The dialog is not cancelable, so Back, handled in onKey, is what
 * closes it.
 */
package com.valletro.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.core.android.R;

public class MyDialog extends BaseAlertDialog implements DialogInterface.OnKeyListener {

	private Context mContext;

	private ImageView iv;

	private Animation mAnimation;
	private boolean diss;
	private boolean canceledOnTouchOutside = true;
	private int state = 0;
	/**
	 * Maps message codes 0, 1 and 2 to the three loading frames; other codes, or a null image,
	 * change nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (iv != null) {
				switch (msg.what) {
				case 0:
					iv.setBackgroundResource(R.drawable.mydailog_loading_1);
					break;
				case 1:
					iv.setBackgroundResource(R.drawable.mydailog_loading_2);
					break;
				case 2:
					iv.setBackgroundResource(R.drawable.mydailog_loading_3);
					break;

				default:
					break;
				}
			}

			return true;
		}
	});
	private boolean isAdd = true; // 进行状态是否累加方法
	/**
	 * Steps state back and forth and reposts itself; from 0 with isAdd true the ticks give 1, then
	 * 2 (isAdd turns false), then 1, then 0 (isAdd turns true).
	 */
	private Runnable MyRunnable = new Runnable() {

		public void run() {
			// 如果isadd是true則累加,否則遞減

			if (isAdd) {
				if (state < 2) {
					++state;
				}
			} else {
				if (state > 0) {
					--state;
				}
			}

			// 如果大於等於2,則讓state遞減
			if (state >= 2) {
				isAdd = false;
			}
			// 如果小於等於0,則讓state累加
			else if (state <= 0) {
				isAdd = true;
			}
			mHandler.sendEmptyMessage(state);
			mHandler.postDelayed(MyRunnable, 1500);
		}

	};

	public MyDialog(Context context) {
		super(context);
		this.mContext = context;
		setCancelable(false);
		this.setOnKeyListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = this.getLayoutInflater();
		View dialoglayout = LayoutInflater.from(mContext).inflate(R.layout.dailog, null);

		iv = (ImageView) dialoglayout.findViewById(R.id.imageView1);
		iv = new ImageView(mContext);
		iv.setBackgroundResource(R.drawable.mydailog_loading_1);
		setContentView(iv);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	/** onCreate 会重设点击外部取消, 先记下来 */
	public void setMyCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void show() {

		try {
			// super.show runs onCreate on the first show, which creates iv before ivAnimation uses
			// it.
			super.show();
			diss = true;
			ivAnimation(true);
		} catch (Exception e) {
		}

	}

	@Override
	public void dismiss() {
		// Removing the pending Runnable first stops the frame loop from reposting after the dialog
		// closes.
		mHandler.removeCallbacks(MyRunnable);
		super.dismiss();
		diss = false;
		ivAnimation(false);
	}

	private void ivAnimation(boolean animationState) {
		if (mAnimation == null) {
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.iv_rotation);
			LinearInterpolator lin = new LinearInterpolator();
			mAnimation.setInterpolator(lin);
		}

		// state resets to 0 on each start, but isAdd keeps its last direction.
		if (animationState) {
			iv.startAnimation(mAnimation);
			iv.setVisibility(View.VISIBLE);
			state = 0;
			mHandler.postDelayed(MyRunnable, 1500);
		} else if (iv != null) {
			iv.clearAnimation();
			iv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (diss) {
			}
			dismiss();
		}
		return false;
	}

}// end class
