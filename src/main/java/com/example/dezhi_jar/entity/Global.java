/*
 * Holds static fields shared by all screens: the current user, package, lecture and video, the
 * section and lecture lists, and the downloads in progress. Any screen can read or overwrite them,
 * with no synchronization, so they hold only the latest value written.
 */
package com.example.dezhi_jar.entity;

import com.example.dezhi_jar.DownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各页面之间共用的数据: 当前课程包、讲、节和下载器
 */
public class Global {
	public static List<ClassInfo> CLASS = new ArrayList<ClassInfo>(); // 节列表
	public static List<ClassListInfo> CLASS_LIST = new ArrayList<ClassListInfo>(); // 讲列表

	public static String UserID = ""; // 用户编号
	public static String PACKID = ""; // 课程包编号
	public static String VIDEOID = ""; // 视频编号
	public static String VIDEONAME = ""; // 视频名称
	public static String CHANNEL = "kxx"; // 渠道标识
	public static String COURSEPERIOD = ""; // 课时
	public static String CLASS_NAME = ""; // 讲名称
	public static String CLASS_LIST_NAME = ""; // 课程包名称
	/**
	 * Note the capital L in ClASS_JIANG and ClASS_JIE; callers must use these exact names.
	 */
	public static String ClASS_JIANG = ""; // 第几讲
	public static String ClASS_JIE = ""; // 第几节

	// 接口返回的播放地址是相对地址
	public static String PLAY_VIDEO_ADDRESS_HEAD = "http://www.course-api.example/";
	// 下载需要的可用空间(M)
	public static int ENOUGHSPACE = 100;

	// 正在下载的视频, 键为 课程包编号+视频编号+课时
	public static Map<String, DownLoader> downloaders = new HashMap<String, DownLoader>();
}
