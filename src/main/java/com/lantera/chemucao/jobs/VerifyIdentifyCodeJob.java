/*
 * Sends a phone number and code to the invite endpoint as a background job that waits for a
 * network, then broadcasts the outcome on the event bus. onAdded fetches the shared Volley request
 * queue, and onRun relies on that field already being set when it enqueues a POST built from
 * getPostParams. Jackson parses the reply into ErrorInfo. The listener then posts a LoginEvent
 * tagged "invite" with the phone number and the reply's code.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.ErrorInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.LoginEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

/**
 *         校验邀请码
 */
public final class VerifyIdentifyCodeJob extends Job {

    private static final long serialVersionUID = -6166478529223293020L;
    private static int priority = 1;
    private final String mPhoneNumber;
    private final String mIdentifyCode;
    private RequestQueue mRequestQueue;

    public VerifyIdentifyCodeJob(String phoneNumber, String identifyCode) {
        // Priority 1 with requireNetwork keeps the job waiting in the job queue until a network
        // connection is reported.
        super(new Params(priority).requireNetwork());
        this.mPhoneNumber = phoneNumber;
        this.mIdentifyCode = identifyCode;
    }

    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onRun() throws Throwable {

        // onRun returns as soon as the request is queued; the result comes later through the
        // listener below, not through this method.
        mRequestQueue.add(new JacksonRequest<ErrorInfo>(Request.Method.POST,
                "https://api.sample-host.example/1.0/cmc.php/api/invite", getPostParams(),
                new JacksonRequestListener<ErrorInfo>() {

                    @Override
                    public void onResponse(ErrorInfo response, int statusCode, VolleyError error) {
                        // A null reply is reported as code -1, so subscribers still receive a
                        // LoginEvent even when no body was parsed.
                        BusProvider.getInstance().post(
                                new LoginEvent(mPhoneNumber, "invite", response != null ? response.code : -1));
                    }

                    @Override
                    public JavaType getReturnType() {
                        // Tells JacksonRequest which type to build from the response body.
                        return SimpleType.construct(ErrorInfo.class);
                    }
                }));
    }

    /**
     * Builds the form fields; a null phone number or code is put into the HashMap as a null value
     * rather than being rejected.
     */
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "invite");
        map.put("phone", mPhoneNumber);
        map.put("code", mIdentifyCode);
        return map;
    }

}
