/*
 * Serializable book summary that can be filled by fastjson or built by hand. Unlike
 * BookDetailResult, id is a String here, and the title and image come from the keys "name" and
 * "cover".
 */
package com.renmelin.kxx.app.main.model.entity.book.bookdetail;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 书详情，一般字段和BookDetailResult字段一样
 */
public class BookInfo_tit implements Serializable {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "subjectId")
    public int subjectId;
    @JSONField(name = "subjectName")
    public String subjectName;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "author")
    public String author;

    @JSONField(name = "brief")
    public String brief;

    /**
     * Stays 0 when the JSON has no "zipVersion" key.
     */
    @JSONField(name = "zipVersion")
    public int zipVersion = 0;

    /**
     * Declaring the other constructor would remove the implicit no-argument one, so this keeps
     * no-argument creation available.
     */
    public BookInfo_tit() {
        super();
    }

    /**
     * Parameter order differs from field order (id, author, brief, cover, name and so on), and
     * four String arguments sit next to each other, so callers must keep this exact order.
     */
    public BookInfo_tit(String id, String author, String brief, String cover, String name, int subjectId, String subjectName,int zipVersion) {
        this.id = id;
        this.author = author;
        this.brief = brief;
        this.cover = cover;
        this.name = name;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.zipVersion = zipVersion;
    }


}
