/*
 * Immutable bundle of the four values that HttpManager hands to HttpUtils.send; the constructor
 * stores them as given, without checks.
 */
package com.lantera.chemucao.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 一次 xUtils 请求的参数：方法、地址、表单参数（可为 null）和回调。由 HttpManager 发送。
 */
public class RequestWrapper<T> {
    public final HttpRequest.HttpMethod method;
    public final String url;
    /**
     * Read only by addToRequestQueue; addToRequestQueueWithoutParams leaves it out.
     */
    public final RequestParams params;
    public final RequestCallBack<T> callBack;

    public RequestWrapper(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }
}
