/*
 * Serializable note record made almost entirely of public String fields that start as "", so a
 * field that is never set reads as an empty string, not null. Counters such as likes, reads,
 * comments and collects are ints starting at 0, and level starts at 1.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import java.io.Serializable;

public class NotesEntity implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps Java deserialization matching across builds, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -3023204128710221120L;

	public String id = "";

	public String userAccount = "";
	/**
	 * 内容
	 */
	public String content = "";
	/**
	 * 分享的图片
	 */
	public String pic1 = "";
	public String pic2 = "";
	/**
	 * 简介
	 */
	public String brief = "";
	/**
	 * 等级
	 */
	public int level = 1;
	/**
	 * 获得的赞
	 */
	public int goodpost = 0;

	/**
	 * 阅读数
	 */
	public int click = 0;

	/**
	 * 回复数（获得的评论）
	 */
	public int comments = 0;
	/**
	 * 收藏数
	 */
	public int collect = 0;
	/**
	 * 发表时间
	 */
	public String ftime = "";
	/**
	 * 状态
	 */
	public String status = "";
	/**
	 * 用户头像
	 */
	public String userPhoto = "";

	/**
	 * 是不是自己
	 */
	public String mine = "";

	/**
	 * Kept as a String, like the other flags here, so checks must compare text rather than test a
	 * boolean.
	 */
	public String ctype = "";

	public String isgood = "";

	/**
	 * 详情数据
	 */
	public String bookId = "";
	public String bookName = "";

	public String isNote = "";
	/**
	 * 是不是评论数据
	 */
	public String isCommon = "";
	/**
	 * 文章ID
	 */
	public String articleId = "";

	public String subjectId = "";

	public String subjectName = "";
	/**
	 * 用户名称
	 */
	public String uName = "";

	/**
	 * 评论流水号
	 */
	public String flag = "";

	/**
	 * Starts as "", like the other fields, so an unset value reads as an empty string.
	 */
	public String videoScreen = "";
	/**
	 * 视频url
	 */
	public String videoUrl = "";

	}
