/*
 * Lists provinces fetched from the server so the user can pick where their school is, then opens
 * the next picker for the chosen one. initContents builds the screen and calls Uc_chooseSchool.
 * Its background thread posts an encrypted request, appends each returned entry to province, and
 * sends message 1 to mainHandler. ProvinceAdapter is attached only on that message, so the list
 * stays empty until the download finishes; failures are only logged. A tap passes the entry's id
 * as roid to FCountry for the listed municipalities and regions, and to FCity otherwise.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FProvince extends Activity implements AppConstans {
	/**
	 * Holds the most recently created instance; it is set in initContents.
	 */
	public static FProvince fprovince = null;
	/**
	 * Each entry is a JSON array: index 0 is passed on as roid, and index 1 is the displayed name.
	 */
	private List<JSONArray> province;
	private Handler mainHandler;

	private TextView top_center;
	private ListView list_view;
	private ImageView top_left;
	private ProvinceAdapter provinceadapter;

	private AppContext appTools;
	private LayoutInflater layoutInflater;

	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.f_chooseschool);
	  initContents();
	}
	/**
	 * 页面基本内容
	 */
	private void initContents() {
		layoutInflater = LayoutInflater.from(FProvince.this);
		appTools = (AppContext) getApplication();
		fprovince = this;
		
		// Only warns; the request below is still attempted.
		if (!appTools.isNetworkConnected()) {
			appTools.showToast(FProvince.this, "连接网络失败，请检查网络设置");
		}

		top_center = (TextView) findViewById(R.id.top_center);
		top_center.setText("选择学校所在省份");
		list_view = (ListView) findViewById(R.id.list_view);

		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		province = new ArrayList<JSONArray>();
		Uc_chooseSchool();
		list_view.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					JSONArray obj = province.get(position);
					String str = obj.get(1).toString();
					
					// These names go straight to FCountry; all others go to FCity.
					if (str.equals("北京市") || str.equals("上海市")
							|| str.equals("天津市") || str.equals("重庆市")
							|| str.equals("台湾省") || str.equals("香港特别行政区") ) {
						Intent intent = new Intent(FProvince.this,
								FCountry.class);
						intent.putExtra("roid", obj.get(0).toString());
						startActivity(intent);
					} else {
						Intent intent = new Intent(FProvince.this,
								FCity.class);
						intent.putExtra("roid", obj.get(0).toString());
						startActivity(intent);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
		// The loading thread sends message 1 once province is filled. Creating the adapter here
		// keeps that work on the UI thread.
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					provinceadapter = new ProvinceAdapter();
					list_view.setAdapter(provinceadapter);
					break;
				}
			}
		};
	}

	/* 获取学校省信息 */
	private void Uc_chooseSchool() {
		final Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The request carries the grade, roid "0" and a token. The JSON is encrypted
					// with DES and sent as the single multipart field msg.
					JSONObject json_msg = new JSONObject();
					json_msg.put("grade", appTools.getGrade());
					json_msg.put("roid", "0");
					json_msg.put("token", "YOUR_API_TOKEN");
					
					String msgClient = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = { new StringPart("msg", msgClient) };
					HttpClient httpClient = new HttpClient();
					// Timeout of 6000 milliseconds.
					httpClient.setTimeout(6000); // 设置超时
					PostMethod httpPost = new PostMethod("http://service.example:8080/app/"+
							"Uc_chooseSchool.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					JSONObject json = new JSONObject(str_return);
					// The "city" value is itself a JSON string, so it is parsed again. Each inner
					// array is appended in server order.
					JSONArray jsonarr = new JSONArray(json.getString("city"));
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONArray obj = jsonarr.getJSONArray(i);
						province.add(obj);
					}
					mainHandler.sendEmptyMessage(1);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	class ProvinceAdapter extends BaseAdapter {
		public int getCount() {
			return province.size();
		}

		public Object getItem(int position) {
			return new Object();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and shows the entry's index-1 name. A
			// JSONException only leaves the text unset.
			convertView = layoutInflater.inflate(R.layout.f_chooseschool_item,
					null);
			TextView city = (TextView) convertView.findViewById(R.id.city);
			final JSONArray array = province.get(position);
			try {
				city.setText(array.get(1).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
