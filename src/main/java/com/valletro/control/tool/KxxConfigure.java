/*
 * Holds shared integer codes: ones from 10001 up, used as request or result codes between screens,
 * and two menu codes. The getInstance singleton holds no state, so the constants are read
 * statically.
 */
package com.valletro.control.tool;

/**
 * 设置结果码
 *
 */
public class KxxConfigure {
	
	/**
	 * Codes run consecutively from 10001 to 10021 with no repeats, so each can be matched alone in
	 * a switch.
	 */
	public static final int RESULT_LOGIN_VIEW = 10001;//需要登陆时的请求
	public static final int RESULT_SETTING_VIEW = 10002;	//设置个人资料	
	public static final int RESULT_BOOK_LIST = 10003;    //获取我的书籍列表
	public static final int RESULT_BOOK_DEL_SHOW = 10004;   //进入删除状态
	public static final int RESULT_BOOK_DEL_CANCEL = 10005;   //退出删除状态
	public static final int RESULT_BOOK_DELETE = 10006;   //确认删除选中书籍
	
	public static final int RESULT_MODIFY_MESSAGE = 10007;
    public static final int RESULT_NOTE_INFO= 10008;
    public static final int RESULT_NOTE_INFO_EDIT= 10009;
    
    public static final int RESULT_SETAGE_VIEW = 10010;     //个人资料设置页面-跳转到年龄设置
    public static final int RESULT_SETSCHOOL_VIEW= 10011;   //个人资料设置页面-跳转到学校设置
    public static final int RESULT_READPAGE_VIEW= 10012;    //阅读页面
    public static final int RESULT_CHANGE_NAME= 10013;    //修改用户名
    public static final int RESULT_CHECK_PHONE= 10014;    //检查手机号码
    public static final int RESULT_CHECK_EMAIL= 10015;    //检查邮箱
    public static final int RESULT_SELECT_SEX= 10016;    //选择性别
    public static final int RESULT_SELECT_GRAGE= 10017;
    public static final int RESULT_WRITE_CODE= 10018;
    public static final int RESULT_BOOKDETAIL_CODE = 10019;

    public static final int RESULT_CHANGE_USERINFO = 10020;   //修改用户信息
    public static final int RESULT_SELECT_AREA = 10021;


	/**
	 * Written in hex but equal to 1 and 2; they lie outside the 10001 to 10021 range, so they
	 * cannot collide with those codes.
	 */
	public static final int OPEN_LEFT_MENU = 0x0001;
	public static final int OPEN_RIGHT_MENU = 0x0002;

	private static KxxConfigure instance = new KxxConfigure();

	public static KxxConfigure getInstance() {
		if (instance == null) {
			instance = new KxxConfigure();
		}
		return instance;
	}
	


}
