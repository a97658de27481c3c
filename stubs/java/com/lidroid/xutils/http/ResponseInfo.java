// Stand-in for xUtils 2's ResponseInfo (small working replacement: HTTP client).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    /** The reply body as text. */
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
