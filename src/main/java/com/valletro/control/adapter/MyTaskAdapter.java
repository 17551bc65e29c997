/*
 * Renders task rows, each showing an icon chosen by task type, the task name, a progress text, a
 * reward text and either an action button or a finished mark. It implements SectionIndexer over
 * each task's sortLetters so that the first row of every group shows a header with the task label.
 * Reward amounts come from CommUtils.currExpOrPoint, fed the task's points and exp and a second
 * argument that depends on cycle_type. Button taps pass the task type to the TaskClick listener
 * given to the constructor.
 */
package com.valletro.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valletro.control.tool.CommUtils;
import com.valletro.model.TaskEntity;
import com.renmelin.kxx.R;

import java.util.List;

public class MyTaskAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflater = null;
	private Activity activity;
	private List<TaskEntity> dataList;
	private TaskClick listener;

	/**
	 * These fields belong to the adapter, not to a row, and getView overwrites them; a cycle_type
	 * other than 0, 1 or 2 assigns neither, so that row's reward text reuses the row bound before
	 * it.
	 */
	private int myPoints = 0;
	private int myExp = 0;

	public MyTaskAdapter(Activity context, List<TaskEntity> listData,
			TaskClick listener) {
		super();
		this.activity = context;
		this.dataList = listData;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	// 更新listview数据的方法
	public void updateListView(List<TaskEntity> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder mHolder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the Holder
		// kept in their tag.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.activity_task_item, null);
			mHolder.task_iv = (ImageView) convertView
					.findViewById(R.id.task_iv);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.reward_tv = (TextView) convertView
					.findViewById(R.id.reward_tv);
			mHolder.percent = (TextView) convertView
					.findViewById(R.id.percent);
			mHolder.goto_btn = (Button) convertView
					.findViewById(R.id.goto_btn);
			mHolder.finish_iv = (ImageView) convertView
					.findViewById(R.id.finish_iv);

			mHolder.task_type_layout = (RelativeLayout) convertView
					.findViewById(R.id.task_type_layout);
			mHolder.task_type_name = (TextView) convertView
					.findViewById(R.id.task_type_name);
			mHolder.line_view = convertView.findViewById(R.id.line_view);
			mHolder.line_view2 = convertView.findViewById(R.id.line_view2);

			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();
		}

		final TaskEntity taskEntity = dataList.get(position);

		String percent = "";
		String rewards = "";

		// 0 未完成状态 1完成状态
		if (1 == taskEntity.is_finish) {
			// Finished tasks hide the button and show the mark, and the else branch does the
			// reverse; both visibilities are set each time because a recycled row may carry the
			// other state.
			mHolder.goto_btn.setVisibility(View.GONE);
			mHolder.finish_iv.setVisibility(View.VISIBLE);
		} else {
			mHolder.goto_btn.setVisibility(View.VISIBLE);
			mHolder.finish_iv.setVisibility(View.GONE);
		}

		/**
		 * 根据Position获取分类的首字母的Char ascii值
		 */
		int section = getSectionForPosition(position);

		/**
		 * 如果当前位置等于该分类首字母的Char的位置 则认为是第一次出现
		 */
		if (position == getPositionForSection(section)) {
			// Reached only for a group's first row: sortLetters starting with "B" gives section
			// 66, and getPositionForSection(66) returns the first index whose upper-cased first
			// letter is 'B'.
			mHolder.line_view.setVisibility(View.VISIBLE);
			mHolder.task_type_layout.setVisibility(View.VISIBLE);
			mHolder.task_type_name.setText(taskEntity.task_label);
		} else {
			mHolder.line_view.setVisibility(View.GONE);
			mHolder.task_type_layout.setVisibility(View.GONE);
			mHolder.line_view2.setVisibility(View.VISIBLE);
		}

		switch (taskEntity.cycle_type) {
		case 0:// 0 一次性（奖励不累加）
			percent = taskEntity.progress + "/" + taskEntity.total;
			myPoints = CommUtils.currExpOrPoint(taskEntity.points, 1);
			myExp = CommUtils.currExpOrPoint(taskEntity.exp, 1);

			mHolder.percent.setText("进度：" + percent);
			mHolder.goto_btn.setText("前往");
			break;
		case 1:// 1 累进（阶段式、奖励累加）
			if (CommUtils.isStage(taskEntity.total)) {
				percent = CommUtils
						.currProgressString(taskEntity.total,taskEntity.progress);
				int currIndex = CommUtils.currProgress(taskEntity.total,
						taskEntity.progress);
				myPoints = CommUtils.currExpOrPoint(taskEntity.points, currIndex);
				myExp = CommUtils.currExpOrPoint(taskEntity.exp, currIndex);

				//当前任务未完成时显示当前进度/总进度(XX/XX)的形式
				if(taskEntity.is_finish == 0){
					// Example: a total of "5,10,20" with progress 7 shows "7/20", the last stage's
					// target, instead of the currProgressString text.
					String[] values = taskEntity.total.split(",");
					percent  = taskEntity.progress + "/" + values[values.length - 1];//进度只显示最后一个的满进度
				}
				
			} else {
				myPoints = CommUtils.currExpOrPoint(taskEntity.points, 1);
				myExp = CommUtils.currExpOrPoint(taskEntity.exp, 1);

				percent = taskEntity.progress + "/" + taskEntity.total;
			}
			mHolder.goto_btn.setText("前往");
			mHolder.percent.setText("进度：" + percent);
			break;
		case 2:// 2 每天一次（奖励累加）

			if (1 == taskEntity.is_finish) {

				percent = "连续签到" + taskEntity.signCount + "天";
				// The second argument follows the sign-in streak, capped at 3, so a streak of 5 is
				// treated like 3; a count below 1 assigns neither value.
				if (1 == taskEntity.signCount) {
					myPoints = CommUtils.currExpOrPoint(taskEntity.points, 1);
					myExp = CommUtils.currExpOrPoint(taskEntity.exp, 1);
				} else if (2 == taskEntity.signCount) {
					myPoints = CommUtils.currExpOrPoint(taskEntity.points, 2);
					myExp = CommUtils.currExpOrPoint(taskEntity.exp, 2);
				} else if (3 <= taskEntity.signCount) {
					myPoints = CommUtils.currExpOrPoint(taskEntity.points, 3);
					myExp = CommUtils.currExpOrPoint(taskEntity.exp, 3);
				}
			} else {
				percent = "还未签到";
				myPoints = CommUtils.currExpOrPoint(taskEntity.points, 1);
				myExp = CommUtils.currExpOrPoint(taskEntity.exp, 1);
			}
			mHolder.percent.setText(percent);
			mHolder.goto_btn.setText("签到");
			break;
		default:
			break;

		}

		// Uses whichever of the two is nonzero: exp 10 and points 0 give "10 EXP", and if both are
		// 0 the text stays empty.
		if (myPoints != 0 && myExp != 0) {
			rewards = myExp + " EXP ，" + myPoints + " 果壳";
		} else if (myPoints == 0 && myExp != 0) {
			rewards = myExp + " EXP";
		} else if (myPoints != 0 && myExp == 0) {
			rewards = myPoints + " 果壳";
		}

		mHolder.reward_tv.setText(rewards);
		mHolder.task_iv.setBackgroundResource(getTaskIcon(taskEntity.task_type));		
		mHolder.content.setText(taskEntity.name);

		// A new listener is set on every bind, so a recycled button reports the task type of the
		// row now shown.
		mHolder.goto_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.positionclick(taskEntity.task_type);

			}
		});
		return convertView;
	}

	static class Holder {
		ImageView task_iv;
		TextView percent;
		TextView content;
		Button goto_btn;
		TextView reward_tv;

		ImageView finish_iv;

		TextView task_type_name;
		View line_view;
		View line_view2;
		RelativeLayout task_type_layout;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the first character's code as is, so "A..." gives 65; an empty sortLetters
		// throws.
		return dataList.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased first letter equals the section; -1
		// means no row starts that group.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = dataList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	// 根据任务类型显示不同的icon
	private int getTaskIcon(int task_type) {

		// Task types other than 1, 8, 9, 10 and 12 fall back to this icon.
		int taskIcon = R.drawable.icon_writenotes;

		switch (task_type) {
		case 1:
			taskIcon = R.drawable.icon_writesex;
			break;
		case 10:
			taskIcon = R.drawable.icon_readpage;
			break;
		case 12:
			taskIcon = R.drawable.icon_usingtime;
			break;
		case 9:
			taskIcon = R.drawable.icon_share;
			break;
		case 8:
			taskIcon = R.drawable.icon_signin;
			break;

		default:
			break;
		}

		return taskIcon;
	}

	public interface TaskClick {
		public void positionclick(int type);
	}

}
