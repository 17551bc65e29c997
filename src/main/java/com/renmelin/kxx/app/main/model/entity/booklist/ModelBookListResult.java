/*
 * One book list entry, with each field bound to its JSON key.
 */
package com.renmelin.kxx.app.main.model.entity.booklist;

import com.alibaba.fastjson.annotation.JSONField;

public class ModelBookListResult{


    @JSONField(name = "id")
    public int id;


    @JSONField(name = "bookName")
    public String bookName;



    @JSONField(name = "downUrl")
    public String downUrl;

    @JSONField(name = "bookImg")
    public String bookImg;
    @JSONField(name = "author")
    public String author;
    /**
     * Size as an int, so any value above Integer.MAX_VALUE cannot be held here.
     */
    @JSONField(name = "fileSize")
    public int fileSize;
    @JSONField(name = "brief")
    public String brief;
    /**
     * Stays false when the reply omits "collectStatus".
     */
    @JSONField(name = "collectStatus")
    public  boolean collectStatus;


}
