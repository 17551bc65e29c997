/*
 * One recommended item inside a section, read from JSON by fastjson; Serializable, so instances
 * can go through Java serialization.
 */
package com.renmelin.kxx.app.main.model.bean.maintabcontent;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MTabRecommendContent implements Serializable {
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "code")
    public String code;
    /**
     * The annotation name must match the JSON key exactly as spelled, so renaming it breaks the
     * binding.
     */
    @JSONField(name = "contentTargerType")
    public int contentTargerType;
    @JSONField(name = "imageUrl")
    public String imageUrl;
    @JSONField(name = "isNew")
    public boolean isNew;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "period")
    public int period;
    /**
     * Boxed Float, so price is null when the key is absent and needs a null check before unboxing.
     */
    @JSONField(name = "price")
    public Float price;
    @JSONField(name = "tag")
    public String tag;
    @JSONField(name = "teacherName")
    public String teacherName;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "validity")
    public int validity;
}
