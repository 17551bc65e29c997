// Stand-in for the app's backend: channel tabs and their sections, adverts, events, hot words, progress counters, web pages and the update document.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Raw;
import static com.renmelin.kxx.backend.KxxServer.Req;

class HomeApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("tabs", false, r -> tabs(st, 0));
        s.on("tabs/*", false, r -> tabs(st, Integer.parseInt(r.arg(1))));
        s.on("tab/*/column", false, r -> {
            JSONArray sections = st.seed.getJSONObject("tabContents").getJSONArray(r.arg(1));
            if (sections == null)
                throw new Fail(404, "频道不存在");
            JSONArray list = new JSONArray();
            for (Object o : sections) {
                JSONObject sec = (JSONObject) ((JSONObject) o).clone();
                JSONArray contents = new JSONArray();
                for (Object ref : (JSONArray) sec.remove("items")) {
                    JSONObject c = content(st, r, ref.toString());
                    if (c != null)
                        contents.add(c);
                }
                sec.put("contents", contents);
                list.add(sec);
            }
            return list;
        });
        s.on("advert/list", false, r -> {
            JSONArray list = new JSONArray();
            for (Object o : st.list("adverts")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("opsition") == r.num("opsition", 1)) {
                    JSONObject v = new JSONObject();
                    v.put("pic", Store.url(a.getString("pic")));
                    v.put("linkRel", a.getString("linkRel").startsWith("page/") ? KxxServer.API + a.getString("linkRel") : a.getString("linkRel"));
                    v.put("linkRelType", a.getIntValue("linkRelType"));
                    list.add(v);
                }
            }
            return list;
        });
        s.on("action/list", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("actions")) {
                JSONObject a = (JSONObject) o;
                JSONObject v = new JSONObject();
                v.put("name", a.getString("name"));
                v.put("pic", Store.url(a.getString("pic")));
                v.put("dateStart", a.getString("dateStart"));
                v.put("link", a.getString("link").startsWith("page/") ? KxxServer.API + a.getString("link") : a.getString("link"));
                list.add(v);
            }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("hot/list", false, r -> {
            JSONArray list = new JSONArray();
            JSONArray words = st.seed.getJSONObject("hot").getJSONArray(String.valueOf(r.num("type", 1)));
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONObject h = new JSONObject();
                h.put("text", words.getString(i));
                list.add(h);
            }
            return list;
        });
        s.on("progress/class", true, r -> {
            int total = 0, complete = 0;
            for (JSONObject c : CourseApi.mine(st, r)) {
                total++;
                if (c.getIntValue("progress") >= c.getIntValue("period"))
                    complete++;
            }
            return progress(total, complete);
        });
        s.on("progress/task", true, r -> {
            int complete = 0;
            JSONArray tasks = MeApi.tasks(st, r);
            for (Object t : tasks)
                if (((JSONObject) t).getIntValue("status") > 0)
                    complete++;
            return progress(tasks.size(), complete);
        });
        s.on("page/*", false, r -> {
            String html = st.seed.getJSONObject("pages").getString(r.arg(1).replace(".html", ""));
            if (html == null)
                throw new Fail(404, "页面不存在");
            String page = "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
            return new Raw("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        s.on("update/version.xml", false, r -> {
            JSONObject u = st.seed.getJSONObject("update");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
            for (String k : new String[]{"apkName", "versionCode", "versionName", "downloadURL", "upDateLog"}) {
                String v = k.equals("downloadURL") ? KxxServer.API + "file/app/" + u.getString("apkName") : u.getString(k);
                xml.append("  <").append(k).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</").append(k).append(">\n");
            }
            xml.append("</update>\n");
            return new Raw("text/xml;charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JSONArray tabs(Store st, int module) {
        JSONArray list = new JSONArray();
        for (Object o : st.list("tabs"))
            if (((JSONObject) o).getIntValue("module") == module) {
                JSONObject t = new JSONObject();
                t.put("id", ((JSONObject) o).getIntValue("id"));
                t.put("tab", ((JSONObject) o).getString("tab"));
                list.add(t);
            }
        return list;
    }

    private static JSONObject progress(int total, int complete) {
        JSONObject p = new JSONObject();
        p.put("total", total);
        p.put("complete", complete);
        return p;
    }

    /** One item of a section, built from a seed reference such as "book:4" or "course:K201"; null if not for this user's 学段. */
    private static JSONObject content(Store st, Req r, String ref) throws Exception {
        String kind = ref.substring(0, ref.indexOf(':')), code = ref.substring(ref.indexOf(':') + 1);
        int section = r.user == null ? 0 : Store.section(r.user.getIntValue("grade"));
        JSONObject c = new JSONObject();
        c.put("code", code);
        if (kind.equals("book")) {
            JSONObject b = BookApi.view(st, BookApi.book(st, code), r);
            c.put("type", 3);
            c.put("title", b.getString("bookName"));
            c.put("imageUrl", b.getString("bookImg"));
            c.put("brief", b.getString("brief"));
            c.put("price", b.getFloatValue("price"));
            c.put("tag", b.getString("tagName"));
            c.put("isNew", b.getBooleanValue("isNew"));
        } else if (kind.equals("action")) {
            JSONObject a = st.need("actions", "id", code);
            c.put("type", 4);
            c.put("title", a.getString("name"));
            c.put("imageUrl", Store.url(a.getString("pic")));
            c.put("brief", a.getString("dateStart"));
            c.put("link", a.getString("link"));
        } else {
            JSONObject item = st.need(kind.equals("course") ? "courses" : "specials", "code", code);
            if (section > 0 && item.getIntValue("section") != section)
                return null;
            c.put("title", item.getString("name"));
            c.put("brief", item.getString("brief"));
            c.put("price", item.getFloatValue("price"));
            c.put("validity", item.getIntValue("validity"));
            c.put("isNew", item.getBooleanValue("isNew"));
            if (kind.equals("course")) {
                c.put("type", item.getIntValue("type"));
                c.put("imageUrl", Store.url("img/course_" + code + ".png"));
                c.put("teacherName", item.getString("teacherName"));
                c.put("period", item.getIntValue("period"));
                c.put("tag", item.getString("versionName"));
            } else {
                c.put("type", 0);
                c.put("contentTargerType", item.getIntValue("type"));
                c.put("imageUrl", Store.url("img/special_" + code + ".png"));
                c.put("period", item.getJSONArray("courses").size());
                c.put("tag", item.getString("tag"));
                JSONObject teacher = st.item("teachers", "code", item.getString("teacher"));
                c.put("teacherName", teacher == null ? "" : teacher.getString("name"));
            }
            c.put("link", "http://l.app-host.example/app/" + (kind.equals("course") ? "course/" : "coursetheme/") + code);
        }
        return c;
    }
}
