/*
 * Volley request that sends form fields and turns the response body into the listener's type
 * through JsonUtils.MAPPER. The constructor copies the non-null entries into mParams, which
 * getParams hands to Volley for encoding. parseNetworkResponse runs first, records the status and
 * parses. Volley then calls deliverResponse or deliverError, and both lead into the single
 * onResponse callback.
 */
package com.lantera.chemucao.net.extend;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lantera.chemucao.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求：表单参数（值为 null 的参数不发送），响应体用 Jackson 解析成 listener 给出的类型。
 */
public class JacksonRequest<T> extends Request<T> {

    private final Map<String, String> mParams = new HashMap<>();
    private final JacksonRequestListener<T> mListener;
    /**
     * Stays -1 until a response is parsed; it is volatile because Volley parses and delivers on
     * different threads.
     */
    private volatile int mStatusCode = -1;

    public JacksonRequest(int method, String url, Map<String, String> params, JacksonRequestListener<T> listener) {
        // No Volley error listener is passed; failures reach the listener through the overridden
        // deliverError.
        super(method, url, null);
        mListener = listener;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    mParams.put(e.getKey(), e.getValue());
                }
            }
        }
        // Each call goes to the network; responses are not stored in Volley's cache.
        setShouldCache(false);
    }

    public JacksonRequest(int method, String url, JacksonRequestListener<T> listener) {
        this(method, url, null, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        mStatusCode = response.statusCode;
        try {
            T result = JsonUtils.MAPPER.readValue(response.data, mListener.getReturnType());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any Jackson failure, including a body that doesn't match the type, becomes a
            // ParseError and is delivered through deliverError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response, mStatusCode, null);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Takes the status from the error's response when there is one. Otherwise it uses the
        // value recorded during parsing: after a ParseError that is the real HTTP status, while
        // after a timeout parsing never ran and it stays -1.
        mListener.onResponse(null, error.networkResponse != null ? error.networkResponse.statusCode : mStatusCode, error);
    }
}
