/*
 * One top-level comment: the member's avatar and name, the comment text and time string, a like
 * count and ids.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioCommentResult{

    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "content")
    public String content;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date.
     */
    @JSONField(name = "dateTime")
    public String dateTime;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "likeCount")
    public int likeCount;
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "uname")
    public String uname;
}
