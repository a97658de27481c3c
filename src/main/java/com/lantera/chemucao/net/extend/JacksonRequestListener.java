package com.lantera.chemucao.net.extend;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;

/**
 * JacksonRequest 的回调：成功时 response 非空、error 为 null；失败时 response 为 null。
 */
public interface JacksonRequestListener<T> {

    void onResponse(T response, int statusCode, VolleyError error);

    /** 响应体要解析成的类型 */
    JavaType getReturnType();
}
