/*
 * Full detail of one audio item as fastjson reads it, including click, praise and collect counts
 * plus praise and collect status flags.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioDetailResult {
    @JSONField(name = "author")
    public String author;
    @JSONField(name = "click")
    public int click;
    @JSONField(name = "code")
    public String code;
    /**
     * collect, duration and praise are boxed Integers. A missing key leaves them null, and
     * unboxing null into an int throws NullPointerException.
     */
    @JSONField(name = "collect")
    public Integer collect;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "duration")
    public Integer duration;
    @JSONField(name = "info")
    public String info;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "praise")
    public Integer praise;
    @JSONField(name = "praiseStatus")
    public boolean praiseStatus;
    @JSONField(name = "publishDate")
    public String publishDate;
    @JSONField(name = "url")
    public String url;
    /**
     * Starts false, so a response without this key reads as not collected.
     */
    @JSONField(name = "collectStatus")
    public boolean collectStatus=false;
}
