/*
 * Response bean for an article collection request: the reply goes through JsonResponseParser, and
 * fastjson fills result from the "result" key.
 */
package com.renmelin.kxx.app.main.model.entity.book.articlecolection;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ArticleColectionBean extends BaseBean {
    /**
     * Stays null if the reply has no "result" key.
     */
    @JSONField(name = "result")
    public List<ArticleColectionBeanResult> result;
}
