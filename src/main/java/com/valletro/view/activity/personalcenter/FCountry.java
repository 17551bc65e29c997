/*
 * Lists the districts within the city chosen on the previous screen and lets the user pick one. It
 * receives that city's id as the "roid" extra and starts a worker thread that posts it, with the
 * grade, in an encrypted request. The thread reads the reply's "city" array of arrays into
 * province and sends message 1 so the UI thread sets the adapter. A tapped row's element 0 is
 * handed to FSchool as the next roid, while element 1 is what the row displays.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class FCountry extends Activity implements AppConstans {

	private LayoutInflater layoutInflater;// 转换layout
	private ProvinceAdapter provinceadapter;
	private Handler mainHandler;
	private ListView list_view;
	private ImageView top_left;
	private TextView top_center;
	/**
	 * Holds district rows despite the name; index 0 is the id passed on, index 1 the label.
	 */
	private List<JSONArray> province;// 省
	private AppContext appTools;// 构数的传递
	/**
	 * Updated to the current instance each time initContents runs.
	 */
	public static FCountry fcountry = null;
	private String roid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_chooseschool);
		initContents();
	}

	private void initContents() {
		layoutInflater = LayoutInflater.from(this);
		appTools = ((AppContext) getApplication());
		fcountry = this;
		// Comes from the row tapped before this screen opened; if absent, it is null and is
		// omitted from the JSON body.
		roid = getIntent().getStringExtra("roid");
		list_view = (ListView) findViewById(R.id.list_view);
		top_center = (TextView) findViewById(R.id.top_center);
		top_center.setText("选择学校所在区");
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FCountry.this.finish();
			}
		});
		// Created before the request thread starts, since that thread adds to it.
		province = new ArrayList<JSONArray>();
		Uc_chooseSchool();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(FCountry.this, FSchool.class);
					// Element 0 of the selected entry seeds FSchool's query; an empty inner array
					// raises JSONException and no screen is opened.
					intent.putExtra("roid", province.get(position).get(0)
							.toString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The worker sends message 1 after filling province; the adapter is installed here so the
		// ListView is changed only on the UI thread.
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

	private void Uc_chooseSchool() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					// The JSON body is encrypted with DES and posted as one multipart string part
					// named "msg", the same format as the city request.
					JSONObject json_msg = new JSONObject();// 构建json提交数据格式
					json_msg.put("grade", appTools.getGrade());
					json_msg.put("roid", roid);
					json_msg.put("token", "YOUR_TOKEN");
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = { new StringPart("msg", msg) };
					HttpClient httpClient = new HttpClient();
					// 6000 milliseconds before the client gives up.
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.example:8080/kxx/Uc_chooseSchool.action");
					MultipartRequestEntity multipartEntity = new MultipartRequestEntity(
							parts, httpPost.getParams());
					httpPost.setRequestEntity(multipartEntity);
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = appTools.showReturnMess(inputStream);
					JSONObject json = new JSONObject(str_return);
					// The reply uses the key "city" here too; each entry must be a nested array,
					// or parsing stops before the UI is signalled.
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

		@Override
		public int getCount() {
			return province.size();
		}

		@Override
		public Object getItem(int position) {
			// Hands back a new Object, not the entry; only position is used to look up rows.
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row each time and ignores convertView.
			View view = layoutInflater.inflate(R.layout.f_chooseschool_item,
					null);
			TextView city = (TextView) view.findViewById(R.id.city);
			JSONArray array = province.get(position);
			try {
				// Index 1 of the entry becomes the row's text.
				city.setText(array.get(1).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
