package com.renmelin.kxx.app.main.model.entity.book.articlecolection;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * articleId, articleName and cid default to 0 or empty when absent; createTime stays null.
 */
public class ArticleColectionBeanResult {
    @JSONField(name = "articleId")
    public int articleId = 0;
    @JSONField(name = "articleName")
    public String articleName = "";
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "articleType")
    public int articleType;
    @JSONField(name = "cid")
    public int cid = 0;

}
