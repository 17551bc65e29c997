/*
 * Single hot search entry whose text comes from the JSON key text.
 */
package com.valletro.common.model.hot;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class Hot implements Serializable {

    @JSONField(name = "text")
    public String text;
}
