/*
 * One page of PromotionResult entries under a nested "result" key, with totalSize and totalPages
 * for paging.
 */
package com.renmelin.kxx.app.main.model.entity.promotion;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PromotionMainResult {

    /**
     * Stays null, not an empty list, when the key is absent.
     */
    @JSONField(name = "result")
    public ArrayList<PromotionResult> result;

    @JSONField(name = "totalSize")
    public int totalSize;

    @JSONField(name = "totalPages")
    public int totalPages;
}
