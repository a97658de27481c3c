// Stand-in for xUtils 2's HttpException (small working replacement: HTTP client).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    /** A reply with a non-2xx status code. */
    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    /** A request that failed before a status arrived; its code is 0. */
    public HttpException(Throwable cause) {
        super(cause);
        exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
