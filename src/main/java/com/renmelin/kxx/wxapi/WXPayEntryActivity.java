/*
 * Handles the payment result that WeChat sends back: onCreate passes the launching intent to the
 * WeChat API, which calls onResp. Error code 0 shows a success toast, logs a cart-completion event
 * and sets result 1; any other code shows a failure toast. The activity finishes in both cases.
 */
package com.renmelin.kxx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;
import com.renmelin.kxx.app.kxxfind.control.config.ConfigPay;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.MyLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renmelin.kxx.R;

import org.xutils.x;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.app_layout_pay_wxresult);
        IWXAPI api = WXAPIFactory.createWXAPI(this, ConfigPay.WX_APP_ID);
        // Dispatches the intent's request or response to this handler's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }
  
	@Override
	public void onReq(BaseReq req) {	
	}
	
	@Override
	public void onResp(BaseResp resp) {
        MyLog.v("PayActivity1", "onPayFinish, errCode = " + resp.errCode);
        if(resp.errCode==0){
        	Toast.makeText(x.app(), "支付成功", Toast.LENGTH_SHORT).show();
        	Helper_Mobclick.cart_complete(WXPayEntryActivity.this, "微信");
        	payok(true);
        }else{
        	Toast.makeText(x.app(), "支付失败", Toast.LENGTH_SHORT).show();
        	payok(false);
        }

		finish();
	}
	private void payok(boolean isok){
		if(isok){
			// Only success sets a result; otherwise the caller gets the default RESULT_CANCELED
			// (0).
			setResult(1);
		}
		finish();
	}
}
