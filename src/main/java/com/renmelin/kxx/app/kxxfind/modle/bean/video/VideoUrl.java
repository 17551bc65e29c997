/*
 * Holds the single url string of a video.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.video;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoUrl {
    @JSONField(name = "url")
    public String url;
}
