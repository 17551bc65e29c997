/*
 * Parses a course-pack list response into ClassPackInfo objects kept in data_list, with the head's
 * message kept in msg. A caller passes the raw JSON to decodeVido, checks the boolean it returns,
 * and then reads getData_list and getMsg. Both fields keep whatever the last decode left in them.
 */
package com.example.dezhi_jar.jsonfor;

import android.text.TextUtils;

import com.example.dezhi_jar.entity.ClassPackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonForClassPackList {
	private String msg;
	/**
	 * A status-100 decode replaces this list with a new one. Any other result leaves the earlier
	 * contents in place.
	 */
	private List<ClassPackInfo> data_list = new ArrayList<ClassPackInfo>(); // 课程列表信息

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ClassPackInfo> getData_list() {
		return data_list;
	}

	public void setData_list(List<ClassPackInfo> data_list) {
		this.data_list = data_list;
	}

	/**
	 * 描述：用于解析课程包列表信息
	 */

	public boolean decodeVido(String json) {
		// Null or empty input returns false and leaves msg and data_list unchanged.
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject JsonObject = new JSONObject(json);
			JSONObject jsonObject_head = JsonObject.getJSONObject("head");
			String statuscode = jsonObject_head.getString("statuscode");
			// The message is stored before the status check, so getMsg still returns the server's
			// text when the status is not "100".
			msg = jsonObject_head.getString("message");
			if (statuscode.equals("100")) {
				JSONArray body_list = JsonObject.getJSONArray("body");
				data_list = new ArrayList<ClassPackInfo>();
				if (body_list.length() != 0) {
					for (int i = 0; i < body_list.length(); i++) {
						JSONObject jsonObject = (JSONObject) body_list.get(i);
						// The arguments are positional, and all ten keys must be present. A
						// missing key throws, and decode then returns false with data_list holding
						// only the items added before it.
						ClassPackInfo data = new ClassPackInfo(
								jsonObject.getString("packid"), jsonObject.getString("packname"),
								jsonObject.getString("period"), jsonObject
										.getString("coursecount"), jsonObject
										.getString("teacher"), jsonObject
										.getString("teachertitle"), jsonObject
										.getString("price"), jsonObject
										.getString("image"), jsonObject
										.getString("rating"), jsonObject
										.getString("recommend"));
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
