/*
 * Wraps a ClassesResult under "result"; unlike its sibling beans, it names no HttpResponse parser.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class ClasslistBean extends BaseBean {
    @JSONField(name = "result")
    public ClassesResult result;//课程列表

    public ClasslistBean() {
    }

}
