/*
 * Contract a wheel view uses to get its items: it asks for the count, then for a view per index or
 * for a placeholder view, passing a recycled view to reuse when it has one. It registers
 * DataSetObserver instances so the adapter can announce data changes.
 */
package com.valletro.control.adapter.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * 提供字条内容。
	 * 
	 * @param index
	 *            字条索引
	 * @param convertView
	 *            回收视图：如果不等于空，则此参数是要被重新使用的测试视图。
	 * @param parent
	 *            父项目
	 * @return 项目视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回字条的个数
	 * 
	 * @return 字条数量
	 */
	int getItemsCount();

	/**
	 * 提供虚拟字条。
	 * 
	 * @param convertView
	 *            回收视图：如果不等于空，则此参数是要被重新使用的测试视图。
	 * @param parent
	 *            父项目
	 * @return 项目视图
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据集观察者，通知更改滚轮视图适配器。
	 * 
	 * @param observer
	 *            订阅观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据集观察者
	 * 
	 * @param observer
	 *            与解除观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
