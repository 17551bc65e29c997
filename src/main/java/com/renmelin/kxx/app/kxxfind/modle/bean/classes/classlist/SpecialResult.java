/*
 * Describes one topic as read by fastjson: its text, price figures and buy type, its discount and
 * membership price lists, and the ClassDetail courses it contains. Every field starts non-null, so
 * an absent key yields an empty string, zero or an empty list instead of null.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialResult {
    @JSONField(name = "brief")
    public String brief="";//主题简介
    @JSONField(name = "code")
    public String code="";
    @JSONField(name = "descImg")
    public String descImg="";
    @JSONField(name = "period")
    public int period=0;
    @JSONField(name = "buyType")
    public int buyType=0;//购买类型：1=会员，2=非会员，全部=0
    @JSONField(name = "type")
    public int type=0;//排序因子，用于区分当日课程、免费课程、付费课程。对应页签DAY=0,FREE=1,CHARGE=2
    @JSONField(name = "name")
    public String name="";//主题名称
    /**
     * Commented as the original price; orig, commented as the topic price, comes from a separate
     * key.
     */
    @JSONField(name = "price")
    public Float price=0f;//原价
    @JSONField(name = "validity")
    public int validity=0;
    @JSONField(name = "payPrice")
    public List<PriceBean> payPrice=new ArrayList<>(0);//折扣价格描述
    @JSONField(name = "payGuoke")
    public List<PayGuoke> payGuoke=new ArrayList<>(0);//会员套餐描述
    @JSONField(name = "tag")
    public String tag="";//主题参数描述
    @JSONField(name = "orig")
    public Float orig=0f;//主题价格
    @JSONField(name = "courses")
    public List<ClassDetail> courses=new ArrayList<>(0);//主题课程列表描述
    public SpecialResult() {
    }

}
