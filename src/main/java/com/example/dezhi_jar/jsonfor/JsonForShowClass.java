/*
 * Parses a course video list response into ClassInfo objects in data_list, with the head's message
 * kept in msg. decodeVido returns true only when head.statuscode is "100" and every body item
 * parses. After that call, callers read getData_list and getMsg.
 */
package com.example.dezhi_jar.jsonfor;

import android.text.TextUtils;

import com.example.dezhi_jar.entity.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonForShowClass {
	/**
	 * Starts as an empty string, so getMsg returns "" rather than null before any decode.
	 */
	private String msg = "";
	private List<ClassInfo> data_list = new ArrayList<ClassInfo>(); // 课程列表信息

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ClassInfo> getData_list() {
		return data_list;
	}

	public void setData_list(List<ClassInfo> data_list) {
		this.data_list = data_list;
	}

	/**
	 * 描述：用于解析课程视频列表信息
	 */

	public boolean decodeVido(String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject JsonObject = new JSONObject(json);
			JSONObject jsonObject_head = JsonObject.getJSONObject("head");
			String statuscode = jsonObject_head.getString("statuscode");
			msg = jsonObject_head.getString("message");
			// Any status other than the exact string "100" counts as failure. The message has
			// already been captured by this point.
			if (statuscode.equals("100")) {
				JSONArray body_list = JsonObject.getJSONArray("body");
				data_list = new ArrayList<ClassInfo>();
				// An empty body array still returns true, with an empty data_list.
				if (body_list.length() != 0) {
					for (int i = 0; i < body_list.length(); i++) {
						JSONObject jsonObject = (JSONObject) body_list.get(i);
						// The four empty strings fill ClassInfo constructor slots that this
						// response does not supply. Items are read by key, and the values are
						// passed in constructor order.
						ClassInfo data = new ClassInfo(
								jsonObject.getString("vimg"), jsonObject
										.getString("teacher_name"), "", "", "", "",
								jsonObject.getString("videoid"), jsonObject
										.getString("videoname"), jsonObject
										.getString("sort"));
						data_list.add(data);
					}

				}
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
