/*
 * Shows a bottom popup with a single wheel listing the given names and reports the chosen name and
 * its id to a Handler. The constructor inflates the layout, wires the listeners and then fills the
 * wheel, in that order, because initData reads the wheels that initView finds. Each wheel change
 * refreshes mCurrentProviceName and mCurrentId. The confirm button dismisses the popup and sends
 * both values as message 3, and the city and district wheels stay hidden.
 */
package com.valletro.view.custom;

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

import com.renmelin.kxx.app.main.control.adapter.wheelview.ArrayWheelAdapter;
import com.renmelin.kxx.app.main.view.widgets.wheelview.OnWheelChangedListener;
import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.Map;

public class SelectSchoolPopWindow extends PopupWindow  implements OnWheelChangedListener
{

	private LayoutInflater mInflater;

	private View areaView;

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
	 * Maps a displayed name to its id. The selected name is looked up here, so a name without an
	 * entry gives a null id.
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

	protected String mSchool = "";
	private WheelView mViewProvince;
	private WheelView mViewCity, mViewDistrict;
	private TextView tv_left, tv_right;
	
	/**
	 * Stays true until initData starts its first refresh, and while it is true onChanged ignores
	 * wheel moves.
	 */
	private boolean isStart = true;
	private Handler mHandler;
	private Context context;
	private String address = "";
	
	/**
	 * mProvinceDatas must be non-empty, because initData reads the entry at the wheel's current
	 * index right away. mHandler must be non-null for the confirm button to work.
	 */
	public SelectSchoolPopWindow(Context context, String mProvinceDatas[],Map<String, String> mIdDatasMap,String address,Handler mHandler) 
	{
		super();
		this.context =context;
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
	
	private void initView()
	{
		mInflater = LayoutInflater.from(context);
		areaView = mInflater.inflate(R.layout.wheel_area, null);
		mViewProvince = (WheelView)areaView.findViewById(R.id.id_province);
		mViewCity = (WheelView)areaView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView)areaView.findViewById(R.id.id_district);
		tv_left = (TextView)areaView.findViewById(R.id.tv_left);
		tv_right = (TextView)areaView.findViewById(R.id.tv_right);
	}

	private void initListener() 
	{		
		mViewProvince.addChangingListener(this);
		// Only the first wheel is shown and listened to.
		mViewCity.setVisibility(View.GONE);
		mViewDistrict.setVisibility(View.GONE);
		
		tv_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Message what 3 carries "location" and "id" in its data Bundle, and the popup is
				// dismissed before the message is queued.
				Message msg = new Message();
				msg.what = 3;
				Bundle data = new Bundle();
				data.putString("location", mCurrentProviceName);
				data.putString("id", mCurrentId);
				msg.setData(data);
				dismiss();
				mHandler.sendMessage(msg);
			}
			
		});
		
	}
	
	private void initData() 
	{
		// The adapter must be set before updateCities, which indexes mProvinceDatas by the wheel's
		// current item.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		isStart = false;
		updateCities();
		updateAreas();
		
		setContentView(areaView);
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// 实例化一个白色的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体可点击
		this.setFocusable(true);
	}
	
	/**
	 * Refreshes the selection on every move after construction. oldValue and newValue are not
	 * used, because the current item is read from the wheel instead.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(!isStart)
		{
			updateCities();
		}
	}
	
	/**
	 * Stores the selected name from the first wheel in mCurrentCityName and resolves its id. For
	 * example, with item 2 selected it reads mProvinceDatas[2] and the id mapped to it.
	 */
	private void updateAreas() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentCityName = mProvinceDatas[pCurrent];
		mCurrentId = mIdDatasMap.get(mCurrentCityName);
	}
	
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		// A name with no entry in mCitisDatasMap gets a one-item array holding an empty string, so
		// the city adapter is never given null.
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(0);
		// updateAreas re-reads the same wheel, so mCurrentId always follows the latest selection.
		updateAreas();
	}
	
}
