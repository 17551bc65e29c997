/*
 * Sends named custom events to MobclickAgent from static methods, one per tracked action. Methods
 * that take a label put it into a new single-entry map under a per-event key and send that map.
 * Methods that take only a Context send the bare event id, except SearchBook_Knowledge, which
 * sends two attributes plus the numeric value 1. The string constants are label values for the
 * sidebar, tab and login events. Event ids and map keys are sent exactly as written, and the class
 * keeps no state.
 */
package com.valletro.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟的统计工具类
 */

public class Helper_Mobclick {


    /***********************************友盟的主题名称***************************************/

    public static final String index_load_left_head = "头像"; //侧滑的头像
    /**
     * These are sidebar item labels for index_left, which sends them under the key "item".
     * index_load_left_class has the same value as index_load_tab_class, so the two are told apart
     * only by the event and key they are sent with.
     */
    public static final String index_load_left_class = "课程"; //侧滑的课程
    public static final String index_load_left_message = "消息"; //侧滑的消息
    public static final String index_load_left_redeemcode = "兑换码"; //侧滑的兑换码
    public static final String index_load_left_invatation = "邀请"; //侧滑的邀请
    public static final String index_load_left_app = "精品应用"; //侧滑的精品应用
    public static final String index_load_left_grade = "年级"; //侧滑的年级
    public static final String index_load_left_order = "订单"; //侧滑的订单
    public static final String index_load_left_set = "设置"; //侧滑的设置

    /**
     * Tab labels for index_load, sent under the key "tab"; they are the four values its doc
     * comment lists.
     */
    public static final String index_load_tab_main= "首页"; //主界面菜单
    public static final String index_load_tab_book = "电子书"; //主界面菜单
    public static final String index_load_tab_class = "课程"; //主界面菜单
    public static final String index_load_tab_my = "我的"; //主界面菜单

    //登录授权
    public static final String login_load_wx = "微信"; //微信登录
    public static final String login_load_wb = "微博"; //微博登录
    public static final String login_load_qq = "QQ"; //QQ登录
    public static final String login_load_xiaomi = "小米"; //小米登录
    public static final String login_load_message = "短信"; //短信登录
    /**
     * For example, login_confirm(ctx, login_load_mm) sends the event "login_confirm" with {"type":
     * "密码"}.
     */
    public static final String login_load_mm = "密码"; //密码登录



    /*********************************************************************************************/
    /**
     * 【kxx学】登录页面加载
     * 解释:用户进入“登录”页面
     * 维度:无
     * @param context
     */
    public static void login_load(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "login_load");
        /*********************************************************************************/
    }



    /**
     * 【kxx学】登录确认
     * 解释:用户点击“登录”
     * 维度:登录方式：值为：微信QQ，小米、短信、密码
     * @param context
     * @param loginCode
     */
    public static void login_confirm(Context context, String loginCode)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // A new map is built on each call, so attributes from one event never carry into the next.
        // The label goes in as given, with no check against the login_load_* values.
        map.put("type",loginCode);
        // The three-argument onEvent attaches the map as event attributes to the id
        // "login_confirm".
        MobclickAgent.onEvent(context, "login_confirm", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】登录完成
     * 解释:用户完成“登录”
     * 维度:登录方式：值为：微信QQ，小米、短信、密码
     * @param context
     */
    public static void login_complete(Context context, String loginCode)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Same key "type" as login_confirm, so confirm and completion counts can be split by the
        // same login method values.
        map.put("type",loginCode);
        MobclickAgent.onEvent(context, "login_complete", map);
        /*********************************************************************************/
    }



    /****************************************** index 主界面模块 *******************************************/


    /**
     * 【kxx学】主界面加载
     * 解释: 用户进入APP时加载第一个tab首页的次数
     * 维度: TAB:模块名称："首页"、"电子书"、"课程"、"我的"
     * @param context
     */
    public static void index_load(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();

        // Key "tab"; for example, index_load(ctx, index_load_tab_book) sends {"tab": "电子书"}.
        map.put("tab",label);

        // A label outside the four tab constants is still sent exactly as passed.
        MobclickAgent.onEvent(context, "index_load", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】侧滑事件
     * 解释: 激活侧滑的次数,选择具体项的次数
     * 激活值为“左滑”
     * 维度: item:"头像"、"课程"、"消息"、"兑换码"、"邀请"、"精品应用"、"年级"、"订单"、"设置"
     * @param context
     */
    public static void index_left(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();

        // The key here is "item", while index_load uses "tab", so sidebar and tab labels that
        // share the text "课程" land under different keys and events.
        map.put("item",label);

        // Opening the sidebar and picking an item both go through this one id; only the label
        // passed tells them apart.
        MobclickAgent.onEvent(context, "index_left", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】课程标志
     * 解释: 点击「课程」标志的次数
     * @param context
     */
    public static void index_course(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "index_course");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】搜索
     * 解释: 点击「搜索」标志的次数
     * @param context
     */
    public static void index_search(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "index_search");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】学习任务
     * 解释: 点击学习任务的次数
     * @param context
     */
    public static void index_task(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "index_task");
        /*********************************************************************************/
    }



    /****************************************** 电子书界面模块  *******************************************/


    /**
     * 【kxx学】添加电子书
     * 解释: 点击「添加电子书」标志的次数
     * @param context
     */
    public static void pbook_add(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "pbook_add");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】筛选
     * 解释: 点击筛选的次数
     * type:"我的电子书"、"试读电子书"
     * @param context
     */
    public static void pbook_filter(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type". The filter values named in the doc comment have no constants here, so
        // callers pass the literal text.
        map.put("type",label);
        MobclickAgent.onEvent(context, "pbook_filter", map);
        /*********************************************************************************/
    }






    /****************************************** 课程界面模块  *******************************************/

    /**
     * 【kxx学】课程-tab切换
     * 解释: 点击课程tab切换的次数
     * tab:"我的课程"、"试读课程"
     * @param context
     */
    public static void pcourse_switch(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "tab", as in index_load, but under the separate id "pcourse_switch".
        map.put("tab",label);
        MobclickAgent.onEvent(context, "pcourse_switch", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】课题包
     * 解释: 点击某个课题包的次数
     * type:"未购买课题包"、"已购买课题包"
     * @param context
     */
    public static void pcourse_open_theme(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type" carries whether the theme pack was bought; the method takes the label as
        // given and looks up no purchase state.
        map.put("type",label);
        MobclickAgent.onEvent(context, "pcourse_open_theme", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】课程
     * 解释: 点击某个课程的次数
     * type:"未购买课程"、"已购买课程"
     * @param context
     */
    public static void pcourse_open_course(Context context, String label)
    {
        /***********************************友盟******************************************/

        Map<String, String> map = new HashMap<String,String>();

        // Same key and value set as pcourse_open_theme; the event id below is what separates
        // courses from theme packs.
        map.put("type",label);

        MobclickAgent.onEvent(context, "pcourse_open_course", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】搜索
     * 解释: 点击「搜索」标志的次数
     * @param context
     */
    public static void pcourse_search(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "pcourse_search");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】购物车
     * 解释: 点击购物车的次数
     * @param context
     */
    public static void pcourse_my(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "pcourse_my");
        /*********************************************************************************/
    }


    /************************************* 课程搜索页面 *****************************/

    /**
     * 【kxx学】打开课程搜索页
     * 解释: 进入课程搜索页的方式
     * 维度:击搜索、左滑进入
     * @param context
     */
    public static void coursesearch_open(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type" records the way the search page was entered, as passed by the caller.
        map.put("type",label);
        MobclickAgent.onEvent(context, "coursesearch_open", map);
        /*********************************************************************************/
    }


    /****************************************** 电子书  ****************************************/

    /**
     * 【kxx学】添加电子书
     * 维度：无
     * @param context
     */
    public static void book_add(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "book_add");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】打开电子书
     * 维度：path
     * @param context
     */
    public static void book_open(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "path" holds the label passed in; no file is read or checked here.
        map.put("path",label);
        MobclickAgent.onEvent(context, "book_open", map);
        /*********************************************************************************/
    }


    /****************************************** 收藏  ****************************************/

    /**
     * 【kxx学】打开收藏
     * 维度：无
     * @param context
     */
    public static void ucs_open(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "ucs_open");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】收藏
     * 维度：无
     * @param context
     */
    public static void ucs_collect(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "ucs_collect");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】编辑收藏
     * 维度：无
     * @param context
     */
    public static void ucsc_edit(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "ucsc_edit");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】删除收藏
     * 维度：无
     * @param context
     */
    public static void ucsc_delete(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "ucsc_delete");
        /*********************************************************************************/
    }




    /****************************************** 电子书搜索页面模块  ****************************************/

    /**
     * 【kxx学】打开电子书搜索页
     * 解释:点击「搜索」标志的次数
     * @param context
     */
    public static void booksearch_open(Context context,String label)
    {
        /***********************************友盟******************************************/

        Map<String, String> map = new HashMap<String,String>();
        // Key "type", matching coursesearch_open, so both search entry events can be broken down
        // the same way.
        map.put("type",label);
        MobclickAgent.onEvent(context, "booksearch_open", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】添加电子书
     * 解释:点击「加入」标志的次数
     * @param context
     */
    public static void booksearch_add(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "booksearch_add");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】试读电子书
     * 解释:点击「试读」标志的次数
     * @param context
     */
    public static void booksearch_read(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "booksearch_read");
        /*********************************************************************************/
    }


    /****************************************** 资源  ****************************************/

    /**
     * 【kxx学】资源加载
     * 维度：tab
     * @param context
     */
    public static void recourse_load(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "tab". recourse_load and recourse_filter are the only resource events sent with
        // attributes; the other resource methods send bare ids.
        map.put("tab",label);
        MobclickAgent.onEvent(context, "recourse_load", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】资源打开
     * 维度：无
     * @param context
     */
    public static void recourse_open(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "recourse_open");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】资源阅读
     * 维度：无
     * @param context
     */
    public static void recourse_read(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "recourse_read");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】资源添加
     * 维度：无
     * @param context
     */
    public static void recourse_add(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "recourse_add");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】资源搜索
     * 维度：无
     * @param context
     */
    public static void recourse_search(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "recourse_search");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】资源筛选
     * 维度：type
     * @param context
     */
    public static void recourse_filter(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type"; the filter value is sent as passed, with no mapping.
        map.put("type",label);
        MobclickAgent.onEvent(context, "recourse_filter", map);
        /*********************************************************************************/
    }



    /*****************************************  年级 *******************************************/

    /**
     * 【kxx学】年级点击
     * 解释:点击某个年级的次数
     * 维度：年级：一、二、三…以及学科：语文、数学
     * @param context
     */
    public static void ugrade_click(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "grade"; the label may hold a grade or a subject, and both go under this one key.
        map.put("grade",label);
        MobclickAgent.onEvent(context, "ugrade_click", map);
        /*********************************************************************************/
    }



    /*****************************************  个人中心 *******************************************/

    /**
     * 【kxx学】个人中心点击
     * 解释:点击个人中心中选择的次数
     * 维度：兑换、邀请、购物车、关于我们、个人资料
     * @param context
     */
    public static void uc_click(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "target" names the tapped entry of the personal center.
        map.put("target",label);
        MobclickAgent.onEvent(context, "uc_click", map);
        /*********************************************************************************/
    }


    /*****************************************  设置 *******************************************/

    /**
     * 【kxx学】设置—分组WIFI
     * 解释:点击分组wifi是否选择的次数
     * 维度：是、否
     * @param context
     */
    public static void settings_wifi(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "is" takes the yes/no choice as text, for example settings_wifi(ctx, "是").
        map.put("is",label);
        MobclickAgent.onEvent(context, "settings_wifi", map);
        /*********************************************************************************/
    }

    /**
     * 【kxx学】设置—意见反馈
     * 解释:点击意见反馈的次数
     * 维度：无
     * @param context
     */
    public static void settings_feedback(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_feedback");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】设置—用户协议
     * 解释:点击用户协议的次数
     * @param context
     */
    public static void settings_agreement(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_agreement");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】设置—检查更新
     * 解释:点击检查更新的次数
     * @param context
     */
    public static void settings_check(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_check");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】设置—加入kxx学用户组
     * 解释:点击加入kxx学用户组的次数
     * @param context
     */
    public static void settings_group(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_group");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】设置—关于kxx学
     * 解释:点击关于kxx学的次数
     * @param context
     */
    public static void settings_about(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_about");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】退出登录
     * 解释:点击退出登录的次数
     * @param context
     */
    public static void settings_exit(Context context)
    {
        /***********************************友盟******************************************/

        MobclickAgent.onEvent(context, "settings_exit");
        /*********************************************************************************/
    }






    /****************************************** 消息包  ****************************************/


    /**
     * 【kxx学】接收任务消息
     * 解释:点击某个任务的次数
     * 维度：任务
     * @param context
     */
    public static void utask_receive(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "code" carries the task label; no other event in this class uses that key.
        map.put("code",label);
        MobclickAgent.onEvent(context, "utask_receive", map);
        /*********************************************************************************/
    }














    /****************************************** 电子书阅读界面  ****************************************/

    /**
     * 【kxx学】阅读加载
     * 解释:各种进入阅读界面的方式
     * 维度：公共书籍、我的、搜索书籍
     * @param context
     */
    public static void reader_load(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type" records the route into the reader.
        map.put("type",label);
        MobclickAgent.onEvent(context, "reader_load", map);
        /*********************************************************************************/
    }

    /**
     * 【kxx学】阅读模式切换
     * 解释:阅读中切换模式的方式
     * 维度：夜间、日间
     * @param context
     */
    public static void reader_mode(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type" is used again, so reader_load and reader_mode differ only by event id. The
        // night or day mode is sent as text, not as a boolean.
        map.put("type",label);
        MobclickAgent.onEvent(context, "reader_mode", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页面的书籍目录
     * 解释:阅读方寸的章节目录点击
     * 维度：无
     * @param context
     */
    public static void reader_catalog(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_catalog");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页面的笔记
     * 解释:阅读方寸的笔记点击
     * 维度：无
     * @param context
     */
    public static void reader_note(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_note");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页面—答题页面
     * 解释:阅读方寸中答题次数
     * 维度：无
     * @param context
     */
    public static void reader_answer(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_answer");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】收藏
     * 解释:阅读收藏或者取消的点击
     * 维度：收藏、取消
     * @param context
     */
    public static void reader_collect(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "state" holds the collect or cancel choice, so a single event covers both
        // directions.
        map.put("state",label);
        MobclickAgent.onEvent(context, "reader_collect", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页面—搜索
     * 解释:阅读页面中内容搜索
     * 维度：无
     * @param context
     */
    public static void reader_searcch(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_searcch");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页—错题本
     * 解释:阅读页面中答题后进行错题本操作
     * 维度：无
     * @param context
     */
    public static void reader_wrong(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_wrong");
        /*********************************************************************************/
    }


    /**
     * 【kxx学】阅读页—分享页面
     * 解释:阅读页面中分享
     * 维度：无
     * @param context
     */
    public static void reader_share(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "reader_share");
        /*********************************************************************************/
    }








    /****************************************** 课程详情  ****************************************/
    /**
     * 【kxx学】课程加载
     * 解释:各种进入课程详情页面的方式
     * 维度：我的、试听
     * @param context
     */
    public static void course_load(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type", as in coursetheme_load, so course and theme entry routes share one breakdown
        // key.
        map.put("type",label);
        MobclickAgent.onEvent(context, "course_load", map);
        /*********************************************************************************/
    }

    /**
     * 【kxx学】课程购买
     * 解释:课程加入购物车或者立即购买的
     * 维度：加入购物车、立即购买
     * @param context
     */
    public static void course_buy(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "path" here holds the purchase route. It is the same key name book_open uses, but
        // under a separate event id.
        map.put("path",label);
        MobclickAgent.onEvent(context, "course_buy", map);
        /*********************************************************************************/
    }


    /****************************************** 课题详情  ****************************************/
    /**
     * 【kxx学】课题加载
     * 解释:各种进入课题详情页面的方式
     * 维度：我的、试听
     * @param context
     */
    public static void coursetheme_load(Context context, String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "type" records how the theme detail page was opened.
        map.put("type",label);
        MobclickAgent.onEvent(context, "coursetheme_load", map);
        /*********************************************************************************/
    }

    /**
     * 【kxx学】课题购买
     * 解释:课题加入购物车或者立即购买的
     * 维度：加入购物车、立即购买
     * @param context
     */
    public static void coursetheme_buy(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "path" holds the purchase route, mirroring course_buy under its own id.
        map.put("path",label);
        MobclickAgent.onEvent(context, "coursetheme_buy", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】已购买打开课题
     * 解释:已购买课题的方式出现
     * 维度：无
     * @param context
     */
    public static void coursetheme_open(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "coursetheme_open");
        /*********************************************************************************/
    }


    /****************************************** 购物车  ****************************************/
    /**
     * 【kxx学】购物车页面出现
     * 解释:购物车出现的页面
     * 维度：无
     * @param context
     */
    public static void cart_load(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "cart_load");
        /*********************************************************************************/
    }



    /**
     * 【kxx学】购物车中提交订单
     * 解释:购物车提交订单页面出现
     * 维度：无
     * @param context
     */
    public static void cart_submit(Context context)
    {
        /***********************************友盟******************************************/
        MobclickAgent.onEvent(context, "cart_submit");
        /*********************************************************************************/
    }



    /**
     * 【kxx学】购物车中确认支付
     * 解释:购物车提交订单页面出现
     * 维度：微信、支付宝
     * @param context
     */
    public static void cart_confirm(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Key "paytype" holds the chosen payment method.
        map.put("paytype",label);
        MobclickAgent.onEvent(context, "cart_confirm", map);
        /*********************************************************************************/
    }


    /**
     * 【kxx学】购物车中完成支付
     * 解释:用户完成提交订单页面出现
     * 维度：微信、支付宝
     * @param context
     */
    public static void cart_complete(Context context,String label)
    {
        /***********************************友盟******************************************/
        Map<String, String> map = new HashMap<String,String>();
        // Same "paytype" key as cart_confirm, so confirmations and completions can be compared per
        // payment method.
        map.put("paytype",label);
        MobclickAgent.onEvent(context, "cart_complete",map);
        /*********************************************************************************/
    }

    /**
     * 【kxx学】电子书搜索
     * 维度：用户ID、设备串号
     * @param context
     */
    public static void SearchBook_Knowledge(Context context)
    {
        /***********************************友盟******************************************/
        HashMap<String, String> map = new HashMap<String,String>();
        // Attribute keys here are Chinese text rather than the ASCII keys of the other events. The
        // values come from the locally stored user info and from Helper_Phone.
        map.put("用户ID",LocalDataManager.instance.LoadLocalEnUserInfo().id);
        map.put("设备串号", Helper_Phone.getMIEI(context.getApplicationContext()));
        // onEventValue records the numeric value 1 along with the two attributes, unlike every
        // other method here, which uses onEvent.
        MobclickAgent.onEventValue(context, "SearchBook_Knowledge",map,1);
        /*********************************************************************************/
    }

}
