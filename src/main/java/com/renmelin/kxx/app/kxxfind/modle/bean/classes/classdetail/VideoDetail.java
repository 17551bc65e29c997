/*
 * Carries one course's detail as mapped by fastjson, with each field bound to its JSON key. Most
 * fields start with non-null defaults, so an absent key leaves an empty string, zero, an empty
 * list or an empty SpecialResult instead of null. themeCode and themeTargetCode have no
 * initializer and stay null when absent. The theme field nests the topic's own description and its
 * price lists.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail;

import com.alibaba.fastjson.annotation.JSONField;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialResult;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;

import java.util.ArrayList;
import java.util.List;

public class VideoDetail {

    @JSONField(name = "code")
    public String code="";//目录编号
    @JSONField(name = "name")
    public String name="";//课程名称
    @JSONField(name = "type")
    public int type=0;//排序因子，用于区分当日课程、免费课程、付费课程。对应页签DAY=0,FREE=1,CHARGE=2
    @JSONField(name = "teacherName")
    public String teacherName="";//老师名称
    @JSONField(name = "coverImg")
    public String coverImg="";//封面图片
    @JSONField(name = "descImg")
    public String descImg="";//详情图片
    @JSONField(name = "themeCode")
    public String themeCode;//主题编号
    /**
     * Uses the same tab codes as type, applied to the owning topic.
     */
    @JSONField(name = "themeType")
    public int themeType;//排序因子，用于区分当日课程、免费课程、付费课程。对应页签DAY=0,FREE=1,CHARGE=2
    /**
     * Commented as a catalog number like code, but read from its own key.
     */
    @JSONField(name = "themeTargetCode")
    public String themeTargetCode;//目录编号
    @JSONField(name = "period")
    public int period=0;//课时
    @JSONField(name = "versionName")
    public String versionName="";//版本名称
    @JSONField(name = "brief")
    public String brief="";//详情简介
    @JSONField(name = "click")
    public int click=0;//点击量
    @JSONField(name = "price")
    public Float price=0f;//单课价格
    @JSONField(name = "validity")
    public int validity=0;//有效期
    /**
     * Capacity 0 keeps default lists empty, with no element slots allocated until items are added.
     */
    @JSONField(name = "payPrice")
    public List<PriceBean> payPrice=new ArrayList<>(0);//折扣价格描述
    @JSONField(name = "payGuoke")
    public List<PayGuoke> payGuoke=new ArrayList<>(0);//会员套餐描述
    @JSONField(name = "theme")
    public SpecialResult theme=new SpecialResult();//当前主题描述信息
    @JSONField(name = "buyType")
    public int buyType=0;//0 未购买也未领取  1已购买  2已领取
    @JSONField(name = "collectFlag")
    public boolean collectFlag=false;//是否是收藏用户
    @JSONField(name = "isNew")
    public boolean isNew=false;//是否显示NEW标签
     public VideoDetail() {
    }

}
