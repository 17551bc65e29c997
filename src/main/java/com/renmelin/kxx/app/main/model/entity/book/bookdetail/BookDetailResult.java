/*
 * Describes one book as fastjson reads it from JSON, and serves both as BookDetail's single result
 * and as the element type of BookRecBean's list. Each field is bound to its JSON key by
 * @JSONField. Primitive fields fall back to 0 or false when their key is absent, and the fields
 * with initializers keep those values.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookdetail;

import com.alibaba.fastjson.annotation.JSONField;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance also serializes the elements held
 * in payPrice and payGuoke.
 */
public class BookDetailResult implements Serializable {


           @JSONField(name = "id")
           public int id;
           @JSONField(name = "subjectId")
           public int subjectId;
           @JSONField(name = "subjectName")
           public String subjectName;
           @JSONField(name = "bookName")
           public String bookName;
           @JSONField(name = "downUrl")
           public String downUrl;
           @JSONField(name = "author")
           public String author;
           /**
            * Size as an int, so any value above Integer.MAX_VALUE cannot be held here.
            */
           @JSONField(name = "fileSize")
           public int fileSize;
           @JSONField(name = "brief")
           public String brief;
           @JSONField(name = "bookImg")
           public String bookImg;
           @JSONField(name = "zipVersion")
           public int zipVersion;

           @JSONField(name = "tagName")
           public String tagName;
           /**
            * Boxed Float rather than float, so it is null, not 0, when the reply omits "price";
            * unboxing it without a null check then throws NullPointerException.
            */
           @JSONField(name = "price")
           public Float price;
           @JSONField(name = "lastUpdateTime")
           public String lastUpdateTime;
           @JSONField(name = "collectStatus")
           public boolean collectStatus;

    /**
     * Defaults to "" rather than null, so string calls on it are safe when the key is missing.
     */
    @JSONField(name = "versionname")
    public String versionname = "";

    @JSONField(name = "isNew")
    public boolean isNew = false;
    @JSONField(name = "buyStatus")
    public boolean buyStatus = false;

    /**
     * Starts as an empty list, so a reply without "payPrice" gives an empty list, not null.
     */
    @JSONField(name = "payPrice")
    public List<PriceBean> payPrice = new ArrayList<>(0);

    /**
     * Starts as an empty list, so a reply without "payGuoke" gives an empty list, not null.
     */
    @JSONField(name = "payGuoke")
    public List<PayGuoke> payGuoke = new ArrayList<>(0);



}
