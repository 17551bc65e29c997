/*
 * One circle feed item: a note, or a carousel entry when advertiseList is set. All note fields
 * come from NotesEntity.
 */
package com.valletro.model.circle;

import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.model.note.NotesEntity;

import java.util.List;

/**
 * 圈子列表的一条: 好友动态(笔记), 列表第一条也可以是轮播图(advertiseList)
 */
public class CircleEntity extends NotesEntity {
	private static final long serialVersionUID = -2150916734802567113L;

	/* 轮播图的广告, 只有轮播图条目有 */
	public List<AdvertiseEntity> advertiseList;

	public void setAdvertiseList(List<AdvertiseEntity> advertiseList) {
		this.advertiseList = advertiseList;
	}
}
