package com.lantera.chemucao.stubserver;

import static com.lantera.chemucao.stubserver.Store.M;
import static com.lantera.chemucao.stubserver.Store.arr;
import static com.lantera.chemucao.stubserver.Store.fail;
import static com.lantera.chemucao.stubserver.Store.has;
import static com.lantera.chemucao.stubserver.Store.obj;
import static com.lantera.chemucao.stubserver.Store.ok;
import static com.lantera.chemucao.stubserver.Store.page;
import static com.lantera.chemucao.stubserver.Store.s;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

/** Sign-in, WeChat, profile settings, lists of people, shares, tasks, version, catalogue and life service points. */
final class Accounts {
    private static final Random RND = new Random();
    private static final long DAY = 86400000L;

    private Accounts() {
    }

    static void register(Map<String, Function<Req, Object>> r) {
        r.put("/system/version", q -> ok(q.st.seed.get("version")));
        r.put("/system/sms", Accounts::sms);
        r.put("/api/invite", q -> q.st.sms.containsKey(q.p("phone")) && q.st.sms.get(q.p("phone")).equals(q.p("code")) ? ok(null) : fail(1, "验证码错误"));
        r.put("/system/garage", Accounts::garage);
        r.put("/user/login", Accounts::login);
        r.put("/user/wxlogin", Accounts::wxlogin);
        r.put("/user/config", Accounts::config);
        r.put("/user/location", Accounts::location);
        r.put("/user/fanlist", q -> people(q, true));
        r.put("/user/concernlist", q -> people(q, false));
        r.put("/ssp/user_share", q -> withUser(q, u -> ok(obj("user_share", String.valueOf(u.path("share").asInt()),
                "share_per_money", s(q.st.seed.get("share"), "share_per_money")))));
        r.put("/ssp/history", Accounts::history);
        r.put("/mission/info", Accounts::mission);
        r.put("/life/point_type", Accounts::pointTypes);
        r.put("/life/point_list", Accounts::points);
        r.put("/life/point_detail", q -> point(q) == null ? fail(1, "没有这个地点")
                : ok(obj("type", "text/html", "url", "http://life.example/life/point/" + q.p("id") + ".html")));
        r.put("*/life/point/", Accounts::pointPage);
        r.put("api.weixin.qq.com/sns/oauth2/access_token", Accounts::wxToken);
        r.put("api.weixin.qq.com/sns/userinfo", Accounts::wxUser);
    }

    private static Object withUser(Req q, Function<ObjectNode, Object> f) {
        ObjectNode u = q.st.user(q.p("phone"));
        return u == null ? fail(1, "用户不存在") : f.apply(u);
    }

    private static Object sms(Req q) {
        if (q.p("phone").isEmpty()) return fail(1, "手机号为空");
        String code = String.format("%04d", RND.nextInt(10000));
        q.st.sms.put(q.p("phone"), code);
        return ok(obj("code", code));
    }

    private static Object garage(Req q) {
        ArrayNode a = M.createArrayNode();
        for (JsonNode c : q.st.seed.get("garage")) {
            String key = s(c, "key");
            a.add(((ObjectNode) c.deepCopy()).put("show", Store.FILES + "img/show-" + key + ".png").put("club", Store.FILES + "img/club-" + key + ".png"));
        }
        return ok(a);
    }

    /** Signs in by phone; a new phone registers. A non-empty weixin binds that WeChat account to the user. */
    private static Object login(Req q) {
        String phone = q.p("phone");
        if (phone.isEmpty()) return fail(1, "手机号为空");
        ObjectNode u = q.st.user(phone);
        String action = u == null ? "注册" : "登陆";
        if (u == null) u = q.st.addUser(phone);
        if (!q.p("city").isEmpty()) u.put("city", q.p("city"));
        if (!q.p("weixin").isEmpty()) {
            ObjectNode old = q.st.byWeixin(q.p("weixin"));
            if (old != null) old.remove("weixin");
            u.put("weixin", q.p("weixin"));
        }
        u.put("version", q.p("version")).put("login_count", u.path("login_count").asInt() + 1).put("login_t", System.currentTimeMillis());
        return ok(q.st.pick(u, "id name phone portrait weixin share vehicle model city city_idx gender certify version visible").put("action", action));
    }

    /** Signs in the user bound to the WeChat unionid; code 1 when none is bound. */
    private static Object wxlogin(Req q) {
        ObjectNode u = q.st.byWeixin(q.p("weixin"));
        if (u == null) return fail(1, "微信未绑定手机号");
        if (!q.p("city").isEmpty()) u.put("city", q.p("city"));
        if (q.has("device")) u.put("login_count", u.path("login_count").asInt() + 1).put("login_t", System.currentTimeMillis());
        return ok(q.st.pick(u, "phone name vehicle weixin id share gender city visible model city_idx certify version").put("action", "登陆"));
    }

    /** Saves profile settings; portrait and certify files are stored and served back. */
    private static Object config(Req q) {
        return withUser(q, u -> {
            for (String k : new String[]{"name", "gender", "carname", "robot"}) if (q.has(k)) u.put(k, q.p(k));
            if (q.has("carnumber")) u.put("vehicle", q.p("carnumber").toUpperCase());
            if (q.has("carmodel")) u.put("model", q.p("carmodel"));
            for (String f : new String[]{"portrait", "certify"}) {
                if (q.files.containsKey(f)) q.st.files.put(f + "/" + q.p("phone") + ".png", q.files.get(f));
            }
            if (q.files.containsKey("certify")) u.put("is_get_certify", "y");
            return ok(null);
        });
    }

    private static Object location(Req q) {
        return withUser(q, u -> {
            u.put("latitude", Double.parseDouble(q.p("latitude"))).put("longitude", Double.parseDouble(q.p("longitude")));
            String v = s(u, "vehicle");
            ObjectNode st = q.st.stats(true, v);
            return ok(obj("visitor", v.isEmpty() ? 0 : st.withArray("visitors").size(),
                    "message", v.isEmpty() ? 0 : q.st.posts(p -> s(p, "target").equals(v)).size(), "thumb", v.isEmpty() ? 0 : st.path("up").asInt()));
        });
    }

    /** Fans: users following the user's car. Follows: users whose car the user follows. */
    private static Object people(Req q, boolean fans) {
        return withUser(q, me -> {
            String mine = s(me, "vehicle");
            List<ObjectNode> l = q.st.users.stream().filter(u -> fans ? !mine.isEmpty() && has(u.withArray("concerns"), mine)
                    : !s(u, "vehicle").isEmpty() && has(me.withArray("concerns"), s(u, "vehicle"))).collect(Collectors.toList());
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode u : page(l, q.i("offset", 0), q.i("limit", 100))) out.add(q.st.pick(u, "name phone portrait vehicle model gender"));
            return ok(arr(out));
        });
    }

    private static Object history(Req q) {
        return withUser(q, u -> {
            List<ObjectNode> out = new ArrayList<>();
            for (JsonNode h : u.withArray("history")) {
                out.add(obj("update_time", q.st.time(q.st.now - h.path("days").asLong() * DAY), "score", s(h, "score"), "pk", s(h, "pk")));
            }
            return ok(arr(page(out, q.i("offset", 0), q.i("limit", 10))));
        });
    }

    /** Share points gained from daysFrom (inclusive) to daysTo days ago. */
    private static int gained(ObjectNode u, int daysFrom, int daysTo) {
        int sum = 0;
        for (JsonNode h : u.withArray("history")) {
            int d = h.path("days").asInt();
            if (d >= daysFrom && d < daysTo) sum += Integer.parseInt(s(h, "score"));
        }
        return sum;
    }

    private static String rank(Req q, ObjectNode u, ToIntFunction<ObjectNode> f) {
        return String.valueOf(1 + q.st.users.stream().filter(o -> f.applyAsInt(o) > f.applyAsInt(u)).count());
    }

    private static Object mission(Req q) {
        return withUser(q, u -> {
            JsonNode share = q.st.seed.get("share");
            ObjectNode m = M.createObjectNode();
            for (String k : new String[]{"sign_time", "event_gift_time", "share_gift_time", "last_share_time"}) {
                JsonNode days = u.path("mission").path(k);
                m.put(k, days.isNumber() ? q.st.time(q.st.now - days.asLong() * DAY) : "");
            }
            List<ObjectNode> mine = q.st.posts(p -> s(p, "phone").equals(s(u, "phone")));
            m.put("last_event_time", mine.isEmpty() ? "" : q.st.time(mine.get(0).get("t").asLong()));
            ToIntFunction<ObjectNode> total = o -> o.path("share").asInt();
            ObjectNode info = obj("mission_complete", String.valueOf(u.path("missions").asInt()), "own_share", String.valueOf(total.applyAsInt(u)),
                    "share_value", s(share, "share_value"), "share_value_last", s(share, "share_value_last"), "share_value_next", s(share, "share_value_next"),
                    "today_ranking", rank(q, u, total), "lastday_ranking", rank(q, u, o -> total.applyAsInt(o) - gained(o, 0, 1)),
                    "weekly_share", String.valueOf(gained(u, 0, 7)), "weekly_ranking", rank(q, u, o -> gained(o, 0, 7)),
                    "lastweek_ranking", rank(q, u, o -> gained(o, 7, 14)));
            ObjectNode king = q.st.users.stream().max((a, b) -> Integer.compare(total.applyAsInt(a), total.applyAsInt(b))).orElse(u);
            return ok(obj("certify", s(u, "certify"), "is_get_certify", u.path("is_get_certify").asText("n"), "kingman", s(king, "name"),
                    "mission", m, "info", info));
        });
    }

    private static Object pointTypes(Req q) {
        Set<String> types = new LinkedHashSet<>();
        for (JsonNode p : q.st.seed.get("life")) types.add(s(p, "type"));
        return ok(arr(types.stream().map(t -> obj("type", t)).collect(Collectors.toList())));
    }

    private static Object points(Req q) {
        List<ObjectNode> l = new ArrayList<>();
        for (JsonNode p : q.st.seed.get("life")) {
            if (s(p, "type").equals(q.p("type")) && Spits.inBox(p, q) && l.size() < q.i("view_points_limit", 50)) {
                l.add(obj("latitude", s(p, "latitude"), "longitude", s(p, "longitude"), "id", s(p, "id")));
            }
        }
        return ok(obj("type", q.p("type"), "list", arr(l)));
    }

    private static JsonNode point(Req q) {
        for (JsonNode p : q.st.seed.get("life")) if (s(p, "id").equals(q.p("id"))) return p;
        return null;
    }

    private static Object pointPage(Req q) {
        q.params.put("id", q.path.substring(q.path.lastIndexOf('/') + 1).replace(".html", ""));
        JsonNode p = point(q);
        return p == null ? null : StubServer.Reply.text("text/html", "<html><head><meta charset=\"utf-8\"><title>" + s(p, "name")
                + "</title></head><body><h3>" + s(p, "name") + "</h3><p>" + s(p, "desc") + "</p></body></html>");
    }

    /** WeChat: a code (once) gives a token for the openid of the app id; the unionid follows from the openid. */
    private static Object wxToken(Req q) {
        // Only the code is checked, and each code works once. The secret and grant_type parameters
        // that WeChat's endpoint requires are never read.
        if (q.p("code").isEmpty() || !q.st.wxCodes.add(q.p("code"))) return obj("errcode", 40163, "errmsg", "invalid code");
        // WeChat gives each user a distinct openid per app, but here the openid comes from the
        // appid's hash alone. Every WeChat sign-in under one app id therefore gets the same openid
        // and the same unionid.
        String openid = "o" + Integer.toHexString(q.p("appid").hashCode()), token = UUID.randomUUID().toString();
        q.st.wxTokens.put(token, openid);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + Integer.toHexString(openid.hashCode()));
    }

    private static Object wxUser(Req q) {
        String openid = q.st.wxTokens.get(q.p("access_token"));
        if (openid == null || !openid.equals(q.p("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
        // The profile is made up from the openid rather than taken from a WeChat account. The
        // nickname ends in the openid's last four characters, sex is 1 or 2 from the lowest bit of
        // its hash, and place and language are fixed.
        return obj("openid", openid, "nickname", "微信车友" + openid.substring(openid.length() - 4), "sex", 1 + (openid.hashCode() & 1),
                "language", "zh_CN", "city", "Beijing", "province", "Beijing", "country", "CN",
                "headimgurl", Store.FILES + "img/wx-" + openid + ".png", "privilege", M.createArrayNode(), "unionid", "u" + Integer.toHexString(openid.hashCode()));
    }
}
