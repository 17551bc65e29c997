/*
 * One book entry with names, download details, subject and version numbers; Serializable, and with
 * no @JSONField, fastjson matches each field by its own name as the JSON key.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import java.io.Serializable;

public class UserBookResult implements Serializable{
    public String bookName;
    public String versionName;
    public String tagName;
    public String downUrl;
    public String bookImg;
    public int fileSize;
    public String lastUpdateTime;
    public String author;
    public int id;
    public int subjectId;
    public String subjectName;
    public int zipVersion;
    public String brief;
    public boolean collectStatus;
}
