/*
 * Builds in-memory data for the stub server from a JSON seed at construction, then reads and
 * changes it while rendering replies. StubServer's handler calls into it only while holding the
 * store's lock.
 */
package com.lantera.chemucao.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The stub server's data: users, posts (spits and car/road messages), thumbs and visitors per plate or road name,
 * SMS codes, WeChat tokens and files, loaded from stub-server-seed.json and changed by what the app posts.
 * Entities are Jackson ObjectNodes; the helpers render them in the shapes the app's beans read.
 */
public final class Store {
    static final ObjectMapper M = new ObjectMapper();
    static final String FILES = "http://files.example/files/";
    private static final Pattern USER_FILE = Pattern.compile(".*/(portrait|certify)/(\\d+)\\.png");

    final JsonNode seed;
    final long now = System.currentTimeMillis();
    public final List<ObjectNode> users = new ArrayList<>();
    /** All posts; answer is "0" for a spit and the parent's id for a reply to it. */
    public final List<ObjectNode> posts = new ArrayList<>();
    /** Thumb counts and visitor phones per plate (stats) and per road name (roadStats). */
    public final Map<String, ObjectNode> stats = new HashMap<>(), roadStats = new HashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> sms = new HashMap<>();
    /** Stored files by key (e.g. "portrait/13800000001.png"), served at FILES + key. */
    public final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final Set<String> wxCodes = new HashSet<>();
    int nextPost = 1;
    int recognised;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/stub-server-seed.json")) {
            seed = M.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonNode u : seed.get("users")) users.add(((ObjectNode) u.deepCopy()).put("id", String.valueOf(users.size() + 1)));
        seed.get("stats").fields().forEachRemaining(e -> stats.put(e.getKey(), e.getValue().deepCopy()));
        seed.get("road_stats").fields().forEachRemaining(e -> roadStats.put(e.getKey(), e.getValue().deepCopy()));
        for (JsonNode s : seed.get("posts")) {
            ObjectNode p = addPost(s.get("phone").asText(), s.get("type").asText(), s.get("target").asText());
            p.setAll((ObjectNode) s.deepCopy());
            p.put("t", now - s.path("hours").asLong() * 3600000L).remove("hours");
            if (s.path("picture").asBoolean()) p.put("picture", FILES + "img/post-" + p.get("id").asText() + ".png");
            JsonNode at = "road".equals(s.get("type").asText()) ? road(s.get("target").asText()) : owner(s.get("target").asText());
            if (at != null) p.put("latitude", at.get("latitude").asDouble()).put("longitude", at.get("longitude").asDouble());
        }
        files.put("apk/chemucao.apk", apk(seed.at("/version/AND/version").asText()));
    }

    public ObjectNode user(String phone) {
        return first(users, u -> s(u, "phone").equals(phone));
    }

    /** The user driving the car with this plate, or null. */
    public ObjectNode owner(String vehicle) {
        return vehicle.isEmpty() ? null : first(users, u -> s(u, "vehicle").equalsIgnoreCase(vehicle));
    }

    ObjectNode byWeixin(String unionid) {
        return unionid.isEmpty() ? null : first(users, u -> s(u, "weixin").equals(unionid));
    }

    ObjectNode addUser(String phone) {
        ObjectNode u = obj("phone", phone, "id", String.valueOf(users.size() + 1), "certify", "n", "share", 0);
        users.add(u);
        return u;
    }

    ObjectNode post(String id) {
        return first(posts, p -> s(p, "id").equals(id));
    }

    ObjectNode addPost(String phone, String type, String target) {
        ObjectNode p = obj("id", String.valueOf(nextPost++), "phone", phone, "type", type, "target", target,
                "flag", "normal", "anonymous", "n", "answer", "0", "t", System.currentTimeMillis());
        posts.add(p);
        return p;
    }

    /** Posts matching the filter, newest first. */
    List<ObjectNode> posts(Predicate<ObjectNode> f) {
        return posts.stream().filter(f).sorted((a, b) -> Long.compare(b.get("t").asLong(), a.get("t").asLong()))
                .collect(Collectors.toList());
    }

    ObjectNode stats(boolean car, String key) {
        return (car ? stats : roadStats).computeIfAbsent(key, k -> obj("up", 0, "down", 0, "visitors", M.createArrayNode()));
    }

    JsonNode road(String name) {
        for (JsonNode r : seed.get("roads")) if (s(r, "name").equals(name)) return r;
        return null;
    }

    /** The brand key (the catalogue's logo) of a car-model key. */
    String brand(String model) {
        for (JsonNode c : seed.get("garage")) if (s(c, "key").equals(model)) return s(c, "logo");
        return "";
    }

    /**
     * The user's fields named in keys (space-separated); portrait, idx (zero-based city_idx), city_idx and source_vehicle are
     * computed; vehicle is left out for a user without a car.
     */
    ObjectNode pick(ObjectNode u, String keys) {
        ObjectNode n = M.createObjectNode();
        String phone = s(u, "phone");
        for (String k : keys.split(" ")) {
            switch (k) {
                case "portrait":
                    n.put(k, phone.isEmpty() ? "" : FILES + "portrait/" + phone + ".png");
                    break;
                case "idx":
                    n.put(k, String.valueOf(users.stream().limit(users.indexOf(u)).filter(o -> s(o, "city").equals(s(u, "city"))).count()));
                    break;
                case "source_vehicle":
                    n.put(k, s(u, "vehicle"));
                    break;
                case "vehicle":
                    if (!s(u, k).isEmpty()) n.put(k, s(u, k));
                    break;
                case "city_idx":
                    n.put(k, String.valueOf(users.stream().limit(users.indexOf(u) + 1).filter(o -> s(o, "city").equals(s(u, "city"))).count()));
                    break;
                default:
                    n.put(k, s(u, k));
            }
        }
        return n;
    }

    ObjectNode userOrEmpty(String phone) {
        ObjectNode u = user(phone);
        return u != null ? u : obj("phone", phone);
    }

    /** A post as the EventBean / NeighborsInfo event shape, seen by the viewer's phone. */
    ObjectNode event(ObjectNode p, String viewer) {
        ObjectNode src = userOrEmpty(s(p, "phone")), owner = owner(s(p, "target"));
        ArrayNode thumbs = M.createArrayNode(), feedbacks = M.createArrayNode();
        for (JsonNode t : p.withArray("thumbs")) thumbs.add(pick(userOrEmpty(t.asText()), "phone name gender portrait vehicle"));
        for (JsonNode f : p.withArray("feedbacks")) {
            ObjectNode by = userOrEmpty(s(f, "phone")), to = userOrEmpty(s(f, "answer"));
            feedbacks.add(obj("phone", s(f, "phone"), "user_name", s(by, "name"), "user_vehicle", s(by, "vehicle"), "answer", s(f, "answer"),
                    "content", s(f, "content"), "answer_name", s(to, "name"), "answer_vehicle", s(to, "vehicle")));
        }
        ObjectNode e = obj("id", s(p, "id"), "type", s(p, "type"), "time", time(p.get("t").asLong()), "flag", s(p, "flag"),
                "is_thumber", has(p.withArray("thumbs"), viewer), "anonymous", s(p, "anonymous"),
                "source", pick(src, "phone name gender model source_vehicle portrait"),
                "target", obj("target_to", s(p, "target"), "model", owner == null ? "" : s(owner, "model")),
                "content", obj("picture", s(p, "picture"), "text", s(p, "text"), "video", s(p, "video")),
                "tags", p.withArray("tags"), "thumbs", thumbs, "feedbacks", feedbacks);
        if (p.has("latitude")) e.set("loc", obj("latitude", s(p, "latitude"), "longitude", s(p, "longitude")));
        return e;
    }

    /** A post as a car/road page message: nested source and location (strict beans) plus the flat fields. */
    ObjectNode message(ObjectNode p) {
        ObjectNode u = userOrEmpty(s(p, "phone"));
        ObjectNode m = obj("id", s(p, "id"), "type", s(p, "type"), "source", pick(u, "gender name phone portrait vehicle"),
                "time", time(p.get("t").asLong()), "title", s(p, "title"), "content", s(p, "text"),
                "location", obj("latitude", s(p, "latitude"), "longitude", s(p, "longitude")),
                "picture", s(p, "picture"), "answer", s(p, "answer"), "anonymous", s(p, "anonymous"),
                "latitude", s(p, "latitude"), "longitude", s(p, "longitude"));
        return m.setAll(pick(u, "gender name phone vehicle"));
    }

    /** GET of a stored file, a user's portrait or certificate, a generated image or a seeded page. */
    Object resource(Req q) {
        String page = s(seed.get("pages"), q.host + q.path);
        if (!page.isEmpty()) return StubServer.Reply.text("text/html", page);
        Matcher m = USER_FILE.matcher(q.path);
        String key = m.matches() ? m.group(1) + "/" + m.group(2) + ".png" : q.path.startsWith("/files/") ? q.path.substring(7) : null;
        if (key == null) return null;
        byte[] b = files.get(key);
        if (b == null && (key.startsWith("img/") || key.startsWith("portrait/") && user(m.group(2)) != null)) b = png(key);
        return b == null ? null : new StubServer.Reply(200, type(key), b);
    }

    String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** The file name's extension with its dot, ".jpg" when it has none. */
    static String ext(String name) {
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
    }

    static String type(String key) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "amr":
                return "audio/amr";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    /** A 96x96 two-tone checker image whose colours come from the key. */
    static byte[] png(String key) {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int c = key.hashCode() | 0x404040;
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) im.setRGB(x, y, (x / 24 + y / 24) % 2 == 0 ? c : c ^ 0x3f3f3f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update package AND.source names: a zip holding the version it stands for. */
    private static byte[] apk(String version) {
        // A real APK is a zip that also contains AndroidManifest.xml and compiled code. This
        // stub's zip holds a single "version" entry, so Android's package installer cannot install
        // it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("version"));
            z.write(version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String s(JsonNode n, String k) {
        return n.path(k).asText();
    }

    static boolean has(ArrayNode a, String v) {
        for (JsonNode n : a) if (n.asText().equals(v)) return true;
        return false;
    }

    static <T> T first(List<T> l, Predicate<T> f) {
        return l.stream().filter(f).findFirst().orElse(null);
    }

    static <T> List<T> page(List<T> l, int offset, int limit) {
        return l.subList(Math.min(Math.max(offset, 0), l.size()), Math.min(Math.max(offset, 0) + Math.max(limit, 0), l.size()));
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) n.set((String) kv[i], M.valueToTree(kv[i + 1]));
        return n;
    }

    static ArrayNode arr(List<? extends JsonNode> l) {
        return M.createArrayNode().addAll(l);
    }

    static ObjectNode ok(Object data) {
        ObjectNode r = obj("code", 0, "msg", "ok");
        return data == null ? r : r.set("data", M.valueToTree(data));
    }

    static ObjectNode fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }
}
