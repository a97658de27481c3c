/*
 * Performs a blocking HTTPS GET with 10-second connect and read timeouts, reads the whole body
 * into memory and parses it as one UTF-8 JSON object. The connection is disconnected whether
 * reading succeeds or throws.
 */
package com.lantera.chemucao.wxapi;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 微信开放平台接口（HTTPS GET，返回 JSON）。阻塞，勿在主线程调用。
 */
public class WXJsonUtils {

    public static JSONObject initSSLWithHttpClinet(String url) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
