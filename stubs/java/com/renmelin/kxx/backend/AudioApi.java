// Stand-in for the app's backend: the audio channel with plays, collections, praise, comments and replies.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Req;

class AudioApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("audio/list", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("audios"))
                list.add(view(st, r, (JSONObject) o));
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("audio/myCollect", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("audios"))
                if (st.has("collect", r.userId(), ((JSONObject) o).getString("code")))
                    list.add(view(st, r, (JSONObject) o));
            return Store.page(list, r.num("start", 0), r.num("pageSize", 100));
        });
        s.on("audio/info/*", false, r -> {
            JSONObject a = st.need("audios", "code", r.arg(2));
            JSONObject v = view(st, r, a);
            v.put("info", a.getString("info"));
            return v;
        });
        s.on("audio/*/play", false, r -> {
            String code = st.need("audios", "code", r.arg(1)).getString("code");
            st.bump("play|" + code);
            if (r.user != null)
                st.bump("audio|" + r.userId() + "|" + Store.today());
            return null;
        });
        s.on("audio/collect", true, r -> {
            for (String code : codes(st, r))
                st.toggle("collect", r.userId(), code);
            return null;
        });
        s.on("audio/praise", true, r -> {
            for (String code : codes(st, r))
                st.toggle("praise", r.userId(), code);
            return null;
        });
        s.on("comment/list", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : st.comments)
                if (c.getIntValue("module") == r.num("module", 1) && c.getString("code").equals(r.str("code"))) {
                    JSONObject v = (JSONObject) c.clone();
                    JSONObject u = st.users.get(c.getString("memberId"));
                    v.put("uname", u.getString("uname"));
                    v.put("avatar", Store.url(u.getString("userphoto")));
                    v.put("memberId", u.getIntValue("id"));
                    v.put("likeCount", st.count("like", c.getString("id")));
                    v.remove("module");
                    v.remove("code");
                    list.add(0, v);
                }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("comment/replyList", false, r -> {
            JSONArray ids = r.p.getJSONArray("commentIds");
            JSONArray list = new JSONArray();
            for (JSONObject reply : st.replies)
                if (ids != null && ids.contains(reply.getIntValue("replyId")))
                    list.add(reply);
            return list;
        });
        s.on("comment/add", true, r -> {
            st.need("audios", "code", r.str("code"));
            JSONObject c = new JSONObject();
            c.put("id", st.newId());
            c.put("module", r.num("module", 1));
            c.put("code", r.str("code"));
            c.put("memberId", r.userId());
            c.put("content", text(r));
            c.put("dateTime", Store.now());
            st.comments.add(c);
            return null;
        });
        s.on("comment/reply", true, r -> {
            int commentId = r.num("commentId", 0);
            boolean found = false;
            for (JSONObject c : st.comments)
                found |= c.getIntValue("id") == commentId;
            if (!found)
                throw new Fail(404, "评论不存在");
            JSONObject reply = new JSONObject();
            reply.put("id", st.newId());
            reply.put("replyId", commentId);
            reply.put("replyType", 1);
            reply.put("content", text(r));
            reply.put("dateTime", Store.now());
            reply.put("fromMemberId", r.user.getIntValue("id"));
            reply.put("fromMemberName", r.user.getString("uname"));
            reply.put("toMemberId", r.num("toMemberId", 0));
            reply.put("toMemberName", r.str("toMemberName"));
            st.replies.add(reply);
            return null;
        });
    }

    /** An audio as AudioResult/AudioDetailResult read it. */
    private static JSONObject view(Store st, Req r, JSONObject a) {
        String code = a.getString("code");
        JSONObject v = new JSONObject();
        for (String k : new String[]{"code", "name", "author", "publishDate"})
            v.put(k, a.getString(k));
        v.put("duration", a.getIntValue("duration"));
        v.put("click", a.getIntValue("click") + st.counts.getOrDefault("play|" + code, 0));
        v.put("cover", Store.url("img/audio_" + code + ".png"));
        v.put("url", KxxServer.API + "file/audio/" + code + ".wav");
        v.put("collect", st.count("collect", code));
        v.put("praise", st.count("praise", code));
        v.put("collectStatus", st.has("collect", r.userId(), code));
        v.put("praiseStatus", st.has("praise", r.userId(), code));
        return v;
    }

    /** "code" is one code or a list of codes. */
    private static List<String> codes(Store st, Req r) {
        List<String> codes = new ArrayList<>();
        Object code = r.p.get("code");
        if (code instanceof JSONArray)
            for (Object c : (JSONArray) code)
                codes.add(String.valueOf(c));
        else if (code != null)
            codes.add(String.valueOf(code));
        if (codes.isEmpty())
            throw new Fail(1001, "缺少音频");
        for (String c : codes)
            st.need("audios", "code", c);
        return codes;
    }

    private static String text(Req r) {
        String content = r.str("content");
        if (content == null || content.trim().isEmpty())
            throw new Fail(1001, "内容不能为空");
        return content;
    }
}
