// Stand-in for the app's backend: sign-in and the user's profile.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSONObject;

import static com.renmelin.kxx.backend.KxxServer.Fail;

/**
 * Registers the sign-in and profile routes on the server; each handler reads the request's
 * parameters and either returns its answer or throws Fail with a code and message. SMS, password
 * and the four third-party logins look a user up by mobile, uname or an openid field. SMS and
 * third-party logins create the user when none is found, and each login ends in Store.login, which
 * issues a fresh token. Profile handlers change the signed-in r.user in place.
 */
class UserApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("user/loginBySms", false, r -> {
            String phone = r.str("userName");
            if (phone == null || !phone.matches("1\\d{10}"))
                throw new Fail(1002, "手机号格式不正确");
            if (!st.useSmsCode(phone, r.str("authCode")))
                throw new Fail(1003, "验证码错误");
            JSONObject u = st.findUser("mobile", phone);
            if (u == null) {
                u = st.newUser("kxx" + phone.substring(7));
                u.put("mobile", phone);
            }
            return st.login(u);
        });
        s.on("user/loginByPwd", false, r -> {
            String name = r.str("userName");
            JSONObject u = st.findUser("mobile", name);
            if (u == null)
                u = st.findUser("uname", name);
            if (u == null || u.getString("password") == null)
                throw new Fail(1004, "账号不存在");
            if (!u.getString("password").equals(r.str("authCode")))
                throw new Fail(1005, "密码错误");
            return st.login(u);
        });
        for (String platform : new String[]{"Qq", "Wx", "Sn", "Xm"}) {
            s.on("user/loginBy" + platform, false, r -> {
                String openid = r.str("authCode");
                if (openid == null || openid.isEmpty())
                    throw new Fail(1006, "授权失败");
                String field = "openid" + platform;
                JSONObject u = st.findUser(field, openid);
                if (u == null) {
                    String nick = r.str("nickName");
                    u = st.newUser(nick == null || nick.isEmpty() ? "kxx" + st.newId() : nick);
                    u.put(field, openid);
                    if (r.str("headerUrl") != null && !r.str("headerUrl").isEmpty())
                        u.put("userphoto", r.str("headerUrl"));
                }
                return st.login(u);
            });
        }
        s.on("user/info", true, r -> st.userView(r.user));
        s.on("user/dynamic", true, r -> st.userView(r.user));
        s.on("user/logout", true, r -> {
            r.user.remove("authToken");
            return null;
        });
        s.on("user/update", true, r -> {
            JSONObject u = r.user;
            if (r.p.containsKey("uname")) {
                String name = r.str("uname");
                if (name == null || !name.matches("[\\u4e00-\\u9fa5_a-zA-Z0-9]{2,20}"))
                    throw new Fail(1007, "用户名由字母数字下划线组成");
                JSONObject other = st.findUser("uname", name);
                if (other != null && other != u)
                    throw new Fail(1008, "用户名已被使用");
                u.put("uname", name);
            }
            if (r.p.containsKey("sex")) {
                String sex = r.str("sex");
                if (!"男".equals(sex) && !"女".equals(sex) && !"保密".equals(sex))
                    throw new Fail(1001, "性别不正确");
                u.put("sex", sex);
            }
            if (r.p.containsKey("birthday"))
                u.put("birthday", r.str("birthday"));
            // a school change also carries the stored grade, which is 0 before one is chosen
            if (r.p.containsKey("grade") && !(r.p.containsKey("school") && r.num("grade", 0) == 0)) {
                int grade = r.num("grade", 0);
                if (grade < 1 || grade > 12)
                    throw new Fail(1001, "年级不正确");
                u.put("grade", grade);
            }
            if (r.p.containsKey("school"))
                u.put("school", r.str("school"));
            return null;
        });
        s.on("user/updateMobile", true, r -> {
            String phone = r.str("mobile");
            if (phone == null || !phone.matches("1\\d{10}"))
                throw new Fail(1002, "手机号格式不正确");
            JSONObject other = st.findUser("mobile", phone);
            if (other != null && other != r.user)
                throw new Fail(1009, "该手机号已绑定其他账号");
            if (!st.useSmsCode(phone, r.str("authCode")))
                throw new Fail(1003, "验证码错误");
            r.user.put("mobile", phone);
            return null;
        });
        s.on("user/updatePortrait", true, r -> {
            byte[] pic = r.files.get("portrait");
            if (pic == null || pic.length == 0)
                throw new Fail(1001, "没有收到头像");
            String path = "portrait/" + r.userId() + "_" + st.newId() + ".jpg";
            st.uploads.put(path, pic);
            r.user.put("userphoto", path);
            JSONObject result = new JSONObject();
            result.put("userPhoto", Store.url(path));
            return result;
        });
    }
}
