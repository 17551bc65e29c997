/*
 * Screen listing the user's tasks, with one action for each task type. onCreate binds the views,
 * and initData clears isStart, so onResume fetches the list from the server every time the screen
 * comes forward, including the first time. userTaskList and userSign each run on the shared thread
 * pool. Each posts a DES-encrypted JSON parameter map as the msg field and hands the result back
 * to the UI thread. A tap on a task reaches the listener, which opens another screen, signs in for
 * the day or closes this one according to task_type; a successful sign-in reloads the list.
 */
package com.valletro.view.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.MyTaskAdapter;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.CharacterParser;
import com.valletro.control.tool.LocalDataManager;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.model.TaskEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.view.activity.note.NoteMakeActivity;
import com.valletro.view.custom.TaskProgressView;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTask extends BaseActivity implements View.OnClickListener,
		AppConstans {

	private TextView now_value;
	private TextView total_value;
	private TextView nut_count;
	private TextView rank_number;
	private ListView task_listview;
	private int number = 0;
	private int totalnumber = 100;
	private TaskProgressView myprogress;
	private List<TaskEntity> taskList;
	private CharacterParser characterParser;
	private MyTaskAdapter myTaskAdapter;

	private AppContext appTools;
	private CommEntity commEntity;
	/**
	 * Cleared at the end of initData, so it is true only during onCreate and the check in onResume
	 * passes on every resume after that.
	 */
	private boolean isStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		findControls();
		initListener();
		initData();
	}

	private void findControls() {
		this.now_value = (TextView) findViewById(R.id.now_value);
		this.total_value = (TextView) findViewById(R.id.total_value);
		this.nut_count = (TextView) findViewById(R.id.nut_count);
		this.rank_number = (TextView) findViewById(R.id.rank_number);
		this.myprogress = (TaskProgressView) findViewById(R.id.myprogress);
		this.task_listview = (ListView) findViewById(R.id.task_listview);
	}

	private void initListener() {
	}

	private void initData() {
		this.characterParser = CharacterParser.getInstance();
		this.appTools = (AppContext) getApplication();
		this.setTitleText("我的任务");
		if (isStart) {
		}
		isStart = false;
	}

	protected void onResume() {
		super.onResume();
		if (!isStart) {
			userTaskList();
		}
	}

	private void userTaskList() {
		// Without a connection nothing is requested, and the list already on screen stays as it
		// is.
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						paramsMap
								.put("userAccount", appTools.getUserAccount());
						String msg = DES
								.encryptDES(
										JSON.toJSON(paramsMap).toString(),
										"YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						// Runs off the main thread; the result is stored in the field and read
						// later by the UI runnable.
						taskList = BizJSONRequest
								.sendForEntityList(
										"http://service.example:8080/kxx/task_userTaskList.action",
										params, TaskEntity.class);
						MyTask.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty result leaves the current adapter and the local cache
								// untouched.
								if (!taskList.isEmpty()) {
									// The list is cached under the key taskList for this account
									// before sort letters are added.
									LocalDataManager
											.SaveLocalEntityList(MyTask.this,
													taskList,
													"taskList",
													appTools.getUserAccount());
									// Each load builds a new adapter and replaces the old one; the
									// listener passes task taps back to this screen.
									taskList = filledData(taskList);
									myTaskAdapter = new MyTaskAdapter(
											MyTask.this, taskList, listener);
									task_listview.setAdapter(myTaskAdapter);
									myTaskAdapter.notifyDataSetChanged();
								}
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
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param dataList
	 */
	private List<TaskEntity> filledData(List<TaskEntity> dataList) {
		List<TaskEntity> mSortList = new ArrayList<TaskEntity>();
		for (int i = 0; i < dataList.size(); i++) {
			TaskEntity sortModel = new TaskEntity();
			// The new TaskEntity is replaced at once, so the returned list holds the same objects
			// as the input, with sortLetters set on them.
			sortModel = dataList.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(dataList.get(i).task_label);
			// Takes the uppercased first character of the spelling of task_label: a spelling that
			// starts with "r" gives "R", and one that starts with "3" fails the check below and
			// gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.sortLetters = sortString.toUpperCase();
			} else {
				sortModel.sortLetters = "#";
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private void userSign() {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						paramsMap
								.put("userAccount", appTools.getUserAccount());
						String msg = DES
								.encryptDES(
										JSON.toJSON(paramsMap).toString(),
										"YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						// A null result skips the UI step, so no dialog appears and the list is
						// not reloaded.
						commEntity = BizJSONRequest
								.sendForEntity(
										"http://service.example:8080/kxx/task_userSign.action",
										params, CommEntity.class);
						MyTask.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != commEntity) {
									// Reloads the task list after the sign-in, then shows the
									// server's resultMessage in the sign-in dialog.
									userTaskList();
									appTools.showSigninDialog(MyTask.this,
											commEntity.resultMessage);
								}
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
	}

	/**
	 * Maps task_type to an action; any type not listed here, such as 4, does nothing.
	 */
	private MyTaskAdapter.TaskClick listener = new MyTaskAdapter.TaskClick() {
		public void positionclick(int task_type) {
			if (1 == task_type || 2 == task_type || 3 == task_type
					|| 7 == task_type) {
				// 完善个人信息
				Intent intent = new Intent(MyTask.this,
						ModifyPersonalMessage.class);
				startActivity(intent);
			} else if (11 == task_type) {
				// 笔记上传
				Intent intent = new Intent(MyTask.this,
						NoteMakeActivity.class);
				intent.putExtra("subjectName", "默认");
				startActivity(intent);
			} else if (8 == task_type) {
				// 每日签到
				userSign();
			} else if (10 == task_type || 12 == task_type) {
				// 返回上一页
				MyTask.this.finish();
			}
		};
	};

}
