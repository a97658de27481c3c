// Stand-in for xUtils 2's HttpRequest (small working replacement: HTTP client).
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {}

    public enum HttpMethod { GET, POST }
}
