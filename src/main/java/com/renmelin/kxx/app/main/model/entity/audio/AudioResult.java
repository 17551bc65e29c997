/*
 * One audio item in a list page, Serializable for Java serialization. It has most of the detail
 * fields but no info, and its counts are primitive ints, so missing counts read as 0 instead of
 * null.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AudioResult implements Serializable{

    @JSONField(name = "author")
    public String author;
    @JSONField(name = "click")
    public int click;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "collect")
    public int  collect;
    @JSONField(name = "collectStatus")
    public boolean collectStatus;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "duration")
    public int duration;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "praise")
    public int praise;
    @JSONField(name = "praiseStatus")
    public boolean praiseStatus;
    @JSONField(name = "publishDate")
    public String publishDate;
    @JSONField(name = "url")
    public String url;
    public boolean select=false;
}
