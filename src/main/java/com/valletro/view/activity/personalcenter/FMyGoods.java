/*
 * Lists the goods this account has redeemed in the points mall. There is no saved copy. Without a
 * network it shows a toast and leaves the list empty; otherwise a raw thread posts one encrypted
 * request, parses the reply into GoodsBean, and hands the list to showGoods on the UI thread.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.model.GoodsBean;
import com.valletro.util.JSONHelper;
import com.renmelin.kxx.app.main.model.entity.goods.GoodsDetailBean;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 我的商品: 在积分商城兑换过的商品
 */
public class FMyGoods extends Activity implements AppConstans {
	private AppContext appTools;
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_mygoods);
		appTools = (AppContext) getApplication();
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list_view = (ListView) findViewById(R.id.list_view);
		// Returning here means getMyGoods never runs, so the list stays empty until the screen is
		// opened again.
		if (!appTools.isNetworkConnected()) {
			appTools.showToast(this, "连接网络失败，请检查网络设置");
			return;
		}
		getMyGoods();
	}

	private void getMyGoods() {
		new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "160513");
					json_msg.put("userAccount", appTools.getUserAccount());
					// startId 0 with pageSize 1000 asks for everything in one page, up to 1000
					// items.
					json_msg.put("startId", 0);
					json_msg.put("pageSize", 1000);
					json_msg.put("token", "YOUR_API_TOKEN");
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					// The DES-encrypted JSON travels as a single multipart string part named
					// "msg".
					Part[] parts = new Part[] { new StringPart("msg", msg) };
					HttpClient httpClient = new HttpClient();
					// 6000 ms, after which executeMethod throws and the catch below only logs.
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://mall.example:8080/kxx/goodsManage_listMyGoods.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					// A null body means nothing is shown, and the list stays empty.
					if (str_return != null) {
						final GoodsBean goodsbean = JSONHelper.deserialize(GoodsBean.class, str_return);
						runOnUiThread(new Runnable() {
							public void run() {
								// showGoods accepts a null list and then shows no rows.
								showGoods(goodsbean.getList());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showGoods(List<GoodsDetailBean> goods) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (goods != null) {
			for (GoodsDetailBean gdb : goods) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", gdb.getGoodsName());
				// For example, 20 points becomes "20果壳".
				row.put("points", gdb.getPoints() + "果壳");
				data.add(row);
			}
		}
		list_view.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "points" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
