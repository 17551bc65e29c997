/*
 * Takes the payment Bundle stored under "pay" and turns it into a purchase request through
 * FactoryNet. It then either hands a WeChat payment request to the WeChat SDK or forwards a result
 * to WXPayEntryActivity. getOrder shows a wait dialog, attaches the result listener and then
 * starts the request, either directly for paytype 2 or after a confirmation dialog for paytype 0.
 * The Bundle's "type" chooses between member, video and video-pack purchases, and the listener
 * reads the result as CommEntityNew for paytype 0 or as OrderBean for paytype 2.
 */
package com.valletro.view.activity.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.valletro.control.inte.GetBeanListener;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.net.FactoryNet;
import com.valletro.model.CommEntityNew;
import com.valletro.model.order.OrderBean;
import com.valletro.model.order.OrderMainResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renmelin.kxx.R;
import com.renmelin.kxx.wxapi.WXPayEntryActivity;

public class PayActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_back;
	private String LOG = "PayActivity";
	private AppContext apptools;
	private IWXAPI api;
	private Bundle data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.wx_pay);
		initView();
		// initData must run before getOrder, which reads data and apptools.
		initData();
		initListener();
		getOrder();
	}


	//初始化控件
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.wxpay_top_back);
	}
	
	private void initData(){
		apptools = (AppContext) getApplication();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		data = this.getIntent().getBundleExtra("pay");
	}
	
	private void initListener(){
		iv_back.setOnClickListener(this);
	}

	private void getOrder(){
		apptools.dialogShow("请稍等...", PayActivity.this);
		// Attached before any request is sent, because the result of getOrderInfo's request is
		// read only in this callback.
		FactoryNet.getGetBuyMemberOrVideoInstence().setGetBeanListener(new GetBeanListener() {
			@Override
			public void resultbean(Object result) {
				if(data.getInt("paytype") == 0){
					CommEntityNew commEntity = (CommEntityNew) result;
					if(commEntity.resultCode != 200){
						Intent intent = new Intent(PayActivity.this,WXPayEntryActivity.class);
						intent.putExtra("result", false);
						intent.putExtra("resultmessage", commEntity.resultMessage);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(PayActivity.this,WXPayEntryActivity.class);
						intent.putExtra("result", true);
						intent.putExtra("paytype", 0);
						// The amount is truncated to an int for paycount, e.g. 29.9 becomes 29.
						int cou =(int) data.getFloat("payamount", 0);
						intent.putExtra("paycount", cou);
						startActivity(intent);
						finish();
					}
					Log.v(LOG,  commEntity.resultCode+"");
					Log.v(LOG,  commEntity.resultMessage);
				}else if(data.getInt("paytype") == 2){
					OrderBean orderBean = (OrderBean) result;
					// A non-200 code hides the wait dialog, shows the server message and closes
					// the screen.
					if(orderBean.getResultCode() != 200){
						apptools.dialogHide();
						Toast.makeText(PayActivity.this, "获取订单失败："+orderBean.resultMessage, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						if(orderBean.getResult() != null){
							OrderMainResult orderMainResult = orderBean.getResult();
							buy(orderMainResult);
						}
					}
				}
				// Hides the wait dialog on every path that reaches the end of the callback.
				apptools.dialogHide();
			}
		});
		// paytype 0 asks the user to confirm first; any other value, including a missing one,
		// requests the order at once.
		if(data.getInt("paytype", 2) == 0){
			apptools.dialogHide();
			showdialog();
		}else{
			getOrderInfo();
		}
	}
	
	private void getOrderInfo(){
		// A type matching none of the three branches sends no request.
		if(data.getString("type").equals("member")){
			FactoryNet.getGetBuyMemberOrVideoInstence().Buyember(apptools.getUserAccount(), 
					data.getInt("paytype",2), 
					data.getFloat("payamount",0), 
					data.getInt("viplevel",-1),
					data.getInt("count",0));
		}else if(data.getString("type").equals("video")){
			FactoryNet.getGetBuyMemberOrVideoInstence().BuyVideo(apptools.getUserAccount(), 
					data.getInt("paytype",2), 
					data.getFloat("payamount",0), 
					data.getString("videocode"));
		}else if(data.getString("type").equals("videopack")){
			FactoryNet.getGetBuyMemberOrVideoInstence().BuyVideoPack(apptools.getUserAccount(), 
					data.getInt("paytype",2), 
					data.getFloat("payamount",0), 
					data.getString("videopackid"));
		}
	}
	
	private void buy(OrderMainResult orderMainResult){
		Log.v(LOG,orderMainResult.getAppid()+"=="+orderMainResult.getNoncestr()+
				"=="+orderMainResult.getPartnerid()+"=="+orderMainResult.getPrepayid()+"=="+orderMainResult.getSign()+"=="+orderMainResult.getTimestamp());
		PayReq req = new PayReq();
		req.appId = orderMainResult.getAppid();
		req.partnerId = orderMainResult.getPartnerid();
		req.prepayId = orderMainResult.getPrepayid();
		req.nonceStr = orderMainResult.getNoncestr();
		req.timeStamp = orderMainResult.getTimestamp();
		// A fixed package value, as the WeChat app payment request expects; the other fields come
		// from the server's order, including its sign.
		req.packageValue = "Sign=WXPay";
		req.sign = orderMainResult.getSign();
		Log.v(LOG, "正常调起支付");
		//注册应用并调起微信支付
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(req);
		apptools.dialogHide();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxpay_top_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void showdialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setMessage("确认购买吗？"); 
		builder.setTitle("提示"); 
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss(); 
				// Confirming sends the request; its result comes back through the listener that
				// getOrder attached.
				getOrderInfo();
			} 
		}); 
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				// Cancelling closes the screen without sending any request.
				finish();
			} 
		}); 
		builder.create().show(); 
	} 
	
}
