/*
 * Fetches the VIP member groups and one account's member details from the server. Both methods
 * convert a map holding only the token to JSON, encrypt it with DES.encryptDES, and send it
 * through the shared PostRequest. getMemberInfo puts the account into the URL path instead of the
 * body. A response with status 200 is parsed into MemberGroupBean or MemberBean and given to the
 * one listener. A caller that uses both methods must therefore tell the results apart by type.
 */
package com.valletro.control.tool.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valletro.common.util.des.DES;
import com.valletro.control.inte.GetBeanListener;
import com.valletro.control.tool.AppContext;
import com.valletro.view.activity.member.MemberBean;
import com.valletro.view.activity.member.MemberGroupBean;

import java.util.HashMap;
import java.util.Map;

/*
 * 获得会员信息
 * */
public class GetMember {

	String LogString = "GetMember";
	String URLGROUP = "http://api.service.example/main/member/vip/groups";
	String URLINFO = "http://api.service.example/main/member/vip/";
	private PostRequest postRequest;
	private GetBeanListener getBeanListener;
	String TOKEN="YOUR_TOKEN";
	String VERSION="160204";
	private AppContext apptools;

	String DES_KEY = "YOUR_DES_KEY";

	protected GetMember() {
	}

	public void getMemberGroup() {
		try {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token",TOKEN);
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
			PostRequest postRequest=PostRequest.getInstence();
			// No account is sent, so the request is the same for every user.
			postRequest.iniRequest(msg, URLGROUP);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				@Override
				public void onReceiveData(String strResult, int StatusCode) {
					if (null != strResult && StatusCode == 200) {
						MemberGroupBean groupbean = JSON.parseObject(strResult,
								MemberGroupBean.class);
						Log.v(LogString, "================" + groupbean.getResultCode());
						if(getBeanListener!=null)
							getBeanListener.resultbean(groupbean);
					}
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getMemberInfo(String useraccount) {
		try {
			apptools=new AppContext();
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token",TOKEN);
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
			PostRequest postRequest=PostRequest.getInstence();
			// For account "abc" the request goes to URLINFO with "abc" appended.
			postRequest.iniRequest(msg, URLINFO+useraccount);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				@Override
				public void onReceiveData(String strResult, int StatusCode) {
					// A failed or non-200 response gives no callback.
					if (null != strResult && StatusCode == 200) {
						MemberBean memberbean = JSON.parseObject(strResult,
								MemberBean.class);
						if(getBeanListener!=null)
							getBeanListener.resultbean(memberbean);
					}
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared by getMemberGroup and getMemberInfo. Set it before calling either, since each
	 * response goes to whichever listener is set when it arrives.
	 */
	public void setGetBeanListener(GetBeanListener getBeanListener) {
		this.getBeanListener = getBeanListener;
	}
}
