/*
 * Loads a three-level province, city and district hierarchy from CityDB into name-keyed maps for
 * subclasses, and builds address text from IDs. initProvinceDatas reads the top level with parent
 * "1", picks default current names, and then fills the maps. getAddress and getAddress2 take
 * province names from pLsit, so they find no province until initProvinceDatas has run. The other
 * getters query CityDB directly.
 */
package com.valletro.view.activity;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.control.tool.CityDB;
import com.valletro.model.LocalCityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAreaActivity extends BaseActivity {
	/**
	 * Top-level province records; index i lines up with mProvinceDatas[i].
	 */
	public List<LocalCityInfo> pLsit =new ArrayList<LocalCityInfo>();;
	// 当前省的名称
	protected String mCurrentProviceName;
	// 当前市的名称
	protected String mCurrentCityName;
	/**
	 * Province names in the order CityDB returns them.
	 */
	protected String[] mProvinceDatas;
	protected Map<String, String[]> mProvinceDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 省 values - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * District name to district ID; a district name that repeats under another city overwrites the
	 * earlier ID, so the last one loaded wins.
	 */
	protected Map<String, String> mIdDatasMap = new HashMap<String, String>();
	// 当前区的名称
	protected String mCurrentDistrictName ="";
	// 当前区的ID
	protected String mCurrentId ="";

	/**
	 * 从数据库读取省市区数据
	 */

	protected void initProvinceDatas() {
		try {
			pLsit = CityDB.getInstance().getCityLv1("1");
			if (pLsit != null && !pLsit.isEmpty()) {

				// Every pass reads index 0, so the current names end up as the first province, its
				// first city, and that city's first district, whatever the loop count.
				for(int i=0;i<pLsit.size();i++){
					mCurrentProviceName=pLsit.get(0).Name;
					List<LocalCityInfo> cList = CityDB.getInstance().getCityLv2(pLsit.get(0).ID);
					if(cList !=null&&!cList.isEmpty()){
						mCurrentCityName = cList.get(0).Name;
						List<LocalCityInfo> distrinctList = CityDB.getInstance().getCityLv3(cList.get(0).ID);
						// An empty district list makes get(0) throw; the outer catch swallows it,
						// and the maps below are then never filled.
						mCurrentDistrictName = distrinctList.get(0).Name;
						mCurrentId = distrinctList.get(0).ID;
					}
				}

			}
			// A null pLsit throws here; that is also caught below, leaving every map empty.
			mProvinceDatas = new String[pLsit.size()];
			for (int i = 0; i < pLsit.size(); i++) {
				// 遍历所有省的数据
				mProvinceDatas[i] = pLsit.get(i).Name;
				List<LocalCityInfo> cityList = CityDB.getInstance()
						.getCityLv2(pLsit.get(i).ID);
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).Name;
					List<LocalCityInfo> districtList = CityDB.getInstance()
							.getCityLv3(cityList.get(j).ID);
					// Both arrays are sized to the district list, so a city with no districts maps
					// to an empty array.
					String[] distrinctNameArray = new String[districtList
							.size()];
					LocalCityInfo[] distrinctArray = new LocalCityInfo[districtList
							.size()];
					for (int k = 0; k < districtList.size(); k++) {
						// 遍历市下面所有区/县的数据
						LocalCityInfo districtModel = districtList.get(k);
						mIdDatasMap.put(districtModel.Name, districtModel.ID);
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.Name;
					}
					// 市-区/县的数据，保存到mDistrictDatasMap
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				// 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(pLsit.get(i).Name, cityNames);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Joins the matched province, city and district names with no separator; for example IDs
	 * matching "A", "B" and "C" give "ABC". An ID with no match adds nothing, so unknown IDs give
	 * "".
	 */
	public String getAddress(String ProvinceId, String CityId,String DistrictId) {
		String mAddress="";
		for (int i = 0; i < pLsit.size(); i++) {
			LocalCityInfo mProvince = pLsit.get(i);
			if(mProvince.ID.equals(ProvinceId)){
				mAddress+=mProvince.Name;
			}
		}
		List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
		for(int i=0;i<cityList.size();i++){
			// 遍历省下面的所有市的数据
			LocalCityInfo mCity = cityList.get(i);
			if(mCity.ID.equals(CityId)){
				mAddress+=mCity.Name;
			}
		}
		List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
		for(int i=0;i<districtList.size();i++){
			// 遍历市下面所有区/县的数据
			LocalCityInfo mDistrict = districtList.get(i);
			if(mDistrict.ID.equals(DistrictId)){
				mAddress+=mDistrict.Name;
			}
		}
		return mAddress;
	}
	/**
	 * Same lookup as getAddress, but each matched name is followed by a space, so "A", "B" and "C"
	 * give "A B C ".
	 */
	public String getAddress2(String ProvinceId, String CityId,String DistrictId) {
		String mAddress="";
		for (int i = 0; i < pLsit.size(); i++) {
			LocalCityInfo mProvince = pLsit.get(i);
			if(mProvince.ID.equals(ProvinceId)){
				mAddress+=mProvince.Name+" ";
			}
		}
		List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
		for(int i=0;i<cityList.size();i++){
			// 遍历省下面的所有市的数据
			LocalCityInfo mCity = cityList.get(i);
			if(mCity.ID.equals(CityId)){
				mAddress+=mCity.Name+" ";
			}
		}
		List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
		for(int i=0;i<districtList.size();i++){
			// 遍历市下面所有区/县的数据
			LocalCityInfo mDistrict = districtList.get(i);
			if(mDistrict.ID.equals(DistrictId)){
				mAddress+=mDistrict.Name+" ";
			}
		}
		return mAddress;
	}

	/**
	 * The province ID is used only to list its cities, so the result holds the city and district
	 * names, each followed by a space.
	 */
	public String getCityDistrict(String ProvinceId, String CityId,String DistrictId) {
		String mAddress="";

		List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
		for(int i=0;i<cityList.size();i++){
			// 遍历省下面的所有市的数据
			LocalCityInfo mCity = cityList.get(i);
			if(mCity.ID.equals(CityId)){
				mAddress+=mCity.Name+" ";
			}
		}
		List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
		for(int i=0;i<districtList.size();i++){
			// 遍历市下面所有区/县的数据
			LocalCityInfo mDistrict = districtList.get(i);
			if(mDistrict.ID.equals(DistrictId)){
				mAddress+=mDistrict.Name+" ";
			}
		}
		return mAddress;
	}
	/**
	 * Returns the matching city name plus a trailing space, or "" when no city under that province
	 * has the ID.
	 */
	public String getCity(String ProvinceId, String CityId) {
		String mAddress="";
		List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
		for(int i=0;i<cityList.size();i++){
			// 遍历省下面的所有市的数据
			LocalCityInfo mCity = cityList.get(i);
			if(mCity.ID.equals(CityId)){
				mAddress+=mCity.Name+" ";
			}
		}
		return mAddress;
	}
}
