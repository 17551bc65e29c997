package com.renmelin.kxx.app.kxxfind.modle.bean.classes.special;

import com.alibaba.fastjson.annotation.JSONField;

/*"name": 主题名称
        "code": 主题编号
        "coverImg": 封面图片
        "type": 排序因子，用于区分当日课程、免费课程、付费课程。
        "price": 单课价格
        "versionName": 版本名称
        "validity": 有效期
        "teacherName": 老师名称
        "period": 课时*/
public class MoreSpecialDetail {
    /**
     * The header lists the JSON keys; the fields here have no defaults, so absent strings stay
     * null and price stays null.
     */
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "coverImg")
    public String coverImg;
    @JSONField(name = "price")
    public Float price;
    @JSONField(name = "versionName")
    public String versionName;
    @JSONField(name = "teacherName")
    public String teacherName;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "validity")
    public int validity;
    @JSONField(name = "period")
    public int period;

}
