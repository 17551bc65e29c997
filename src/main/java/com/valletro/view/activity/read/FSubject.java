/*
 * A subject-picker screen. Two tabs set the school level: "3" for high school, which is the
 * default, and "2" for middle school. Tapping a subject icon turns that level and the subject into
 * a column id, and goActivity passes the id, level and subject name to ResourceCenterPage. The
 * search button sends any non-empty text to SearchBookActivity. The back icon and the back key
 * both close through finishView. The lifecycle methods report page start and end to Umeng
 * analytics, and onCreate logs one event with the user account and device id.
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.model.json.ResultInfo;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.List;

public class FSubject extends Activity implements View.OnClickListener, AppConstans{
	private TextView f_subiect_gz ,f_subiect_cz ,f_search_btn;
	private ImageView f_subiect_back, f_subiect_yw, f_subiect_sx,
	f_subiect_yy, f_subiect_video, f_subiect_zz, f_subiect_ls,
	f_subiect_dl, f_subiect_wl, f_subiect_hx,
	f_subiect_sw, f_subiect_xf;
	private EditText f_subiect_search;
	/**
	 * Each tab tap rewrites this value, and every subject case below reads it to choose between
	 * its two ids. Because it starts at "3", subject taps made before any tab is touched use the
	 * high-school ids.
	 */
	private String school_type="3";//学校类型:高中
	/**
	 * Every subject case overwrites this before goActivity reads it, so the initial value is only
	 * a default. It matches the id the language case picks for level "3".
	 */
	private String shoulanmu_id="5900";//中心id
	private List<AdvertiseEntity> advertiseList;// 轮播图列表
	private ResultInfo resultInfo;
	private AppContext appTools;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if a window feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_subject);
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
		// initContents must come before the analytics map, because it assigns appTools, which the
		// next two lines dereference.
		this.initContents();
		// The event map is keyed by the Chinese labels for user ID and device serial, and the
		// event is reported with value 1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		MobclickAgent.onEventValue(this, "FSubject", map, 1);
	}



	/**
	 * Binds the views and registers this activity as the one click listener for all of them, so
	 * onClick has to dispatch on the view id. f_subiect_video is looked up but gets no listener
	 * here.
	 */
	private void initContents() {
		// The cast assumes the application object is an AppContext; a different Application class
		// would throw ClassCastException.
		this.appTools = ((AppContext) getApplication());
		this.f_subiect_back = ((ImageView) findViewById(R.id.f_subiect_back));
		this.f_subiect_gz = ((TextView) findViewById(R.id.f_subiect_gz));
		this.f_subiect_cz = ((TextView) findViewById(R.id.f_subiect_cz));
		this.f_search_btn= ((TextView) findViewById(R.id.f_search_btn));
		this.f_subiect_search = ((EditText) findViewById(R.id.f_subiect_search));
		this.f_subiect_yw = ((ImageView) findViewById(R.id.f_subiect_yw));
		this.f_subiect_sx = ((ImageView) findViewById(R.id.f_subiect_sx));
		this.f_subiect_yy = ((ImageView) findViewById(R.id.f_subiect_yy));
		this.f_subiect_ls = ((ImageView) findViewById(R.id.f_subiect_ls));
		this.f_subiect_dl = ((ImageView) findViewById(R.id.f_subiect_dl));
		this.f_subiect_zz = ((ImageView) findViewById(R.id.f_subiect_zz));
		this.f_subiect_sw = ((ImageView) findViewById(R.id.f_subiect_sw));
		this.f_subiect_wl = ((ImageView) findViewById(R.id.f_subiect_wl));// 物理
		this.f_subiect_hx = ((ImageView) findViewById(R.id.f_subiect_hx));
		this.f_subiect_xf = ((ImageView) findViewById(R.id.f_subiect_xf));
		
		this.f_subiect_video = ((ImageView) findViewById(R.id.f_subiect_video));

		this.f_subiect_back.setOnClickListener(this);
		this.f_search_btn.setOnClickListener(this);
		this.f_subiect_gz.setOnClickListener(this);
		this.f_subiect_cz.setOnClickListener(this);
		this.f_subiect_yw.setOnClickListener(this);
		this.f_subiect_sx.setOnClickListener(this);
		this.f_subiect_yy.setOnClickListener(this);
		this.f_subiect_ls.setOnClickListener(this);
		this.f_subiect_dl.setOnClickListener(this);
		this.f_subiect_zz.setOnClickListener(this);
		this.f_subiect_sw.setOnClickListener(this);
		this.f_subiect_wl.setOnClickListener(this);
		this.f_subiect_hx.setOnClickListener(this);
		this.f_subiect_xf.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_subiect_back:
			this.finishView();
			break;
		// The two level tabs behave as a radio pair. The chosen tab gets the f_choose background
		// and blue text, and the other becomes transparent with white text.
		case R.id.f_subiect_gz://高中
			this.f_subiect_gz.setBackgroundResource(R.drawable.f_choose);
			this.f_subiect_gz.setTextColor(Color.parseColor("#1A89E0"));
			this.f_subiect_cz.setBackgroundColor(Color.TRANSPARENT);
			this.f_subiect_cz.setTextColor(Color.parseColor("#FFFFFF"));
			this.school_type="3";
			this.appTools.showToast(FSubject.this, "您已选择高中");
			break;
		case R.id.f_subiect_cz://初中
			this.f_subiect_cz.setBackgroundResource(R.drawable.f_choose);
			this.f_subiect_cz.setTextColor(Color.parseColor("#1A89E0"));
			this.f_subiect_gz.setBackgroundColor(Color.TRANSPARENT);
			this.f_subiect_gz.setTextColor(Color.parseColor("#FFFFFF"));
			this.school_type="2";
			this.appTools.showToast(FSubject.this, "您已选择初中");
			break;
		case R.id.f_search_btn:
			// Only empty input is rejected, using StringUtils.isEmpty. The text is read again
			// below and sent under the extra key "input_mess".
			if(StringUtils.isEmpty(f_subiect_search.getText().toString())){
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent = new Intent(this,	SearchBookActivity.class);
			intent.putExtra("input_mess", f_subiect_search.getText().toString());
			this.startActivity(intent);
			}
			break;
		case R.id.f_subiect_yw://语文
			// Any school_type other than "3" takes the else branch. For example, math sends "5901"
			// at level "3" and "5910" at level "2"; the other subjects follow the same two-way
			// pattern.
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5900";
			}else{
				this.shoulanmu_id="5909";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "语文");
			break;
		case R.id.f_subiect_sx://数学
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5901";
			}else{
				this.shoulanmu_id="5910";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "数学");
			break;
		case R.id.f_subiect_yy://英语
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5902";
			}else{
				this.shoulanmu_id="5911";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "英语");
			break;
		case R.id.f_subiect_ls://历史
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5906";
			}else{
				this.shoulanmu_id="5915";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "历史");
			break;
		case R.id.f_subiect_dl://地理
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5907";
			}else{
				this.shoulanmu_id="5916";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "地理");
			break;
		case R.id.f_subiect_zz://政治
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5908";
			}else{
				this.shoulanmu_id="5917";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "政治");
			break;
		case R.id.f_subiect_sw://生物
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5905";
			}else{
				this.shoulanmu_id="5914";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "生物");
			break;
		case R.id.f_subiect_wl://物理
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5903";
			}else{
				this.shoulanmu_id="5912";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "物理");
			break;
		case R.id.f_subiect_hx://化学
			if(this.school_type.equals("3")){
				this.shoulanmu_id="5904";
			}else{
				this.shoulanmu_id="5913";
			}
			this.goActivity(this.shoulanmu_id, this.school_type, "化学");
			break;
		case R.id.f_subiect_xf://学法
			// The study-method entry uses one id whatever the level, but still passes the current
			// school_type along.
			this.shoulanmu_id="5918";
			this.goActivity(this.shoulanmu_id, this.school_type, "学法");
			break;
		// Registered ids not listed above, and any other view, fall through here and do nothing.
		default:
			break;
		}
	}

	/**
	 * 跳转资源中心列表
	 * 
	 */
	private void goActivity(String shoulanmu_id,String school_type,String subject) {
		// All three values travel as String extras under the keys shoulanmu_id, school_type and
		// subject.
		Intent intent = new Intent(this, ResourceCenterPage.class);
		intent.putExtra("shoulanmu_id", shoulanmu_id);
		intent.putExtra("school_type", school_type);
		intent.putExtra("subject", subject);
		this.startActivity(intent);
	}

	/**
	 * 返回页面
	 */
	private void finishView() {
		// The result must be set before finish() for the caller to receive RESULT_OK instead of
		// the default RESULT_CANCELED.
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	// 实现onBackPressed()方法
	@Override
	public void onBackPressed() {
		// The back key goes through finishView so that it returns the same RESULT_OK as the back
		// icon.
		this.finishView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd and onPageStart use the same page name, "FSubject", so analytics can pair them
		// into a time-on-page span.
		MobclickAgent.onPageEnd("FSubject"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("FSubject"); 
		MobclickAgent.onResume(this);
	}	
}
