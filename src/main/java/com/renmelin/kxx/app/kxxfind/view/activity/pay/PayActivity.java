/*
 * Takes an order description from the launching intent, requests a server order for it, and
 * completes the payment according to payType: it finishes on the order reply alone, or goes
 * through Alipay or WeChat. onCreate must run initView, initHandler and initData before getOrder,
 * because the order request uses the dialog, the handler and the intent fields. The network
 * classes reply through handler, which either finishes at once or passes the order payload to the
 * Alipay or WeChat path. Alipay runs on a worker thread and posts its result back through
 * aliPayHandler, and every outcome ends in payok.
 */
package com.renmelin.kxx.app.kxxfind.view.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valletro.common.app.MyApp;
import com.valletro.common.model.order.OrderWXBean;
import com.valletro.common.model.order.OrderWXResult;
import com.valletro.common.model.order.OrderZfbBean;
import com.valletro.common.model.order.PayResult;
import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.net.pay.NetGetBookOrder;
import com.valletro.common.util.net.pay.NetGetClassOrder;
import com.valletro.common.util.net.pay.NetGetSpecialOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.config.ConfigPay;

import org.xutils.x;

public class PayActivity extends Activity {

	private MyDialog myDialog;
	private Handler handler;
	private IWXAPI api;
	private Bundle data;
	private String code;
	/**
	 * 0 finishes on the order reply alone, 1 goes through Alipay and 2 through WeChat, as
	 * dispatched in handler.
	 */
	private int payType;
	private Float payAmount;
	private int validaty;
	/**
	 * 0 requests a class order, 1 a special order and 2 a book order; any other value sends no
	 * request and leaves the dialog showing.
	 */
	private int ordertype;
	private static final int SDK_PAY_FLAG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_layout_pay);
		
		initView();
		initHandler();
		initData();
		getOrder();
	}
	
	private void initView()
	{
		myDialog = new MyDialog(this);
	}
	
	private void initHandler()
	{
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
					
					// A successful order reply: for payType 0 it already counts as paid, while for
					// 1 and 2 msg.obj carries the order payload for the matching SDK.
					case 200:
					if(payType == 0)
					{
						Helper_Mobclick.cart_complete(PayActivity.this,"学币");
						Toast.makeText(x.app(), "支付成功", Toast.LENGTH_SHORT).show();
						MyLog.v("PayActivity1", "学币支付成功");
						payok(true);
					}else if(payType == 1)
					{
						OrderZfbBean orderZfbBean = (OrderZfbBean) msg.obj;
						buyByaliPay(orderZfbBean);
					}else if (payType == 2) {
						OrderWXBean orderWXBean = (OrderWXBean) msg.obj;
						buyByWeiXin(orderWXBean);
					}
					break;
					// 119 and 121 both show the failure text with msg.obj appended and finish
					// without a result.
					case 119:
					Toast.makeText(x.app(), "获取数据失败"+msg.obj, Toast.LENGTH_SHORT).show();
					payok(false);
					break;
					case 121:
					Toast.makeText(x.app(), "获取数据失败"+msg.obj, Toast.LENGTH_SHORT).show();
					payok(false);
					break;
				}
				// Runs for every message, including unknown codes, so the dialog opened in
				// getOrder is closed whatever the reply.
				myDialog.dismiss();
			}
		
		};
	}
	
	private void initData()
	{
		data = this.getIntent().getExtras();
		code = data.getString("code");
		payType = data.getInt("payType",0);
		payAmount = data.getFloat("payAmount",0);
		validaty = data.getInt("validaty", 0);
		ordertype = data.getInt("ordertype", 0);
		api = WXAPIFactory.createWXAPI(this, ConfigPay.WX_APP_ID);
	}
	
	private void getOrder()
	{
		myDialog.show();
		if(ordertype == 0)
		{
			NetGetClassOrder netGetClassOrder = new NetGetClassOrder(handler);
			netGetClassOrder.getClassOrder(LocalDataManager.instance.LoadLocalEnUserInfo().id, payType, payAmount, code, validaty);
		}else if (ordertype == 1) {
			NetGetSpecialOrder netGetSpecialOrder = new NetGetSpecialOrder(handler);
			netGetSpecialOrder.getSpecialOrder(LocalDataManager.instance.LoadLocalEnUserInfo().id, payType, payAmount, code, validaty);
		}else if (ordertype == 2) {
			// code must be a decimal integer string here, or Integer.valueOf throws
			// NumberFormatException before any request is sent.
			int bookId = Integer.valueOf(code);
			NetGetBookOrder netGetBookOrder = new NetGetBookOrder(handler);
			netGetBookOrder.getBookOrder(LocalDataManager.instance.LoadLocalEnUserInfo().id, payType, payAmount, bookId);
		}
	}
	
	/**
	 * Copies the server-signed fields into a WeChat PayReq and hands it to the WeChat app, then
	 * finishes with result 1 without waiting for WeChat's outcome.
	 */
	private void buyByWeiXin(OrderWXBean orderWXBean) {
		api.registerApp(ConfigPay.WX_APP_ID);
		PayReq req = new PayReq();
		OrderWXResult data = orderWXBean.result;
		req.appId = data.appid;
		req.partnerId = data.partnerid;
		req.prepayId = data.prepayid;
		req.nonceStr = data.noncestr;
		req.timeStamp = data.timestamp;
		req.packageValue = data.packageValue;
		req.sign = data.sign;
		api.sendReq(req);
		payok(true);
		finish();
	}
	
	private void buyByaliPay(final OrderZfbBean orderZfbresult) {
		final String payInfo = orderZfbresult.result.toString();
		// PayTask.pay blocks until the Alipay flow returns, so it runs on the shared pool and
		// sends the raw result string back to the main thread.
		MyApp.threadPool.submit(new Runnable() {
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				aliPayHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created as a field when the activity is constructed, so it is bound to the main looper,
	 * where toasts and finish may be called.
	 */
	@SuppressLint("HandlerLeak")
	private Handler aliPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				MyLog.v("PayActivity1", "支付宝支付返回" + resultStatus + resultInfo);
				// Only status 9000 takes the success branch; 8000 shows a pending message, and
				// 8000 and every other status finish without a result.
				if (TextUtils.equals(resultStatus, "9000")) {
					Helper_Mobclick.cart_complete(PayActivity.this,"支付宝");
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					MyLog.v("PayActivity1", "支付宝支付成功");
					payok(true);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
					}
					payok(false);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Result 1 marks success; on failure no result is set, so the caller receives the default
	 * RESULT_CANCELED.
	 */
	private void payok(boolean isOk)
	{
		if(isOk){
			this.setResult(1);
		}
		finish();
	}

}
