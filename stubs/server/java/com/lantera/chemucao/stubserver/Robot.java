package com.lantera.chemucao.stubserver;

import static com.lantera.chemucao.stubserver.Store.M;
import static com.lantera.chemucao.stubserver.Store.fail;
import static com.lantera.chemucao.stubserver.Store.obj;
import static com.lantera.chemucao.stubserver.Store.ok;
import static com.lantera.chemucao.stubserver.Store.page;
import static com.lantera.chemucao.stubserver.Store.s;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/** The voice assistant's news, jokes and stories, the chat robot, the Tuling robot and the plate recogniser. */
final class Robot {
    private Robot() {
    }

    static void register(Map<String, Function<Req, Object>> r) {
        for (String kind : new String[]{"news", "joke", "story"}) r.put("/robot/" + kind, q -> media(q, kind));
        r.put("*/robot/story/", Robot::storyText);
        r.put("/robot/ai", q -> ok(obj("action", "chat", "info", obj("content", answer(q.st, q.p("question").trim())))));
        // The Tuling open API answers from its own chat engine, but in this stub every non-empty
        // info gets the reply that answer picks from the seeded keyword rules.
        r.put("www.tuling123.com/openapi/api", q -> q.p("info").trim().isEmpty() ? obj("code", 40002, "text", "请求内容info为空")
                : obj("code", 100000, "text", answer(q.st, q.p("info").trim())));
        r.put("203.0.113.10/api.php", Robot::recognise);
    }

    /** The first seeded rule whose keyword the question holds, else the question echoed. */
    static String answer(Store st, String question) {
        JsonNode robot = st.seed.get("robot");
        String a = s(robot, "echo");
        for (JsonNode rule : robot.get("rules")) {
            if (question.contains(s(rule, "k"))) {
                a = s(rule, "a");
                break;
            }
        }
        return a.replace("{q}", question).replace("{time}", new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /** action=list: the ids of a type from offset param; action=show: the item whose id is param. */
    private static Object media(Req q, String kind) {
        JsonNode items = q.st.seed.get("robot").get(kind).get(q.p("type"));
        if (items == null) return fail(1, "没有这个类型");
        if ("show".equals(q.p("action"))) {
            for (JsonNode it : items) {
                if (!s(it, "id").equals(q.p("param"))) continue;
                ObjectNode d = obj("id", it.get("id").asInt(), "title", s(it, "title"), "source", s(it, "source"),
                        "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(q.st.now)), "keystr", s(it, "keystr"));
                return ok(kind.equals("story") ? d.put("url", "http://service.example/robot/story/" + s(it, "id") + ".txt")
                        : d.put("content", s(it, "content")));
            }
            return fail(1, "没有这条内容");
        }
        List<String> ids = new ArrayList<>();
        for (JsonNode it : items) ids.add(s(it, "id"));
        ids = page(ids, q.i("param", 0), ids.size());
        return ok(obj("offset", q.i("param", 0), "count", ids.size(), "list", ids)).put("message", "ok");
    }

    private static Object storyText(Req q) {
        String id = q.path.substring(q.path.lastIndexOf('/') + 1).replace(".txt", "");
        for (JsonNode type : q.st.seed.at("/robot/story")) {
            for (JsonNode it : type) if (s(it, "id").equals(id)) return StubServer.Reply.text("text/plain", s(it, "content"));
        }
        return null;
    }

    /** Stands in for the plate-recognition service: the plate named in the upload's file name, else the first car. */
    private static Object recognise(Req q) {
        String field = q.files.keySet().stream().findFirst().orElse(null);
        if (field == null) return obj("code", 1, "msg", "没有图片");
        byte[] img = q.files.get(field);
        String name = q.fileNames.get(field);
        // A plate recogniser reads the plate from the image, but this stub takes it from a user's
        // vehicle named in the upload's file name, else the first user with any vehicle. It
        // decodes the image only for its size and always reports the colour as blue.
        ObjectNode car = Store.first(q.st.users, u -> !s(u, "vehicle").isEmpty() && name.toUpperCase().contains(s(u, "vehicle").toUpperCase()));
        if (car == null) car = Store.first(q.st.users, u -> !s(u, "vehicle").isEmpty());
        if (car == null) return obj("code", 1, "msg", "没有识别到车牌");
        String id = String.valueOf(++q.st.recognised), key = "recognise/" + id + Store.ext(name);
        q.st.files.put(key, img);
        BufferedImage im;
        try {
            im = ImageIO.read(new ByteArrayInputStream(img));
        } catch (IOException e) {
            im = null;
        }
        return obj("code", 0, "plate_id", id, "url", Store.FILES + key, "img_width", im == null ? 0 : im.getWidth(),
                "img_height", im == null ? 0 : im.getHeight(), "color", "blue", "logo", q.st.brand(s(car, "model")),
                "plate", M.createArrayNode().add(obj("plate_id", id, "plate", s(car, "vehicle"))));
    }
}
