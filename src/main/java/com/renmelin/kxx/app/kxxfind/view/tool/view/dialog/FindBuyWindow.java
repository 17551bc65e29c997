/*
 * Shows a full-width sheet at the bottom of the screen that offers three payment rows and then
 * opens PayActivity with the chosen option. The caller builds it and then calls showAlertDialog,
 * which shows the dialog, looks up its views, fills the labels through initView and wires the
 * clicks through initWinListener. onClick keeps the current choice in payType. On confirm it logs
 * the choice, writes the payment fields into the caller's Bundle, starts PayActivity and dismisses
 * the sheet.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.dialog;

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
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;
import com.renmelin.kxx.app.kxxfind.view.activity.pay.PayActivity;

public class FindBuyWindow implements View.OnClickListener {

    private RelativeLayout rl_gh, rl_zfb, rl_wx, rl_cancer;
    private CheckBox cb_gh, cb_zfb, cb_wx;
    private Activity activity;
    private AlertDialog myDialog;
    private Button commit;
    /**
     * Caller's Bundle. Confirm writes payType, payAmount and validaty into this same object before
     * it is attached to the intent, so the caller's copy is changed as well.
     */
    private Bundle data;
    private TextView tv_guohe, tv_zfb, tv_wx;
    /**
     * 0 is the gh row, 1 the zfb row and 2 the wx row. It starts at 1, so confirming without
     * tapping any row uses the zfb path and the priceBean values.
     */
    private int payType = 1;
    private PriceBean priceBean;
    private PayGuoke payGuoke;

    /**
     * Only stores its arguments. No view exists until showAlertDialog runs, so onClick and
     * initView must not be reached before that call.
     */
    public FindBuyWindow(Activity activity, Bundle bundle, PriceBean priceBean, PayGuoke payGuoke) {
        this.activity = activity;
        data = bundle;
        this.priceBean = priceBean;
        this.payGuoke = payGuoke;
    }

    public void showAlertDialog() {
        // The dialog is shown before its content is set. The window's views are then looked up
        // from the layout placed by setContentView, so these steps must stay in this order.
        myDialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        myDialog.show();
        Window pop_window = myDialog.getWindow();
        pop_window.setContentView(R.layout.find_layout_buy);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The full display width in pixels goes into the window attributes, so the sheet spans the
        // whole screen regardless of the layout's own width.
        int width = display.getWidth();
        pop_window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        WindowManager.LayoutParams p = pop_window.getAttributes();  //获取对话框当前的参数值
        p.width = width;  //宽度填满全屏
        pop_window.setAttributes(p);  //设置生效
        commit = (Button) pop_window.findViewById(R.id.buy_bt_sure);
        cb_wx = (CheckBox) pop_window.findViewById(R.id.buy_cb_wx);
        cb_zfb = (CheckBox) pop_window.findViewById(R.id.buy_cb_zfb);
        cb_gh = (CheckBox) pop_window.findViewById(R.id.buy_cb_gh);
        rl_gh = (RelativeLayout) pop_window.findViewById(R.id.buy_rl_gh);
        rl_zfb = (RelativeLayout) pop_window.findViewById(R.id.buy_rl_zfb);
        rl_wx = (RelativeLayout) pop_window.findViewById(R.id.buy_rl_wx);
        rl_cancer = (RelativeLayout) pop_window.findViewById(R.id.buy_canner);
        tv_guohe = (TextView) pop_window.findViewById(R.id.buy_tv_gh);
        tv_zfb = (TextView) pop_window.findViewById(R.id.buy_tv_zfb);
        tv_wx = (TextView) pop_window.findViewById(R.id.buy_tv_wx);

        // Both methods dereference the view fields assigned just above, so they must run after the
        // lookups.
        initView();
        initWinListener();


    }

    /**
     * @desc 初始化视图
     */
    private void initView() {
        tv_guohe.setVisibility(View.VISIBLE);
        // The gh label is always shown with the payGuoke amount. The zfb and wx labels are filled
        // and made visible only when present is non-zero; otherwise they keep the visibility set
        // in the layout.
        tv_guohe.setText(payGuoke.payAmount + "个学币");
        if (priceBean.present != 0) {
            tv_zfb.setText("赠送" + priceBean.present + "个学币");
            tv_wx.setText("赠送" + priceBean.present + "个学币");
            tv_zfb.setVisibility(View.VISIBLE);
            tv_wx.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @desc 初始化弹框监听.........
     */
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
            case R.id.buy_bt_sure: {
                // Logs an analytics label for the selected row. A payType outside 0..2 logs
                // nothing but still goes on to start the payment.
                switch (payType) {
                    case 0:
                        Helper_Mobclick.cart_confirm(activity, "学币");
                        break;
                    case 1:
                        Helper_Mobclick.cart_confirm(activity, "支付宝");
                        break;
                    case 2:
                        Helper_Mobclick.cart_confirm(activity, "微信");
                        break;
                }

                Intent intent = new Intent(activity, PayActivity.class);
                data.putInt("payType", payType);
                // Type 0 takes its amount and validity from payGuoke; types 1 and 2 both take them
                // from priceBean.
                if (payType == 0) {
                    data.putFloat("payAmount", payGuoke.payAmount);
                    data.putInt("validaty", payGuoke.validity);
                } else {
                    data.putFloat("payAmount", priceBean.payAmount);
                    data.putInt("validaty", priceBean.validity);
                }
                intent.putExtras(data);
                // Request code 1. The result is delivered to the hosting activity, and the sheet
                // is dismissed right after the launch.
                activity.startActivityForResult(intent, 1);
                hideDailog();
            }
            break;
            case R.id.buy_canner:
                hideDailog();
                break;
            case R.id.buy_rl_gh:
                // The three rows act as a radio group. Each row checks its own box, clears the
                // other two and sets the matching payType.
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


    /**
     * The null check lets this be called before showAlertDialog has created the dialog.
     */
    public void hideDailog() {
        if (null != myDialog)
            myDialog.dismiss();
    }


}
