package com.renmelin.kxx.app.main.model.entity.action;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 活动列表中的一项
 */
public class ActionResult {
    @JSONField(name = "pic")
    public String pic;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "dateStart")
    public String dateStart;
    // 点击后跳转的链接
    @JSONField(name = "link")
    public String link;
}
