/*
 * Pairs a list of MoreSpecialDetail topics with totalPages and totalSize counts, each bound by
 * fastjson to the key of the same name.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.special;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MoreSpecialRusult {

    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "result")
    public List<MoreSpecialDetail> result;//主题列表
    @JSONField(name = "totalSize")
    public int totalSize;

    public MoreSpecialRusult() {
    }
}
