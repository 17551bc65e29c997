// Stand-in for the app's backend: e-books, online reading, article collections, error reports, notes and search.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Req;

class BookApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("book/list", false, r -> {
            int subject = r.num("subjectId", 0);
            String tag = r.str("bookTag");
            List<JSONObject> all = new ArrayList<>();
            for (Object o : st.list("books")) {
                JSONObject b = (JSONObject) o;
                if (subject > 0 && b.getIntValue("subjectId") != subject)
                    continue;
                if (tag != null && !tag.isEmpty() && !"全部".equals(tag) && !tag.equals(b.getString("tagName")))
                    continue;
                all.add(view(st, b, r));
            }
            if (r.num("sortType", 0) == 1)
                all.sort(Comparator.comparing((JSONObject b) -> b.getString("lastUpdateTime")).reversed());
            return Store.page(all, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("book/tags", false, r -> st.list("bookTags"));
        s.on("book/info/*", false, r -> view(st, book(st, r.arg(2)), r));
        s.on("book/catalog/*", false, r -> catalog(book(st, r.arg(2))));
        s.on("book/chapter/*", false, r -> articleNodes(readable(st, r, chapter(st, r.arg(2)))));
        s.on("article/topic/*", false, r -> article(st, r, r.arg(2), 0));
        s.on("article/knowledge/*", false, r -> article(st, r, r.arg(2), 1));
        s.on("book/collect", true, r -> {
            for (String id : ids(r, "bookId", "bookIds")) {
                JSONObject b = book(st, id);
                if (!canRead(st, r, b))
                    throw new Fail(1011, "请先购买《" + b.getString("bookName") + "》");
                st.marks.add("shelf|" + r.userId() + "|" + id);
            }
            return null;
        });
        s.on("book/cancel", true, r -> {
            for (String id : ids(r, "bookId", "bookIds"))
                st.marks.remove("shelf|" + r.userId() + "|" + id);
            return null;
        });
        s.on("book/url/*", true, r -> {
            JSONObject b = book(st, r.arg(2));
            if (!canRead(st, r, b))
                throw new Fail(1011, "请先购买本书");
            JSONObject result = new JSONObject();
            result.put("bookid", b.getString("id"));
            result.put("url", KxxServer.API + "file/book/" + b.getString("id") + ".zip");
            return result;
        });
        s.on("book/mine", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("books"))
                if (st.has("shelf", r.userId(), ((JSONObject) o).getString("id")))
                    list.add(view(st, (JSONObject) o, r));
            return list;
        });
        s.on("book/recommend", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object id : st.list("recommendBooks"))
                list.add(view(st, book(st, id.toString()), r));
            return list;
        });
        s.on("book/compare", false, r -> {
            JSONArray list = new JSONArray();
            JSONArray compare = r.p.getJSONArray("compare");
            for (int i = 0; compare != null && i < compare.size(); i++) {
                JSONObject b = st.item("books", "id", compare.getJSONObject(i).getString("id"));
                if (b == null)
                    continue;
                JSONObject v = new JSONObject();
                v.put("id", b.getIntValue("id"));
                v.put("zipVersion", b.getIntValue("zipVersion"));
                list.add(v);
            }
            return list;
        });
        s.on("article/collect", true, r -> {
            String bookId = r.str("bookId"), articleId = r.str("articleId");
            JSONObject a = find(st, articleId);
            for (JSONObject m : st.articleMarks)
                if (m.getString("user").equals(r.userId()) && m.getString("articleId").equals(articleId)) {
                    st.articleMarks.remove(m);
                    return null;
                }
            JSONObject m = new JSONObject();
            m.put("user", r.userId());
            m.put("bookId", bookId);
            m.put("articleId", articleId);
            m.put("articleName", a.getString("title"));
            m.put("articleType", a.getIntValue("type"));
            m.put("cid", r.num("catalogId", 0));
            m.put("createTime", Store.now());
            st.articleMarks.add(m);
            return null;
        });
        s.on("article/uncollectAll", true, r -> {
            st.articleMarks.removeIf(m -> m.getString("user").equals(r.userId()) && m.getString("bookId").equals(r.str("bookId")));
            return null;
        });
        s.on("article/collectList", true, r -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : st.articleMarks)
                if (m.getString("user").equals(r.userId()) && m.getString("bookId").equals(r.str("bookId"))) {
                    JSONObject v = (JSONObject) m.clone();
                    v.remove("user");
                    v.remove("bookId");
                    v.put("articleId", m.getIntValue("articleId"));
                    list.add(v);
                }
            return list;
        });
        s.on("article/error", true, r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty())
                throw new Fail(1001, "请填写错误内容");
            find(st, r.str("articleId"));
            JSONObject e = new JSONObject();
            e.put("user", r.userId());
            e.put("bookId", r.str("bookId"));
            e.put("articleId", r.str("articleId"));
            e.put("content", content);
            e.put("time", Store.now());
            st.errorReports.add(e);
            return null;
        });
        s.on("note/list", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : st.notes)
                if (n.getString("user").equals(r.userId())
                        && (r.str("bookId") == null || r.str("bookId").equals(n.getString("bookId")))
                        && (r.str("subjectId") == null || r.str("subjectId").equals(n.getString("subjectId"))))
                    list.add(0, noteView(n));
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("note/detail/*", true, r -> noteView(note(st, r)));
        s.on("note/delete/*", true, r -> {
            st.notes.remove(note(st, r));
            return null;
        });
        s.on("note/update/*", true, r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty())
                throw new Fail(1001, "笔记内容不能为空");
            note(st, r).put("content", content);
            return null;
        });
        s.on("note/save", true, r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty())
                throw new Fail(1001, "笔记内容不能为空");
            JSONObject a = find(st, r.str("articleId"));
            JSONObject b = book(st, r.str("bookId"));
            JSONObject n = new JSONObject();
            n.put("id", st.newId());
            n.put("user", r.userId());
            n.put("content", content);
            n.put("createTime", Store.now());
            n.put("bookId", b.getIntValue("id"));
            n.put("bookName", b.getString("bookName"));
            n.put("subjectId", b.getIntValue("subjectId"));
            n.put("subjectName", subjectName(st, b));
            n.put("articleId", a.getIntValue("id"));
            n.put("title", a.getString("title"));
            n.put("articleTitle", a.getString("title"));
            for (String pic : new String[]{"pic1", "pic2"})
                if (r.files.containsKey(pic)) {
                    String path = "note/" + n.getString("id") + "_" + pic + ".jpg";
                    st.uploads.put(path, r.files.get(pic));
                    n.put(pic, path);
                }
            st.notes.add(n);
            return null;
        });
        s.on("search/book", false, r -> {
            String key = key(r);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("books")) {
                JSONObject b = (JSONObject) o;
                if ((b.getString("bookName") + b.getString("brief") + b.getString("author")).contains(key))
                    list.add(view(st, b, r));
            }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("search/topic", false, r -> searchArticles(st, r, 0));
        s.on("search/knowledge", false, r -> searchArticles(st, r, 1));
    }

    static JSONObject book(Store st, String id) {
        return st.need("books", "id", id);
    }

    static String subjectName(Store st, JSONObject b) {
        JSONObject s = st.item("subjects", "id", b.getString("subjectId"));
        return s == null ? "" : s.getString("name");
    }

    static boolean canRead(Store st, Req r, JSONObject b) {
        return b.getFloatValue("price") == 0 || st.owns(r.userId(), b.getString("id"));
    }

    /** A book as the list, detail, shelf and search beans read it. */
    static JSONObject view(Store st, JSONObject b, Req r) throws Exception {
        JSONObject v = new JSONObject();
        String id = b.getString("id");
        for (String k : new String[]{"bookName", "author", "brief", "tagName", "versionName", "lastUpdateTime"})
            v.put(k, b.getString(k));
        v.put("id", b.getIntValue("id"));
        v.put("versionname", b.getString("versionName"));
        v.put("subjectId", b.getIntValue("subjectId"));
        v.put("subjectName", subjectName(st, b));
        v.put("zipVersion", b.getIntValue("zipVersion"));
        v.put("price", b.getFloatValue("price"));
        v.put("isNew", b.getBooleanValue("isNew"));
        v.put("bookImg", Store.url("img/book_" + id + ".png"));
        v.put("buyStatus", st.owns(r.userId(), id));
        v.put("collectStatus", st.has("shelf", r.userId(), id));
        v.put("fileSize", Media.bookZip(st, b).length);
        v.put("downUrl", canRead(st, r, b) ? KxxServer.API + "file/book/" + id + ".zip" : "");
        v.put("payPrice", b.getJSONArray("payPrice") == null ? new JSONArray() : b.getJSONArray("payPrice"));
        v.put("payGuoke", b.getJSONArray("payGuoke") == null ? new JSONArray() : b.getJSONArray("payGuoke"));
        return v;
    }

    /** A catalog node as BookLogcat reads it: {id, name, type, children}; chapters have type -1, articles 0 (topic) or 1 (knowledge). */
    static JSONObject node(String id, String name, int type, JSONArray children) {
        JSONObject n = new JSONObject();
        n.put("id", id);
        n.put("name", name);
        n.put("type", type);
        n.put("children", children == null ? new JSONArray() : children);
        return n;
    }

    /** The articles of a chapter as catalog nodes. */
    static JSONArray articleNodes(JSONObject chapter) {
        JSONArray list = new JSONArray();
        for (Object o : chapter.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            list.add(node(a.getString("id"), a.getString("title"), a.getIntValue("type"), null));
        }
        return list;
    }

    /** The book's catalog: its chapters, each with its articles as children. */
    static JSONArray catalog(JSONObject b) {
        JSONArray list = new JSONArray();
        for (Object o : b.getJSONArray("chapters")) {
            JSONObject c = (JSONObject) o;
            list.add(node(c.getString("id"), c.getString("name"), -1, articleNodes(c)));
        }
        return list;
    }

    private static JSONObject chapter(Store st, String id) {
        for (Object o : st.list("books"))
            for (Object c : ((JSONObject) o).getJSONArray("chapters"))
                if (((JSONObject) c).getString("id").equals(id)) {
                    ((JSONObject) c).put("bookId", ((JSONObject) o).getString("id"));
                    return (JSONObject) c;
                }
        throw new Fail(404, "章节不存在");
    }

    /** The article with its book id in "bookId". */
    static JSONObject find(Store st, String articleId) {
        for (Object o : st.list("books"))
            for (Object c : ((JSONObject) o).getJSONArray("chapters"))
                for (Object a : ((JSONObject) c).getJSONArray("articles"))
                    if (((JSONObject) a).getString("id").equals(articleId)) {
                        ((JSONObject) a).put("bookId", ((JSONObject) o).getString("id"));
                        return (JSONObject) a;
                    }
        throw new Fail(404, "文章不存在");
    }

    private static JSONObject readable(Store st, Req r, JSONObject part) {
        if (!canRead(st, r, book(st, part.getString("bookId"))))
            throw new Fail(1011, "请先购买本书");
        return part;
    }

    private static JSONObject article(Store st, Req r, String id, int type) {
        JSONObject a = readable(st, r, find(st, id));
        if (a.getIntValue("type") != type)
            throw new Fail(404, "文章不存在");
        JSONObject v = new JSONObject();
        v.put("id", a.getString("id"));
        v.put("title", a.getString("title"));
        v.put("type", type);
        v.put("body", a.getString("body"));
        return v;
    }

    private static List<String> ids(Req r, String one, String many) {
        List<String> ids = new ArrayList<>();
        if (r.p.get(many) instanceof JSONArray)
            for (Object o : r.p.getJSONArray(many))
                ids.add(String.valueOf(o));
        else if (r.str(one) != null)
            ids.add(r.str(one));
        if (ids.isEmpty())
            throw new Fail(1001, "缺少书本");
        return ids;
    }

    private static JSONObject note(Store st, Req r) {
        for (JSONObject n : st.notes)
            if (n.getString("id").equals(r.arg(2)) && n.getString("user").equals(r.userId()))
                return n;
        throw new Fail(404, "笔记不存在");
    }

    private static JSONObject noteView(JSONObject n) {
        JSONObject v = (JSONObject) n.clone();
        v.remove("user");
        v.put("pic1", Store.url(n.getString("pic1")));
        v.put("pic2", Store.url(n.getString("pic2")));
        return v;
    }

    private static String key(Req r) {
        String key = r.str("key");
        if (key == null || key.trim().isEmpty())
            throw new Fail(1001, "请输入搜索内容");
        return key.trim();
    }

    private static JSONObject searchArticles(Store st, Req r, int type) throws Exception {
        String key = key(r);
        List<JSONObject> list = new ArrayList<>();
        for (Object o : st.list("books"))
            for (Object c : ((JSONObject) o).getJSONArray("chapters"))
                for (Object x : ((JSONObject) c).getJSONArray("articles")) {
                    JSONObject a = (JSONObject) x;
                    if (a.getIntValue("type") == type && (a.getString("title") + a.getString("body")).contains(key)) {
                        JSONObject v = view(st, (JSONObject) o, r);
                        v.put("articleId", a.getIntValue("id"));
                        v.put("articleTitle", a.getString("title"));
                        v.put("articleType", type);
                        list.add(v);
                    }
                }
        return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
    }
}
