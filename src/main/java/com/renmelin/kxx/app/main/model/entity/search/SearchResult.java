/*
 * One search hit as fastjson fills it from JSON: article and book identifiers, edition and subject
 * names, download data, purchase and collection flags, price and author.
 */
package com.renmelin.kxx.app.main.model.entity.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchResult implements Serializable {

    /**
     * Carries no JSONField annotation and starts false.
     */
    public boolean open = false;

    @JSONField(name = "articleId")
    public int articleId;

    @JSONField(name = "subjectId")
    public int subjectId;

    @JSONField(name = "versionName")
    public String versionName;

    /**
     * The keys "versionName" and "versionname" differ only in case and land in separate fields;
     * only this lowercase one defaults to empty rather than null.
     */
    @JSONField(name = "versionname")
    public String versionname = "";

    /**
     * Kept as an int here, while BookCaseItemModle stores zipVersion as a String.
     */
    @JSONField(name = "zipVersion")
    public int zipVersion;

    @JSONField(name = "subjectName")
    public String subjectName;

    @JSONField(name = "tagName")
    public String tagName;

    @JSONField(name = "articleType")
    public int articleType;

    @JSONField(name = "collectStatus")
    public boolean collectStatus;

    @JSONField(name = "bookName")
    public String bookName;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "articleTitle")
    public String articleTitle;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "bookImg")
    public String bookImg;

    @JSONField(name = "fileSize")
    public int fileSize;

    @JSONField(name = "downUrl")
    public String downUrl;

    @JSONField(name = "lastUpdateTime")
    public String lastUpdateTime;

    /**
     * isNew and buyStatus both read false when their keys are absent.
     */
    @JSONField(name = "isNew")
    public boolean isNew = false;

    @JSONField(name = "buyStatus")
    public boolean buyStatus = false;

    /**
     * Stored as a float, so decimal amounts may not be exact.
     */
    @JSONField(name = "price")
    public float price;

    @JSONField(name = "author")
    public String author;
}
