/*
 * Bottom-sheet purchase dialog that lets the user pick a payment method and forwards the choice to
 * PayActivity. showAlertDialog must run first: it creates and shows the AlertDialog, sets its
 * content, stretches it to the display width and looks up every view the other methods use.
 * Tapping a method row checks its box, clears the other two and records payType (0 学币, 1 支付宝, 2
 * 微信). Confirming logs an analytics label, starts PayActivity for a result with the caller's
 * Bundle, and hides the dialog.
 */
package com.renmelin.kxx.app.main.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.view.activity.pay.PayActivity;

public class BuyBookWindow implements android.view.View.OnClickListener{

	private Button commit;
	private CheckBox cb_wx,cb_zfb,cb_gh;
	private RelativeLayout rl_gh,rl_zfb,rl_wx,rl_cancer;
	private AlertDialog myDialog;
	private TextView tv_guohe,tv_zfb,tv_wx;
	/**
	 * Defaults to 1 (支付宝), so confirming without tapping a row pays that way.
	 */
	private int payType = 1;
	private Activity activity;
	private Bundle data;
	private float price;
	public BuyBookWindow(Activity activity,Bundle data,float price){
		this.activity = activity;
		this.data = data;
		this.price = price;
	}

	@SuppressWarnings("deprecation")
	public void showAlertDialog() {

		// 获取Dialog
		
		myDialog = new AlertDialog.Builder(activity,R.style.ActionSheetDialogStyle).create();
		myDialog.show();
		Window pop_window = myDialog.getWindow();
		pop_window.setContentView(R.layout.find_layout_buy);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		
		pop_window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = pop_window.getAttributes();
		// Full display width; together with BOTTOM gravity, the sheet spans the bottom edge of the
		// screen.
		params.width = width;
		pop_window.setAttributes(params);

		commit= (Button) pop_window.findViewById(R.id.buy_bt_sure);
		cb_wx= (CheckBox) pop_window.findViewById(R.id.buy_cb_wx);
		cb_zfb= (CheckBox) pop_window.findViewById(R.id.buy_cb_zfb);
		cb_gh= (CheckBox) pop_window.findViewById(R.id.buy_cb_gh);
		rl_gh= (RelativeLayout) pop_window.findViewById(R.id.buy_rl_gh);
		rl_zfb= (RelativeLayout) pop_window.findViewById(R.id.buy_rl_zfb);
		rl_wx= (RelativeLayout) pop_window.findViewById(R.id.buy_rl_wx);
		rl_cancer = (RelativeLayout) pop_window.findViewById(R.id.buy_canner);
		tv_guohe= (TextView) pop_window.findViewById(R.id.buy_tv_gh);
		tv_zfb= (TextView) pop_window.findViewById(R.id.buy_tv_zfb);
		tv_wx= (TextView) pop_window.findViewById(R.id.buy_tv_wx);
		
		initView();
		
		initWinListener();
		
	}

	private void initView() {
		tv_guohe.setVisibility(View.VISIBLE);
		// The coin option shows price times 100: price 1.5 shows "150.0个学币", because float
		// concatenation keeps the decimal. The other two rows show the price itself as the bonus.
		tv_guohe.setText(price * 100 + "个学币");
		tv_zfb.setText("赠送"+price+"个学币");
		tv_wx.setText("赠送"+price+"个学币");
		tv_zfb.setVisibility(View.VISIBLE);
		tv_wx.setVisibility(View.VISIBLE);
		
	}

	private void initWinListener() {
		
		commit.setOnClickListener(this);
		rl_gh.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_cancer.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_bt_sure:   //确认支付
			// Only the analytics label depends on payType here; the pay screen reads payType from
			// the Bundle.
			switch (payType) {
			case 0:  //学币
				Helper_Mobclick.cart_confirm(activity, "学币");
				break;
			case 1:   //支付宝
				Helper_Mobclick.cart_confirm(activity, "支付宝");
				break;
			case 2:   //微信
				Helper_Mobclick.cart_confirm(activity, "微信");
				break;
			default:
				break;
			}
			 StartPayActivity();//启动支付页面
			 hideDailog();
			break;
		case R.id.buy_canner:
			hideDailog();
			break;
		case R.id.buy_rl_gh:
			cb_gh.setChecked(true);
			cb_zfb.setChecked(false);
			cb_wx.setChecked(false);
			payType = 0;
			break;
		case R.id.buy_rl_wx:
			cb_gh.setChecked(false);
			cb_zfb.setChecked(false);
			cb_wx.setChecked(true);
			payType = 2;
			break;
		case R.id.buy_rl_zfb:
			cb_gh.setChecked(false);
			cb_zfb.setChecked(true);
			cb_wx.setChecked(false);
			payType = 1;
			break;
			
		}
		
	}
	
	
	/*
	 * 
	 * 启动支付页面
	 */
	private void StartPayActivity(){
		Intent intent = new Intent(activity,
				PayActivity.class);
		// Writes into the caller's Bundle object itself, so these keys stay on it after the call.
		data.putInt("payType", payType);
		
		// Coin payment sends the amount in coins: price 2.0 gives payAmount 200.0. Other methods
		// send price unchanged.
		if(payType == 0){
			data.putFloat("payAmount", price * 100);
		}else{
			
			data.putFloat("payAmount", price);
		}
		intent.putExtras(data);
		// Request code 1; the result comes back to the calling activity.
		activity.startActivityForResult(intent, 1);
	}
	
	public void hideDailog(){
		// myDialog is null until showAlertDialog has run, so hiding earlier does nothing.
		if(myDialog != null){
			myDialog.dismiss();
		}
	}
}
