/*
 * Lets the user search for a school and pick one from a list. Every edit of f_cs_et posts the
 * trimmed text as keywords to the server's school-list action. The reply is parsed as a JSON array
 * of names, which are sorted and swapped into schoolName. SchoolAdapter is then re-attached so the
 * list redraws from that field. Tapping a row stores that name through setUserSchoolCode, closes
 * the screen and shows a toast.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FChooseSchool extends Activity implements AppConstans {

	private AppContext appTools;
	private ListView f_cs_list;
	private EditText f_cs_et;

	/**
	 * Raw reply of the last successful search; used only to build schoolName.
	 */
	private JSONArray schoolArr;
	/**
	 * Sorted names backing both the adapter and item clicks; starts empty, so the list stays blank
	 * until a search succeeds.
	 */
	private List<String> schoolName;
	private SchoolAdapter schooladapter;
	private LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_choose_school);

		initContents();
	}

	private void initContents() {

		appTools = (AppContext) getApplication();

		schooladapter = new SchoolAdapter();
		layoutInflater = LayoutInflater.from(this);
		schoolName = new ArrayList<String>();
		f_cs_list = (ListView) findViewById(R.id.f_cs_list);
		f_cs_et = (EditText) findViewById(R.id.f_cs_et);

		f_cs_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = f_cs_et.getText().toString().trim();
				// Setting the adapter again after the request makes the ListView re-read getCount
				// and getView from the new schoolName.
				Uc_getSchoolList(str);
				f_cs_list.setAdapter(schooladapter);
			}
		});

		f_cs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes schoolName directly, as getView does; the value stored is
				// the school's name as listed.
				appTools.setUserSchoolCode(schoolName.get(arg2));
				finish();
				appTools.showToast(FChooseSchool.this, "选择成功");
			}
		});
	}

	/**
	 * On any failure, such as a timeout, a non-JSON body or an encryption error, the exception is
	 * printed and schoolName keeps its previous contents.
	 */
	private void Uc_getSchoolList(String keywords) {
		try {
			JSONObject json_msg = new JSONObject();
			// Keywords and token are wrapped in JSON, DES-encrypted and sent as the multipart
			// field msg.
			json_msg.put("keywords", keywords);
			json_msg.put("token", "YOUR_API_TOKEN");
			String msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");

			Part[] parts = { new StringPart("msg", msg) };
			HttpClient httpClient = new HttpClient();
			// Six-second timeout on the blocking request.
			httpClient.setTimeout(6000);
			PostMethod httpPost = new PostMethod("http://api.example:8080/app/Uc_getSchoolList.action");
			httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
			httpClient.executeMethod(httpPost);
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			String str_return = AppContext.showReturnMess(inputStream);
			// The reply must be a top-level JSON array; anything else throws JSONException here,
			// before schoolName is touched.
			schoolArr = new JSONArray(str_return);

			schoolName = jsontolist(schoolArr);

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> jsontolist(JSONArray jsonarr) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonarr.length(); i++) {
			// Elements go through toString, so a non-string entry becomes its JSON text.
			list.add(jsonarr.get(i).toString());
		}
		// A Collator for Locale.CHINA orders the names by locale rules instead of raw char values;
		// an empty array simply yields an empty list.
		Comparator<Object> com1 = Collator.getInstance(Locale.CHINA); // 实例化一个比较器，对于对象之间的比较操作
		Collections.sort(list, com1); // 使用指定的比较器对列表元素进行排序
		return list;
	}

	class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so replacing schoolName is enough for the next binding
			// to show the new data.
			return schoolName.size();
		}

		@Override
		public Object getItem(int arg0) {
			return new Object();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			View view = layoutInflater.inflate(R.layout.f_choose_school_item, null);

			TextView f_school_name = (TextView) view.findViewById(R.id.f_school_name);
			f_school_name.setText(schoolName.get(position));

			return view;
		}
	}
}
