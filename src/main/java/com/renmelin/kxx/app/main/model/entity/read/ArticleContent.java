package com.renmelin.kxx.app.main.model.entity.read;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 文章内容
 */
public class ArticleContent implements Serializable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String title;
    // 0 题目 1 知识
    @JSONField(name = "type")
    public int type;
    // html
    @JSONField(name = "body")
    public String body;
}
