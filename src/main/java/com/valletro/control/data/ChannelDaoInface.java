/*
 * Data-access contract for cached channel records. Reads return rows as string-to-string maps
 * filtered by a where clause with separate argument values, adds take a ChannelItem, and updates
 * take ContentValues. Writes report success as a boolean, and clearFeedTable empties the store.
 */
package com.valletro.control.data;

import android.content.ContentValues;

import com.renmelin.kxx.app.main.model.entity.note.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	/**
	 * 获取信息
	 * 
	 * @return 返回list
	 */
	public List<Map<String, String>> listCache(String where, String[] whereconditions);

	/**
	 * 获取具体某条转播信息
	 * 
	 * @param where
	 * @return 返回
	 */
	public Map<String, String> viewCache(String where, String[] whereconditions);

	/**
	 * 添加一条轉播信息
	 * 
	 * @param item
	 * @return 是否添加成功
	 */
	public boolean addCache(ChannelItem item);

	/**
	 * 更新信息
	 * 
	 * @param cv
	 * @return 是否成功
	 */
	public boolean updateCache(ContentValues cv, String where, String[] whereValue);

	/**
	 * 删除该数据
	 * 
	 * @param where
	 * @return 是否成功
	 */
	public boolean deleteCache(String where, String[] whereValue);

	/**
	 * 清除信息
	 */
	public void clearFeedTable();
}
