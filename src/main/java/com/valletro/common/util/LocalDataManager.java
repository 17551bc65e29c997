/*
 * Stores the current user as fastjson text and a few startup flags in one private
 * SharedPreferences file, and derives age, grade name and account id from the stored user. init
 * must be called before any instance method, because instance stays null until then. The two
 * static methods read the same file directly and work without init.
 */
package com.valletro.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.core.android.R;
import com.valletro.common.model.EnUserInfo;

import java.util.Calendar;

/**
 * 本地数据: 用户信息与启动配置, 保存在 SharedPreferences 中
 * 程序启动时调用 init(Context) 创建 instance
 */
public class LocalDataManager {

    /**
     * Null until init runs; calling init again replaces it with a new manager over the same file.
     */
    public static LocalDataManager instance;

    private static final String SHARENAME = "kxx_localdata";
    private static final String KEY_USER = "enuserinfo";
    private static final String KEY_CONFIGURATION = "configuration";
    private static final String KEY_FIRSTSTART = "firststartapp";
    private static final String KEY_FIRST160903 = "First160903";

    private Context context;
    private SharedPreferences sp;

    private LocalDataManager(Context context) {
        // Only the application context is kept, so the static instance does not hold an activity.
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new LocalDataManager(context);
    }

    /**
     * 读取本地用户, 没有时返回 id 为 "0" 的新用户
     */
    public EnUserInfo LoadLocalEnUserInfo() {
        // Every call reads and parses the stored JSON again, so the result always reflects the
        // last save.
        String json = sp.getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                EnUserInfo user = JSON.parseObject(json, EnUserInfo.class);
                if (user != null)
                    return user;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing, empty, unparsable or null-parsing data all end here, so callers never get null.
        return new EnUserInfo();
    }

    public void saveLocalEnUserInfo(EnUserInfo enUserInfo) {
        // commit writes synchronously, so the data is stored when this returns.
        sp.edit().putString(KEY_USER, JSON.toJSONString(enUserInfo)).commit();
    }

    public void clearLocalEnUserInfo() {
        sp.edit().remove(KEY_USER).commit();
    }

    /**
     * 是否已初始化过配置(首次安装时没有)
     */
    public boolean isHaveConfiguration() {
        return sp.getBoolean(KEY_CONFIGURATION, false);
    }

    public void initConfiguration() {
        // Sets the first-start flag and the configured flag in one commit.
        sp.edit().putBoolean(KEY_FIRSTSTART, true).putBoolean(KEY_CONFIGURATION, true).commit();
    }

    public boolean isFistStartAPP() {
        // Defaults to true, so before any write the app counts as starting for the first time.
        return sp.getBoolean(KEY_FIRSTSTART, true);
    }

    public void changeFistStartAPPState(boolean isFirst) {
        sp.edit().putBoolean(KEY_FIRSTSTART, isFirst).commit();
    }

    /**
     * 由生日计算年龄, 生日为空或无法解析时返回 0
     */
    public int getUserAge() {
        String birthday = LoadLocalEnUserInfo().birthday;
        if (TextUtils.isEmpty(birthday))
            return 0;
        // 只取数字, 如 2002-05-01 或 20020501
        String num = birthday.replaceAll("[^0-9]", "");
        // Fewer than eight digits, such as 1990/12/3 giving 1990123, cannot be split and yields 0.
        if (num.length() < 8)
            return 0;
        // Reads the first eight digits as year, month and day; any further digits are ignored.
        int year = Integer.parseInt(num.substring(0, 4));
        int month = Integer.parseInt(num.substring(4, 6));
        int day = Integer.parseInt(num.substring(6, 8));
        Calendar now = Calendar.getInstance();
        // The year difference is reduced by one when today's month and day come before the
        // birthday, so someone born on 1 May is one year younger throughout April.
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // 今年生日还没过
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day))
            age--;
        // A birthday in the future would give a negative age, so it is raised to 0.
        return age < 0 ? 0 : age;
    }

    /**
     * 年级名称, 年级 7~12 对应 R.array.grage 的 0~5
     */
    public String getUserGrade() {
        String[] grades = context.getResources().getStringArray(R.array.grage);
        // Grade 9 maps to index 2; a grade below 7 or beyond the array's length falls back to the
        // first entry.
        int index = LoadLocalEnUserInfo().grade - 7;
        if (index < 0 || index >= grades.length)
            index = 0;
        // Checks for an empty array, where even the fallback index 0 would be out of range.
        return grades.length > 0 ? grades[index] : "";
    }

    public String getUserAccount() {
        // Returns the id of whatever LoadLocalEnUserInfo gives, including the fresh user when
        // nothing is stored.
        return LoadLocalEnUserInfo().id;
    }

    /**
     * 160903 版本升级后的第一次启动
     */
    public static boolean getFirst160903(Context context) {
        // Opens the same preferences file as the instance, so these flags share storage with it;
        // the flag defaults to true until set.
        return context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRST160903, true);
    }

    public static void setFirst160903(Context context, boolean first) {
        context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST160903, first).commit();
    }

}
