/*
 * Lists special topics and teachers page by page with pull-to-refresh and load-more. start is the
 * offset of the page being requested and pagesize its length; onRefresh and clickerror reset start
 * to 0, onLoad advances it, and every path ends in getList, which also opens the loading dialog.
 * The reply reaches the handler, which closes the dialog, and refreshview uses start to choose
 * between replacing and appending. Item clicks open a teacher or a topic page depending on the
 * item's type.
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
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.special.MoreSpecialBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.special.MoreSpecialDetail;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMoreSpeialList;
import com.renmelin.kxx.app.kxxfind.view.adapter.special.MoreSpecialAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

/*
 * 更多同步专题的列表
 */
@ContentView(R.layout.find_activity_morespecial)
public class MoreSpecialActivity extends BaseActivity {
	@ViewInject(R.id.morespecial_list)
	private ZrcListView listView;
	private Handler handler;
	private MoreSpecialAdapter adapter;
	private MoreSpecialBean moreSpecialBean;

	/**
	 * discipline and type come from the launching intent, both defaulting to -1; searchkey is
	 * never assigned in this class, so every request passes null.
	 */
	private int discipline;
	private String searchkey;
	private int start = 0;
	private int pagesize = 8;
	private int type = -1;// all
	private NetGetMoreSpeialList netGetMoreSpeialList;
	/**
	 * Cleared and refilled in place rather than replaced; item clicks read positions from it.
	 */
	private List<MoreSpecialDetail> datas = new ArrayList<MoreSpecialDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// initHandler runs before initData, because NetGetMoreSpeialList is built there with the
		// handler reference.
		initHandler();
		initView();
		initData();
		initListener();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 200:// 成功
						moreSpecialBean = (MoreSpecialBean) msg.obj;
						refreshview();
						break;
					// Both failure codes mark the refresh as failed and stop load-more; 121 also
					// calls noNetWork.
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
				// Runs for any reply, pairing with the showMyDialog in getList that every request
				// goes through.
				hideMydialog();
			}
		};
	}

	private void initView() {
		setTitleText("更多专题");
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
		netGetMoreSpeialList = new NetGetMoreSpeialList(handler);
		adapter = new MoreSpecialAdapter(MoreSpecialActivity.this, getLayoutInflater(), null);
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
				// Type 2 opens the teacher page and any other type opens the topic page; both
				// receive only the item's code.
				if (datas.get(position).type == 2) {//老师
					Intent intent = new Intent(MoreSpecialActivity.this, TeacherActivity.class);
					intent.putExtra("code", datas.get(position).code);
					startActivity(intent);
				} else {//专题
					Intent intent = new Intent(MoreSpecialActivity.this, SpecialActivity.class);
					intent.putExtra("code", datas.get(position).code);
					startActivity(intent);
				}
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
			datas.addAll(moreSpecialBean.result.result);
			adapter.setDatas(datas);
		} else {
			listView.setLoadMoreSuccess();
			datas.addAll(moreSpecialBean.result.result);
			adapter.notifyDataSetChanged();
			// A page shorter than pagesize is treated as the last one, e.g. at start 8 a reply of
			// 3 items stops load-more and shows the toast.
			if (moreSpecialBean.result.result.size() < pagesize) {
				listView.stopLoadMore();
				Toast.makeText(x.app(), "没有更多资源了", Toast.LENGTH_SHORT).show();
			}
		}
		if (moreSpecialBean.result.result.size() == 0) {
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
		netGetMoreSpeialList.getSpecialList(start, pagesize, discipline, searchkey, type);
		// Opened after the request is issued; the handler closes it whichever way the request
		// ends.
		showMyDialog();
	}
}
