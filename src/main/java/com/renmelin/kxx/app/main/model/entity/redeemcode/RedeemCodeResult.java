/*
 * Holds a code string and a points count, defaulting to empty and 0 when their keys are absent.
 */
package com.renmelin.kxx.app.main.model.entity.redeemcode;

import com.alibaba.fastjson.annotation.JSONField;

public class RedeemCodeResult {

    @JSONField(name = "code")
    public String code = "";

    @JSONField(name = "points")
    public int points = 0;
}
