/*
 * Adds four book fields to BaseBean for a JSON reply that the xUtils annotation routes through
 * JsonResponseParser.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BookInfo extends BaseBean {

    @JSONField(name = "UpdateTime")
    public String UpdateTime;
    @JSONField(name = "BookUrl")
    public String BookUrl;
    @JSONField(name = "FileSize")
    public String FileSize;
    /**
     * Read from key TypeID, with capital D, unlike TypeId in BookListInfo.
     */
    @JSONField(name = "TypeID")
    public String TypeID;
}
