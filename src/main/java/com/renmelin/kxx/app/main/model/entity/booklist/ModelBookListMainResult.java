/*
 * Wrapper whose own "result" key holds the array of book list entries.
 */
package com.renmelin.kxx.app.main.model.entity.booklist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ModelBookListMainResult{
    @JSONField(name = "result")
    public List<ModelBookListResult> result;

}
