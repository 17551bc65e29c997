/*
 * Creates orders on the server for a VIP membership, a single video or a video pack. Each Buy
 * method saves its payType in a field and builds a map with the token, the account and the
 * purchase details. It converts the map to JSON, encrypts it with DES.encryptDES and DES_KEY, and
 * sends it to its own URL through the shared PostRequest. The response callback passes the saved
 * payType to returnResult, which picks the result class from the pay type, not from the kind of
 * purchase.
 */
package com.valletro.control.tool.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valletro.common.util.des.DES;
import com.valletro.control.inte.GetBeanListener;
import com.valletro.model.CommEntityNew;
import com.valletro.model.order.OrderBean;

import java.util.HashMap;
import java.util.Map;

/*
 * 购买会员或视频
 * */
public class BuyMemberOrVideo {

	String LogString = "GetMember";
	String URLBUYMEMBER = "http://api.service.example/main/econ/order/create/vip";
	String URLBUYVIDEO = "http://api.service.example/main/econ/order/create/video";
	String URLBUYVIDEOPACKGE="http://api.service.example/main/econ/order/create/videopack";
	private GetBeanListener getBeanListener;
	String TOKEN="YOUR_TOKEN";
	String VERSION="160204";
	private int paytype_member;
	private int paytype_video;
	private int paytype_videopack;
	
	String DES_KEY = "YOUR_DES_KEY";

	protected BuyMemberOrVideo(){
	}

	/**
	 * Sends vipLevel and count with the amount. payType goes into paytype_member so the callback
	 * can read it later.
	 */
	public void Buyember(String userAccount,int payType,float payAmount,int vipLevel,int count) {
		this.paytype_member=payType;
		 try {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token",TOKEN);
			paramsMap.put("userAccount",userAccount);
			paramsMap.put("payType", payType);
			paramsMap.put("payAmount", payAmount);
			paramsMap.put("vipLevel", vipLevel);
			paramsMap.put("count", count);
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
			PostRequest postRequest=PostRequest.getInstence();
			postRequest.iniRequest(msg, URLBUYMEMBER);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				@Override
				public void onReceiveData(String strResult, int StatusCode) {
					// The field is read when the response arrives, not when the request is sent.
					returnResult(strResult, StatusCode,paytype_member);
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as Buyember, with videoCode naming the video and paytype_video holding the pay
	 * type.
	 */
	public void BuyVideo(String userAccount, int payType,float payAmount, String videoCode) {
		this.paytype_video=payType;
		try {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token",TOKEN);
			paramsMap.put("userAccount",userAccount);
			paramsMap.put("payType", payType);
			paramsMap.put("payAmount", payAmount);
			paramsMap.put("videoCode", videoCode);
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
			PostRequest postRequest=PostRequest.getInstence();
			postRequest.iniRequest(msg, URLBUYVIDEO);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				@Override
				public void onReceiveData(String strResult, int StatusCode) {
					returnResult(strResult, StatusCode,paytype_video);
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Same flow for a video pack named by videoPackId, using paytype_videopack.
	 */
	public void BuyVideoPack(String userAccount, int payType,float payAmount, String videoPackId) {
		this.paytype_videopack=payType;
		try {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token",TOKEN);
			paramsMap.put("userAccount",userAccount);
			paramsMap.put("payType", payType);
			paramsMap.put("payAmount", payAmount);
			paramsMap.put("videoPackId", videoPackId);
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
			PostRequest postRequest=PostRequest.getInstence();
			postRequest.iniRequest(msg, URLBUYVIDEOPACKGE);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				@Override
				public void onReceiveData(String strResult, int StatusCode) {
					returnResult(strResult, StatusCode,paytype_videopack);
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按支付方式解析返回结果
	private void returnResult(String strResult, int StatusCode, int typ) {
		// A null body or any status other than 200 produces no callback.
		if (null != strResult && StatusCode == 200) {
			// typ 0 gives a CommEntityNew and typ 2 gives an OrderBean. For any other value, such
			// as 1, the body is not parsed and the listener is not called. For example, BuyVideo
			// with payType 2 delivers an OrderBean.
			if (typ==0) {
				CommEntityNew commEntity = JSON.parseObject(strResult, CommEntityNew.class);
				if(getBeanListener!=null)
					getBeanListener.resultbean(commEntity);
			}else if (typ==2) {
				OrderBean orderbean = JSON.parseObject(strResult, OrderBean.class);
				Log.v(LogString, "================" + orderbean.getResultCode());
				if(getBeanListener!=null)
					getBeanListener.resultbean(orderbean);
			}
		}
	}

	/**
	 * One listener serves all three purchase types, and each call replaces it.
	 */
	public void setGetBeanListener(GetBeanListener getBeanListener) {
		this.getBeanListener = getBeanListener;
	}
}
