/*
 * Loads a three-level province, city and district hierarchy from CityDB into name arrays and
 * lookup maps for subclasses, and turns stored province, city and district IDs back into readable
 * names. initProvinceDatas fills pLsit, the name maps and the current selection. The address
 * methods query CityDB again for cities and districts. getAddress and getAddress2 take the
 * province name from pLsit, so they can only give one after initProvinceDatas has filled it. All
 * this state lives in protected or public fields that subclasses share.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.app.main.control.db.city.CityDB;
import com.renmelin.kxx.app.main.model.entity.city.LocalCityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 基础的地区布局
 */
public class BaseAreaActivity extends BaseActivity {
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    protected Map<String, String[]> mProvinceDatasMap = new HashMap<>();
    /**
     * key - 省 value - 市s
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 value - 区s
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * key - "区name" value - id
     */
    protected Map<String, String> mIdDatasMap = new HashMap<>();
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
     * 当前id
     */
    protected String mCurrentId = "";

    /**
     * 省份model
     */
    public List<LocalCityInfo> pLsit = new ArrayList<>();


    /**
     * 遍历、生成省市地区数据
     */
    protected void initProvinceDatas() {
        // A Throwable from any database call or array index stops the whole load here. Maps and
        // arrays keep whatever was filled before the failure, so a subclass can see a partial
        // hierarchy.
        try {
            // 查询并获取省份列表
            pLsit = CityDB.getInstance().getCityLv1("1");

            // 取第一个省、市、区作为当前值
            if (pLsit != null && !pLsit.isEmpty()) {
                // Every pass reads index 0, so the current names and ID come from the first
                // province, its first city and that city's first district. An empty province list
                // leaves them at their initial values: null names and an empty district and ID.
                for (int i = 0; i < pLsit.size(); i++) {
                    // get FristCity Item
                    mCurrentProviceName = pLsit.get(0).Name;
                    // get SecondCity Item
                    List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(pLsit.get(0).ID);
                    if (cityList != null && !cityList.isEmpty()) {
                        mCurrentCityName = cityList.get(0).Name;

                        List<LocalCityInfo> districtList =
                                CityDB.getInstance().getCityLv3(cityList.get(0).ID);

                        mCurrentDistrictName = districtList.get(0).Name;
                        // mCurrentId is the first district's ID, the same value mIdDatasMap gives
                        // for mCurrentDistrictName unless another district has that name.
                        mCurrentId = districtList.get(0).ID;
                    }


                }
            }

            // Indexes follow pLsit order, so mProvinceDatas[i] is the name of pLsit.get(i).
            mProvinceDatas = new String[pLsit.size()];
            for (int i = 0; i < pLsit.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = pLsit.get(i).Name;
                // This pass makes one getCityLv2 query per province and one getCityLv3 query per
                // city. For example, 3 provinces with 10 cities each cost 33 queries.
                List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(pLsit.get(i).ID);
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).Name;
                    // District names are stored in query order under the city's name. Two cities
                    // with the same name share one entry in mDistrictDatasMap, and the one loaded
                    // last wins.
                    List<LocalCityInfo> districtList =
                            CityDB.getInstance().getCityLv3(cityList.get(j).ID);

                    String[] distrinctNameArray = new String[districtList.size()];
                    LocalCityInfo[] distrinctArray = new LocalCityInfo[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        LocalCityInfo districtModel = districtList.get(k);

                        // The key is the district name alone. When districts in different cities
                        // share a name, the later one's ID overwrites the earlier.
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
     * @Description 详细地址
     */
    public String getAddress(String ProvinceId, String CityId, String DistrictId) {
        // Appends, with no separator, the province name found in pLsit, the city name found among
        // that province's cities and the district name found among that city's districts. An ID
        // that matches nothing adds nothing. For example, IDs for province A, city B and district
        // C give "ABC", and IDs that match nothing give "".
        String address = "";
        for (int i = 0; i < pLsit.size(); i++) {
            LocalCityInfo mProvince = pLsit.get(i);
            if (mProvince.ID.equals(ProvinceId)) {
                address += (mProvince.Name);
            }
        }

        List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
        for (int i = 0; i < cityList.size(); i++) {
            LocalCityInfo mCity = cityList.get(i);
            if (mCity.ID.equals(CityId)) {
                address += (mCity.Name);
            }
        }

        List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
        for (int i = 0; i < districtList.size(); i++) {
            LocalCityInfo mDistrict = districtList.get(i);
            if (mDistrict.ID.equals(DistrictId)) {
                address += (mDistrict.Name);
            }
        }
        return address;
    }

    /**
     * @Description 详细地址（以空格分隔）
     */
    public String getAddress2(String ProvinceId, String CityId, String DistrictId) {
        // Does the same lookups as getAddress, but puts one space after each matched name, so a
        // full match gives "A B C " with a trailing space.
        String address = "";
        for (int i = 0; i < pLsit.size(); i++) {
            LocalCityInfo mProvince = pLsit.get(i);
            if (mProvince.ID.equals(ProvinceId)) {
                address += (mProvince.Name + " ");
            }
        }

        List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
        for (int i = 0; i < cityList.size(); i++) {
            LocalCityInfo mCity = cityList.get(i);
            if (mCity.ID.equals(CityId)) {
                address += (mCity.Name + " ");
            }
        }

        List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
        for (int i = 0; i < districtList.size(); i++) {
            LocalCityInfo mDistrict = districtList.get(i);
            if (mDistrict.ID.equals(DistrictId)) {
                address += (mDistrict.Name + " ");
            }
        }
        return address;
    }

    /**
     * @Description 城市和区域
     */
    public String getCityDistrict(String ProvinceId, String CityId, String DistrictId) {
        // No province name is added here; ProvinceId only chooses which cities to search. The
        // result is the city and district names, each followed by a space.
        String address = "";
        List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
        for (int i = 0; i < cityList.size(); i++) {
            LocalCityInfo mCity = cityList.get(i);
            if (mCity.ID.equals(CityId)) {
                address += (mCity.Name + " ");
            }
        }

        List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(CityId);
        for (int i = 0; i < districtList.size(); i++) {
            LocalCityInfo mDistrict = districtList.get(i);
            if (mDistrict.ID.equals(DistrictId)) {
                address += (mDistrict.Name + " ");
            }
        }
        return address;
    }

    /**
     * @Description xx市
     */
    public String getCity(String ProvinceId, String CityId) {
        // Returns the matched city name plus a trailing space, or "" when CityId is not among
        // ProvinceId's cities.
        String address = "";
        List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(ProvinceId);
        for (int i = 0; i < cityList.size(); i++) {
            LocalCityInfo mCity = cityList.get(i);
            if (mCity.ID.equals(CityId)) {
                address += (mCity.Name + " ");
            }
        }

        return address;
    }
}
