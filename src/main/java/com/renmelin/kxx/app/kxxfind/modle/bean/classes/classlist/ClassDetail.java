package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;

//当日课程 免费课程
    /*"code": 课程编号
            "name": 课程名称
            "teacherName": 老师名称
            "versionName": 版本名称
            "coverImg": 封面图片
            "period": 课时
            "price": 原价
            "type": 考试类型(1：中考，2：高考,3:小升初，-1：全部)
            "buyType": 购买类型：1=会员购买，2=非会员购买，全部=0
            "validity": 有效期
            "dateStart":  开课日期 如果是当日课程 并且还有开课时间 则显示
            "isNew": 用于显示 NEW*/
public class ClassDetail {
    /**
     * Carries no JSONField, so it holds list selection state rather than server data.
     */
    public boolean select=false;//是否选择上 作为特殊类
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "teacherName")
    public String teacherName;
    @JSONField(name = "versionName")
    public String versionName;
    @JSONField(name = "coverImg")
    public String coverImg;
    /**
     * Kept as a String and defaults to "0", not a number.
     */
    @JSONField(name = "progress")
    public String progress="0";
    @JSONField(name = "period")
    public int period;
    /**
     * Boxed and without a default, so it is null when "price" is absent.
     */
    @JSONField(name = "price")
    public Float price;
    /**
     * The header gives 1, 2, 3 and -1 as exam types for this key.
     */
    @JSONField(name = "type")
    public int type;
    /**
     * The header gives 1=member, 2=non-member, 0=all.
     */
    @JSONField(name = "buyType")
    public int buyType;
    @JSONField(name = "validity")
    public int validity;
    @JSONField(name = "dateStart")
    public String dateStart;
    @JSONField(name = "isNew")
    public boolean isNew=false;
    @JSONField(name = "buy")
    public boolean buy;
    public ClassDetail() {
    }

}
