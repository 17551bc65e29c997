package com.renmelin.kxx.app.main.model.entity.book.BookCatalog;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 目录中的一项，type 为 -1 时是分组
 */
public class BookCatalogResult {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "type")
    public int type;
}
