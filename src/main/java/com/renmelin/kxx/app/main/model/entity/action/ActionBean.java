/*
 * One page of ActionResult entries with the page and item totals, found under the result key of
 * Actions.
 */
package com.renmelin.kxx.app.main.model.entity.action;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ActionBean  {
    @JSONField(name = "result")
    public List<ActionResult> result;
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "totalSize")
    public int totalSize;
}
