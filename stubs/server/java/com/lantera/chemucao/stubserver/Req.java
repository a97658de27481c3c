package com.lantera.chemucao.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: host, path, the API route after ".php", and the query, form or multipart parameters and files. */
final class Req {
    final Store st;
    final String host;
    final String path;
    /** The path after ".php" with a leading "/", or null when the path has none. */
    final String api;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Req(HttpExchange x, Store st) throws IOException {
        this.st = st;
        URI u = x.getRequestURI();
        String h = u.getHost() != null ? u.getHost() : x.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = u.getPath();
        int i = path.indexOf(".php");
        String rest = i < 0 ? "" : path.substring(i + 4);
        api = rest.isEmpty() ? null : rest.startsWith("/") ? rest : "/" + rest;
        if (u.getRawQuery() != null) form(u.getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = x.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(out.toByteArray(), ("--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1));
        } else if (out.size() > 0) {
            form(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    String p(String k) {
        return params.getOrDefault(k, "");
    }

    boolean has(String k) {
        return params.containsKey(k);
    }

    int i(String k, int def) {
        try {
            return Integer.parseInt(p(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void form(String s) throws UnsupportedEncodingException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            params.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, byte[] boundary) {
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        for (int at = find(body, boundary, 0); at >= 0; ) {
            int head = at + boundary.length;
            if (head + 1 >= body.length || body[head] == '-' && body[head + 1] == '-') break;
            int data = find(body, crlf2, head);
            int next = data < 0 ? -1 : find(body, boundary, data + 4);
            if (next < 0) break;
            String h = new String(body, head, data - head, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, data + 4, Math.max(data + 4, next - 2));
            String name = attr(h, "name"), file = attr(h, "filename");
            if (file == null) {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            } else {
                files.put(name, value);
                fileNames.put(name, file);
            }
            at = next;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[;\\s]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int find(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
