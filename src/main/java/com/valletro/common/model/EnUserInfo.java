/*
 * Plain user record with public fields and defaults of "0" for id, false for kxxlogin and 0 for
 * the numbers. Being Serializable, it can be written out or passed whole between screens.
 */
package com.valletro.common.model;

import java.io.Serializable;

/**
 * 用户信息(本地保存, 登录及用户详情接口返回)
 */
public class EnUserInfo implements Serializable {

    public String id = "0";// "0" 表示没有用户
    public boolean kxxlogin;// 是否已登录
    public String authToken;
    public String uname;
    public String userphoto;
    public String mobile;
    public String sex;
    public String birthday;
    public String school;
    public int section;// 学段
    public int grade;// 年级, 0 为未选择
    public int level;// 等级
    public int points;// 学币
    public int exp;
    public int nextExp;
    public String levelName;
    public String nextLevelName;

}
