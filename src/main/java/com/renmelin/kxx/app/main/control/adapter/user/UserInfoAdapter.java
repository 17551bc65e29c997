/*
 * Builds the fixed rows of a profile page (photo, nickname, sex, age, school, grade and phone),
 * one per position, reading each value from LocalDataManager's stored user info. The row count
 * comes from Config_Userinfo.count(), and positions follow its USERINFO_ constants. Every getView
 * call inflates a new view and ignores convertView, because the rows use different layouts.
 * getItem returns a placeholder object, so callers must work from the position.
 */
package com.renmelin.kxx.app.main.control.adapter.user;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.config.Config_Userinfo;

public class UserInfoAdapter extends BaseAdapter {
   private Context context;
   
   private LayoutInflater layoutInflater;
   /**
    * Holds the photo view of the most recent row 0; each time that row is built, this field is
    * replaced.
    */
   private CircleImageView face_image;
   public UserInfoAdapter(Activity activity){
	   this.context=activity;
	   this.layoutInflater=activity.getLayoutInflater();
   }
	public int getCount() {
		 return Config_Userinfo.count();
	}

	public Object getItem(int position) {
		return new Object();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		switch (position) {
		case 0:
			    view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_1, null);
			    face_image=(CircleImageView) view.findViewById(R.id.face_image);
			    ImageLoader imageLoader=ImageLoader.getInstance();
			    // Adding a "?dt=" timestamp makes the URL differ on every call, so a copy cached
			    // under an earlier URL is not reused and a changed photo shows.
			    imageLoader.displayImage(LocalDataManager.instance.LoadLocalEnUserInfo().userphoto+"?dt="+System.currentTimeMillis(),face_image,ImageUtils.getDisplayImageOptions());
			break;
		case 1:
			// Positions 1, 4 and 6 use item_3 and positions 2, 3 and 5 use item_2; both layouts
			// provide item_ico_1, tv_1 and tv_2.
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_3, null);
			ImageView imageView1_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv1_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv1_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView1_1.setImageResource(R.drawable.main_pc_ic_persondata_nc);
			item_tv1_text1.setText("昵称");
			item_tv1_text2.setText(LocalDataManager.instance.LoadLocalEnUserInfo().uname);
			break;
		case 2:
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_2, null);
			ImageView imageView2_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv2_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv2_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView2_1.setImageResource(R.drawable.main_pc_ic_persondata_xb);
			item_tv2_text1.setText("性别");
			item_tv2_text2.setText(LocalDataManager.instance.LoadLocalEnUserInfo().sex);
			break;
		case 3:
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_2, null);
			ImageView imageView3_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv3_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv3_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView3_1.setImageResource(R.drawable.main_f_age);
			item_tv3_text1.setText("年龄");
			// The stored age gets a unit suffix, so 12 displays as "12岁".
			int age=LocalDataManager.instance.getUserAge();
			String ages=age+"岁";
			item_tv3_text2.setText(ages);
			break;
		case 4:
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_3, null);
			ImageView imageView4_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv4_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv4_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView4_1.setImageResource(R.drawable.main_f_school);
			item_tv4_text1.setText("学校");
			item_tv4_text2.setText(LocalDataManager.instance.LoadLocalEnUserInfo().school);
			break;
		case 5:
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_2, null);
			ImageView imageView5_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv5_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv5_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView5_1.setImageResource(R.drawable.main_pc_ic_persondata_nj);
			item_tv5_text1.setText("年级");
			item_tv5_text2.setText(LocalDataManager.instance.getUserGrade());
			break;
		case 6:
			view=layoutInflater.inflate(R.layout.main_personal_modify_message_item_3, null);
			ImageView imageView6_1=(ImageView) view.findViewById(R.id.item_ico_1);
			TextView item_tv6_text1=(TextView) view.findViewById(R.id.tv_1);
			TextView item_tv6_text2=(TextView) view.findViewById(R.id.tv_2);
			imageView6_1.setImageResource(R.drawable.main_f_phone);
			item_tv6_text1.setText("手机号");
			String  mobile=LocalDataManager.instance.LoadLocalEnUserInfo().mobile;
			// This row shows an action label instead of the number: an empty value or "暂无" gives
			// "验证", and any other value gives "更换".
			if (mobile.equals("")||mobile.equals("暂无")) {
				item_tv6_text2.setText("验证");
			}else {
				item_tv6_text2.setText("更换");
			}
			break;

		// Positions past 6 get a plain TextView with a minimum height of 20; with count()
		// returning 7, this case is reached only if the count grows.
		default:
			view=new TextView(context);
			view.setMinimumHeight(20);
			break;
		}
		return view;
	}


}
