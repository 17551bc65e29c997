/*
 * Response bean for a book list: the reply goes through JsonResponseParser, and fastjson reads
 * "result" into a wrapper that holds the actual list.
 */
package com.renmelin.kxx.app.main.model.entity.booklist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ModelBookList extends BaseBean {
    /**
     * The list sits one level deeper, at result.result, so both levels can be null.
     */
    @JSONField(name = "result")
    public ModelBookListMainResult result;
}
