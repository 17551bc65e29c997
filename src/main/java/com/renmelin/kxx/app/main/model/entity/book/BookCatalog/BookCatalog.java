/*
 * Response bean for a catalog request: xUtils turns the reply into this object through
 * JsonResponseParser, and fastjson fills result from the "result" key.
 */
package com.renmelin.kxx.app.main.model.entity.book.BookCatalog;

import android.widget.LinearLayout;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BookCatalog extends BaseBean {
    @JSONField(name = "result")
    public List<BookCatalogResult> result;
    public LinearLayout layout;
    public int pandingLeft;
}
