/*
 * Builds the video home screen by stacking views into ll_content from asynchronous replies that
 * arrive on baseHandler under message codes. Code -9 brings the adverts for the banner, -4 brings
 * the class-progress total for the shelf, 200 brings the tab list, and -1 brings the first tab's
 * sections. A 200 reply sends the -1 request, so the sections always follow the tab list. The
 * banner and the sections may arrive in either order, because each path re-places the banner at
 * the top. Data is reloaded on refresh, on error-retry, on resume (progress only) and when a
 * broadcast with this fragment's action string is received.
 */
package com.renmelin.kxx.app.kxxfind.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.SwipeFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMainTabContent;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.Action.AdvertAdapt;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideMVideoClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContentBean;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.entity.progress.ProgressBean;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.myclass.NetGetClassProgress;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * @class describe:发现/视频频道Fragment
 */
public class Fragment_VideoHome extends SwipeFragment {
	private ViewFlow mViewFlow;
	private ViewFlow mViewFlow1;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Registered with the activity in initReceiver and unregistered in onDestroy.
	 */
	private VideoHomeReceiver videoHomeReceiver;//刷新视频页数据的广播
	private ImagePagerAdapter imagePagerAdapter;
	private List<Advert> adverts = new ArrayList<>();
	private AdvertBean advertBean;
	/**
	 * Holds the section currently being rendered by adapterView. adaptAdvert and adapterClass read
	 * it instead of taking a parameter, so it must be set before they are called.
	 */
	private MTabContent mcrrent_tabContent ;
	private MTabContentBean mtabcontent;
	private ProgressBean pro_class;

	/**
	 * Receives the tab list from message 200. Only the id of its first entry is used.
	 */
	private List<TabResult> result = new ArrayList<>(0);

	private NetGetAdvert netGetAdvert;  
	private NetGetTab netGetTab;
	private NetGetMainTabContent netGetMainTabContent;
	private NetGetClassProgress netGetClassProgress;

	private TextView videonum;
	private View v_banner;
	/**
	 * Id of the first tab from message 200, used by onRefresh to reload sections. A value of 0
	 * means no section request is sent.
	 */
	private int tabid;//视频主页编号
	@Override
	public void initData() {
		try {
			netGetAdvert = new NetGetAdvert(baseHandler);
			netGetTab = new NetGetTab(baseHandler);
			netGetMainTabContent=new NetGetMainTabContent(baseHandler);
			netGetClassProgress = new NetGetClassProgress(baseHandler);
			
			
			// The second arguments, -9 and -4, and the -1 passed later for tab content are the
			// same values that initHandler switches on to handle each reply.
			netGetAdvert.getAdvertList(3, -9);
			netGetClassProgress.getClassProgress(-4);
			netGetTab.getTab(3);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}															
	
	/**
	 * Called from the broadcast receiver. It uses the FromServer variants for adverts and
	 * progress, unlike initData, and asks for the tab list again, which then reloads the sections.
	 */
	private void getData(){
		netGetAdvert.getAdvertListFromServer(3, -9);
		netGetClassProgress.getClassProgressFromServer(-4);
		netGetTab.getTab(3);
	}
	
	@Override
	public void initListner() {
		super.initListner();
	}

	@Override
	public void initOrthers() {
		initReceiver();
	}

	/**
	 * 注册广播
	 */
	private void initReceiver() {
		// The null check keeps a second call from registering another receiver, and the activity
		// check avoids a crash when the fragment is detached.
		if (videoHomeReceiver == null && getActivity() != null) {
			videoHomeReceiver = new VideoHomeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.renmelin.kxx.app.kxxfind.view.fragment.Fragment_VideoHome.VideoHomeReceiver");
			getActivity().registerReceiver(videoHomeReceiver, intentFilter);
		}
	}

	@Override
	public void initHandler(Message msg) {
		super.initHandler(msg);
		try {
			// addAdverts replaces only the banner and puts it at the top of ll_content.
			// adapterView clears the rest and appends the shelf and the sections after the banner.
			switch (msg.what) {
			case -9:
				advertBean = (AdvertBean) msg.obj;
				addAdverts();
				break;
			case -4:
				pro_class = (ProgressBean) msg.obj;
				updataClassPro();
				break;
			case -1:
				mtabcontent = (MTabContentBean) msg.obj;
				adapterView();
				break;
				
			case 119:
				Toast.makeText(x.app(), msg.obj+"", Toast.LENGTH_SHORT).show();
				break; 
			case 200:
				/* 获取tab的虚拟模块 */
				Tab tab = (Tab) msg.obj;
				// The tab list is cleared first so a reload replaces entries instead of appending
				// duplicates.
				result.clear();
				result.addAll(tab.result);
				// An empty tab list throws here. The catch below prints it, and onRefreshOk is not
				// reached for this message.
				tabid=result.get(0).id;
				if(tabid!=0)
				netGetMainTabContent.getMTabContent(tabid, -1);
				break;
			case 121://网络不给力
				showError(R.drawable.libv3_wuwangluo_, "网络不给力!");
				break;
			}
			// Runs after every handled code, including codes the switch ignores, to end the
			// refresh state.
			onRefreshOk(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 视频页面轮播图
	 */
	private void addAdverts() {
		// A new banner replaces the previous one, so repeated -9 replies do not stack banners.
		if (v_banner != null)
			ll_content.removeView(v_banner);
		View v_adverts =baseLayoutInflater.inflate(R.layout.main_layout_banner, null);
		v_banner = v_adverts;
		mViewFlow = (ViewFlow) v_adverts.findViewById(R.id.banner_viewflow);
		mViewFlow1 = (ViewFlow) v_adverts.findViewById(R.id.banner_viewflow1);
		// Only the second ViewFlow is used for the banner, and the first is kept hidden.
		mViewFlow.setVisibility(View.GONE);
		mViewFlow1.setVisibility(View.VISIBLE);
		mFlowIndicator = (CircleFlowIndicator) v_adverts.findViewById(R.id.banner_viewflowindic);

		// If the advert list is null or empty, the banner view is still added below, just without
		// an adapter or auto-scrolling.
		adverts = advertBean.result;
		if (adverts != null && adverts.size() != 0) {
				imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
				mViewFlow1.setAdapter(imagePagerAdapter);

			// 有一个广告时去掉循环滑动功能。
			if (adverts.size() == 1) {
				// With one advert the side buffer is 0, so the banner does not loop. With 3
				// adverts the buffer is 3.
				mViewFlow1.setmSideBuffer(0);
			} else {
				mViewFlow1.setmSideBuffer(adverts.size());
			}
			mViewFlow1.setFlowIndicator(mFlowIndicator);
			mViewFlow1.setTimeSpan(30000);
			mViewFlow1.setSelection(0);
			mViewFlow1.startAutoFlowTimer();
		}
		// Index 0 keeps the banner above the shelf and sections even when this reply comes after
		// adapterView has built them.
		ll_content.addView(v_adverts, 0);
	}

	/**
	 * 适配视频页面所有模块
	 */
	private void adapterView() {
		try {
			List<MTabContent> tabContents = mtabcontent.result;
			// Everything is rebuilt from scratch, with the stored banner re-added first, then the
			// shelf, then the sections in server order.
			ll_content.removeAllViews();
			if (v_banner != null)
				ll_content.addView(v_banner);
			addvideoshelf();
			// A section with null or empty contents gets no header and no body. A sectionType
			// other than 0 or 1 gets only its header.
			for(int i=0;i<tabContents.size();i++){
				MTabContent content = tabContents.get(i);
				// Set before the helpers run because they read the field. Their click listeners
				// copy it, since later loop passes overwrite it.
				mcrrent_tabContent=content;
				if(content.contents!=null&&content.contents.size()>0){
					adapterHead(content);
					switch (content.sectionType) {
					case 0:
						adaptAdvert();
						break;
					case 1:
						adapterClass();
						break;
					default:
						break;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(x.app(), "适配课程出错", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 视频书架
	 */
	private void addvideoshelf() {
		View v_head =baseLayoutInflater.inflate(R.layout.find_layout_videoshelf, null);
		videonum = (TextView) v_head.findViewById(R.id.main_video_num);
		// This needs pro_class from message -4. If that has not arrived, updataClassPro sets
		// the number when it does.
		if (pro_class != null) {
			String num = pro_class.result.total + "";
			videonum.setText(num);
		}
		
		// Tapping the shelf records an analytics event and opens MyClassActivity through the
		// activity with request code 1.
		v_head.findViewById(R.id.main_ll_videoshelf).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Helper_Mobclick.index_course(getActivity());
						Intent intent = new Intent(getActivity(),MyClassActivity.class);
						getActivity().startActivityForResult(intent, 1);
					}
				});
		ll_content.addView(v_head);
	}

	/**
	 * 更新视频班级数目
	 */
	private void updataClassPro() {
		// Reads videonum, which addvideoshelf creates, and shows the latest total from the -4
		// reply.
		String num = pro_class.result.total + "";
		videonum.setText(num);
	}

	/**
	 * 获取视频班级数目
	 */
	public void getClassNum() {
		// Sends a new progress request and shows the last known total right away. The reply then
		// updates the number through message -4.
		if (netGetClassProgress != null) {
			netGetClassProgress.getClassProgress(-4);
			if (videonum != null && pro_class != null)
				videonum.setText(pro_class.result.total + "");
		}
	}

	/**
	 * 适配头布局
	 * @param tabcontent
	 */
	private void adapterHead(MTabContent tabcontent) {
		// A header is added only when hideName is false. It shows the section name, or "null" when
		// the name is null.
		if (!tabcontent.hideName) {
			View v_head =baseLayoutInflater.inflate(R.layout.find_layout_title, null);
			((TextView)v_head.findViewById(R.id.title_name)).setText(tabcontent.section + "");
			ll_content.addView(v_head);
			if (tabcontent.more) {
			}
		}
	}

	/**
	 * 适配专题列表
	 */
	private void adaptAdvert() {
		View v_list =baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
		ListView listView = (ListViewForScrollView)v_list.findViewById(R.id.layout_listviewforscro);
		// A divider height of 0 lets the items sit flush. Rows map one-to-one to the section's
		// contents.
		listView.setDividerHeight(0);
		listView.setAdapter(new AdvertAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
		ll_content.addView(v_list);
		
		//单独列表的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Captures the section at the moment the list is built, so a click resolves against
			// this section and not the last one rendered.
			private MTabContent gridview_tabcontent = mcrrent_tabContent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				
				Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
				Intent intent = new Intent(getActivity(), SpecialActivity.class);
				intent.putExtra("code", g.code);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * 适配一般课程
	 */
	private void adapterClass() {
		View v_list =baseLayoutInflater.inflate(R.layout.find_layout_grideview, null);
		GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro);
		gridView.setAdapter(new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent,2));
		ll_content.addView(v_list);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private MTabContent gridview_tabcontent = mcrrent_tabContent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				// Item types 1 and 2 open a course page, always with type 1. Type 0 opens a topic
				// page. Any other type does nothing.
				if (g.type == 1 || g.type == 2) {
					Helper_Mobclick.pcourse_open_course(getActivity(), "同步课程");
					Intent intent = new Intent(getActivity(), PackInfoActivity.class);
					intent.putExtra("code", g.code);
					intent.putExtra("type", 1);
					getActivity().startActivity(intent);
				} else if (g.type == 0) {
					Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
					Intent intent = new Intent(getActivity(), SpecialActivity.class);
					intent.putExtra("code", g.code);
					getActivity().startActivity(intent);
				}

			}
		});
	}

	@Override
	public void clickerror() {
		super.clickerror();
		// A retry after an error reloads the tab list, which then brings the sections, and also
		// reloads the adverts and progress.
		netGetTab.getTab(3);
		netGetAdvert.getAdvertListFromServer(3, -9);
		netGetClassProgress.getClassProgressFromServer(-4);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the shelf count each time the fragment becomes visible, for example after
		// returning from MyClassActivity.
		getClassNum();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Pull-to-refresh reloads the sections for the stored tabid, without fetching the tab list
		// again.
		netGetMainTabContent.getMTabContentFromServer(tabid, -1);
		netGetAdvert.getAdvertListFromServer(3, -9);
		netGetClassProgress.getClassProgressFromServer(-4);
	}

	/**
	 * 接收刷新视频页数据的广播
	 */
	public class VideoHomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Being an inner class, the receiver can call getData directly on this fragment.
			getData();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws if this receiver was never registered, for example when
			// the activity was null in initReceiver. The catch keeps onDestroy going to super.
			getActivity().unregisterReceiver(videoHomeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
