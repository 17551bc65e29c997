/*
 * Holds one catalog entry of a course as read by fastjson; text comes from the "name" key, and
 * end, rended and first are learning-state flags with no key annotation.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail;

import com.alibaba.fastjson.annotation.JSONField;

public class CateLog {
    @JSONField(name = "name")
    public String text;//目录名称
    @JSONField(name = "resCode")
    public String resCode;//目录编号
    @JSONField(name = "roid")
    public int roid;//留存用户观看课程id
    @JSONField(name = "type")
    public int type;//排序因子，用于区分当日课程、免费课程、付费课程。
    @JSONField(name = "free")
    public boolean free;//是否免费课程， true=免费，false=付费
    public boolean end;//是否完成学习
    public boolean rended;//是否可以复习
    public boolean first;//是否是当前学习第一课
    public CateLog() {
    }

}
