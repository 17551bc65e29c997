/*
 * Bottom popup with three linked wheels for choosing a province, city and district from
 * caller-supplied arrays and maps. The constructor inflates the view, wires the listeners, then
 * positions the wheels from an initial "province city district" string. Any wheel change cascades
 * downward: updateCities resets the city wheel and calls updateAreas, which resets the district
 * wheel and calls updateDistrict, so the mCurrent names keep matching the wheels. The confirm
 * button joins those names with spaces, dismisses the popup and posts the string to the handler
 * under AREA_OK.
 */
package com.renmelin.kxx.app.main.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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

import java.util.Map;

/**
 * 用于省市区选择, 确定后向handler发送10021, obj为"省 市 区"
 */
public class SelectAreaPopWindow extends PopupWindow implements OnWheelChangedListener {
	/**
	 * The message what value the confirm button sends; the receiving handler must check for it.
	 */
	public static final int AREA_OK = 10021;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap;
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap;
	/**
	 * key - 区名称 values - id
	 */
	protected Map<String, String> mIdDatasMap;

	/**
	 * Kept in step with the wheels by the update chain, which runs during construction, so these
	 * are set before any button can be clicked.
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentId = "";

	private Activity context;
	private View areaView;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView tv_left;
	private TextView tv_right;
	private Handler mHandler;

	/**
	 * address为当前的地址("省 市 区"), 能对上时滚轮停在该地址
	 */
	public SelectAreaPopWindow(Activity context, String[] mProvinceDatas, Map<String, String[]> mCitisDatasMap,
			Map<String, String[]> mDistrictDatasMap, Map<String, String> mIdDatasMap, String address, Handler mHandler) {
		super();
		this.context = context;
		this.mProvinceDatas = mProvinceDatas;
		this.mCitisDatasMap = mCitisDatasMap;
		this.mDistrictDatasMap = mDistrictDatasMap;
		this.mIdDatasMap = mIdDatasMap;
		this.mHandler = mHandler;
		// initView must run first because the listener and data steps use the views it looks up.
		initView();
		initListener();
		initData(address);
	}

	private void initView() {
		areaView = LayoutInflater.from(context).inflate(R.layout.main_wheel_area, null);
		mViewProvince = (WheelView) areaView.findViewById(R.id.id_province);
		mViewCity = (WheelView) areaView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) areaView.findViewById(R.id.id_district);
		tv_left = (TextView) areaView.findViewById(R.id.tv_left);
		tv_right = (TextView) areaView.findViewById(R.id.tv_right);
	}

	private void initListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectAreaPopWindow.this.dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = AREA_OK;
				msg.obj = mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName;
				SelectAreaPopWindow.this.dismiss();
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initData(String address) {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// A null address gives no parts, so every wheel falls back to index 0; "A B C" splits into
		// three parts and selects each level in turn.
		String[] areas = address == null ? new String[0] : address.split(" ");
		mViewProvince.setCurrentItem(indexOf(mProvinceDatas, areas.length > 0 ? areas[0] : null));
		updateCities();
		// City and district are restored only when all three parts exist; updateCities has just
		// reset the city wheel to 0, so the city must be chosen before updateAreas rebuilds the
		// districts for it.
		if (areas.length > 2) {
			mViewCity.setCurrentItem(indexOf(mCitisDatasMap.get(mCurrentProviceName), areas[1]));
			updateAreas();
			mViewDistrict.setCurrentItem(indexOf(mDistrictDatasMap.get(mCurrentCityName), areas[2]));
			updateDistrict();
		}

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

	/**
	 * Linear search for the position of name in datas; it returns 0 when either is null or there
	 * is no match, so an unknown name selects the first entry.
	 */
	private int indexOf(String[] datas, String name) {
		if (datas != null && name != null) {
			for (int i = 0; i < datas.length; i++) {
				if (name.equals(datas[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each wheel refreshes only its own level and the levels below it; a district change just
		// rereads the chosen name.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			updateDistrict();
		}
	}

	/**
	 * 根据当前的省, 更新市
	 */
	private void updateCities() {
		// Expects mProvinceDatas to be non-empty; a province with no cities gets a one-entry blank
		// wheel, so the city wheel never gets an empty adapter.
		mCurrentProviceName = mProvinceDatas[mViewProvince.getCurrentItem()];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		// Reset to the first city, since the old index may exceed the new province's city count.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市, 更新区
	 */
	private void updateAreas() {
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// With no cities for the province the city name is blank, so the district lookup below
		// also finds nothing and the district wheel gets one blank entry.
		mCurrentCityName = cities == null ? "" : cities[mViewCity.getCurrentItem()];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		mViewDistrict.setCurrentItem(0);
		updateDistrict();
	}

	private void updateDistrict() {
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// Reads the selected district and looks up its id in mIdDatasMap; a missing key gives a
		// null id.
		mCurrentDistrictName = areas == null ? "" : areas[mViewDistrict.getCurrentItem()];
		mCurrentId = mIdDatasMap.get(mCurrentDistrictName);
	}
}
