/*
 * School picker: a pop-up area wheel sends the chosen "province city district" text to mHandler,
 * which resolves it to ids through CityDB and the province list from BaseAreaActivity. The
 * district id drives a NetGetSchoolList request whose result comes back on the separate network
 * handler. That result is turned into a name array and a name-to-id map, after which message 2
 * shows the school wheel. Picking a school (message 3) shows it and sends it through
 * ChangeUserInfo, whose success (1) or error (119) ends the page. Both pop-ups dim the window to
 * half alpha and restore it on dismiss.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.city.CityDB;
import com.renmelin.kxx.app.main.model.entity.city.LocalCityInfo;
import com.renmelin.kxx.app.main.model.entity.school.SchoolBean;
import com.renmelin.kxx.app.main.model.net.school.NetGetSchoolList;
import com.renmelin.kxx.app.main.model.net.user.ChangeUserInfo;
import com.renmelin.kxx.app.main.view.popwindow.SelectAreaPopWindow;
import com.renmelin.kxx.app.main.view.popwindow.SelectSchoolPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学校页面
 */
public class WheelViewActivity extends BaseAreaActivity implements
        View.OnClickListener {
    private RelativeLayout address_layout;
    private RelativeLayout school_layout;
    private TextView tv_school;
    private ChangeUserInfo changeUserInfo;
    //获取学校的接口
    private NetGetSchoolList netGetSchoolList;
    private SchoolBean schoolBean;
    private Handler handler;
    private String school;
    //选择地址
    private TextView tv_address;
    private WindowManager.LayoutParams lp;
    // 选择学校的窗口
    private SelectSchoolPopWindow selectSchoolPopWindow;
    // 选择地址的窗口
    private SelectAreaPopWindow areaPopWindow;
    //省的Id
    private String ProvinceId = "";
    //市的Id
    private String CityId = "";
    //区的Id
    private String DistrictId = "";
    //学校的Id
    private String schoolId = "";
    /**
     * Filled together with mIdSchoolDatasMap in getShcoolListOk, with index i of the array
     * matching the i-th result.
     */
    private String[] schools;
    //Key是学校名，value是Id
    protected Map<String, String> mIdSchoolDatasMap = new HashMap<>();
    private final static int NONETWORK = 5;
    /**
     * Takes messages from the two pop-up windows and from getShcoolListOk, while the field handler
     * takes the network results.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NONETWORK:
                    Toast.makeText(WheelViewActivity.this, "网络异常...！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    tv_school.setVisibility(View.VISIBLE);
                    //加载完成之后，立即显示
                    showSelectSchoolWindow();
                    break;
                case 10021:
                    String address = (String) msg.obj;
                    tv_address.setText(address);
                    // The ids must be resolved first, because Uc_chooseSchool reads DistrictId.
                    getCurrCityData(address);
                    Uc_chooseSchool();
                    break;
                case 119:
                    Toast.makeText(WheelViewActivity.this, "出错了" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Bundle data = msg.getData();
                    // The pop-up is expected to put the school name under "location" and its id
                    // under "id"; a missing "location" makes trim throw.
                    school = data.getString("location").trim();
                    schoolId = data.getString("id");
                    tv_school.setText(school);
                    UcChangeUserInfo(school);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_wheelview_user_info);
        // Must precede initData, because NetGetSchoolList and ChangeUserInfo are given this
        // handler there.
        initHandler();
        initView();
        initListener();
        initData();
    }

    /**
     * 设置handler,进入主线程
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1://获取到学校列表
                        schoolBean = (SchoolBean) msg.obj;
                        getShcoolListOk();
                        break;
                    case 1:
                        Toast.makeText(WheelViewActivity.this, "学校修改成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                        break;
                    case 119:
                        Toast.makeText(WheelViewActivity.this, "" + msg.obj,
                                Toast.LENGTH_SHORT).show();
                        // An error ends the page just as a success does, so the user must reopen
                        // it to try again.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        tv_address = (TextView) findViewById(R.id.address_tv);
        tv_school = (TextView) findViewById(R.id.school_tv);
        tv_school.setVisibility(View.GONE);

    }

    private void initListener() {
        address_layout.setOnClickListener(this);
        school_layout.setOnClickListener(this);
    }

    private void initData() {
        setTitleText("选择学校");
        netGetSchoolList = new NetGetSchoolList(handler);
        changeUserInfo = new ChangeUserInfo(handler, this);
        // One attributes object is shared by both pop-ups to dim to 0.5; their dismiss listeners
        // set alpha back to 1.
        lp = getWindow().getAttributes();
        //把数据库打开
        CityDB.getInstance().init(getApplicationContext());
        initProvinceDatas();
    }

    /**
     * 根据选择的地址获取省、市、区的Id
     */
    private void getCurrCityData(String address) {
        LocalCityInfo mProvinceInfo = null;
        LocalCityInfo mCityInfo = null;
        // Expects exactly three space-separated names, e.g. "A B C" gives areas[0]="A",
        // areas[1]="B", areas[2]="C"; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] areas = address.split(" ");
        for (int i = 0; i < pLsit.size(); i++) {
            LocalCityInfo mProvince = pLsit.get(i);
            // The loop does not stop at a match, so the last province with that name wins; with no
            // match mProvinceInfo stays null and the next line throws.
            if (areas[0].equals(mProvince.Name)) {
                ProvinceId = mProvince.ID;
                mProvinceInfo = mProvince;
            }
        }
        // Only the cities of the matched province are searched, so a city name is matched within
        // its province.
        List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(
                mProvinceInfo.ID);
        for (int i = 0; i < cityList.size(); i++) {
            LocalCityInfo mCity = cityList.get(i);
            if (areas[1].equals(mCity.Name)) {
                CityId = mCity.ID;
                mCityInfo = mCity;
            }
        }
        List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(
                mCityInfo.ID);
        for (int i = 0; i < districtList.size(); i++) {
            LocalCityInfo mDistrict = districtList.get(i);
            if (areas[2].equals(mDistrict.Name)) {
                // With no matching district, DistrictId keeps its previous value, and that older
                // district is the one used for the school request.
                DistrictId = mDistrict.ID;
            }
        }
    }

    /**
     * 显示选择学校的窗口
     */
    private void showSelectSchoolWindow() {
        selectSchoolPopWindow = new SelectSchoolPopWindow(WheelViewActivity.this,
                schools, mIdSchoolDatasMap, "", mHandler);
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // 显示窗口
        selectSchoolPopWindow.showAtLocation(
                (View) findViewById(R.id.wheelview_root), Gravity.BOTTOM, 0, 0);
        //解决点击空白消失之后的背景不透明的问题
        selectSchoolPopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A new attributes object is fetched here, since the dim was applied
                        // through the shared lp.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
    }

    /**
     * 联网获取某区的学校
     */
    private void Uc_chooseSchool() {
        // Integer.valueOf throws NumberFormatException while DistrictId is still the initial "" or
        // is not numeric; the section comes from the saved user info.
        netGetSchoolList.getSchoolList(
                LocalDataManager.instance.LoadLocalEnUserInfo().section,
                Integer.valueOf(DistrictId), -1);
    }

    /**
     * 获取到学校列表之后的操作
     */
    private void getShcoolListOk() {
        // Sized to the result count; an empty result still shows the school wheel, with no
        // entries.
        schools = new String[schoolBean.result.size()];
        for (int i = 0; i < schoolBean.result.size(); i++) {
            schools[i] = schoolBean.result.get(i).name;
            // The numeric id is stored as text, e.g. id 57 becomes "57".
            mIdSchoolDatasMap.put(schools[i], "" + schoolBean.result.get(i).id);
        }
        // The window is opened through mHandler and its message 2 rather than directly from this
        // method.
        mHandler.sendEmptyMessage(2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // The current address text is passed in along with the province, city, district
                // and id maps built by BaseAreaActivity.
                areaPopWindow = new SelectAreaPopWindow(WheelViewActivity.this,
                        mProvinceDatas, mCitisDatasMap, mDistrictDatasMap, mIdDatasMap, tv_address.getText().toString(), mHandler);
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                areaPopWindow.showAtLocation(
                        (View) findViewById(R.id.wheelview_root), Gravity.BOTTOM, 0, 0);
                //解决点击空白消失之后的背景不透明的问题
                areaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
        }
    }

    /**
     * 修改用户信息接口调用
     *
     * @param value 学校名称
     */
    private void UcChangeUserInfo(String value) {
        // Only the school name is sent, under the key "school"; the result comes back on the
        // handler as 1 or 119.
        changeUserInfo.setInfo("school", value);
    }

}
