/*
 * Shows a bottom popup with one wheel of names taken from the given array; the city and district
 * wheels are built but hidden. Once initData has run, each change of that wheel re-reads the
 * current entry into mCurrentProviceName and mCurrentCityName and looks up mCurrentId in
 * mIdDatasMap under that name. The right button dismisses the popup and sends the caller's handler
 * a message with what 3, carrying the name as "location" and the looked-up id. The left button
 * only dismisses.
 */
package com.renmelin.kxx.app.main.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.wheelview.ArrayWheelAdapter;
import com.renmelin.kxx.app.main.view.widgets.wheelview.OnWheelChangedListener;
import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于城市选择
 * 
 */
public class SelectSchoolPopWindow extends PopupWindow implements OnWheelChangedListener {

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 名称 values - id
	 */
	protected Map<String, String> mIdDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	/**
	 * 当前选中项的id
	 */
	protected String mCurrentId = "";
	/**
	 * 学校名称
	 */
	protected String mSchool = "";
	
	/**
	 * 地点暂存
	 */
	private String address = "";

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 标志是否是刚开始的时候
	 */
	private boolean isStart = true;
	/**
	 * 视图
	 */
	private View areaView;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView tv_left;
	private TextView tv_right;
	/**
	 * 打气筒
	 */
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * The three init steps must run in this order, since the listener and data steps use the views
	 * found in initView. mProvinceDatas needs at least one entry, because initData reads it at the
	 * wheel's current index through updateAreas outside any try.
	 */
	public SelectSchoolPopWindow(Context context,String [] mProvinceDatas, Map<String, String> mIdDatasMap, String address,Handler mHandler) {
		super();
		this.context = context;
		this.mHandler = mHandler;
		this.mProvinceDatas = mProvinceDatas;
		this.mCitisDatasMap = mCitisDatasMap;
		this.mDistrictDatasMap = mDistrictDatasMap;
		this.mIdDatasMap = mIdDatasMap;
		this.address = address;
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		mInflater = LayoutInflater.from(context);
		areaView = mInflater.inflate(R.layout.main_wheel_area, null);
		mViewProvince = (WheelView) areaView.findViewById(R.id.id_province);
		mViewCity = (WheelView) areaView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) areaView.findViewById(R.id.id_district);
		tv_left = (TextView) areaView.findViewById(R.id.tv_left);
		tv_right = (TextView) areaView.findViewById(R.id.tv_right);
	}
	
	/**
	 * 监听
	 */
	private void initListener(){
		mViewProvince.addChangingListener(this);
		mViewCity.setVisibility(View.GONE);
		mViewDistrict.setVisibility(View.GONE);
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectSchoolPopWindow.this.dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The receiving handler tells this result apart by what 3; the popup is dismissed
				// before the message is sent.
				msg.what = 3;
				Bundle data = new Bundle();
				data.putString("location", mCurrentProviceName);
				data.putString("id", mCurrentId);
				msg.setData(data);
				SelectSchoolPopWindow.this.dismiss();
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private void initData(){
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		
		// 设置省，市，区适配器
		isStart = false;
		// updateCities also ends in updateAreas, so after these two calls the current name and id
		// reflect the wheel's starting entry.
		updateCities();
		updateAreas();
		
		setContentView(areaView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		setBackgroundDrawable(dw);
		// 动画效果
		setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体可获取焦点
		setFocusable(true);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheel changes are ignored until initData clears isStart, so no lookup runs before the
		// adapter and views are set up.
		if (!isStart){
			//若不是刚开始则更新市的数据
			updateCities();
		}
	}

	/**
	 * 更新学校
	 */
	private void updateAreas(){
		int pCurrent = mViewProvince.getCurrentItem();
		// The name comes from the same array and index as in updateCities; a name with no entry in
		// mIdDatasMap leaves mCurrentId null, and that null is what the confirm message would
		// carry.
		mCurrentCityName = mProvinceDatas[pCurrent];

		mCurrentId = mIdDatasMap.get(mCurrentCityName);
	}
	
	private void updateCities(){
		try{
			int pCurrent = mViewProvince.getCurrentItem();
			mCurrentProviceName = mProvinceDatas[pCurrent];
			
//			城市值为空，则显示空项
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			// A name with no city array gets a one-item array holding an empty string, so the
			// hidden city wheel always has an entry to select.
			if (cities != null){
				cities = mCitisDatasMap.get(mCurrentProviceName);
			}
			else{
				cities = new String[]{ "" };
			}
			
			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
			mViewCity.setCurrentItem(0);
			updateAreas();
		}
		catch (Exception e){
			// Any exception is printed and swallowed, so a failed update leaves whatever fields
			// were already set.
			e.printStackTrace();
		}
	}

}
