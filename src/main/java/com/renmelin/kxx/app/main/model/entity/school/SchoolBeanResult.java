/*
 * One entry with a numeric id, a name and a grade string, each read from the JSON key of the same
 * name.
 */
package com.renmelin.kxx.app.main.model.entity.school;

import com.alibaba.fastjson.annotation.JSONField;

public class SchoolBeanResult {

    @JSONField(name = "grade")
    public String grade;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;
}
