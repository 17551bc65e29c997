/*
 * Pairs a list of ClassDetail courses with totalPages and totalSize counts, each read by fastjson
 * from the key of the same name.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ClassesResult {
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "result")
    public List<ClassDetail> result;//课程列表
    @JSONField(name = "totalSize")
    public int totalSize;

    public ClassesResult() {
    }

}
