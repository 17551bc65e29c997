/*
 * Extracts a video playback address from a response. decodeVido stores head.message in mMessage,
 * and on status "100" it stores body.vurl in video_address. Callers read these through the getters
 * after it returns true.
 */
package com.example.dezhi_jar.jsonfor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonForVideoPlayer {
	/**
	 * Defaults to an empty string and keeps its last value when a later decode fails.
	 */
	private String video_address = "";
	private String mMessage = "";

	public String getVideo_address() {
		return video_address;
	}

	public void setVideo_address(String video_address) {
		this.video_address = video_address;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * 描述：用于解析视频播放地址
	 */

	public boolean decodeVido(String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject JsonObject = new JSONObject(json);
			JSONObject jsonObject_head = JsonObject.getJSONObject("head");
			String statuscode = jsonObject_head.getString("statuscode");
			mMessage = jsonObject_head.getString("message");
			if (statuscode.equals("100")) {
				// Here body is a single object, not an array. If vurl is missing, the method
				// throws and returns false.
				JSONObject jsonObject = JsonObject.getJSONObject("body");
				video_address = jsonObject.getString("vurl");
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}
}
