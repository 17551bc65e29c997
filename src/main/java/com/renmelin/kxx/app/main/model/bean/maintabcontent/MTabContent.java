/*
 * One main-tab section as fastjson reads it: a list of recommended items plus the flags, strings
 * and integer codes that describe the section.
 */
package com.renmelin.kxx.app.main.model.bean.maintabcontent;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class MTabContent implements Serializable {

    @JSONField(name = "contents")
    public List<MTabRecommendContent> contents;
    @JSONField(name = "hideName")
    public boolean hideName;
    @JSONField(name = "more")
    public boolean more;
    @JSONField(name = "moreParams")
    public String moreParams;
    @JSONField(name = "section")
    public String section;
    /**
     * sectionType and styleType are primitive ints, so a missing key reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    @JSONField(name = "sectionType")
    public int sectionType;
    @JSONField(name = "styleType")
    public int styleType;
}
