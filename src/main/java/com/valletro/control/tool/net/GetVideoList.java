/*
 * Builds query parameters for two video-list endpoints, turns them into JSON with fastjson,
 * DES-encrypts that text with the fixed key, and hands it to the shared PostRequest singleton,
 * which posts it on a pool thread. The reply comes back through a callback that PostRequest posts
 * to its Handler. A 200 response with a body is parsed into a VideoListbean and forwarded to the
 * GetBeanListener last given to setResultListener. That field is read only when the reply arrives,
 * so if it is null at that moment the result is dropped without notice.
 */
package com.valletro.control.tool.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valletro.common.util.des.DES;
import com.valletro.control.inte.GetBeanListener;
import com.valletro.model.video.videolist.VideoListbean;

import java.util.HashMap;

public class GetVideoList {
	String LogString="GetVideoList";
	String URL = "http://oa.example/main/res/video/list";
	String URLMYVIDEO = "http://oa.example/main/member/study/videos";
	String TOKEN="TOKEN_PLACEHOLDER";
	String VERSION="160204"; // 规定
	String DES_KEY = "CHANGEME"; // 规定 用来加密解密字符串
	//---------------------------------------------------------------------
	private GetBeanListener getVideoListListener;         //用户得到类的回调接口
	private PostRequest postRequest;
	
	protected GetVideoList() {}
	
	/**
	 * 
	 * @param start       :第几页
	 * @param pageSize    :每页数据量
	 * @param tag
	 * @param gradeSection : 年级段编码
	 * @param discipline   : 学科编码
	 * @param teacherCode  : 授课老师编码
	 * @param searchKey    : 搜索内容 ,模糊匹配标题
	 * @param log
	 */
	public void getVideoList(int start,int pageSize,int tag,String gradeSection,String discipline,String teacherCode,String searchKey,boolean log){
		Log.v(LogString,"int start,int pageSize,int tag,int gradeSections,int disciplines,String teacherCode,String searchKey,boolean log");
		Log.v(LogString,"int "+start+",int"+pageSize+",int "+tag+",int "+gradeSection+",int"+discipline+",String"+teacherCode+",String"+searchKey+",boolean"+log);
		try {
			// Keys left out of this map are absent from the JSON, so the server receives no filter
			// for them.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token", TOKEN);
			paramsMap.put("start", start);  //你要请求第几页
			paramsMap.put("pageSize", pageSize);
			// -1 means no tag filter: tag=3 adds "tag":3, while tag=-1 leaves the key out.
			if (tag != -1) {
				paramsMap.put("tag",tag );
			}
			// Null and the string "-1" both mean no grade filter, and the same rule holds for
			// discipline below.
			if (gradeSection != null && !gradeSection.equals("-1")) {
				paramsMap.put("gradeSection","" +gradeSection );
			}
			if (discipline != null && !discipline.equals("-1")) {
				paramsMap.put("discipline","" +discipline);
			}
			// Unlike the filters above, teacherCode and searchKey are always sent, and null
			// becomes an empty string.
			if (teacherCode != null ) {
				paramsMap.put("teacherCode",teacherCode );
			}else{
				paramsMap.put("teacherCode","" );
			}
			if (searchKey != null ) {
				paramsMap.put("searchKey",searchKey );
			}else{
				paramsMap.put("searchKey","" );
			}
            paramsMap.put("log", log);
			// Any exception thrown here or while the request is being set up is caught below, so
			// the caller then gets no callback at all.
			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), DES_KEY);
			// Every request goes through the one shared PostRequest: iniRequest overwrites its
			// target and body, and setOnReceiveDataListener replaces the listener set by any
			// earlier call.
			PostRequest postRequest = PostRequest.getInstence();
			postRequest.iniRequest(msg, URL);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				public void onReceiveData(String strResult, int StatusCode) {
					// Null bodies and non-200 codes are dropped without notifying the listener.
					// This includes the 1000 that PostRequest reports when no response arrived.
					if (strResult != null && StatusCode == 200) {
						//建议在非ui线程中进行
						VideoListbean videoListbean = JSON.parseObject(strResult,VideoListbean.class);
						Log.v("mytag","...............code"+videoListbean.getResultCode());
						Log.v("mytag","...............结果message"+videoListbean.getResultMessage());
						if (getVideoListListener != null) {//如果用户设置setResultListener监听就回调监听事件
							getVideoListListener.resultbean(videoListbean);
						}
					}
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *  获取用户已购中的视频列表
	 * @param userAccount     //根据userAccount查询已购视频列表
	 */

	public void getMyVideoList(String userAccount){
		try {
			// Only the token and the account are sent, and userAccount is passed through without a
			// check.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("token", TOKEN);
			paramsMap.put("userAccount", userAccount);

			String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), DES_KEY);
			PostRequest postRequest = PostRequest.getInstence();
			postRequest.iniRequest(msg, URLMYVIDEO);
			postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
				public void onReceiveData(String strResult, int StatusCode) {
					// Replies are handled the same way as in getVideoList, so both fetches report
					// to the same listener and the callback cannot tell which request produced the
					// bean.
					if (strResult != null && StatusCode == 200) {
						//建议在非ui线程中进行
						VideoListbean videoListbean = JSON.parseObject(strResult,VideoListbean.class);
						Log.v("mytag","..............."+videoListbean.getResultCode());
						if (getVideoListListener != null) {//如果用户设置setResultListener监听就回调监听事件
							getVideoListListener.resultbean(videoListbean);
						}
					}
				}
			});
			postRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}



	/**
	 *  设置监听
	 * @param getVideoListListener  //回调接口
	 */
	public void setResultListener(GetBeanListener getVideoListListener){
		// Replaces any earlier listener, and passing null stops later results from being
		// delivered.
		this.getVideoListListener=getVideoListListener;
	}
	
}
