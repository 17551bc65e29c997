// Stand-in for the app's backend: tasks and rewards, sign-in, schools, invitations, vouchers, feedback and system messages.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Raw;
import static com.renmelin.kxx.backend.KxxServer.Req;

class MeApi {

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("task/list", true, r -> tasks(st, r));
        s.on("task/reward", true, r -> {
            for (Object o : tasks(st, r)) {
                JSONObject t = (JSONObject) o;
                if (t.getIntValue("code") != r.num("code", 0))
                    continue;
                if (t.getIntValue("status") == 10)
                    throw new Fail(1020, "奖励已领取");
                if (t.getIntValue("status") != 5)
                    throw new Fail(1021, "任务还没有完成");
                st.marks.add(rewardKey(st, r, t.getIntValue("code")));
                st.addExp(r.user, t.getIntValue("exp"), t.getIntValue("point"));
                return null;
            }
            throw new Fail(404, "任务不存在");
        });
        s.on("task/readBook/*", true, r -> {
            BookApi.book(st, r.arg(2));
            st.bump("read|" + r.userId() + "|" + Store.today());
            return null;
        });
        s.on("sign/status", true, r -> st.has("sign", r.userId(), Store.today()));
        s.on("sign/do", true, r -> {
            if (st.has("sign", r.userId(), Store.today()))
                throw new Fail(1022, "今天已经签到过了");
            st.marks.add("sign|" + r.userId() + "|" + Store.today());
            JSONObject reward = st.seed.getJSONObject("signReward");
            st.addExp(r.user, reward.getIntValue("exp"), reward.getIntValue("points"));
            return null;
        });
        s.on("school/list", true, r -> {
            int section = r.num("gradeSeation", 0);
            int district = r.num("cid", 0);
            JSONArray list = new JSONArray();
            for (Object o : st.list("schools")) {
                JSONObject sc = (JSONObject) o;
                if ((district == 0 || sc.getIntValue("cid") == district)
                        && (section == 0 || sc.getJSONArray("sections").contains(section))) {
                    JSONObject v = new JSONObject();
                    v.put("id", sc.getIntValue("id"));
                    v.put("name", sc.getString("name"));
                    v.put("grade", String.valueOf(section));
                    list.add(v);
                }
            }
            return list;
        });
        s.on("promotion/census", true, r -> {
            int count = 0;
            for (JSONObject u : st.users.values())
                if (r.userId().equals(u.getString("invitedBy")))
                    count++;
            JSONObject v = new JSONObject();
            v.put("count", count);
            v.put("points", count * 10);
            return v;
        });
        s.on("promotion/list", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : st.users.values())
                if (r.userId().equals(u.getString("invitedBy"))) {
                    JSONObject v = new JSONObject();
                    v.put("potUname", u.getString("uname"));
                    v.put("potHeaderUrl", Store.url(u.getString("userphoto")));
                    v.put("mobile", u.getString("mobile"));
                    v.put("dateTime", u.getString("invitedTime"));
                    v.put("active", u.getIntValue("grade") > 0);
                    list.add(v);
                }
            return Store.page(list, r.num("start", 0), r.num("pageSize", 8));
        });
        s.on("redeem/code", true, r -> {
            JSONObject c = st.item("redeemCodes", "code", String.valueOf(r.str("code")).trim().toUpperCase());
            if (c == null)
                throw new Fail(1023, "兑换码无效");
            if (!st.marks.add("redeem|" + r.userId() + "|" + c.getString("code")))
                throw new Fail(1024, "兑换码已使用");
            st.addExp(r.user, 0, c.getIntValue("points"));
            return c;
        });
        s.on("feedback/add", false, r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty())
                throw new Fail(1001, "请填写反馈内容");
            JSONObject f = (JSONObject) r.p.clone();
            f.remove("token");
            f.put("time", Store.now());
            st.feedback.add(f);
            return null;
        });
        // The two calls below carry their parameters DES-encrypted in "msg"; they are kept as sent.
        s.on("feedback/online", false, r -> {
            JSONObject f = new JSONObject();
            f.put("msg", r.str("msg"));
            f.put("time", Store.now());
            st.feedback.add(f);
            boolean ok = r.str("msg") != null && !r.str("msg").isEmpty();
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><errorCode>" + (ok ? 1 : 0)
                    + "</errorCode><errorMessage>" + (ok ? "反馈成功" : "没有收到反馈内容") + "</errorMessage></result>";
            return new Raw("text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        });
        s.on("message/system", false, r -> {
            int grade = r.num("grade", 0);
            JSONArray list = new JSONArray();
            for (Object o : st.list("messages")) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                if (grade == 0 || m.getIntValue("grade") == 0 || m.getIntValue("grade") == grade) {
                    m.put("roid", m.getIntValue("Id"));
                    m.remove("grade");
                    list.add(m);
                }
            }
            return new Raw("application/json;charset=utf-8", JSON.toJSONString(list).getBytes(StandardCharsets.UTF_8));
        });
        s.on("user/inviteCode", true, r -> {
            JSONObject answer = new JSONObject();
            JSONObject inviter = st.users.get(r.str("code"));
            if (inviter == null || inviter == r.user || r.user.containsKey("invitedBy")) {
                answer.put("resultCode", 1025);
                answer.put("resultMessage", inviter == null ? "邀请码无效" : "不能使用该邀请码");
            } else {
                r.user.put("invitedBy", inviter.getString("id"));
                r.user.put("invitedTime", Store.now());
                st.addExp(inviter, 0, 10);
                answer.put("resultCode", 200);
                answer.put("resultMessage", "成功");
            }
            return new Raw("application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String rewardKey(Store st, Req r, int code) {
        JSONObject t = st.need("tasks", "code", String.valueOf(code));
        return "reward|" + r.userId() + "|" + code + (t.getBooleanValue("once") ? "" : "@" + Store.today());
    }

    /** The user's tasks with today's progress; status 0 unfinished, 5 reward to claim, 10 claimed. */
    static JSONArray tasks(Store st, Req r) {
        JSONArray list = new JSONArray();
        String user = r.userId(), today = Store.today();
        for (Object o : st.list("tasks")) {
            JSONObject t = (JSONObject) o;
            int done;
            switch (t.getString("count")) {
                case "sign":
                    done = st.has("sign", user, today) ? 1 : 0;
                    break;
                case "portrait":
                    done = String.valueOf(r.user.getString("userphoto")).startsWith("portrait/") ? 1 : 0;
                    break;
                case "video":
                    done = st.counts.getOrDefault("video|" + user, 0);
                    break;
                default:
                    done = st.counts.getOrDefault(t.getString("count") + "|" + user + "|" + today, 0);
            }
            JSONObject v = new JSONObject();
            for (String k : new String[]{"code", "tag", "name", "description", "exp", "point"})
                v.put(k, t.get(k));
            v.put("progressTotal", t.getIntValue("total"));
            v.put("progress", Math.min(done, t.getIntValue("total")));
            v.put("status", st.marks.contains(rewardKey(st, r, t.getIntValue("code"))) ? 10 : done >= t.getIntValue("total") ? 5 : 0);
            list.add(v);
        }
        return list;
    }
}
