/*
 * Lets the user pick a province, city and district, then loads the schools for that district and
 * saves the chosen school to the user's profile. Popups and worker threads report back through
 * mHandler: message 10021 brings the picked address, which is resolved to area IDs and starts the
 * school request. Message 2 opens the school list, and message 3 brings the picked school and
 * sends the profile update. A successful update stores the school in AppContext, returns RESULT_OK
 * and closes the screen. The inherited pLsit and area maps are read only after initData has called
 * initProvinceDatas.
 */
package com.valletro.view.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.util.MyLog;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.CityDB;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.model.LocalCityInfo;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.BaseAreaActivity;
import com.renmelin.kxx.app.main.view.popwindow.SelectAreaPopWindow;
import com.valletro.view.custom.SelectSchoolPopWindow;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class WheelViewActivity extends BaseAreaActivity implements View.OnClickListener,AppConstans{
	private AppContext appTools;
	private String LOG = "WheelViewActivity";
	private RelativeLayout address_layout, school_layout;
	private TextView content_text;
	private TextView tv_address, tv_school;
	private SelectAreaPopWindow areaPopWindow;

	/**
	 * These area IDs start empty and are set by getCurrCityData; DistrictId is sent as "roid" when
	 * schools are requested.
	 */
	private String ProvinceId = "";
	private String CityId = "";
	private String DistrictId = "";

	/**
	 * Window attributes are fetched once in initData and reused: a popup sets alpha to 0.5 to dim
	 * the screen, and each dismiss listener sets it back to 1.
	 */
	private WindowManager.LayoutParams lp;
	private final static int NONETWORK = 5;
	private String school;
	private String address;
	private CommEntity commEntity;
	private String schoolId = "";
	
	private String userName = "";
	private SelectSchoolPopWindow selectSchoolPopWindow;
	/**
	 * School names in the order the server sent them; the school popup gets both this array and
	 * the name-to-id map.
	 */
	private String schools[];
	/**
	 * Maps each school name to its id, so two schools with the same name keep only the last id.
	 * The map is never cleared, so names from a district loaded earlier stay in it.
	 */
	protected Map<String, String> mIdSchoolDatasMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelview_user_info);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		school_layout = (RelativeLayout) findViewById(R.id.school_layout);
		tv_address = (TextView) findViewById(R.id.address_tv);
		tv_school = (TextView) findViewById(R.id.school_tv);
		// Stays hidden until a school list has arrived (message 2).
		tv_school.setVisibility(View.GONE);
	}

	private void initListener() {
		address_layout.setOnClickListener(this);
		school_layout.setOnClickListener(this);
	}
	

	private void initData() {
		appTools = (AppContext) getApplication();
		setTitleText("选择学校");
		lp = getWindow().getAttributes();
		initProvinceDatas();
	}
	
	/**
	 * Expects the address as three names split by single spaces, province then city then district.
	 * Each name is matched against one level and that match's ID picks the next level's list from
	 * CityDB. For "A B C", "A" is looked up in pLsit, "B" in the level-2 cities of A, and "C" in
	 * the level-3 entries of B.
	 */
	private void getCurrCityData(String address) {
		String[] areas = address.split(" ");
		LocalCityInfo mProvinceInfo = null, mCityInfo = null;
		LocalCityInfo mProvince,mCity,mDistrict;
		for (int i = 0; i < pLsit.size(); i++) {
			mProvince = pLsit.get(i);
			// The loop does not break, so if several entries share a name, the last match wins.
			if (areas[0].equals(mProvince.Name)) {
				ProvinceId = mProvince.ID;
				mProvinceInfo = mProvince;
			}
		}
		List<LocalCityInfo> cityList = CityDB.getInstance().getCityLv2(mProvinceInfo.ID);
		for (int i = 0; i < cityList.size(); i++) {
			mCity = cityList.get(i);
			if (areas[1].equals(mCity.Name)) {
				CityId = mCity.ID;
				mCityInfo = mCity;
			}
		}
		List<LocalCityInfo> districtList = CityDB.getInstance().getCityLv3(mCityInfo.ID);
		for (int i = 0; i < districtList.size(); i++) {
			mDistrict = districtList.get(i);
			if (areas[2].equals(mDistrict.Name)) {
				DistrictId = mDistrict.ID;
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so worker threads send only a what-code here and never
			// touch views themselves.
			switch (msg.what) {
			case 2:
				tv_school.setVisibility(View.VISIBLE);
				appTools.dialogHide();
				showSelectSchoolWindow();
				break;
			case 3:
				Bundle data = msg.getData();
				// The name is trimmed before it is shown and uploaded; the id is kept as received.
				school = data.getString("location").trim();
				schoolId = data.getString("id");
				tv_school.setText("" + school);
				UcChangeUserInfo("school", school);
				break;
			case 10021:
				String address = (String) msg.obj;
				tv_address.setText(address);
				getCurrCityData(address);
				// The school request has to come after getCurrCityData, because it sends
				// DistrictId.
				Uc_chooseSchool();
				break;
			case NONETWORK:
				appTools.dialogHide();
				Toast.makeText(WheelViewActivity.this, "网络异常...！", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	// 显示学校选择弹窗
	private void showSelectSchoolWindow() {
		selectSchoolPopWindow = new SelectSchoolPopWindow(
				WheelViewActivity.this, schools, mIdSchoolDatasMap, "",
				mHandler);
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		selectSchoolPopWindow.showAtLocation((View) findViewById(R.id.wheelview_root),
				Gravity.BOTTOM, 0, 0);
		selectSchoolPopWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
	}

	/**
	 * Runs the request on a new thread while a wait dialog is shown. Success and failure both end
	 * with a handler message (2 or NONETWORK), and each of those hides the dialog.
	 */
	private void Uc_chooseSchool() {
		if (BaseHelper.hasInternet(WheelViewActivity.this)) {
			appTools.dialogShow("请稍等...", WheelViewActivity.this);
			Thread thread = new Thread() {
				@Override
				public void run() {
					JSONObject json_msg;
					try {
						json_msg = new JSONObject();
						json_msg.put("grade", appTools.getGrade());
						 json_msg.put("roid", DistrictId);
						json_msg.put("token", "YOUR_TOKEN");
						Log.v(LOG, "roid="+DistrictId);
						String msg = DES.encryptDES(json_msg.toString(),
								"YOUR_DES_KEY");
						Part[] parts = { new StringPart("msg", msg), };
						HttpClient httpClient = new HttpClient();
						// Waits at most 6000 ms.
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod(
								"http://service.example:8080/kxx/Uc_chooseSchool.action");
						httpPost.setRequestEntity(new MultipartRequestEntity(
								parts, httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						InputStream inputStream = httpPost
								.getResponseBodyAsStream();
						String str_return = appTools
								.showReturnMess(inputStream);
						JSONObject json = new JSONObject(str_return);
						MyLog.v(LOG, "获取学校列表返回：" + json);
						// The "school" field holds JSON array text of [id, name] pairs. For
						// [["12","North"]], schools[0] becomes "North" and the map gets "North" →
						// "12".
						JSONArray jsonarr = new JSONArray(json.getString("school"));
						schools = new String[jsonarr.length()];
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONArray obj = jsonarr.getJSONArray(i);
							schools[i] = obj.get(1).toString();
							mIdSchoolDatasMap.put(schools[i],obj.get(0).toString());
						}
						mHandler.sendEmptyMessage(2);
					} catch (Error e1) {
						e1.printStackTrace();
						mHandler.sendEmptyMessage(NONETWORK);
					} catch (Exception e1) {
						mHandler.sendEmptyMessage(NONETWORK);
						e1.printStackTrace();
					}
				}
			};
			thread.start();
		} else {
			// Without a connection, only a toast is shown: no dialog opens and no request is made.
			Toast.makeText(WheelViewActivity.this, "没有网络...!",
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			areaPopWindow = new SelectAreaPopWindow(WheelViewActivity.this,
					mProvinceDatas, mCitisDatasMap, mDistrictDatasMap,
					mIdDatasMap, tv_address.getText().toString(), mHandler);
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			areaPopWindow.showAtLocation((View) findViewById(R.id.wheelview_root),
					Gravity.BOTTOM, 0, 0);
			areaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		}
	}

	/**
	 * Sends the user account, the old grade and type set to value, DES-encrypted as one "msg"
	 * field. The reply is checked back on the UI thread. With no connection the method does
	 * nothing.
	 */
	private void UcChangeUserInfo(final String type,final String value) {
		if (BaseHelper.hasInternet(this)) {
			showProgressDialog();
			MyApp.threadPool.submit(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put(type,value);
					paramsMap.put("grade", appTools.getUserOldGrade());
					paramsMap.put("token", "YOUR_TOKEN");
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap)
								.toString(), "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						commEntity = BizJSONRequest.sendForEntity(
								"http://service.example:8080/kxx/Uc_ChangeUserInfo.action",
								params, CommEntity.class);
						// commEntity is shared with the UI runnable below; if the request throws,
						// it keeps whatever value it held before.
						Log.v(LOG,"resultCode"+commEntity.resultCode+"resultMessage"+commEntity.resultMessage);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The progress dialog is always dismissed here, whether the request failed or
					// succeeded.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							// Only resultCode "0" counts as success; otherwise the screen stays
							// open and nothing is saved.
							if (null == commEntity
									|| !"0".equals(commEntity.resultCode)) {
								return;
							}
							if ("school".equals(type)){
								appTools.setUserSchoolCode(schoolId);
								appTools.setUserSchool(school);
							}
							// RESULT_OK lets the calling screen know the profile changed.
							setResult(RESULT_OK);
							finish();
						}
					});
				}

			});
		}
	}
	/**
	 * Uploads account, old grade and school, plus the saved portrait file if there is one, in one
	 * multipart POST on a new thread. The reply is only printed.
	 */
	private void Uc_UserInformation() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				StringBuffer json_msg;
				try {
					json_msg = new StringBuffer();
					json_msg.append("{");
					// The message text is built by string concatenation and uses single quotes.
					json_msg.append("'userAccount':'"+ appTools.getUserAccount() + "',");
					json_msg.append("'grade':'" + appTools.getUserOldGrade()+ "',");
					json_msg.append("'school':'" + school+ "',");
					json_msg.append("'token':'" + "YOUR_TOKEN"+ "'");
					json_msg.append("}");
					appTools.sysOutMessage("完善信息"+json_msg.toString());
					// 2.准备数据：即准备以哪些参数组成请求数据。
					String msg = DES.encryptDES(json_msg.toString(),
							"YOUR_DES_KEY");
					File file = new File(appTools.getUserFaceFileName());
					Part[] parts;
					// The portrait part is added only when the file at getUserFaceFileName exists.
					if (file.exists()) {
						parts = new Part[] {
								new StringPart("msg", msg),
								new FilePart("portrait", new File(appTools
										.getUserFaceFileName())) };
					} else {
						parts = new Part[] { new StringPart("msg", msg), };
					}
					// 3.准备客户端对象:HttpClient()
					HttpClient httpClient = new HttpClient();

					// 4.准备请求对象(一般是Post对象)：
					PostMethod httpPost = new PostMethod(
							"http://service.example:8080/kxx/Uc_UserInformation_V5.action");

					// 5.设置请求参数
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					// 6.发起请求
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str = appTools.showReturnMess(inputStream);
					System.out.print(str);
				} catch (Error e1) {
					e1.printStackTrace();
					appTools.dialogHide();
				} catch (Exception e1) {
					e1.printStackTrace();
					appTools.dialogHide();
				}
			}

		};
		thread.start();

	}

}
