/*
 * Builds the side menu: a list of entries taken from array resources, plus a header that shows
 * either a login prompt or the signed-in user's profile, level, experience bar, rank,
 * unfinished-task count and unread-message badge. onCreateView inflates the layout and wires the
 * listeners once, while onStart rebuilds the menu data and calls checkLogin every time the
 * fragment becomes visible. For a signed-in user, checkLogin starts several independent background
 * requests on MyApp.threadPool, and each result is brought back to the UI thread with
 * runOnUiThread. The level result goes one step further, through handler message 12, into putData.
 * The handler also re-runs checkLogin for messages 10001, 10007 and 10002, the same codes this
 * fragment passes to startActivityForResult for the login, profile and settings screens.
 */
package com.valletro.view.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.MenuItemAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.inte.GetBeanListener;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.LocalDataManager;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.control.tool.net.FactoryNet;
import com.valletro.control.tool.sharepre.FactorySharePreferences;
import com.valletro.control.tool.sharepre.MemberInfoSharepre;
import com.valletro.model.TaskEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.util.net.MyOkHttp;
import com.valletro.view.activity.member.Member;
import com.valletro.view.activity.member.MemberBean;
import com.valletro.view.activity.member.MemberBeanMain;
import com.valletro.view.activity.note.NoteListActivity;
import com.valletro.view.activity.personalcenter.FIntegralMall;
import com.valletro.view.activity.personalcenter.FWebView;
import com.valletro.view.activity.personalcenter.ModifyPersonalMessage;
import com.valletro.view.activity.personalcenter.MyTask;
import com.valletro.view.activity.personalcenter.PersonalExp;
import com.valletro.view.activity.personalcenter.PersonalExpMyExp;
import com.valletro.view.activity.personalcenter.PersonalExpMyExpBean;
import com.valletro.view.activity.personalcenter.PersonalExpRankBean;
import com.valletro.view.activity.personalcenter.PersonalMessageCenter;
import com.valletro.view.activity.user.UserLonginActivity;
import com.valletro.view.activity.user.UserSettingActivity;
import com.valletro.view.custom.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends Fragment implements AppConstans,
		View.OnClickListener {

	/**
	 * Application object cast to AppContext. It is only assigned in initData, so every listener
	 * and request that reads it relies on onStart having run first.
	 */
	private AppContext appTools;
	private View menuView;
	private ListView menuListview;
	private List<Map<String, Object>> dataList;// 菜单项数据//
	private MenuItemAdapter menuItemAdapter;// 菜单项适配器//
	private String[] menuNamelist;
	private int[] menuIcolist;
	private TextView nameTv, grandTv, sexTv, schoolTv, lvTv, rankTv, myTaskTv,
			exp_now_and_all_num, exp_pro_background, msg_count;
	private RoundCornerImageView headIv;
	private RoundCornerImageView defaultHeadIv;
	private ReadBookDBTools dbTools;
	private LinearLayout msgLayout, setLayout;
	private ImageButton loginBtn;
	private RelativeLayout expLayout, loginLayout, userinfoly, userinfoLayout;
	/**
	 * Guards that stop a repeated tap from opening the message or settings screen twice; onResume
	 * clears both.
	 */
	private boolean toMessagePage, toSettingPage;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Written by the worker in myCenter_myLevel and read by putData on the UI thread; initData
	 * replaces it with an empty bean on every start.
	 */
	private PersonalExpMyExpBean mybean;
	/**
	 * First filled from the per-account local cache in checkLogin, then replaced by the server
	 * list in userTaskList.
	 */
	private List<TaskEntity> taskList;
	private PersonalExpRankBean rankbean;
	private MemberInfoSharepre memberInfoSharepre;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.layout_menu, null);
		// Preference store into which saveMemberInfo writes the VIP fields.
		memberInfoSharepre=FactorySharePreferences
				.getMemberInfoSharepreInstence(getActivity().getApplicationContext());
		findControls();
		initListener();
		return menuView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start rather than only once, so the menu and header refresh when the user
		// comes back from another screen.
		initData();
	}

	private void findControls() {
		menuListview = (ListView) menuView.findViewById(R.id.menu_listview);
		// 查找布局文件
		nameTv = (TextView) menuView.findViewById(R.id.name_tv);
		grandTv = (TextView) menuView.findViewById(R.id.grand_tv);
		sexTv = (TextView) menuView.findViewById(R.id.sexTv);
		schoolTv = (TextView) menuView.findViewById(R.id.school_tv);

		lvTv = (TextView) menuView.findViewById(R.id.lv_tv);
		rankTv = (TextView) menuView.findViewById(R.id.exp_my_rank_text);
		myTaskTv = (TextView) menuView.findViewById(R.id.task_tv);
		
		exp_now_and_all_num = (TextView) menuView
				.findViewById(R.id.exp_now_and_all_num);
		exp_pro_background = (TextView) menuView
				.findViewById(R.id.exp_pro_background_t);
		msg_count = (TextView) menuView.findViewById(R.id.msg_count);
		headIv = (RoundCornerImageView) menuView
				.findViewById(R.id.msc_lv_head_iv);
		defaultHeadIv = (RoundCornerImageView) menuView
				.findViewById(R.id.default_head_iv);

		loginBtn = (ImageButton) menuView.findViewById(R.id.login_btn);
		msgLayout = (LinearLayout) menuView.findViewById(R.id.msg_layout);
		setLayout = (LinearLayout) menuView.findViewById(R.id.set_layout);
		expLayout = (RelativeLayout) menuView.findViewById(R.id.exp_layout);
		loginLayout = (RelativeLayout) menuView.findViewById(R.id.login_layout);
		userinfoly = (RelativeLayout) menuView
				.findViewById(R.id.userinfo_nnx_layout);
		userinfoLayout = (RelativeLayout) menuView
				.findViewById(R.id.userinfo_layout);

	}

	/** 为菜单控件设置事件监听 */
	private void initListener() {
		headIv.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		myTaskTv.setOnClickListener(this);
		
		rankTv.setOnClickListener(this);
		expLayout.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		defaultHeadIv.setOnClickListener(this);
		userinfoly.setOnClickListener(this);
		menuListview.setOnItemClickListener(menuListener);
	}

	/** 初始化数据 */
	private void initData() {

		options = Options.getListOptions();
		mybean = new PersonalExpMyExpBean();
		dataList = new ArrayList<Map<String, Object>>();
		appTools = (AppContext) getActivity().getApplication();
		dbTools = new ReadBookDBTools(getActivity());

		// 导入菜单对应的名称和图片//
		menuNamelist = getActivity().getResources().getStringArray(
				R.array.menu_name_list);
		// Icon ids are read by index and paired with menuNamelist by the same index, so the name
		// array must have at least as many entries as the icon array, or menuNamelist[i] throws.
		TypedArray ar = getResources().obtainTypedArray(R.array.menu_icon_list);
		int len = ar.length(); // 获取到数组资源的长度，就是R文件中配置的String-Array中子元素的个数//
		menuIcolist = new int[len];// 根据获取到的R文件中子元素的个数来设置默认的背景图片的个数//
		// 便利资源数组中的所有资源到Map中//
		for (int i = 0; i < len; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 将menu中对应的菜单名称和图片放入到map集合中//
			map.put("menuName", menuNamelist[i]);
			// ar中包含了所有的的图片资源，所以根据id来遍历,并获取图片的id //
			map.put("menuIco", ar.getResourceId(i, 0));
			dataList.add(map);
		}
		// A TypedArray must be recycled once its values have been read.
		ar.recycle(); // 回收该TypeArray//

		// 创建 menuItemAdapter,将菜单数据在这里绑定并显示//
		menuItemAdapter = new MenuItemAdapter(getActivity(), dataList, appTools);
		menuListview.setAdapter(menuItemAdapter);
		menuItemAdapter.notifyDataSetChanged();

		// initData only ever shows the badge; hiding it when the count is zero happens in
		// checkLogin's signed-in branch.
		checkLogin();
		int coun = dbTools.isHaveNewMessage();
		if (coun > 0) {
			msg_count.setVisibility(View.VISIBLE);
			msg_count.setText(coun + "");
		}
	}

	private void checkLogin() {
		// The login state decides which of the two header layouts is visible; the other one is
		// hidden.
		if (appTools.isLanding()) {// 如果已登录
			loginLayout.setVisibility(View.GONE);
			userinfoLayout.setVisibility(View.VISIBLE);

			// The avatar is loaded asynchronously from the server face URL, and the completion
			// callback also sets the decoded bitmap on headIv.
			imageLoader.displayImage(appTools
					.getUserFaceFileNamesServer(), headIv, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							headIv.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			nameTv.setText(appTools.getUserUname());
			grandTv.setText(appTools.getUserGrade());

			schoolTv.setText(appTools.getUserSchool());

			// The first character of the sex string selects the badge drawable. Any other value
			// leaves the previous background in place, but the badge is still made visible.
			if (appTools.getUserSex().startsWith("男")) {
				sexTv.setBackgroundResource(R.drawable.p_men);
			} else if (appTools.getUserSex().startsWith("女")) {
				sexTv.setBackgroundResource(R.drawable.p_women);
			} else if (appTools.getUserSex().startsWith("保")) {
				sexTv.setBackgroundResource(R.drawable.p_gb);
			}
			sexTv.setVisibility(View.VISIBLE);

			// Cached tasks are shown at once, keyed by account, before the network refresh in
			// userTaskList replaces them.
			taskList = LocalDataManager.LoadLocalEntityList(getActivity(),
					TaskEntity.class, "taskList", appTools.getUserAccount());
			if (!taskList.isEmpty()) {
				RefreshTask();
			}

			// These four requests run independently on the pool, so the order in which their
			// results reach the UI is not fixed.
			userTaskList();
			
			myCenter_expRank();
			myCenter_myLevel();
			getMenBerInfo();
			int coun = dbTools.isHaveNewMessage();
			if (coun > 0) {
				msg_count.setVisibility(View.VISIBLE);
				msg_count.setText(coun + "");
			} else {
				msg_count.setVisibility(View.GONE);
			}
		} else {// 用户未登录时
			userinfoLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The listener is registered on the shared instance before the request is started, so the
	 * result of this call reaches saveMemberInfo.
	 */
	public void getMenBerInfo(){
		FactoryNet.getGetMemberInstence().setGetBeanListener(new GetBeanListener() {
			
			@Override
			public void resultbean(Object result) {
				MemberBean memberBean = (MemberBean) result;
				saveMemberInfo(memberBean);
			}
		});
		FactoryNet.getGetMemberInstence().getMemberInfo(appTools.getUserAccount());
	}
	
	/**
	 * Compares today's date, formatted as yyyy-MM-dd, against vipEnd using AppContext.getDay. A
	 * result of zero or more stores level, start, end and discount. A negative result stores only
	 * level -1 and leaves the other fields as they were. A null bean, result or vipEnd changes
	 * nothing.
	 */
	private void saveMemberInfo(MemberBean memberBean){
		if(memberBean!=null&&memberBean.getResult()!=null){
			MemberBeanMain memberBeanMain = memberBean.getResult();
			if(memberBean.getResult().getVipEnd()!= null){//接口返回的vip的有效截止日期
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
				String UserTime = sdformat.format(date);
				int lessdays = AppContext.getDay(UserTime, memberBean.getResult().getVipEnd());
				if(lessdays>=0){
					memberInfoSharepre.setVipLevel(memberBeanMain.getVipLevel());
					memberInfoSharepre.setVipStart(memberBeanMain.getVipStart());
					memberInfoSharepre.setVipEnd(memberBeanMain.getVipEnd());
					memberInfoSharepre.setDiscount(memberBeanMain.getDiscount());
				}else{
					memberInfoSharepre.setVipLevel(-1);
				}
			}
		}
	}
	
	/**
	 * Created with the default constructor, so it is bound to the thread that builds the fragment,
	 * the UI thread. Messages 10001, 10007 and 10002 refresh the header, and 12 draws the level
	 * data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				checkLogin();
				break;
			case 10007:
				checkLogin();
				break;
			case 10002:
				checkLogin();
				break;

			case 12:
				putData();
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The level request reads this field when it sends message 12, so a replaced handler receives
	 * that message instead.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// 菜单栏列表监听
	private AdapterView.OnItemClickListener menuListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (position) {
			case 0: // 我的笔记按钮//
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(getActivity(), "亲，您还未登录哟！");
					return;
				}
				Intent intent = new Intent(getActivity(), NoteListActivity.class);
				startActivity(intent);
				break;
			case 1:// 积分商城
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(getActivity(), "亲，您还未登录哟！");
					return;
				}
				Intent integralmall_intent = new Intent(getActivity(),
						FIntegralMall.class);
				getActivity().startActivity(integralmall_intent);
				break;
			case 2:// 精品应用
				Intent intentc = new Intent(getActivity(), FWebView.class);
				// FWebView receives the page title and address as the "tittle" and "url" extras.
				intentc.putExtra("tittle", "精品应用");
				intentc.putExtra("url", "http://app.study-app.example/index.htm");
				startActivity(intentc);
				break;
			case 3: // 会员必备与VIP会员//
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(getActivity(), "亲，您还未登录哟！");
					return;
				}
				Intent intent_membership = new Intent(getActivity(),Member.class);
				getActivity().startActivity(intent_membership);
				break;
			case 4: // 我的视频//
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(getActivity(), "亲，您还未登录哟！");
					return;
				}
				Intent videointent = new Intent();
				// The target is named by a class-name string, so it must exist in the installed
				// app at run time, or startActivity throws ActivityNotFoundException.
				videointent.setClassName(getActivity(),
						"com.example.kun.kxxfind.activity.MyVideo");
				getActivity().startActivity(videointent);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no break, this case falls through, so the info layout and the avatar both open the
		// profile editor with request code 10007.
		case R.id.userinfo_nnx_layout:// 个人信息

		case R.id.msc_lv_head_iv:// 个人信息

			Intent intent = new Intent(getActivity(),
					ModifyPersonalMessage.class);
			getActivity().startActivityForResult(intent, 10007);

			break;
		// When the user is not signed in, the rank and task entries are ignored silently, whereas
		// the message entry shows a toast.
		case R.id.exp_my_rank_text:// 用户点击　经验排名
			if (!appTools.getUserAccount().equals("0")) {
				Intent intent_task = new Intent(getActivity(),
						PersonalExp.class);
				startActivity(intent_task);
				
			}
			break;
		case R.id.default_head_iv:
			Intent intent_login = new Intent(getActivity(),
					UserLonginActivity.class);
			getActivity().startActivityForResult(intent_login, 10001);
			break;
		case R.id.login_btn:
			Intent intentlog = new Intent(getActivity(),
					UserLonginActivity.class);
			getActivity().startActivityForResult(intentlog, 10001);
			break;
		// The experience page opens without any login check.
		case R.id.exp_layout:
			Intent expintent = new Intent(getActivity(),
					PersonalExpMyExp.class);
			getActivity().startActivity(expintent);
			break;
		case R.id.task_tv:
			if (!appTools.getUserAccount().equals("0")) {
				Intent intent_task = new Intent(getActivity(), MyTask.class);
				getActivity().startActivity(intent_task);
			}
			break;
		case R.id.msg_layout:
			if (appTools.getUserAccount().equals("0")) {
				appTools.showToast(getActivity(), "亲，您还未登录哟！");
				return;
			}
			// Once the message screen has been launched, further taps are ignored until onResume
			// clears the flag.
			if (!toMessagePage) {
				Intent msg_intent = new Intent(getActivity(),
						PersonalMessageCenter.class);
				getActivity().startActivity(msg_intent);
				toMessagePage = true;
			}
			break;
		case R.id.set_layout:
			if (!toSettingPage) {
				Intent set_intent = new Intent(getActivity(),
						UserSettingActivity.class);
				getActivity().startActivityForResult(set_intent, 10002);
				toSettingPage = true;
			}
			break;
		}
	}

	/**
	 * Shows the level, then, unless upLevelExp is "all", writes "exp/upLevelExp" and sizes the
	 * progress bar as that fraction of the text view's width. For example, exp 30 of 120 on a
	 * 400px-wide text gives 0.25 × 400 = 100px. Non-numeric or null values throw inside the try
	 * block and are printed, leaving the earlier display unchanged.
	 */
	public void putData() {

		try {
			lvTv.setText("LV." + mybean.getLevel());
			ViewGroup.LayoutParams nowparam = exp_pro_background
					.getLayoutParams();
			if (!mybean.getUpLevelExp().equals("all")) {

				exp_now_and_all_num.setText(mybean.getExp() + "/"
						+ mybean.getUpLevelExp());
				int upallexp = Integer.valueOf(mybean.getUpLevelExp()).intValue();
				int nowexp = Integer.valueOf(mybean.getExp()).intValue();
				double per = (double) nowexp / (double) upallexp;
				// getWidth is 0 before the view has been laid out, which makes the bar width 0.
				double per2 = (double) exp_now_and_all_num.getWidth() * per;
				
				nowparam.width = (int) per2;
			} else {
				exp_now_and_all_num.setText("all" + "/" + "all");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 我的菜单 经历值等级请求
	 */
	private void myCenter_myLevel() {
		// Nothing is requested when there is no network, so the header keeps its current values.
		if (BaseHelper.hasInternet(getActivity())) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The parameters are serialized to JSON, DES-encrypted with a fixed key,
						// and the encrypted string is posted; the response is parsed into
						// PersonalExpMyExpBean.
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());

						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						// 数据加密
						String msg = DES.encryptDES(
								JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
						
						MyOkHttp okHttp = new MyOkHttp();
						mybean =  okHttp.post("http://service.study-app.example:8080/kxx/myCenter_myLevel.action", msg, 
				    			PersonalExpMyExpBean.class);
						
						// View work has to run on the UI thread; the handler message then leads to
						// putData.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mybean != null) {
									handler.sendEmptyMessage(12);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 经验排行
	 * */
	private void myCenter_expRank() {
		if (BaseHelper.hasInternet(getActivity())) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						// Requests the first page of 50 rankings, but only nowrank is used, shown
						// as "排N名".
						paramsMap.put("startId", 0);
						paramsMap.put("pageSize", 50);
						// 数据加密
						String msg = DES.encryptDES(
								JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
						
						MyOkHttp okHttp = new MyOkHttp();
						rankbean = okHttp.post("http://service.study-app.example:8080/kxx/myCenter_expRank.action", msg, 
				    			PersonalExpRankBean.class);
					   
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (rankbean != null && rankbean.getNowrank() != null) {
										rankTv.setText("排"
												+ rankbean.getNowrank() + "名");
									}
								}
							});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * 用户未完成的任务列表请求*/
	private void userTaskList() {
		if (BaseHelper.hasInternet(getActivity())) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						paramsMap.put("userAccount", appTools.getUserAccount());
						String msg = DES.encryptDES(
								JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						// For this request, the encrypted string is sent as a parameter named
						// "msg" through BizJSONRequest.
						params.add("msg", msg);
						taskList = BizJSONRequest.sendForEntityList(
								"http://service.study-app.example:8080/kxx/task_userTaskList.action",
								params, TaskEntity.class);
						
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a non-empty server list is cached and displayed, so an
								// empty or null result keeps the count from the cache.
								if (taskList != null && !taskList.isEmpty()) {
									LocalDataManager.SaveLocalEntityList(
											getActivity(), taskList, "taskList",
											appTools.getUserAccount());
									RefreshTask();
								}

							}
						});

					} catch (java.lang.Error e) {
						// Both Error and Exception are caught and printed, so neither escapes
						// run().
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Counts entries whose is_finish is not 1 as unfinished. For example, flags 1, 0 and 2 give a
	 * count of 2, shown as a red "2个任务" followed by a white "未完成"; a count of 0 shows the all-done
	 * message instead. Html.fromHtml applies the font colours.
	 */
	private void RefreshTask() {// 更新任务列表
		int count = 0;
		for (int i = 0; i < taskList.size(); i++) {
			if (1 != taskList.get(i).is_finish) {
				count++;
			}
		}
		String overTaskHtml = "<font color=\"#ff0000\">" + count
				+ "个任务</font><font color=\"#ffffff\">未完成</font>";
		if (count == 0) {
			overTaskHtml = "<font color=\"#ffffff\">任务都完成了！</font>";
		}
		myTaskTv.setText(Html.fromHtml(overTaskHtml));
	}

	/**
	 * Decodes a bitmap from the app's assets; returns null when the file cannot be opened.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the guards here lets the message and settings screens be opened again after the
		// user returns.
		toSettingPage = false;
		toMessagePage = false;
		// Page timing for analytics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MenuFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MenuFragment");
	}
}
