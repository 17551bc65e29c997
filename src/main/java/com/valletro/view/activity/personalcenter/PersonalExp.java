/*
 * Shows the experience ranking: the top 50 users and the current user's own rank. With no network
 * it shows a toast and stops. Otherwise a pool thread posts one encrypted request, stores the
 * parsed reply in rankbean, and then asks the UI thread to render it. Nothing is saved, so a
 * failed request leaves the screen empty.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.MyOkHttp;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经验排名: 前50名和我的名次
 */
public class PersonalExp extends Activity implements AppConstans {
	private AppContext appTools;
	private TextView exp_rank_text;// 我的名次
	private ListView list_view;
	private PersonalExpRankBean rankbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_exp);
		appTools = (AppContext) getApplication();
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exp_rank_text = (TextView) findViewById(R.id.exp_rank_text);
		list_view = (ListView) findViewById(R.id.list_view);
		myCenter_expRank();
	}

	/**
	 * 经验排行
	 */
	private void myCenter_expRank() {
		if (!BaseHelper.hasInternet(this)) {
			appTools.showToast(this, "连接网络失败，请检查网络设置");
			return;
		}
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("appversion", "160513");
					paramsMap.put("token", "YOUR_API_TOKEN");
					// startId 0 with pageSize 50 fetches the first 50 places only.
					paramsMap.put("startId", 0);
					paramsMap.put("pageSize", 50);
					String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
					// The reply is parsed straight into PersonalExpRankBean. The field is set
					// before showRank is posted, so showRank reads the new value.
					rankbean = new MyOkHttp().post("http://service.study-app.example:8080/kxx/myCenter_expRank.action",
							msg, PersonalExpRankBean.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRank();
						}
					});
				} catch (Exception e) {
					// On failure showRank is never posted, and the screen stays empty.
					e.printStackTrace();
				}
			}
		});
	}

	private void showRank() {
		if (rankbean == null) {
			return;
		}
		// When there is no nowrank, the rank text is left as the layout set it.
		if (rankbean.getNowrank() != null) {
			exp_rank_text.setText("排" + rankbean.getNowrank() + "名");
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (rankbean.getList() != null) {
			for (PersonalExpRankDetailBean detail : rankbean.getList()) {
				Map<String, String> row = new HashMap<String, String>();
				// For example, rank 3 with name "Tom" and 1200 experience gives "3  Tom" on the
				// first line and "1200经验" on the second.
				row.put("name", detail.getRankNum() + "  " + detail.getUname());
				row.put("exp", detail.getExpNum() + "经验");
				data.add(row);
			}
		}
		list_view.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "exp" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
