/*
 * Renders task rows, each with a title, an optional progress count, a point value, and an EXP
 * label or claim button depending on the task's status. getView reuses rows through a ViewHolder
 * kept in the view's tag, hides the status-dependent views and then shows only those the status
 * needs. Tapping a row's claim button passes that row's task to the CurrentClick callback given to
 * the constructor.
 */
package com.renmelin.kxx.app.main.control.adapter.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBeanResult;

import java.util.List;

public class MyTaskAdapter extends BaseAdapter {
	/**
	 * Task of the row being bound; every getView call overwrites it, so code that must remember
	 * one task copies it first.
	 */
	private TaskListBeanResult data;
	private LayoutInflater layoutInflater;
	private List<TaskListBeanResult> datas;
	private CurrentClick currentClick;
	public MyTaskAdapter(LayoutInflater layoutInflater,
			List<TaskListBeanResult> datas,CurrentClick currentClick) {
		super();
		this.layoutInflater = layoutInflater;
		this.datas = datas;
		this.currentClick=currentClick;
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	@Override
	public Object getItem(int position) {
		return datas == null ? 0 : datas.get(position);
	}
	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// its holder in its tag.
		if (convertView==null) {
			ViewHolder viewHolder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.main_item_taskcontent, parent,false);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.item_tvtaskc_title);
			viewHolder.tv_progress=(TextView) convertView.findViewById(R.id.item_tvtaskc_progress);
			viewHolder.tv_xuebi=(TextView) convertView.findViewById(R.id.itemtask_tvxuebi);
			viewHolder.tv_jingyan=(TextView) convertView.findViewById(R.id.itemtask_tvjingyan);
			viewHolder.tv_receiveok=(TextView) convertView.findViewById(R.id.itemtask_tvreceiveok);
			viewHolder.bt_receive=(Button) convertView.findViewById(R.id.itemtask_btreceive);
			convertView.setTag(viewHolder);
		}
		final ViewHolder viewHolder2=(ViewHolder) convertView.getTag();
		// Any exception while binding is only printed, and the row is returned with whatever was
		// set before it.
		try {
			data=datas.get(position);
			viewHolder2.tv_title.setText(data.name);
			if (data.progressTotal==0||data.progressTotal==1) {
				//总进度为0或1时不显示进度
				viewHolder2.tv_progress.setVisibility(View.GONE);
			}else{
				String progressText=data.progress+"/"+data.progressTotal;
				// Progress is capped at the total for display: progress 7 with total 5 shows
				// "5/5".
				if(data.progress>data.progressTotal){
					progressText=data.progressTotal+"/"+data.progressTotal;
				}
				viewHolder2.tv_progress.setVisibility(View.VISIBLE);
				viewHolder2.tv_progress.setText(progressText);
			}
			if (data.point==0) {
				viewHolder2.tv_xuebi.setVisibility(View.GONE);
			}else{
				String xuebiText=""+data.point;
				viewHolder2.tv_xuebi.setVisibility(View.VISIBLE);
				if(data.point==-1){
				}else{
					viewHolder2.tv_xuebi.setText(xuebiText);
				}
			}
				// A recycled row may still show these from another status, so all three are hidden
				// before the switch shows what this status needs.
				viewHolder2.tv_jingyan.setVisibility(View.GONE);
				viewHolder2.tv_receiveok.setVisibility(View.GONE);
				viewHolder2.bt_receive.setVisibility(View.GONE);
				// Status values match ConfigTaskStatus: 0 undone, 5 claimable, 10 done; any other
				// status leaves all three hidden.
				switch (data.status) {
				case 0:
					//未完成
					if (data.exp==0) {
					}else{
						String exText=data.exp+"EXP";
						viewHolder2.tv_jingyan.setVisibility(View.VISIBLE);
						viewHolder2.tv_jingyan.setText(exText);
					}
					break;
				case 5:
					//可领取
					viewHolder2.tv_jingyan.setVisibility(View.GONE);
					// A claimable task shows only the button, so the point count is hidden as
					// well.
					viewHolder2.tv_xuebi.setVisibility(View.GONE);
					viewHolder2.bt_receive.setVisibility(View.VISIBLE);
					viewHolder2.bt_receive.setOnClickListener(new View.OnClickListener() {
						// Captures the task when the row is bound; reading the shared field on
						// click would give whichever row was bound last.
						private TaskListBeanResult task=data;
						@Override
						public void onClick(View v) {
							if (currentClick!=null) {
								currentClick.getCurrentData(task);
								
							}
						}
					});
					break;
				case 10:
					//已完成
					viewHolder2.tv_receiveok.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  convertView;
	}
	class ViewHolder{
		TextView tv_title;
		TextView tv_progress;
		TextView tv_xuebi;
		TextView tv_jingyan;
		TextView tv_receiveok;
		Button bt_receive;
	}
	
	public interface CurrentClick{
		public void getCurrentData(TaskListBeanResult data);
	}
}
