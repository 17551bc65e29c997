package com.renmelin.kxx.app.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment template: the layout comes from initFragmentLayout, then initView, initData,
 * initListner and initOrthers run once (listeners may use what initData made, such as
 * adapters). Replies of the net requests come through baseHandler into initHandler.
 */
public abstract class BaseFragment extends Fragment {

	// 根布局
	protected View v;
	protected LayoutInflater baseLayoutInflater;
	protected Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initHandler(msg);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseLayoutInflater = inflater;
		// A pager may ask for the view again; the root made the first time is handed back, so
		// requests and receivers are not set up twice.
		if (v == null) {
			v = inflater.inflate(initFragmentLayout(), container, false);
			initView();
			initData();
			initListner();
			initOrthers();
		} else if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	/**
	 * @return 界面的布局
	 */
	public abstract int initFragmentLayout();

	/**
	 * 初始化控件
	 */
	public void initView() {
	}

	/**
	 * 初始化监听
	 */
	public void initListner() {
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 其他, 比如注册广播
	 */
	public void initOrthers() {
	}

	/**
	 * 处理baseHandler收到的消息
	 */
	public void initHandler(Message msg) {
	}

	public View findViewById(int id) {
		return v.findViewById(id);
	}
}
