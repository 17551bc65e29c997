/*
 * Lists courses page by page with pull-to-refresh and load-more. start is the offset of the page
 * being requested and pagesize its length; onRefresh and clickerror reset start to 0, onLoad
 * advances it, and each path ends in getList. The reply reaches the handler, and refreshview reads
 * start to decide whether to replace the list or append to it.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetClassList;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

/*
 * 更多的班级信息
 */
@ContentView(R.layout.find_activity_moreclass)
public class MoreClassActivity extends BaseActivity {

	@ViewInject(R.id.moreclass_listview)
	private ZrcListView listView;
	private Handler handler;
	private ClassAdapter adapter;
	private ClasslistBean classesBean;

	/**
	 * discipline and type come from the launching intent, both defaulting to -1; searchkey is
	 * never assigned in this class, so every request passes null.
	 */
	private int discipline;
	private String searchkey;
	private int start = 0;
	private int pagesize = 8;
	private int type = -1;// all
	private NetGetClassList netGetClassList;
	/**
	 * Cleared and refilled in place rather than replaced; item clicks read positions from it.
	 */
	private List<ClassDetail> datas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		initHandler();
		initView();
		initListener();
		initData();
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:// 成功
					classesBean = (ClasslistBean) msg.obj;
					refreshview();
					break;
				// Both failure codes mark the refresh as failed and stop load-more; 121 also calls
				// noNetWork.
				case 119:
					listView.setRefreshFail("加载失败");
					listView.stopLoadMore();
					break;
				case 121:// 无网络
					listView.setRefreshFail("加载失败");
					listView.stopLoadMore();
					noNetWork();
					break;
				}
			}
		};
	}

	private void initView() {
		setTitleText("同步课程");
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
	}

	private void initData() {
		discipline = getIntent().getIntExtra("discipline", -1);
		type = getIntent().getIntExtra("type", -1);
		netGetClassList = new NetGetClassList(handler);
		adapter = new ClassAdapter(MoreClassActivity.this, null,0);
		listView.setAdapter(adapter);
		getList();
	}

	private void initListener() {
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onRefresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onLoad();
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent(MoreClassActivity.this, PackInfoActivity.class);
				intent.putExtra("code", datas.get(position).code);
				// Each item carries its own type, passed on so PackInfoActivity can open it
				// accordingly.
				intent.putExtra("type", datas.get(position).type);
				startActivity(intent);
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	private void onRefresh() {
		start = 0;
		getList();
	}

	/**
	 * 加载更多
	 */
	private void onLoad() {
		// Offsets advance by pagesize, so successive loads ask for 0, 8, 16 and so on.
		start += pagesize;
		getList();
	}

	private void refreshview() {
		// The first page replaces the whole list and restarts load-more, which an earlier short
		// page may have stopped.
		if (start == 0) {
			listView.setRefreshSuccess();
			listView.startLoadMore();
			datas.clear();
			datas.addAll(classesBean.result.result);
			adapter.setDatas(datas);
		} else {
			listView.setLoadMoreSuccess();
			datas.addAll(classesBean.result.result);
			adapter.notifyDataSetChanged();
			// A page shorter than pagesize is treated as the last one, e.g. at start 16 a reply of
			// 5 items stops load-more and shows the toast.
			if (classesBean.result.result.size() < pagesize) {
				listView.stopLoadMore();
				Toast.makeText(x.app(), "没有更多资源了", Toast.LENGTH_SHORT).show();
			}
		}
		if (classesBean.result.result.size() == 0) {
		}
	}

	/***
	 * 重新加载数据
	 */
	@Override
	public void clickerror() {
		super.clickerror();
		// Retry restarts from the first page, so the reply replaces the list.
		start = 0;
		getList();
	}

	private void getList() {
		netGetClassList.getClassList(start, pagesize, discipline, searchkey, type);
	}
}
