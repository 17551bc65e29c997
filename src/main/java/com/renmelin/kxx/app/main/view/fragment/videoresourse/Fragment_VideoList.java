/*
 * Shows a paged list of class entries for the subject passed in the arguments, fetched through
 * NetGetClassList and delivered back to initHandler as messages. The page offset startId is reset
 * to 0 on resume, pull-to-refresh and error retry, and grows by 8 on load-more. The same offset
 * later decides whether a reply replaces datas or is appended to it. datas is the list handed to
 * the adapter, and a tap on a row opens one of two activities chosen by the entry's type.
 * getVideoList needs netGetClassList, which is only created in initData.
 */
package com.renmelin.kxx.app.main.view.fragment.videoresourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetClassList;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassListAdapt;

import java.util.ArrayList;
import java.util.List;

import zrc.lib.widget.ZrcListView;

/**
 * 搜索视频资源的视频列表
 *
 */
public class Fragment_VideoList extends BaseErrorFragment {

	private ZrcListView listView;
	private TextView tv;
	//顺序id
	private int startId = 0;
	//页面大小
	private int pageSize = 8;
	//学科id
	private int subjectId = 0;
	
	private ClassListAdapt adapter;
	private ClasslistBean myClassBean;
	private List<ClassDetail> datas = new ArrayList<>();
	private NetGetClassList netGetClassList;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取学科id
		subjectId = getArguments().getInt("subjectId");
	}
	
	@Override
	public void initView() {
		super.initView();
		View v = baseLayoutInflater.inflate(R.layout.main_fragment_videolist, null);
		ll_content.addView(v);
		
		listView = (ZrcListView) findViewById(R.id.fra_search_videolist);
		Help_ZrcListView.initArcListView(listView, getActivity());
		tv = (TextView) findViewById(R.id.videolist_tv);
		
	}

	@Override
	public void initData() {
		super.initData();
		netGetClassList = new NetGetClassList(baseHandler);
		adapter = new ClassListAdapt(getActivity(), datas);
		listView.setAdapter(adapter);
	}

	@Override
	public void initHandler(Message msg) {
		super.initHandler(msg);
		switch (msg.what) {
		// A 200 message carries a ClasslistBean in obj; 119 and 121 end the refresh or load-more;
		// any other code is ignored here.
		case 200:
			myClassBean = (ClasslistBean) msg.obj;
			refreshview();
			break;
		case 119:
		case 121:
			// startId 0 means the failed request was a first page, so the pull header reports
			// failure; otherwise the load-more footer is stopped.
			if (startId == 0) {
				listView.setRefreshFail("加载失败");
			} else {
				listView.stopLoadMore();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initListner() {
		super.initListner();
		//下拉
				listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						onRefresh();
					}
				});
						//加载
				listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						onLoad();
					}
				});
				//item点击
				listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
					@Override
					public void onItemClick(ZrcListView parent, View view,
							int position, long id) {
						ClassDetail classDetail = datas.get(position);
						// Types 1 and 2 open PackInfoActivity with type 1, type 0 opens
						// SpecialActivity, and any other type does nothing.
						if (classDetail.type == 1 || classDetail.type == 2) {
							Helper_Mobclick.pcourse_open_course(getActivity(), "同步课程");
							Intent it = new Intent(getActivity(),
									PackInfoActivity.class);
							it.putExtra("code", classDetail.code);
							it.putExtra("type", 1);
							getActivity().startActivity(it);
						} else if (classDetail.type == 0) {
							Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
							Intent it = new Intent(getActivity(),
									SpecialActivity.class);
							it.putExtra("code", classDetail.code);
							getActivity().startActivity(it);
						}
					}
				});
	}
	
	
	/**
	 * 获取网络数据
	 */
	private void getVideoList(){
		try {
			netGetClassList.getClassList(startId,  pageSize, subjectId, null, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//下拉
	private void onRefresh() {
		startId = 0;
		getVideoList();
	}

	//加载更多
	private void onLoad() {
		// Each load-more asks for the next block: 0, then 8, then 16, and so on.
		startId+=8;
		getVideoList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startId = 0;
		getVideoList();
	}
	
	@Override
	public void clickerror() {
		super.clickerror();
		startId = 0;
		getVideoList();
	}
	
	/**
	 * 刷新
	 */
	private void refreshview() {
		if (myClassBean != null) {
			//第一页
			if (startId == 0) {
				listView.setRefreshSuccess();
				listView.startLoadMore();
				datas.clear();
				datas.addAll(myClassBean.result.result);
				adapter.setDatas(datas);
				
			}
			//加载更多
			else {
				listView.setLoadMoreSuccess();
				datas.addAll(myClassBean.result.result);
				adapter.setDatas(datas);
				// A page shorter than 8 is taken as the last one; for example, 5 rows at startId
				// 16 stop further loading.
				if (myClassBean.result.result.size()< 8) {
					listView.stopLoadMore();
				}
				
			}
		} else {
			// A null bean hides the list and shows the text view in its place.
			listView.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	
}
