/*
 * Holds count and points totals; both start at 0, so a missing key reads as zero.
 */
package com.renmelin.kxx.app.main.model.entity.promotion;

import com.alibaba.fastjson.annotation.JSONField;

public class PromotionDataResult {

    @JSONField(name = "count")
    public int count = 0;

    @JSONField(name = "points")
    public int points = 0;

}
