/*
 * Wraps one shared xUtils HttpUtils client; both queue methods unpack a RequestWrapper into
 * httpUtils.send, one passing its form params and one leaving them out.
 */
package com.lantera.chemucao.net;

import com.lidroid.xutils.HttpUtils;

/**
 * 共用的 xUtils HTTP 客户端，回调在主线程。
 */
public class HttpManager {

    private static final HttpManager sInstance = new HttpManager();

    public final HttpUtils httpUtils = new HttpUtils();

    /**
     * The constructor is private, so the instance from getInsHttpManager is the only one.
     */
    private HttpManager() {
    }

    public static HttpManager getInsHttpManager() {
        return sInstance;
    }

    public <T> void addToRequestQueue(RequestWrapper<T> request) {
        httpUtils.send(request.method, request.url, request.params, request.callBack);
    }

    public <T> void addToRequestQueueWithoutParams(RequestWrapper<T> request) {
        // request.params is not read here, so a wrapper built with null params fits this path.
        httpUtils.send(request.method, request.url, request.callBack);
    }
}
