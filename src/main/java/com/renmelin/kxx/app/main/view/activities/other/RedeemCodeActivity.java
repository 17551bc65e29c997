/*
 * Lets the user type a redeem code, sends it through NetGetRedeemCode and, on success, swaps the
 * input layout for a success layout that shows the points gained. The request is asynchronous.
 * NetGetRedeemCode is built with this activity's Handler, and its reply arrives as a Message whose
 * what field picks success, error-text, server-failure or network-failure handling. A progress
 * dialog opens when the exchange button is pressed. It closes at once for an empty code, or when
 * the handler gets any reply. The confirm button on the success layout just closes the activity.
 */
package com.renmelin.kxx.app.main.view.activities.other;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Helper_TextView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.redeemcode.RedeemCodeBean;
import com.renmelin.kxx.app.main.model.entity.redeemcode.RedeemCodeResult;
import com.renmelin.kxx.app.main.model.net.redeemcode.NetGetRedeemCode;

import org.xutils.x;

/**
 * @title 兑换券(现实兑换码)页面
 */
public class RedeemCodeActivity extends BaseActivity implements View.OnClickListener {
    //数据相关
    private Handler handler;
    /**
     * Created in initData with the handler, so it can only report results once initHandler has
     * run.
     */
    private NetGetRedeemCode netGetRedeemCode;
    private MyDialog myDialog;
    private InputMethodManager imm;
    //数据实体
    private RedeemCodeResult redeemCodeResult;
    //视图相关
    private EditText et_code;
    private Button bt_redeem, bt_redeem_comfirm;
    private RelativeLayout rl_redeemcode;//兑换码布局
    private LinearLayout ll_redeemcodelist, rl_redeemcodesuccess;//兑换码列表布局以及兑换成功布局
    private TextView tv_points;//显示学币数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_redeencode);
        // initHandler must run before initData, because NetGetRedeemCode is given the handler when
        // it is constructed; in the reverse order it would get null. initView must also run before
        // initListener, which sets listeners on the buttons it finds.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_redeemcode = (RelativeLayout) findViewById(R.id.redeemcode_rl_exchange);
        rl_redeemcodesuccess = (LinearLayout) findViewById(R.id.redeemcode_exchange_seccess);
        ll_redeemcodelist = (LinearLayout) findViewById(R.id.redeemcode_ll_exchange_list);
        tv_points = (TextView) findViewById(R.id.redeemcode_tv_getpoints);
        bt_redeem = (Button) findViewById(R.id.redeemcode_bt_exchange);
        bt_redeem_comfirm = (Button) findViewById(R.id.redeemcode_bt_comfirm);
        et_code = (EditText) findViewById(R.id.redeemcode_et);

    }

    private void initData() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setTitleText("抵用券兑换");
        myDialog = new MyDialog(this);
        netGetRedeemCode = new NetGetRedeemCode(handler);

    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1://成功
                        // The success payload is cast to RedeemCodeBean, and its result is kept in
                        // a field so redeemReturn can read the points from it.
                        RedeemCodeBean redeemCodeBean = (RedeemCodeBean) msg.obj;
                        redeemCodeResult = redeemCodeBean.result;
                        redeemReturn();
                        break;
                    case 119://成功获得返回，但是返回的是错误提示
                        Toast.makeText(x.app(), "" + msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 120://服务器访问错误，未返回数据
                        Toast.makeText(x.app(), "服务器访问失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 121://网络连接失败
                        Toast.makeText(x.app(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Runs after every message, whether or not its code matched a case, so the dialog
                // opened in onClick closes whatever the outcome.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        };
    }

    private void initListener() {
        bt_redeem.setOnClickListener(this);
        bt_redeem_comfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redeemcode_bt_comfirm:
                finish();
                break;
            case R.id.redeemcode_bt_exchange:
                // The dialog is shown before redeemCode checks the input, which is why the
                // empty-code branch there has to dismiss it itself.
                if (myDialog != null) myDialog.show();
                // Hides the soft keyboard attached to the code field's window before the request
                // starts.
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
                redeemCode();
                break;
        }
    }

    private void redeemCode() {
        String code = et_code.getText().toString();
        // Only the exact empty string is rejected; any other text, including spaces, is sent
        // unchanged.
        if (!code.equals("")) {
            netGetRedeemCode.redeemCode(code, -1);
        } else {
            Toast.makeText(x.app(), "兑换码不能为空!", Toast.LENGTH_SHORT).show();
            // No request was made, so no handler message will arrive to close the dialog; it is
            // closed here instead.
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
        }
    }

    private void redeemReturn() {
        // Hides the input layout and shows the success one. No code path shows the input layout
        // again, so another code needs the activity reopened.
        rl_redeemcode.setVisibility(View.GONE);
        rl_redeemcodesuccess.setVisibility(View.VISIBLE);
        // For example, 50 points gives 恭喜您获得50学币. The same number as text is then passed to
        // Helper_TextView together with the view.
        String str = "恭喜您获得" + redeemCodeResult.points + "学币";
        tv_points.setText(str);
        Helper_TextView.changeTextSimpleColor(tv_points, "" + redeemCodeResult.points);
    }
}
