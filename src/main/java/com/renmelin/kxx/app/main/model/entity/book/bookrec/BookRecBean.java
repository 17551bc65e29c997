/*
 * Response bean for book recommendations: JsonResponseParser handles the reply, and fastjson fills
 * result with one BookDetailResult for each entry in the "result" array.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookrec;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetailResult;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BookRecBean extends BaseBean {
    /**
     * Reuses the full detail type for each item, so the price lists and flags default in the same
     * way as for a single book.
     */
    @JSONField(name = "result")
    public List<BookDetailResult> result;
}
