/*
 * A book id string paired with a URL string, read by fastjson.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import com.alibaba.fastjson.annotation.JSONField;

public class BookUrlResult {

    @JSONField(name = "bookid")
    public String bookid;
    @JSONField(name = "url")
    public String url;
}
