/*
 * One promotion entry as fastjson maps it: an active flag, a dateTime string, a mobile number, and
 * the potHeaderUrl and potUname strings.
 */
package com.renmelin.kxx.app.main.model.entity.promotion;

import com.alibaba.fastjson.annotation.JSONField;

public class PromotionResult {

    @JSONField(name = "active")
    public boolean active;

    @JSONField(name = "dateTime")
    public String dateTime;

    @JSONField(name = "mobile")
    public String mobile;

    @JSONField(name = "potHeaderUrl")
    public String potHeaderUrl;

    @JSONField(name = "potUname")
    public String potUname;
}
