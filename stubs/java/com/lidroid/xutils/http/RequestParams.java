// Stand-in for xUtils 2's RequestParams (small working replacement: HTTP client): body fields,
// sent form-urlencoded, or as multipart/form-data when a file is among them.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
    private final List<Object[]> fields = new ArrayList<>();
    private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

    /** A null value is sent as an empty one. */
    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[]{name, file});
    }

    public String getContentType() {
        for (Object[] f : fields) {
            if (f[1] instanceof File) {
                return "multipart/form-data; boundary=" + boundary;
            }
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] toBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (getContentType().startsWith("multipart")) {
            for (Object[] f : fields) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(f[0]).append('"');
                if (f[1] instanceof File) {
                    head.append("; filename=\"").append(((File) f[1]).getName())
                            .append("\"\r\nContent-Type: application/octet-stream");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                // The whole file is read into memory here, while xUtils streams it from disk.
                out.write(f[1] instanceof File ? Files.readAllBytes(((File) f[1]).toPath())
                        : ((String) f[1]).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            StringBuilder form = new StringBuilder();
            for (Object[] f : fields) {
                form.append(form.length() == 0 ? "" : "&").append(encode((String) f[0]))
                        .append('=').append(encode((String) f[1]));
            }
            out.write(form.toString().getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
