package com.lantera.chemucao.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (the *.example hosts), WeChat's API (api.weixin.qq.com) and the Tuling robot
 * (www.tuling123.com): a small working replacement that computes every reply from the request and an in-memory
 * {@link Store} seeded from stub-server-seed.json.
 * start() listens on 127.0.0.1 at -Dhttp.proxyPort and -Dhttps.proxyPort (defaults 18089/18443), where the JVM's proxy
 * settings point the app: plain proxy requests (full URL in the request line) go on to an in-process HttpServer,
 * CONNECT tunnels to an in-process HttpsServer using stub-keystore.p12. The ports are bound once per JVM; each class
 * loader (Robolectric sandbox) that calls start() becomes the one that answers, with its own store.
 */
public final class StubServer {
    private static final String CURRENT = "stubserver.handler";
    private static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    private static volatile Store store;

    static {
        Accounts.register(ROUTES);
        Spits.register(ROUTES);
        Robot.register(ROUTES);
    }

    private StubServer() {
    }

    public static void start() {
        synchronized (CURRENT) {
            if (store == null) reset();
            if (!System.getProperties().containsKey(CURRENT)) {
                Exception[] failed = new Exception[1];
                // started from a daemon thread, so the servers' own threads are daemons too
                Thread t = daemon(() -> {
                    try {
                        listen(Integer.getInteger("http.proxyPort", 18089), Integer.getInteger("https.proxyPort", 18443));
                    } catch (Exception e) {
                        failed[0] = e;
                    }
                });
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (failed[0] != null) throw new IllegalStateException("stub server did not start", failed[0]);
            }
            System.getProperties().put(CURRENT, (HttpHandler) StubServer::handle);
        }
    }

    /** Drops everything posted and reloads the store from the seed. */
    public static void reset() {
        store = new Store();
    }

    public static Store store() {
        return store;
    }

    private static void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress loop = InetAddress.getLoopbackAddress();
        HttpHandler current = x -> ((HttpHandler) System.getProperties().get(CURRENT)).handle(x);
        HttpServer http = HttpServer.create(new InetSocketAddress(loop, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loop, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", current);
            s.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            s.start();
        }
        for (int port : new int[]{httpPort, httpsPort}) {
            ServerSocket front = new ServerSocket(port, 50, loop);
            daemon(() -> {
                try {
                    while (true) {
                        Socket c = front.accept();
                        daemon(() -> relay(c, http.getAddress().getPort(), https.getAddress().getPort())).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    private static SSLContext ssl() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-keystore.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * The proxy port's front: a CONNECT is answered 200 and tunnelled to the HTTPS server; a plain request goes to the
     * HTTP server with its URL percent-encoded (the app sends some unencoded) and "Connection: close".
     */
    private static void relay(Socket client, int httpPort, int httpsPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b, n = 0; n < 4 && (b = in.read()) >= 0; head.append((char) b)) n = b == '\r' || b == '\n' ? n + 1 : 0;
            boolean connect = head.toString().startsWith("CONNECT ");
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    s.getOutputStream().write(plainHead(head.toString()).getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread back = daemon(() -> pipe(s, c));
                back.start();
                pipe(c, s);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String plainHead(String head) {
        String[] lines = head.split("\r\n");
        int a = lines[0].indexOf(' ') + 1, z = lines[0].lastIndexOf(' ');
        StringBuilder out = new StringBuilder(lines[0].substring(0, a));
        for (char ch : lines[0].substring(a, Math.max(a, z)).toCharArray()) {
            out.append(ch > ' ' && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
        }
        out.append(lines[0].substring(Math.max(a, z))).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].toLowerCase().matches("(proxy-)?connection:.*")) out.append(lines[i]).append("\r\n");
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) to.getOutputStream().write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed: the tunnel ends
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    private static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            Store st = store;
            Req q = new Req(x, st);
            synchronized (st) {
                Function<Req, Object> f = ROUTES.get(q.api != null ? q.api : q.host + q.path);
                if (f == null) f = ROUTES.get("*" + q.path.substring(0, q.path.lastIndexOf('/') + 1));
                Object o = f != null ? f.apply(q) : st.resource(q);
                r = o == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                        : o instanceof Reply ? (Reply) o : Reply.json((JsonNode) o);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        x.getResponseHeaders().set("Content-Type", r.type);
        x.getResponseHeaders().set("Connection", "close");
        x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        x.getResponseBody().write(r.body);
        x.close();
    }

    /** A reply that is not JSON (or JSON already rendered). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonNode n) {
            return new Reply(200, "application/json;charset=UTF-8", n.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String type, String s) {
            return new Reply(200, type + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
