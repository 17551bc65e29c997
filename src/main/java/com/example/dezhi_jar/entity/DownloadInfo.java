/*
 * Holds one download record, mirroring one row of Dao's table. Dao.toValues writes every field
 * except image, size and vtime, and Dao.query fills those three with empty strings. Only state,
 * pgr, totalCount and hls_str can change after construction, through their setters, so progress is
 * updated in place and then saved through Dao.
 */
package com.example.dezhi_jar.entity;

/**
 * 一条视频下载记录, state: 1 未开始 2 下载中 3 暂停 4 完成
 */
public class DownloadInfo {
	/**
	 * Primary key of the download table; a second record with the same id replaces or is ignored
	 * depending on the Dao method used.
	 */
	private String videoid;
	private String path; // 本地m3u8文件
	private String courseperiod;
	private String packid;
	private String teacher;
	private String title;
	/**
	 * Kept as text; Dao compares it with the string "4" to find finished downloads.
	 */
	private String state;
	/**
	 * Stored as text, for example "45" for 45 percent.
	 */
	private String pgr; // 百分比
	private String currentNum; // 当前片段
	private String totalCount; // 片段总数
	private String time; // 加入下载的时间
	private String image;
	private String size;
	private String vtime;
	private String hls_str; // 下载地址

	/**
	 * The fifteen arguments are positional strings, so a swapped pair compiles silently; Dao.query
	 * relies on this exact order.
	 */
	public DownloadInfo(String videoid, String path, String courseperiod,
			String packid, String teacher, String title, String state,
			String pgr, String currentNum, String totalCount, String time,
			String image, String size, String vtime, String hls_str) {
		this.videoid = videoid;
		this.path = path;
		this.courseperiod = courseperiod;
		this.packid = packid;
		this.teacher = teacher;
		this.title = title;
		this.state = state;
		this.pgr = pgr;
		this.currentNum = currentNum;
		this.totalCount = totalCount;
		this.time = time;
		this.image = image;
		this.size = size;
		this.vtime = vtime;
		this.hls_str = hls_str;
	}

	public String getVideoid() {
		return videoid;
	}

	public String getPath() {
		return path;
	}

	public String getCourseperiod() {
		return courseperiod;
	}

	public String getPackid() {
		return packid;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getTitle() {
		return title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPgr() {
		return pgr;
	}

	public void setPgr(String pgr) {
		this.pgr = pgr;
	}

	public String getCurrentNum() {
		return currentNum;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTime() {
		return time;
	}

	public String getHls_str() {
		return hls_str;
	}

	public void setHls_str(String hls_str) {
		this.hls_str = hls_str;
	}
}
