/*
 * One page of SearchResult items with totalSize and totalPages; the list starts empty and both
 * counts at 0, so absent keys leave usable defaults.
 */
package com.renmelin.kxx.app.main.model.entity.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchMainResult implements Serializable {
    @JSONField(name = "result")
    public List<SearchResult> result = new ArrayList<>(0);
    @JSONField(name = "totalSize")
    public int totalSize = 0;
    @JSONField(name = "totalPages")
    public int totalPages = 0;
}
