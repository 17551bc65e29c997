/*
 * Response wrapper whose result key holds one ActionBean page with its list and paging totals.
 */
package com.renmelin.kxx.app.main.model.entity.action;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class Actions extends BaseBean {

    @JSONField(name = "result")
    public ActionBean result;
}
