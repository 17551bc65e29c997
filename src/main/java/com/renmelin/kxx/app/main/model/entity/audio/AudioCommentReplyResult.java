/*
 * One reply as fastjson reads it: its text, a time string, and an id and name pair for both the
 * sending member and the receiving member.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioCommentReplyResult {
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "dateTime")
    public String dateTime;
    @JSONField(name = "fromMemberId")
    public int fromMemberId;
    @JSONField(name = "fromMemberName")
    public String fromMemberName;
    @JSONField(name = "id")
    public int id;
    /**
     * replyId and replyType are plain ints, so an absent key reads as 0 rather than null.
     */
    @JSONField(name = "replyId")
    public int replyId;
    @JSONField(name = "replyType")
    public int replyType;
    @JSONField(name = "toMemberId")
    public int toMemberId;
    @JSONField(name = "toMemberName")
    public String toMemberName;
}
