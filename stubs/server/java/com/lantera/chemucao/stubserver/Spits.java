package com.lantera.chemucao.stubserver;

import static com.lantera.chemucao.stubserver.Store.M;
import static com.lantera.chemucao.stubserver.Store.arr;
import static com.lantera.chemucao.stubserver.Store.fail;
import static com.lantera.chemucao.stubserver.Store.has;
import static com.lantera.chemucao.stubserver.Store.obj;
import static com.lantera.chemucao.stubserver.Store.ok;
import static com.lantera.chemucao.stubserver.Store.page;
import static com.lantera.chemucao.stubserver.Store.s;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/** Spits and messages on cars and roads, thumbs, follows, the map's neighbours, the square and people's pages. */
final class Spits {
    private static final int PAGE = 10;

    private Spits() {
    }

    static void register(Map<String, Function<Req, Object>> r) {
        r.put("/user/neighbor", Spits::neighbor);
        r.put("/user/home", Spits::person);
        for (boolean car : new boolean[]{true, false}) {
            String base = car ? "/vehicle/" : "/road/";
            r.put(base + "home", q -> home(q, car));
            r.put(base + "message", q -> message(q, car));
            r.put(base + "thumb", q -> thumb(q, car));
        }
        r.put("/vehicle/concern", Spits::concern);
        r.put("/square/event", Spits::square);
        r.put("/square/user", Spits::squareUsers);
        r.put("/event/get", q -> q.st.post(q.p("id")) == null ? fail(1, "没有这条吐槽") : ok(arr(list(q.st.event(q.st.post(q.p("id")), q.p("phone"))))));
        r.put("/event/praise", Spits::praise);
        r.put("/event/reply", Spits::reply);
        r.put("/event/publish", Spits::publish);
    }

    private static List<ObjectNode> list(ObjectNode n) {
        List<ObjectNode> l = new ArrayList<>();
        l.add(n);
        return l;
    }

    private static double d(Req q, String k) {
        return Double.parseDouble(q.p(k));
    }

    /** Whether the node's latitude/longitude lies in the request's latitude/longitude _start/_end box. */
    static boolean inBox(JsonNode n, Req q) {
        if (!n.has("latitude")) return false;
        double lat = n.get("latitude").asDouble(), lng = n.get("longitude").asDouble();
        double a = d(q, "latitude_start"), b = d(q, "latitude_end"), c = d(q, "longitude_start"), e = d(q, "longitude_end");
        return lat >= Math.min(a, b) && lat <= Math.max(a, b) && lng >= Math.min(c, e) && lng <= Math.max(c, e);
    }

    private static void coords(ObjectNode p, Req q) {
        try {
            p.put("latitude", d(q, "latitude")).put("longitude", d(q, "longitude"));
        } catch (NumberFormatException e) {
            p.remove("latitude");
        }
    }

    private static Object neighbor(Req q) {
        String me = q.p("phone");
        ObjectNode u = q.st.user(me);
        ArrayNode follows = u == null ? M.createArrayNode() : u.withArray("concerns");
        Predicate<String> shown = k -> !"y".equals(q.p("concern")) || has(follows, k);
        List<ObjectNode> cars = new ArrayList<>();
        for (ObjectNode o : q.st.users) {
            if (!s(o, "phone").equals(me) && !s(o, "vehicle").isEmpty() && inBox(o, q) && shown.test(s(o, "vehicle")) && cars.size() < q.i("neighbor_limit", 50)) {
                cars.add(q.st.pick(o, "gender phone portrait name vehicle model").set("location", obj("latitude", s(o, "latitude"), "longitude", s(o, "longitude"))));
            }
        }
        ObjectNode d = obj("neighbors", arr(cars));
        for (String type : new String[]{"vehicle", "road"}) {
            List<ObjectNode> ev = new ArrayList<>();
            if (type.equals("vehicle") || "y".equals(q.p("road"))) {
                for (ObjectNode p : q.st.posts(p -> s(p, "type").equals(type) && "0".equals(s(p, "answer")) && inBox(p, q) && shown.test(s(p, "target")))) {
                    if (ev.size() < q.i("event_limit", 50)) ev.add(q.st.event(p, me));
                }
            }
            d.set(type + "_events", arr(ev));
        }
        return ok(d);
    }

    /** A car's or road's page: owner, thumbs, visitors (the viewer is recorded), its spits as events and as messages; a road has no certify. */
    private static Object home(Req q, boolean car) {
        String key = q.p(car ? "vehicle" : "name"), me = q.p("phone");
        if (key.isEmpty()) return fail(1, "缺少车牌或路名");
        ObjectNode owner = car ? q.st.owner(key) : null, viewer = q.st.user(me), st = q.st.stats(car, key);
        ArrayNode visitors = st.withArray("visitors");
        if (viewer != null && viewer != owner) {
            for (Iterator<JsonNode> i = visitors.iterator(); i.hasNext(); ) if (i.next().asText().equals(me)) i.remove();
            visitors.insert(0, me);
        }
        List<ObjectNode> visitorInfo = new ArrayList<>(), events = new ArrayList<>(), messages = new ArrayList<>();
        for (JsonNode v : visitors) if (q.st.user(v.asText()) != null) visitorInfo.add(q.st.pick(q.st.user(v.asText()), "name phone portrait gender vehicle"));
        List<ObjectNode> top = q.st.posts(p -> s(p, "type").equals(car ? "vehicle" : "road") && s(p, "target").equals(key) && "0".equals(s(p, "answer")));
        for (ObjectNode p : page(top, q.i("message_offset", 0), q.i("message_limit", 9))) {
            events.add(q.st.event(p, me));
            messages.add(q.st.message(p));
            List<ObjectNode> replies = q.st.posts(r -> s(r, "answer").equals(s(p, "id")));
            for (int i = replies.size() - 1; i >= 0; i--) messages.add(q.st.message(replies.get(i)));
        }
        return ok(obj("vehicle", key, "model", owner == null ? "" : s(owner, "model"), "certify", !car ? null : owner == null ? "n" : s(owner, "certify"),
                "concern", viewer != null && has(viewer.withArray("concerns"), key) ? "y" : "n",
                "owner", owner == null ? M.createObjectNode() : q.st.pick(owner, "idx name portrait phone share city"),
                "visitor", arr(visitorInfo), "thumb", obj("up", s(st, "up"), "down", s(st, "down")),
                "event", arr(events), "message", arr(messages)));
    }

    /** A spit or message left on a car (vehicle) or road (name); answer names the parent message. */
    private static Object message(Req q, boolean car) {
        String key = q.p(car ? "vehicle" : "name");
        if (key.isEmpty() || q.st.user(q.p("phone")) == null) return fail(1, key.isEmpty() ? "缺少车牌或路名" : "用户不存在");
        ObjectNode p = q.st.addPost(q.p("phone"), car ? "vehicle" : "road", key);
        p.put("text", q.p("content")).put("title", q.p("title"));
        for (String k : new String[]{"anonymous", "answer"}) if (!q.p(k).isEmpty()) p.put(k, q.p(k));
        coords(p, q);
        return ok(null);
    }

    private static Object thumb(Req q, boolean car) {
        String key = q.p(car ? "vehicle" : "name");
        if (key.isEmpty()) return fail(1, "缺少车牌或路名");
        ObjectNode st = q.st.stats(car, key);
        st.put("up", st.path("up").asInt() + q.i("thumb_up", 0)).put("down", st.path("down").asInt() + q.i("thumb_down", 0));
        return ok(null);
    }

    /** Follows (set=y) or unfollows (set=n) a car or road; answers the state now held. */
    private static Object concern(Req q) {
        ObjectNode u = q.st.user(q.p("phone"));
        String key = q.p("vehicle");
        if (u == null || key.isEmpty()) return fail(1, u == null ? "用户不存在" : "缺少车牌或路名");
        ArrayNode c = u.withArray("concerns");
        if ("y".equals(q.p("set")) && !has(c, key)) c.add(key);
        if ("n".equals(q.p("set"))) {
            for (Iterator<JsonNode> i = c.iterator(); i.hasNext(); ) if (i.next().asText().equals(key)) i.remove();
        }
        return ok(null).put("set", has(c, key) ? "y" : "n").put("org", q.p("phone"));
    }

    /** A person's page: profile, counts and their own spits. */
    private static Object person(Req q) {
        ObjectNode u = q.st.user(q.p("phone"));
        if (u == null) return fail(1, "用户不存在");
        String phone = s(u, "phone"), car = s(u, "vehicle");
        long fans = car.isEmpty() ? 0 : q.st.users.stream().filter(o -> has(o.withArray("concerns"), car)).count();
        List<ObjectNode> events = new ArrayList<>();
        for (ObjectNode p : page(q.st.posts(p -> s(p, "phone").equals(phone) && "0".equals(s(p, "answer"))), q.i("user_offset", 0), q.i("user_limit", 9))) {
            events.add(q.st.event(p, phone));
        }
        return ok(q.st.pick(u, "city city_idx gender name portrait vehicle").put("share", String.valueOf(u.path("share").asInt()))
                .put("login_count", String.valueOf(u.path("login_count").asInt())).put("fans_count", String.valueOf(fans))
                .put("follow_count", String.valueOf(u.withArray("concerns").size())).set("event", arr(events)));
    }

    /** The square: official (cmc), elite and other spits, each group paged by its own offset. */
    private static Object square(Req q) {
        ObjectNode d = M.createObjectNode();
        List<ObjectNode> events = new ArrayList<>();
        for (String g : new String[]{"cmc", "elite", "other"}) {
            List<ObjectNode> all = q.st.posts(p -> "0".equals(s(p, "answer"))
                    && (g.equals(s(p, "flag")) || g.equals("other") && !s(p, "flag").equals("cmc") && !s(p, "flag").equals("elite")));
            int offset = Math.max(q.i(g + "_offset", 0), 0);
            List<ObjectNode> got = page(all, offset, PAGE);
            for (ObjectNode p : got) events.add(q.st.event(p, q.p("phone")));
            d.put(g + "_list_total", all.size()).put(g + "_list_t_total", got.size()).put(g + "_offset", offset + got.size());
        }
        return ok(d.set("event", arr(events)));
    }

    /** The square's people: drivers of the viewer's model, of luxury brands, and the others, each group paged. */
    private static Object squareUsers(Req q) {
        ObjectNode me = q.st.user(q.p("phone"));
        String model = me == null ? "" : s(me, "model");
        JsonNode luxury = q.st.seed.get("luxury");
        List<ObjectNode> users = new ArrayList<>();
        ObjectNode d = M.createObjectNode();
        String[][] groups = {{"same_model", "same_module"}, {"luxury", "luxury"}, {"other", "other"}};
        for (String[] g : groups) {
            List<ObjectNode> all = new ArrayList<>();
            for (ObjectNode u : q.st.users) {
                if (u == me || s(u, "name").isEmpty()) continue;
                boolean same = !model.isEmpty() && model.equals(s(u, "model")), lux = has((ArrayNode) luxury, q.st.brand(s(u, "model")));
                if (g[0].equals("same_model") ? same : g[0].equals("luxury") ? !same && lux : !same && !lux) all.add(u);
            }
            List<ObjectNode> got = page(all, q.i(g[0] + "_offset", 0), PAGE);
            for (ObjectNode u : got) users.add(q.st.pick(u, "name phone gender model vehicle portrait"));
            d.put(g[1] + "_users_total", got.size());
        }
        return ok(d.set("users", arr(users)));
    }

    private static Object praise(Req q) {
        ObjectNode p = q.st.post(q.p("event"));
        if (p == null || q.st.user(q.p("phone")) == null) return fail(1, p == null ? "没有这条吐槽" : "用户不存在");
        ArrayNode thumbs = p.withArray("thumbs");
        for (Iterator<JsonNode> i = thumbs.iterator(); i.hasNext(); ) if (i.next().asText().equals(q.p("phone"))) i.remove();
        if ("1".equals(q.p("praise"))) thumbs.add(q.p("phone"));
        return ok(q.st.event(p, q.p("phone")).get("thumbs"));
    }

    private static Object reply(Req q) {
        ObjectNode p = q.st.post(q.p("event"));
        if (p == null || q.st.user(q.p("phone")) == null) return fail(1, p == null ? "没有这条吐槽" : "用户不存在");
        p.withArray("feedbacks").add(obj("phone", q.p("phone"), "answer", q.p("answer"), "content", q.p("content")));
        ArrayNode all = (ArrayNode) q.st.event(p, q.p("phone")).get("feedbacks");
        return ok(all.get(all.size() - 1));
    }

    /** A photo spit (multipart): target, text, tags and the picture; answers its event_id. */
    private static Object publish(Req q) {
        if (q.st.user(q.p("phone")) == null) return fail(1, "用户不存在");
        List<ObjectNode> tags = new ArrayList<>();
        try {
            for (JsonNode t : M.readTree(q.p("tags").isEmpty() ? "{}" : q.p("tags")).path("tags")) {
                tags.add(obj("type", s(t, "tag_type"), "content", s(t, "tag_content"), "x", s(t, "tag_x"), "y", s(t, "tag_y")));
            }
        } catch (JsonProcessingException e) {
            return fail(1, "tags 格式错误");
        }
        ObjectNode p = q.st.addPost(q.p("phone"), q.p("type").isEmpty() ? "vehicle" : q.p("type"), q.p("target"));
        p.put("text", q.p("content")).set("tags", arr(tags));
        for (String k : new String[]{"anonymous", "flag"}) if (!q.p(k).isEmpty()) p.put(k, q.p(k));
        coords(p, q);
        String field = q.files.containsKey("picture") ? "picture" : q.files.containsKey("resource") ? "resource"
                : q.files.keySet().stream().findFirst().orElse(null);
        if (field != null) {
            String key = "pic/" + s(p, "id") + Store.ext(q.fileNames.get(field));
            q.st.files.put(key, q.files.get(field));
            p.put("picture", Store.FILES + key);
        }
        return ok(obj("event_id", s(p, "id")));
    }
}
