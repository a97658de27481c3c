/*
 * Sends a concern setting for a target to the server. Unlike the other jobs, it makes onRun wait
 * for the reply. The request goes on the shared Volley queue fetched in onAdded, and a
 * CountDownLatch holds onRun until the listener fires. A VolleyError passed to the listener is
 * then rethrown, so the job queue sees the run as failed. The mIsConcern string is sent unchanged
 * under "set".
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.ConcernInfo;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UpLoadConcernJob extends Job {

    private static int priroity = 1;

    private String mIsConcern;
    private String mRoadNameOrCarVehicle;

    private RequestQueue mRequestQueue;

    public UpLoadConcernJob(String roadNameOrCarVehicle, String isConcern) {
        super(new Params(priroity).requireNetwork().groupBy("profile"));
        this.mIsConcern = isConcern;
        this.mRoadNameOrCarVehicle = roadNameOrCarVehicle;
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

        String requestUrl = "http://api.server.example/api/2.1/cmc.phpvehicle/concern";
        // The count is one because the listener fires once per request. The one-slot array carries
        // the error out of the anonymous listener, which can only capture effectively final
        // locals.
        final CountDownLatch latch = new CountDownLatch(1);
        final VolleyError[] result = new VolleyError[1];


        JacksonRequest<ConcernInfo> request = new JacksonRequest<>(Request.Method.POST, requestUrl, getPostParams(), new JacksonRequestListener<ConcernInfo>() {
            @Override
            public void onResponse(ConcernInfo response, int statusCode, VolleyError error) {
                result[0] = error;
                latch.countDown();
            }

            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(ConcernInfo.class);
            }
        });

        mRequestQueue.add(request);
        // Blocks the job thread until the reply arrives. Together with the "profile" group, this
        // keeps the next profile job from starting before this one has been answered.
        latch.await();
        if (result[0] != null) {
            throw result[0];
        }

    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();


        params.put("phone", Variables.userPhoneNumber);
        params.put("set", mIsConcern);
        params.put("vehicle", mRoadNameOrCarVehicle);
        return params;
    }
}
