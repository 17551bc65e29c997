/*
 * Plain holder of the user's point balance and the list of goods shown in the points store.
 */
package com.valletro.model;

import com.renmelin.kxx.app.main.model.entity.goods.GoodsDetailBean;

import java.util.List;

/**
 * 积分商城: 用户的积分和上架的商品
 */
public class GoodsBean {
	private int points;
	private List<GoodsDetailBean> list;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public List<GoodsDetailBean> getList() {
		return list;
	}

	public void setList(List<GoodsDetailBean> list) {
		this.list = list;
	}
}
