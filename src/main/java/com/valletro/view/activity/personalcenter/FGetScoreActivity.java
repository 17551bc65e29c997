/*
 * Lists the unfinished tasks and the points ("果壳") each one earns. The saved list for this
 * account, stored under "taskList", is shown first. When a network is present, a pool thread then
 * fetches the current list. A non-empty reply replaces the shared taskList field on the UI thread,
 * is saved back, and is shown again. Without a network, or when the request fails, the saved list
 * simply stays on screen.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.LocalDataManager;
import com.valletro.model.TaskEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 如何获得果壳: 还没完成的任务和完成后得到的果壳
 */
public class FGetScoreActivity extends Activity implements AppConstans {
	private AppContext appTools;
	private ListView list_view;
	private List<TaskEntity> taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_get_score);
		appTools = (AppContext) getApplication();
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list_view = (ListView) findViewById(R.id.list_view);
		// 先显示保存的任务列表, 再从服务器更新
		taskList = LocalDataManager.LoadLocalEntityList(this, TaskEntity.class, "taskList",
				appTools.getUserAccount());
		showTasks();
		userTaskList();
	}

	private void userTaskList() {
		// With no network nothing is requested, and the saved list stays on screen.
		if (!BaseHelper.hasInternet(this)) {
			return;
		}
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("appversion", "160513");
					paramsMap.put("token", "YOUR_API_TOKEN");
					paramsMap.put("userAccount", appTools.getUserAccount());
					// The parameters are sent as JSON, DES-encrypted, in a single "msg" field.
					String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					final List<TaskEntity> list = BizJSONRequest.sendForEntityList(
							"http://service.study-app.example:8080/kxx/task_userTaskList.action", params,
							TaskEntity.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An empty or null reply keeps the saved list instead of clearing the
							// screen.
							if (list != null && !list.isEmpty()) {
								taskList = list;
								LocalDataManager.SaveLocalEntityList(FGetScoreActivity.this, taskList,
										"taskList", appTools.getUserAccount());
								showTasks();
							}
						}
					});
				} catch (Exception e) {
					// Any failure, including encryption or parsing, is only logged, and the list
					// already shown is left unchanged.
					e.printStackTrace();
				}
			}
		});
	}

	private void showTasks() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (taskList != null) {
			for (TaskEntity task : taskList) {
				// Tasks with is_finish equal to 1 are hidden, so only unfinished tasks are listed.
				if (1 != task.is_finish) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", task.name);
					// For example, 5 points gives "完成可得5果壳".
					row.put("points", "完成可得" + task.points + "果壳");
					data.add(row);
				}
			}
		}
		// A new adapter is built on every call, which replaces the rows completely. The first line
		// of each row is the task name and the second is the points text.
		list_view.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "points" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
