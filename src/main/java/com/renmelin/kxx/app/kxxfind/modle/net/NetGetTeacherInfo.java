/*
 * Requests a teacher's information by appending the teacher code to the TeacherInfo path and
 * posting an empty parameter map, reading the reply as a TeacherBean.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.teacher.TeacherBean;

import java.util.HashMap;

/*
 * 通过老师的code获取老师信息
 */
public class NetGetTeacherInfo extends NetBase {

    public NetGetTeacherInfo(Handler handler) {
        super(handler);
    }

    public void getTeacherInfo(String teachercode) {
        HashMap<String, Object> hm = new HashMap<>();
        post(hm, KxxApiUtil.TeacherInfo + teachercode, TeacherBean.class);
    }
}
