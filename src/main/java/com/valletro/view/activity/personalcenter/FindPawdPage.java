package com.valletro.view.activity.personalcenter;

import cn.smssdk.gui.RegisterPage;

/**
 * 找回密码: 短信验证手机号码, 与注册时的验证页面相同
 */
public class FindPawdPage extends RegisterPage {
}
