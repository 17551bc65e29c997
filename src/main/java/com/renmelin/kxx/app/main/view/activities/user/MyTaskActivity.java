/*
 * Shows the user's name, avatar and experience bar, then the task list grouped under tag headers,
 * and lets the user claim task rewards. All network helpers post results to one main-thread
 * Handler, keyed by msg.what: 200 delivers the task list, -1 confirms a claimed reward, -2 reports
 * refreshed user info, 121 means no network and 119 carries a message to toast. A claim runs in
 * order: getCurrentData stores the task and requests the reward, then the -1 case shows the reward
 * dialog and requests user info, and then the -2 case redraws the experience bar. The list is
 * fetched again on every resume and after the reward dialog is dismissed.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.ui.progress.MyProgressBar;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.NetGetUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.task.MyTaskAdapter;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBean;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBeanResult;
import com.renmelin.kxx.app.main.model.net.task.NetGetTaskList;
import com.renmelin.kxx.app.main.model.net.task.NetGetTaskReward;
import com.renmelin.kxx.app.main.view.dialog.TaskRewardDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的任务界面
 */
@ContentView(R.layout.main_activity_mytask)
public class MyTaskActivity extends BaseActivity implements MyTaskAdapter.CurrentClick {

	private Handler handler;
	private NetGetTaskList netGetTaskList;
	private NetGetTaskReward netGetTaskReward;
	private NetGetUserInfo netGetUserInfo;
	private TaskListBean taskListBean;
	/**
	 * The task whose reward was last requested, read by the -1 case to fill the reward dialog.
	 */
	private TaskListBeanResult clickdata;
	private TaskRewardDialog taskRewardDialog;
	/**
	 * Hand-off from refreshview to initTask: the tasks of the section currently being built.
	 */
	private List<TaskListBeanResult> currentdatas;
	@ViewInject(R.id.mytask_iv_back) private ImageView iv_back;
	@ViewInject(R.id.mytask_iv_head) private CircleImageView iv_head;
	@ViewInject(R.id.mytask_tv_name) private TextView tv_name;
	@ViewInject(R.id.mytask_ll_content) private LinearLayout ll_content;
	private MyProgressBar progress;
	private TextView tv_dengjileft;
	private TextView tv_dengjiright;
	private EnUserInfo enUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first so the @ViewInject fields and the @Event back handler are
		// bound before any view is touched.
		x.view().inject(this);
		// The Handler is created before initData because the network helpers are built around it.
		initHandler();
		initView();
		initData();
		initListener();

	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 200:
						taskListBean = (TaskListBean) msg.obj;
						refreshview();
						break;

					// -1 is the code passed to getTaskReward in getCurrentData. The dialog's
					// button reloads the list and closes the dialog, and the user-info request
					// that follows lets the -2 case update the experience bar.
					case -1:
						BaseBean baseBean = (BaseBean) msg.obj;
						taskRewardDialog = new TaskRewardDialog(MyTaskActivity.this, clickdata, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getList();
										taskRewardDialog.dismiss();
									}
								});
						taskRewardDialog.show();
						getUserInfo();
						break;
					// -2 matches the code passed in getUserInfo; the user is reread from local
					// storage before the bar is redrawn.
					case -2:
						enUser = LocalDataManager.instance.LoadLocalEnUserInfo();
						updataExp();
						break;
					case 121:
						noNetWork();
						break;
					case 119:
						Toast.makeText(MyTaskActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					// The loading dialog is hidden for every code, including unmatched ones; an
					// exception in a case is only printed and skips this call.
					hideMydialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void initView() {
		hideHead();
		progress = (MyProgressBar) findViewById(R.id.include_mytask_ly_progress)
				.findViewById(R.id.progress_myprogressbar);
		tv_dengjileft = (TextView) findViewById(R.id.include_mytask_ly_progress)
				.findViewById(R.id.progress_tv_left);
		
		tv_dengjiright = (TextView) findViewById(R.id.include_mytask_ly_progress)
				.findViewById(R.id.progress_tv_right);
	}

	private void initData() {
		// If the local user can't be loaded or displayed, the error is only printed; the helpers
		// below are still created, so list requests keep working.
		try {
			enUser = LocalDataManager.instance.LoadLocalEnUserInfo();
			updataExp();
			tv_name.setText(enUser.uname);

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(enUser.userphoto, iv_head, ImageUtils.getDisplayImageOptions());	
		} catch (Exception e) {
			e.printStackTrace();
		}

		netGetTaskList = new NetGetTaskList(handler);
		netGetTaskReward = new NetGetTaskReward(handler);
		netGetUserInfo = new NetGetUserInfo(handler);
	}

	private void initListener() {

	}

	@Event(value ={R.id.mytask_iv_back})
	private void click(View v){
		switch (v.getId()) {
		case R.id.mytask_iv_back:
			// Result code 30001 is returned to the caller here and on the hardware back key alike.
			setResult(30001);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回到前一个界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes with the same result as the back icon; any other key returns false without
		// going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			setResult(30001);
			this.finish();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private void refreshview() {
		ll_content.removeAllViews();
		List<TaskListBeanResult> datas = taskListBean.result;
		// With no tasks or no tags, the container is left empty after the clear above.
		if (datas.size() == 0 || taskListBean.alltags.size() == 0) {
			return;
		}
		for (int i = 0; i < taskListBean.alltags.size(); i++) {
			List<TaskListBeanResult> c = new ArrayList<TaskListBeanResult>();
			for (TaskListBeanResult d : datas) {
				// String.contains makes this a substring test, so a task whose tag is "Daily"
				// falls under a section titled "Daily tasks", and one task can appear under
				// several sections.
				if (taskListBean.alltags.get(i).contains(d.tag)) {
					c.add(d);
				}
			}
			currentdatas = c;
			// Each section adds its header, then its list, so the sections appear in alltags
			// order.
			initTitle(i);
			initTask();
		}
	}

	private void initTitle(int i) {
		try {
			View v = getLayoutInflater().inflate(
					R.layout.main_layout_task_head, null);
			TextView tv_title = (TextView) v
					.findViewById(R.id.layouttaskhead_tvtitle);
			tv_title.setText(taskListBean.alltags.get(i));
			ll_content.addView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTask() {
		View v = getLayoutInflater().inflate(
				R.layout.main_layout_listview_task, null);
		ListView listview = (ListView) v
				.findViewById(R.id.layout_listview_task);
		// Each section gets its own ListView and adapter, with this activity as the callback for
		// reward clicks.
		MyTaskAdapter adapter = new MyTaskAdapter(getLayoutInflater(),
				currentdatas, this);
		listview.setAdapter(adapter);
		ll_content.addView(v);
	}

	private void getList() {
		netGetTaskList.getTaskList();
		showMyDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps task states current after returning from other screens.
		getList();
	}

	@Override
	public void clickerror() {
		// Retry from the base error view simply requests the list again.
		super.clickerror();
		getList();
	}

	/**
	 * 接收任务奖励
	 */
	@Override
	public void getCurrentData(TaskListBeanResult a) {
		Helper_Mobclick.utask_receive(MyTaskActivity.this, a.code + "");
		// The task is stored before the request so that the -1 reply shows this task in the
		// dialog.
		clickdata = a;
		netGetTaskReward.getTaskReward(a.code, -1);
		showMyDialog();
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		netGetUserInfo.getUserInfo(-2);
	}
	private void updataExp() {
		// The bar uses the next level's experience as its maximum and the current experience as
		// its value, and the two labels show the current and next level names.
		progress.setMax(enUser.nextExp);
		progress.setProgress(enUser.exp);
		
		//等级框修改
		tv_dengjileft.setText(enUser.levelName);
		tv_dengjiright.setText(enUser.nextLevelName);
		
	}
}
