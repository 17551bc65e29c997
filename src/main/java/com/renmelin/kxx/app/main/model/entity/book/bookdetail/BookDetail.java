/*
 * Response bean for a single book's detail: xUtils parses the reply through JsonResponseParser,
 * and fastjson fills one BookDetailResult from the "result" key.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookdetail;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BookDetail extends BaseBean {
    /**
     * Holds a single object, not a list, so a missing "result" key leaves it null.
     */
    @JSONField(name = "result")
    public BookDetailResult result;
}
