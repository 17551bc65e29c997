// Stand-in for the app's backend: the seed data and the state the server keeps in memory.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Seed content (read-only) plus what the app sends: users, SMS codes, uploads, collections,
 * praise, comments, notes, sign-ins, orders and feedback. Every method runs under the server's
 * lock.
 */
class Store {

    final JSONObject seed;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files (portraits, note pictures) by path under "file/". */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Marks such as "collect|user|code": collections, praise, shelves, claimed rewards, sign-ins. */
    final Set<String> marks = new HashSet<>();
    final List<JSONObject> notes = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> replies = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> errorReports = new ArrayList<>();
    /** Article collections: each {user, bookId, articleId, catalogId, createTime}. */
    final List<JSONObject> articleMarks = new ArrayList<>();
    /** Counters the app reads back: plays of an audio, reads of a book... by "kind|user|code". */
    final Map<String, Integer> counts = new HashMap<>();
    /** What users bought: "user|code" to {dateStart, validity}. */
    final Map<String, JSONObject> grants = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    Store() throws Exception {
        String file = System.getProperty("kxx.seed", "stubs/backend/seed.json");
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) ((JSONObject) o).clone();
            users.put(u.getString("id"), u);
        }
    }

    int newId() {
        return ++nextId;
    }

    String issueSmsCode(String phone) {
        synchronized (this) {
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            return code;
        }
    }

    /** Takes the code issued for this phone; a code works once. */
    boolean useSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(code))
            return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Marks the user's latest unpaid order for the item paid and gives the item. */
    void markPaid(String userId, String code) {
        synchronized (this) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.get(i);
                if (userId.equals(o.getString("user")) && code.equals(o.getString("item")) && o.getIntValue("status") == 0) {
                    o.put("status", 20);
                    o.put("paidAmount", o.get("amount"));
                    grant(userId, code, o.getIntValue("validity"));
                    return;
                }
            }
            throw new IllegalArgumentException("no unpaid order of user " + userId + " for " + code);
        }
    }

    /** Gives the user a bought item (book id, course or special code) for validity days (0: for good). */
    void grant(String userId, String code, int validity) {
        JSONObject g = new JSONObject();
        g.put("dateStart", today());
        g.put("validity", validity);
        grants.put(userId + "|" + code, g);
    }

    /** The grant of an item, or null; expired ones too. */
    JSONObject grantOf(String userId, String code) {
        return grants.get(userId + "|" + code);
    }

    boolean owns(String userId, String code) {
        JSONObject g = grantOf(userId, code);
        if (g == null)
            return false;
        int validity = g.getIntValue("validity");
        return validity == 0 || LocalDate.parse(g.getString("dateStart")).plusDays(validity).compareTo(LocalDate.now()) >= 0;
    }

    /** Adds or removes a mark; answers whether it is now set. */
    boolean toggle(String kind, String userId, String code) {
        String key = kind + "|" + userId + "|" + code;
        if (marks.remove(key))
            return false;
        marks.add(key);
        return true;
    }

    boolean has(String kind, String userId, String code) {
        return marks.contains(kind + "|" + userId + "|" + code);
    }

    int count(String kind, String code) {
        int n = 0;
        String tail = "|" + code;
        for (String m : marks)
            if (m.startsWith(kind + "|") && m.endsWith(tail))
                n++;
        return n;
    }

    int bump(String key) {
        int n = counts.getOrDefault(key, 0) + 1;
        counts.put(key, n);
        return n;
    }

    // ---- users

    JSONObject newUser(String uname) {
        JSONObject u = new JSONObject();
        String id = String.valueOf(10000 + users.size() + 1);
        while (users.containsKey(id))
            id = String.valueOf(Integer.parseInt(id) + 1);
        u.put("id", id);
        u.put("uname", uname);
        u.put("sex", "保密");
        u.put("birthday", "");
        u.put("school", "");
        u.put("mobile", "");
        u.put("grade", 0);
        u.put("points", 0);
        u.put("exp", 0);
        u.put("userphoto", "img/avatar_default.png");
        users.put(id, u);
        return u;
    }

    JSONObject findUser(String field, String value) {
        if (value == null)
            return null;
        for (JSONObject u : users.values())
            if (value.equals(u.getString(field)))
                return u;
        return null;
    }

    /** The user object as the app's EnUserInfo reads it. */
    JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "uname", "mobile", "sex", "birthday", "school", "authToken"})
            v.put(k, u.getString(k));
        int grade = u.getIntValue("grade");
        int exp = u.getIntValue("exp");
        v.put("grade", grade);
        v.put("section", section(grade));
        v.put("points", u.getIntValue("points"));
        v.put("exp", exp);
        v.put("userphoto", url(u.getString("userphoto")));
        JSONArray levels = seed.getJSONArray("levels");
        for (int i = 0; i < levels.size(); i++) {
            JSONObject l = levels.getJSONObject(i);
            if (exp >= l.getIntValue("exp")) {
                v.put("level", l.getIntValue("level"));
                v.put("levelName", l.getString("name"));
                JSONObject next = i + 1 < levels.size() ? levels.getJSONObject(i + 1) : l;
                v.put("nextExp", next.getIntValue("exp"));
                v.put("nextLevelName", next.getString("name"));
            }
        }
        return v;
    }

    JSONObject login(JSONObject u) {
        u.put("authToken", UUID.randomUUID().toString().replace("-", ""));
        return userView(u);
    }

    /** 学段: 1 小学 (1-6), 2 初中 (7-9), 3 高中 (10-12), 0 no grade chosen. */
    static int section(int grade) {
        return grade >= 10 ? 3 : grade >= 7 ? 2 : grade >= 1 ? 1 : 0;
    }

    void addExp(JSONObject u, int exp, int points) {
        u.put("exp", u.getIntValue("exp") + exp);
        u.put("points", u.getIntValue("points") + points);
    }

    // ---- helpers

    /** Absolute URL of a served file ("img/x.png" lives under file/). */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http"))
            return path;
        return KxxServer.API + "file/" + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** One page of a list in the shape the app's list beans read: {result, totalSize, totalPages}. */
    static JSONObject page(List<?> all, int start, int size) {
        JSONObject p = new JSONObject();
        if (size <= 0)
            size = 8;
        int from = Math.max(0, Math.min(start, all.size()));
        p.put("result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        p.put("totalSize", all.size());
        p.put("totalPages", (all.size() + size - 1) / size);
        return p;
    }

    JSONArray list(String name) {
        return seed.getJSONArray(name);
    }

    /** The seed item of that list whose key field equals the value (as text). */
    JSONObject item(String list, String key, String value) {
        for (Object o : list(list))
            if (String.valueOf(((JSONObject) o).get(key)).equals(value))
                return (JSONObject) o;
        return null;
    }

    JSONObject need(String list, String key, String value) {
        JSONObject o = item(list, key, value);
        if (o == null)
            throw new KxxServer.Fail(404, "内容不存在");
        return o;
    }
}
