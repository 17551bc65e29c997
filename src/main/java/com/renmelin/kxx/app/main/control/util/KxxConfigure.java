/*
 * Holds integer codes shared across screens: two menu codes carried in broadcasts, and request
 * codes from 10001 to 10022 for startActivityForResult, each tied to one screen or action. All
 * values are distinct, so a receiver can switch on them without ambiguity.
 */
package com.renmelin.kxx.app.main.control.util;

/**
 * 类功能描述：界面交互操作页面Code
 */

public class KxxConfigure {
	// ----------系统启动参数----------
	/**
	 * 接收广播数据编码
	 */
	public static final int OPEN_LEFT_MENU = 0X0001;// 前往左侧菜单
	public static final int OPEN_RIGHT_MENU = 0X0002;// 前往右侧菜单

	/**
	 * startActivityforResult_code
	 */
	public static final int RESULT_SETTING_VIEW = 10002;// 设置界面
	/**
	 * Listed out of numeric order, but each number from 10001 to 10022 appears exactly once.
	 */
	public static final int RESULT_LOGIN_VIEW = 10001;// 初始界面：用户登陆
	public static final int RESULT_BOOK_LIST = 10003;// 返回 书集列表数据
	public static final int RESULT_BOOK_DEL_SHOW = 10004;// 是否显示删除
	public static final int RESULT_BOOK_DEL_CANCEL = 10005;// 取消显示
	public static final int RESULT_BOOK_DELETE = 10006;// 删除
	public static final int RESULT_MODIFY_MESSAGE = 10007;// 提交语音修改
	public static final int RESULT_NOTE_INFO = 10008;// 笔记查看详情界面
	public static final int RESULT_NOTE_INFO_EDIT = 10009;// 笔记修改界面
	public static final int RESULT_SETAGE_VIEW = 10010;// 性别年龄设置
	public static final int RESULT_SETSCHOOL_VIEW = 10011;// 省份中学设置
	public static final int RESULT_READPAGE_VIEW = 10012;// 访问资源书籍信息
	public static final int RESULT_CHANGE_NAME = 10013;// 修改用户昵称
	public static final int RESULT_CHECK_PHONE = 10014;// 修改用户手机（获取短信验证码）
	public static final int RESULT_CHECK_EMAIL = 10015;// 修改邮箱
	public static final int RESULT_SELECT_SEX = 10016;// 选择性别
	public static final int RESULT_SELECT_GRAGE = 10017;// 选择年级
	public static final int RESULT_WRITE_CODE = 10018;// 注册获取短信验证码
	public static final int RESULT_BOOKDETAIL_CODE = 10019;// 进入书籍详情界面
	public static final int RESULT_CHANGE_USERINFO = 10020;// 更改资料
	public static final int RESULT_SELECT_AREA = 10021;// 地区选择
	public static final int RESULT_OPEN_LEFT_MENU = 10022;// 打开侧边栏

	/**
	 * getInstance returns this eagerly created object; the class has no instance fields, so every
	 * value is read statically.
	 */
	private static KxxConfigure instance = new KxxConfigure();

	public static KxxConfigure getInstance() {
		if (instance == null) {
			instance = new KxxConfigure();
			return instance;
		} else {
			return instance;
		}
	}
}
