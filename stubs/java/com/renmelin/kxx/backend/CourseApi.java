// Stand-in for the app's backend: video courses, specials, teachers, lesson playing, the user's courses, collections and orders (created unpaid).
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Req;

class CourseApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("course/list", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("courses"))
                if (matches(r, (JSONObject) o, ((JSONObject) o).getIntValue("discipline")))
                    list.add(view(st, r, (JSONObject) o));
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("special/list", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("specials")) {
                JSONObject sp = (JSONObject) o;
                int discipline = course(st, sp.getJSONArray("courses").getString(0)).getIntValue("discipline");
                if (!matches(r, sp, discipline))
                    continue;
                JSONObject v = new JSONObject();
                for (String k : new String[]{"code", "name", "type", "price", "validity"})
                    v.put(k, sp.get(k));
                v.put("coverImg", Store.url("img/special_" + sp.getString("code") + ".png"));
                v.put("versionName", sp.getString("tag"));
                v.put("teacherName", teacherName(st, sp));
                v.put("period", sp.getJSONArray("courses").size());
                list.add(v);
            }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("course/info/*", false, r -> {
            JSONObject c = course(st, r.arg(2));
            JSONObject v = view(st, r, c);
            v.put("descImg", Store.url("img/desc_course_" + c.getString("code") + ".png"));
            v.put("brief", c.getString("brief"));
            v.put("click", c.getIntValue("click"));
            v.put("collectFlag", st.has("collect", r.userId(), c.getString("code")));
            prices(v, c);
            JSONObject theme = themeOf(st, c);
            if (theme != null) {
                v.put("themeCode", theme.getString("code"));
                v.put("themeType", theme.getIntValue("type"));
                v.put("themeTargetCode", theme.getString("code"));
                v.put("theme", special(st, r, theme));
            }
            return v;
        });
        s.on("course/*/catalog", false, r -> course(st, r.arg(1)).getJSONArray("catalog"));
        s.on("course/*/recommends", false, r -> {
            JSONObject c = course(st, r.arg(1));
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("courses")) {
                JSONObject other = (JSONObject) o;
                if (other == c)
                    continue;
                if (other.getIntValue("discipline") == c.getIntValue("discipline"))
                    list.add(0, view(st, r, other));
                else
                    list.add(view(st, r, other));
            }
            return new ArrayList<>(list.subList(Math.min(r.num("start", 0), list.size()),
                    Math.min(list.size(), r.num("start", 0) + r.num("pageSize", 3))));
        });
        s.on("course/*/videoplay", true, r -> {
            JSONObject c = course(st, r.arg(1));
            JSONObject lesson = null;
            for (Object o : c.getJSONArray("catalog"))
                if (((JSONObject) o).getString("resCode").equals(r.str("videoCode")) && ((JSONObject) o).getIntValue("type") == 0)
                    lesson = (JSONObject) o;
            if (lesson == null)
                throw new Fail(404, "课程没有这一节");
            if (c.getFloatValue("price") > 0 && !lesson.getBooleanValue("free") && !ownsCourse(st, r.userId(), c.getString("code")))
                throw new Fail(1012, "请先购买课程");
            if (st.marks.add("watch|" + r.userId() + "|" + c.getString("code") + "|" + lesson.getString("resCode")))
                st.bump("video|" + r.userId());
            JSONObject v = new JSONObject();
            v.put("url", KxxServer.API + "file/video/" + lesson.getString("resCode") + ".wav");
            return v;
        });
        s.on("special/info/*", false, r -> special(st, r, st.need("specials", "code", r.arg(2))));
        s.on("teacher/info/*", false, r -> {
            JSONObject t = (JSONObject) st.need("teachers", "code", r.arg(2)).clone();
            t.put("photo", Store.url(t.getString("photo")));
            t.put("picture", Store.url(t.getString("picture")));
            return t;
        });
        s.on("course/collect", true, r -> {
            Object codes = r.p.get("code");
            JSONArray list = codes instanceof JSONArray ? (JSONArray) codes : new JSONArray();
            if (codes instanceof String)
                list.add(codes);
            if (list.isEmpty())
                throw new Fail(1001, "缺少课程");
            for (Object code : list)
                st.toggle("collect", r.userId(), course(st, code.toString()).getString("code"));
            return null;
        });
        s.on("course/mine", true, r -> Store.page(mine(st, r), r.num("start", 0), r.num("pageSize", 8)));
        s.on("course/myCollect", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("courses"))
                if (st.has("collect", r.userId(), ((JSONObject) o).getString("code")))
                    list.add(view(st, r, (JSONObject) o));
            return Store.page(list, 0, Math.max(1, list.size()));
        });
        s.on("order/list", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : st.orders)
                if (o.getString("user").equals(r.userId()) && (!r.p.containsKey("status") || o.getIntValue("status") == r.num("status", 0))) {
                    JSONObject v = new JSONObject();
                    for (String k : new String[]{"code", "name", "amount", "paidAmount", "payType", "status", "type", "createTime", "coverImg"})
                        v.put(k, o.get(k));
                    list.add(0, v);
                }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("order/course", true, r -> order(st, r, course(st, r.str("code")), "course", 0));
        s.on("order/special", true, r -> order(st, r, st.need("specials", "code", r.str("code")), "special", 1));
        s.on("order/book", true, r -> order(st, r, BookApi.book(st, r.str("bookId")), "book", 2));
    }

    static JSONObject course(Store st, String code) {
        return st.need("courses", "code", code);
    }

    /** Owned through the course itself or a special that holds it. */
    static boolean ownsCourse(Store st, String user, String code) {
        if (st.owns(user, code))
            return true;
        for (Object o : st.list("specials"))
            if (((JSONObject) o).getJSONArray("courses").contains(code) && st.owns(user, ((JSONObject) o).getString("code")))
                return true;
        return false;
    }

    /** 0 not bought, 1 bought and running, 2 expired. */
    private static int buyType(Store st, String user, String code) {
        if (ownsCourse(st, user, code))
            return 1;
        return st.grantOf(user, code) != null ? 2 : 0;
    }

    private static boolean matches(Req r, JSONObject item, int discipline) {
        int section = r.num("section", 0), type = r.num("type", -1), want = r.num("discipline", -1);
        String key = r.str("searchKey");
        return (section <= 0 || item.getIntValue("section") == section)
                && (type < 0 || item.getIntValue("type") == type)
                && (want <= 0 || discipline == want)
                && (key == null || key.isEmpty() || (item.getString("name") + item.getString("brief") + item.getString("teacherName")).contains(key));
    }

    /** A course as ClassDetail reads it. */
    static JSONObject view(Store st, Req r, JSONObject c) {
        String code = c.getString("code"), user = r.userId();
        JSONObject v = new JSONObject();
        for (String k : new String[]{"code", "name", "teacherName", "versionName", "period", "type", "validity", "isNew"})
            v.put(k, c.get(k));
        v.put("price", c.getFloatValue("price"));
        v.put("coverImg", Store.url("img/course_" + code + ".png"));
        int watched = 0;
        for (Object o : c.getJSONArray("catalog"))
            if (st.marks.contains("watch|" + user + "|" + code + "|" + ((JSONObject) o).getString("resCode")))
                watched++;
        v.put("progress", String.valueOf(watched));
        v.put("buyType", buyType(st, user, code));
        v.put("buy", v.getIntValue("buyType") == 1);
        JSONObject g = st.grantOf(user, code);
        v.put("dateStart", g == null ? "" : g.getString("dateStart"));
        if (g != null && g.getIntValue("validity") > 0)
            v.put("validity", g.getIntValue("validity"));
        return v;
    }

    /** The user's courses: bought (or expired) ones and those with a lesson watched. */
    static List<JSONObject> mine(Store st, Req r) {
        List<JSONObject> list = new ArrayList<>();
        int courseType = r.num("courseType", 0);
        for (Object o : st.list("courses")) {
            JSONObject v = view(st, r, (JSONObject) o);
            if ((v.getIntValue("buyType") > 0 || v.getIntValue("progress") > 0) && (courseType <= 0 || v.getIntValue("type") == courseType))
                list.add(v);
        }
        return list;
    }

    private static void prices(JSONObject v, JSONObject item) {
        v.put("payPrice", item.getJSONArray("payPrice") == null ? new JSONArray() : item.getJSONArray("payPrice"));
        v.put("payGuoke", item.getJSONArray("payGuoke") == null ? new JSONArray() : item.getJSONArray("payGuoke"));
    }

    /** The special a course belongs to: its teacher's special for a teacher's course (type 2), else a plain one. */
    private static JSONObject themeOf(Store st, JSONObject c) {
        int type = c.getIntValue("type") == 2 ? 2 : 0;
        for (Object o : st.list("specials"))
            if (((JSONObject) o).getIntValue("type") == type && ((JSONObject) o).getJSONArray("courses").contains(c.getString("code")))
                return (JSONObject) o;
        return null;
    }

    private static String teacherName(Store st, JSONObject sp) {
        JSONObject t = st.item("teachers", "code", sp.getString("teacher"));
        return t == null ? course(st, sp.getJSONArray("courses").getString(0)).getString("teacherName") : t.getString("name");
    }

    /** A special as SpecialResult reads it. */
    private static JSONObject special(Store st, Req r, JSONObject sp) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"code", "name", "type", "tag", "validity"})
            v.put(k, sp.get(k));
        v.put("brief", sp.getString("brief"));
        v.put("price", sp.getFloatValue("price"));
        v.put("orig", sp.getFloatValue("orig"));
        v.put("descImg", Store.url("img/desc_special_" + sp.getString("code") + ".png"));
        v.put("buyType", st.owns(r.userId(), sp.getString("code")) ? 1 : st.grantOf(r.userId(), sp.getString("code")) != null ? 2 : 0);
        JSONArray courses = new JSONArray();
        int period = 0;
        for (Object code : sp.getJSONArray("courses")) {
            JSONObject c = course(st, code.toString());
            courses.add(view(st, r, c));
            period += c.getIntValue("period");
        }
        v.put("courses", courses);
        v.put("period", period);
        prices(v, sp);
        return v;
    }

    /**
     * Creates an order. payType 0 pays at once with the user's 学币; 1 (Alipay) and 2 (WeChat) stay
     * unpaid until the payment is confirmed, which only a test's own KxxServer.markPaid does.
     */
    private static Object order(Store st, Req r, JSONObject item, String kind, int type) {
        String code = kind.equals("book") ? item.getString("id") : item.getString("code");
        if (kind.equals("course") ? ownsCourse(st, r.userId(), code) : st.owns(r.userId(), code))
            throw new Fail(1030, "已经购买过了");
        int payType = r.num("payType", -1);
        if (payType < 0 || payType > 2)
            throw new Fail(1001, "支付方式不正确");
        JSONArray options = item.getJSONArray(payType == 0 ? "payGuoke" : "payPrice");
        BigDecimal amount = new BigDecimal(String.valueOf(r.p.get("payAmount")));
        JSONObject option = null;
        for (int i = 0; options != null && i < options.size(); i++) {
            JSONObject o = options.getJSONObject(i);
            if (o.getBigDecimal("payAmount").compareTo(amount) == 0
                    && (!r.p.containsKey("validaty") || o.getIntValue("validity") == r.num("validaty", 0)))
                option = o;
        }
        if (option == null)
            throw new Fail(1031, "价格不正确");
        JSONObject order = new JSONObject();
        order.put("code", "KXX" + System.currentTimeMillis() + st.newId());
        order.put("user", r.userId());
        order.put("item", code);
        order.put("name", kind.equals("book") ? item.getString("bookName") : item.getString("name"));
        order.put("amount", amount);
        order.put("paidAmount", BigDecimal.ZERO);
        order.put("payType", payType);
        order.put("status", 0);
        order.put("type", type);
        order.put("validity", option.getIntValue("validity"));
        order.put("createTime", Store.now());
        order.put("coverImg", Store.url(kind.equals("book") ? "img/book_" + code + ".png" : "img/" + kind + "_" + code + ".png"));
        if (payType == 0) {
            int points = r.user.getIntValue("points");
            if (points < amount.intValue())
                throw new Fail(1032, "学币不足");
            r.user.put("points", points - amount.intValue());
            order.put("status", 20);
            order.put("paidAmount", amount);
            st.orders.add(order);
            st.grant(r.userId(), code, option.getIntValue("validity"));
            return null;
        }
        st.orders.add(order);
        // The Alipay order string carries only partner, trade number, subject and total fee, with
        // none of the sign and sign_type fields that Alipay's mobile payment SDK checks.
        if (payType == 1)
            return "partner=\"kxx\"&out_trade_no=\"" + order.getString("code") + "\"&subject=\"" + order.getString("name")
                    + "\"&total_fee=\"" + amount.toPlainString() + "\"";
        // These WeChat parameters use a fixed appid and partner id and an empty sign. WeChat Pay's
        // app SDK needs IDs issued to a merchant and a signature the server computes over the
        // other fields.
        JSONObject wx = new JSONObject();
        wx.put("appid", "wx-app-id-placeholder");
        wx.put("partnerid", "kxx-partner");
        wx.put("prepayid", order.getString("code"));
        wx.put("noncestr", Long.toHexString(System.nanoTime()));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        wx.put("packageValue", "Sign=WXPay");
        wx.put("sign", "");
        return wx;
    }
}
