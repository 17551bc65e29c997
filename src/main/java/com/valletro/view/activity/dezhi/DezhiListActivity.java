/*
 * Lists course packs from the library's backend and opens a lecture when one is tapped. initData
 * sends a signed request through PostManager under a progress dialog; on success it replaces
 * data_list and notifies ListViewAdapter, which reads the field on every call. A tap sends an
 * analytics event and a background read-record request, then starts Lecture with the user id and
 * the tapped pack's id and name. The progress dialog is dismissed on success, on decode failure
 * and on network failure alike.
 */
package com.valletro.view.activity.dezhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.dezhi_jar.Download;
import com.example.dezhi_jar.Lecture;
import com.example.dezhi_jar.cache.ImageLoader;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.P;
import com.example.dezhi_jar.common.TispToastFactory;
import com.example.dezhi_jar.entity.ClassPackInfo;
import com.example.dezhi_jar.entity.Global;
import com.example.dezhi_jar.jsonfor.JsonForClassPackList;
import com.example.dezhi_jar.net.Err;
import com.example.dezhi_jar.net.PostManager;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.model.json.ResultInfo;
import com.valletro.util.net.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class DezhiListActivity extends Activity implements AppConstans {

	private ListView listView;
	private LayoutInflater inflater;
	private ListViewAdapter myAdapter;
	private ProgressDialog pd;
	/**
	 * Loads the pack images into the list rows inside getView.
	 */
	private ImageLoader mImageLoader;
	private TextView top_right;

	/**
	 * Replaced as a whole rather than refilled when data arrives; the adapter always reads the
	 * current field, so it sees the new list.
	 */
	private List<ClassPackInfo> data_list = new ArrayList<ClassPackInfo>();

	private AppContext appTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dezhi_list);

		appTools = (AppContext) getApplication();
		// Set here as well, because the Lecture intent takes its user id from Global.UserID.
		Global.UserID = appTools.getUserAccount();

		top_right = (TextView) findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DezhiListActivity.this, Download.class);
				DezhiListActivity.this.startActivity(i);
			}
		});
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		myAdapter = new ListViewAdapter();
		listView.setAdapter(myAdapter);
		// Plain ListView without headers, so position indexes data_list directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 点击记录
				Read_RecordClick();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("用户ID", appTools.getUserAccount());
				map.put("设备串号", appTools.getMIEI());
				MobclickAgent.onEventValue(DezhiListActivity.this, "DezhiListActivity", map, 1);

				Intent i = new Intent(DezhiListActivity.this, Lecture.class);
				i.putExtra("userid", Global.UserID);
				// Pack id and name come from the same position, so they always belong to the same
				// entry.
				i.putExtra("packid", data_list.get(position).getPackid());
				i.putExtra("class_list_name", data_list.get(position)
						.getPackname());
				DezhiListActivity.this.startActivity(i);
			}
		});

		// Must be set before any row is drawn; this is met because data_list stays empty until
		// initData's callback fills it.
		inflater = LayoutInflater.from(this); // 这几步设置list的
		mImageLoader = new ImageLoader(this);

		initData();
	}

	private void initData() {
		// The last two arguments make the dialog indeterminate and cancelable, so the user can
		// dismiss it while the request runs.
		pd = ProgressDialog.show(this, "", "loading...", true, true);
		// A TreeMap iterates in key order, which is the order MyUtil.addSigned receives the
		// parameters in.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("commandid", "getpacklist");
		new PostManager().doInBackground(MyUtil.addSigned(map),
				new PostManager.ICallBack() {
					@Override
					public void onSuccess(String str) {
						P.systemOut(str);
						JsonForClassPackList json = new JsonForClassPackList();
						// decodeVido reports whether the reply parsed as a success; if not,
						// json.getMsg() holds the text shown in the toast.
						if (json.decodeVido(str)) {
							if (pd != null) {
								pd.dismiss();
							}
							// 赋值
							data_list = json.getData_list();
							// The list is shown only after the new reference is in place, so the
							// adapter's next getCount sees the new size.
							myAdapter.notifyDataSetChanged();
						} else {
							TispToastFactory.getToast(DezhiListActivity.this,
									json.getMsg()).show();
							if (pd != null) {
								pd.dismiss();
							}
						}
					}

					@Override
					public void onFailed(Integer error) {
						// The integer error code is turned into display text by Err.formatError
						// before the toast is shown.
						TispToastFactory.getToast(DezhiListActivity.this,
								Err.formatError(error)).show();
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
	}

	/**
	 * 点击记录
	 */
	private void Read_RecordClick() {
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Records the click with the user account and device details; the body is
					// JSON, DES-encrypted and sent as the single "msg" field, like the other
					// backend calls.
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("token", "YOUR_API_TOKEN");
					paramsMap.put("type", "dezhi");
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("phonename", Build.MODEL);
					paramsMap.put("sdkversion", Build.VERSION.RELEASE);
					paramsMap.put("imei", appTools.getMIEI());
					paramsMap.put("imsi", appTools.getIMSI());
					paramsMap.put("apptype", "android");
					paramsMap.put("appversion", appTools.getVersion(DezhiListActivity.this));
					String dataStr = JSON.toJSON(paramsMap).toString();
					dataStr = DES.encryptDES(dataStr, "YOUR_DES_KEY");
					HttpParams params = new HttpParams();
					params.add("msg", dataStr);

					// The returned ResultInfo is discarded, and the UI runnable that follows does
					// nothing, so a failed record has no visible effect.
					BizJSONRequest.sendForEntity("http://api.example:8080/app/Read_RecordClick.action",
							params, ResultInfo.class);
					DezhiListActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Only calls the superclass; the progress dialog and image loader are not released here.
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired so analytics can time the visit.
		MobclickAgent.onPageStart("DezhiListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DezhiListActivity");
		MobclickAgent.onPause(this);
	}

	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the field at call time, so a replaced list is counted after
			// notifyDataSetChanged.
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself; packs have no separate stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewAdapter_view item;
			// View holder pattern: child views are looked up once when a row is inflated, stored
			// in the tag and reused when the row is recycled.
			if (convertView == null) {
				item = new ListViewAdapter_view();
				convertView = inflater.inflate(R.layout.choice_class_item, null);
				item.image = (ImageView) convertView.findViewById(R.id.image);
				item.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				item.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				item.tv3_1 = (TextView) convertView.findViewById(R.id.tv3_1);
				item.tv4_1 = (TextView) convertView.findViewById(R.id.tv4_1);
				item.tv5 = (TextView) convertView.findViewById(R.id.tv5);
				item.tv6 = (TextView) convertView.findViewById(R.id.tv6);

				convertView.setTag(item);
			} else {
				item = (ListViewAdapter_view) convertView.getTag();
			}

			ClassPackInfo c = data_list.get(position);

			item.tv1.setText(c.getPackname());
			item.tv2.setText("共" + c.getCoursecount() + "\u8bb2");
			item.tv3_1.setText(c.getTeacher());
			item.tv4_1.setText(c.getTeachertitle());
			item.tv5.setText("学习评价:" + c.getRating() + "人");
			item.tv6.setText(c.getRecommend() + "人推荐");

			P.systemOut("--------------");
			P.systemOut(c.getImage());
			P.systemOut("--------------");
			// A recycled row gets the image for its new position, so it does not keep the previous
			// pack's picture.
			mImageLoader.DisplayImage(c.getImage(), item.image, false);

			return convertView;
		}

		/**
		 * Holds the child views of one row so getView skips findViewById for recycled rows.
		 */
		private class ListViewAdapter_view {
			public TextView tv1, tv2, tv3_1, tv4_1, tv5, tv6;
			public ImageView image;
		}
	}
}
