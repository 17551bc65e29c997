/*
 * Binds a list of PromotionResult records to list rows that show an avatar, a name, a time and a
 * status label. The list reference is held as given and swapped through setData, which asks the
 * list to redraw. getView inflates a row only when no recycled view is offered, and caches its
 * child views in a ViewHolder tag so later binds only set data.
 */
package com.renmelin.kxx.app.main.control.adapter.invitation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionResult;

import java.util.ArrayList;

/** 邀请列表 */
public class MyInvitationAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<PromotionResult> datas;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();

	public MyInvitationAdapter(Activity context, ArrayList<PromotionResult> datas) {
		this.layoutInflater = context.getLayoutInflater();
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Stores the passed reference, so the caller's list is what later rows read from.
	 */
	public void setData(ArrayList<PromotionResult> datas){
		this.datas = datas;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means nothing can be reused, so the row is built and its child
		// lookups are cached once in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.mian_item_myinvitation, null);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.item_myinvitation_iv_head);
			holder.tv_name = (TextView)convertView.findViewById(R.id.item_myinvitation_tv_name);
			holder.tv_time = (TextView)convertView.findViewById(R.id.item_myinvitation_tv_time);
			holder.tv_statu = (TextView)convertView.findViewById(R.id.item_myinvitation_tv_statu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		PromotionResult data = datas.get(position);
		imageLoader.displayImage(data.potHeaderUrl, holder.iv_head, options);
		// Shows the mobile number when no name is set.
		holder.tv_name.setText(data.potUname == null ? data.mobile : data.potUname);
		holder.tv_time.setText(data.dateTime);

		// Both branches set text and colour because a recycled row keeps whatever the previous
		// item left there.
		if(data.active){
			holder.tv_statu.setText("已激活");
			holder.tv_statu.setTextColor(context.getResources().getColor(R.color.text_red));
		} else {
			holder.tv_statu.setText("已邀请");
			holder.tv_statu.setTextColor(context.getResources().getColor(R.color.text_gray));
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_statu;
	}

}
