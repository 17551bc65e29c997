/*
 * Shows the book store tab as a grid of subjects, a junior/senior school level switch and a search
 * box. The layout is inflated first, then views are bound and click-wired once the activity
 * exists, and `onStart` obtains the application context that click handling depends on.
 * `school_type` is shared state: the two level tabs write it, and every subject tap reads it to
 * pick a column id, which is forwarded with the subject to `ResourceCenterPage`. A background
 * request on a shared thread pool fetches advertisements, and its outcome shows or hides the video
 * button on the UI thread.
 */
package com.valletro.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.valletro.view.activity.dezhi.DezhiActivity;
import com.valletro.view.activity.read.ResourceCenterPage;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.List;

/**
 * 书城
 * 
 */
public class FragmentBookStore extends Fragment implements AppConstans, View.OnClickListener {

	private TextView f_subiect_back, f_subiect_gz, f_subiect_cz, f_search_btn;

	private ImageView f_subiect_ls, f_subiect_dl, f_subiect_zz, f_subiect_sw,
			f_subiect_wl, f_subiect_hx, f_subiect_xf, f_subiect_video,
			f_subiect_yw, f_subiect_sx,f_subiect_yy;

	private EditText f_subiect_search;

	/**
	 * These defaults match the state the gz tab sets, so a subject tap before any tab is pressed
	 * acts as if gz were chosen; `shoulanmu_id` is always overwritten before `goActivity` reads
	 * it.
	 */
	private String shoulanmu_id = "5900", school_type = "3";

	/**
	 * Assigned only in `initData` from `onStart`, so it is still null during `initView` and
	 * `initListener`; `onClick` relies on taps arriving after `onStart`.
	 */
	private AppContext appTools;

	/**
	 * Written by the pool thread in `getAdvertise` and checked on the UI thread; only whether it
	 * is null is used.
	 */
	private List<AdvertiseEntity> advertiseList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last argument is false because the fragment manager attaches the returned view
		// itself.
		return inflater.inflate(R.layout.f_subject, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before listeners are attached, or `initListener` would hit null
		// fields.
		initView();
		initListener();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the analytics event is sent each time the fragment becomes
		// visible again, not once.
		initData();
	}

	private void initView() {
		f_subiect_back = (TextView) getView().findViewById(
				R.id.f_subiect_back);
		f_subiect_gz = (TextView) getView().findViewById(R.id.f_subiect_gz);
		f_subiect_cz = (TextView) getView().findViewById(R.id.f_subiect_cz);
		f_search_btn = (TextView) getView()
				.findViewById(R.id.f_search_btn);
		f_subiect_search = (EditText) getView().findViewById(R.id.f_subiect_search);
		f_subiect_yw = (ImageView) getView().findViewById(R.id.f_subiect_yw);
		f_subiect_sx = (ImageView) getView().findViewById(R.id.f_subiect_sx);
		f_subiect_yy = (ImageView) getView().findViewById(R.id.f_subiect_yy);
		f_subiect_ls = (ImageView) getView().findViewById(R.id.f_subiect_ls);
		f_subiect_dl = (ImageView) getView().findViewById(R.id.f_subiect_dl);
		f_subiect_zz = (ImageView) getView().findViewById(R.id.f_subiect_zz);
		f_subiect_sw = (ImageView) getView().findViewById(R.id.f_subiect_sw);
		f_subiect_wl = (ImageView) getView().findViewById(R.id.f_subiect_wl);
		f_subiect_hx = (ImageView) getView().findViewById(R.id.f_subiect_hx);
		f_subiect_xf = (ImageView) getView().findViewById(R.id.f_subiect_xf);
		f_subiect_video = (ImageView) getView().findViewById(
				R.id.f_subiect_video);
		f_subiect_back.setVisibility(View.INVISIBLE);
		// Started only after `f_subiect_video` is bound, because the request's callback changes
		// its visibility.
		getAdvertise();
	}

	private void initListener() {
		f_search_btn.setOnClickListener(this);
		f_subiect_gz.setOnClickListener(this);
		f_subiect_cz.setOnClickListener(this);
		f_subiect_yw.setOnClickListener(this);
		f_subiect_sx.setOnClickListener(this);
		f_subiect_yy.setOnClickListener(this);
		f_subiect_ls.setOnClickListener(this);
		f_subiect_dl.setOnClickListener(this);
		f_subiect_zz.setOnClickListener(this);
		f_subiect_sw.setOnClickListener(this);
		f_subiect_wl.setOnClickListener(this);
		f_subiect_hx.setOnClickListener(this);
		f_subiect_xf.setOnClickListener(this);
		f_subiect_video.setOnClickListener(this);
	}

	private void initData() {
		// The cast fails with a `ClassCastException` unless the application object is an
		// `AppContext`.
		appTools = (AppContext) getActivity().getApplication();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		// Records one event of value 1, carrying the user account and device identifier as
		// attributes.
		MobclickAgent.onEventValue(getActivity(), "FragmentBookStore", map, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two level tabs mirror each other: the tapped tab gets the highlight background and
		// blue text, the other turns transparent with white text, and then `school_type` changes.
		case R.id.f_subiect_gz:
			f_subiect_gz.setBackgroundResource(R.drawable.f_choose);
			f_subiect_gz.setTextColor(Color.parseColor("#1A89E0"));
			f_subiect_cz.setBackgroundColor(Color.TRANSPARENT);
			f_subiect_cz.setTextColor(Color.parseColor("#FFFFFF"));
			school_type = "3";
			appTools.showToast(getActivity(), "您已选择高中");
			break;
		case R.id.f_subiect_cz:
			f_subiect_cz.setBackgroundResource(R.drawable.f_choose);
			f_subiect_cz.setTextColor(Color.parseColor("#1A89E0"));
			f_subiect_gz.setBackgroundColor(Color.TRANSPARENT);
			f_subiect_gz.setTextColor(Color.parseColor("#FFFFFF"));
			school_type = "2";
			appTools.showToast(getActivity(), "您已选择初中");
			break;
		case R.id.f_search_btn:
			// Empty input, as judged by `StringUtils.isEmpty`, only shows a toast; otherwise the
			// raw text goes to `SearchBookActivity` under the key `input_mess`.
			if (StringUtils.isEmpty(f_subiect_search.getText().toString())) {
				Toast.makeText(getActivity(), "输入不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(getActivity(),
						SearchBookActivity.class);
				intent1.putExtra("input_mess", f_subiect_search.getText()
						.toString());
				startActivity(intent1);
			}
			break;
		// Each subject has two ids: the first when `school_type` is "3", the second otherwise. For
		// example, tapping `f_subiect_sx` after the cz tab set "2" sends "5910" with school type
		// "2".
		case R.id.f_subiect_yw:
			if (school_type.equals("3")) {
				shoulanmu_id = "5900";
			} else {
				shoulanmu_id = "5909";
			}
			goActivity(shoulanmu_id, school_type, "语文");
			break;
		case R.id.f_subiect_sx:
			if (school_type.equals("3")) {
				shoulanmu_id = "5901";
			} else {
				shoulanmu_id = "5910";
			}
			goActivity(shoulanmu_id, school_type, "数学");
			break;
		case R.id.f_subiect_yy:
			if (school_type.equals("3")) {
				shoulanmu_id = "5902";
			} else {
				shoulanmu_id = "5911";
			}
			goActivity(shoulanmu_id, school_type, "英语");
			break;
		case R.id.f_subiect_ls:
			if (school_type.equals("3")) {
				shoulanmu_id = "5906";
			} else {
				shoulanmu_id = "5915";
			}
			goActivity(shoulanmu_id, school_type, "历史");
			break;
		case R.id.f_subiect_dl:
			if (school_type.equals("3")) {
				shoulanmu_id = "5907";
			} else {
				shoulanmu_id = "5916";
			}
			goActivity(shoulanmu_id, school_type, "地理");
			break;
		case R.id.f_subiect_zz:
			if (school_type.equals("3")) {
				shoulanmu_id = "5908";
			} else {
				shoulanmu_id = "5917";
			}
			goActivity(shoulanmu_id, school_type, "政治");
			break;
		case R.id.f_subiect_sw:
			if (school_type.equals("3")) {
				shoulanmu_id = "5905";
			} else {
				shoulanmu_id = "5914";
			}
			goActivity(shoulanmu_id, school_type, "生物");
			break;
		case R.id.f_subiect_wl:
			if (school_type.equals("3")) {
				shoulanmu_id = "5903";
			} else {
				shoulanmu_id = "5912";
			}
			goActivity(shoulanmu_id, school_type, "物理");
			break;
		case R.id.f_subiect_hx:
			if (school_type.equals("3")) {
				shoulanmu_id = "5904";
			} else {
				shoulanmu_id = "5913";
			}
			goActivity(shoulanmu_id, school_type, "化学");
			break;
		case R.id.f_subiect_xf:
			// This subject uses the same id at both levels, but it still forwards whichever
			// `school_type` is current.
			shoulanmu_id = "5918";
			goActivity(shoulanmu_id, school_type, "学法");
			break;
		case R.id.f_subiect_video:
			// An account value of "0" is treated as not signed in, which gives a toast instead of
			// opening `DezhiActivity`.
			if (appTools.getUserAccount().equals("0")) {
				appTools.showToast(getActivity(), "亲，视频只能登录才能看哟！");
			} else {
				Intent i = new Intent(getActivity(), DezhiActivity.class);
				startActivity(i);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The parameters shadow the fields of the same names; the three extra keys are what
	 * `ResourceCenterPage` receives.
	 */
	private void goActivity(String shoulanmu_id, String school_type,
			String subject) {
		Intent intent = new Intent(getActivity(), ResourceCenterPage.class);
		intent.putExtra("shoulanmu_id", shoulanmu_id);
		intent.putExtra("school_type", school_type);
		intent.putExtra("subject", subject);
		startActivity(intent);
	}

	private void getAdvertise() {
		// Without connectivity no request is made, and the video button keeps the visibility set
		// in the layout.
		if (BaseHelper.hasInternet(getActivity())) {
			MyApp.threadPool.submit(new Runnable() {

				@Override
				public void run() {

					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					// The parameters are serialised to JSON, DES-encrypted and sent as a single
					// form field named `msg`.
					paramsMap.put("token", "YOUR_TOKEN");
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap)
								.toString(), "YOUR_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);

						// Any failure is only logged, which leaves `advertiseList` at its previous
						// value, null on the first run, so the callback below hides the video
						// button.
						advertiseList = BizJSONRequest.sendForEntityList(
								"http://service.app.example:8080/kxx/goodsManage_getAdvertise.action", params,
								AdvertiseEntity.class);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The fragment may have been detached while the request was running
					FragmentActivity activity = getActivity();
					// `getActivity` is needed to post back to the UI thread, so if the fragment is
					// detached the result is dropped.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Any non-null list, even an empty one, makes the video button
							// visible.
							if (advertiseList != null) {
								f_subiect_video.setVisibility(View.VISIBLE);
							} else {
								f_subiect_video.setVisibility(View.GONE);
							}
						}
					});

				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with `onPageEnd` in `onPause`, so the page's visible time is measured between
		// resume and pause.
		MobclickAgent.onPageStart("FragmentBookStore");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentBookStore");
	}

}
