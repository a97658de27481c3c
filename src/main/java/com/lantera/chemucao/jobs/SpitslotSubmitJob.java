/*
 * Sends a complaint about a car or road as a plain form POST through the app's shared Volley queue
 * and reports the server's code on the event bus as a SpitslotSubmitEvent. Unlike the multipart
 * variant, it carries no picture, takes latitude and longitude from the ContentValues instead of
 * the global location, and also forwards an "answer" entry. onAdded must run first, because it
 * fetches the RequestQueue that onRun adds the request to. The JacksonRequest listener receives
 * the parsed ErrorInfo, or null, and derives the target name from the same values the body was
 * built from.
 */
package com.lantera.chemucao.jobs;

import android.content.ContentValues;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.ErrorInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SpitslotSubmitEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public final class SpitslotSubmitJob extends Job {

    private static final long serialVersionUID = -1152469697776936202L;

    private static final String TAG = SpitslotSubmitJob.class.getSimpleName();

    private static int priority = 2;

    private final ContentValues mValues;

    private RequestQueue mRequestQueue;

    private boolean isCar = true;

    public SpitslotSubmitJob(ContentValues values) {
        super(new Params(priority).requireNetwork());
        this.mValues = values;
        // The car/road choice is read from the global flag when the job is constructed, so
        // changing the flag later does not change where an already queued job posts.
        isCar = Variables.isCar;
    }

    @Override
    public void onAdded() {
        // Runs when the job enters the queue, before onRun, so mRequestQueue is set by the time
        // onRun uses it.
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    protected void onCancel() {


    }

    @Override
    public void onRun() throws Throwable {

        String url;

        if (isCar) {
            url = "http://api.server.example/api/2.1/cmc.phpvehicle/message";
        } else {
            url = "http://api.server.example/api/2.1/cmc.phproad/message";
        }


        JacksonRequest<ErrorInfo> request = new JacksonRequest<ErrorInfo>(Request.Method.POST, url,
                getPostParams(), new JacksonRequestListener<ErrorInfo>() {
            @Override
            public void onResponse(ErrorInfo response, int statusCode, VolleyError error) {

                String vehicleOrName;

                // Uses the same key choice as getPostParams, so the event names the target that
                // was actually sent.
                if (isCar) {
                    vehicleOrName = mValues.getAsString("vehicle");
                } else {
                    vehicleOrName = mValues.getAsString("name");
                }

                // -1 when there is no reply (network error), so the screens close their dialogs
                BusProvider.getInstance().post(new SpitslotSubmitEvent(vehicleOrName, response != null ? response.code : -1));

            }


            @Override
            public JavaType getReturnType() {
                // ErrorInfo is the type the reply is parsed into; its code field feeds the event.
                return SimpleType.construct(ErrorInfo.class);
            }
        });

        mRequestQueue.add(request);
    }


    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();

        params.put("phone", Variables.userPhoneNumber);

        // Location values are taken as stored strings; a missing key puts a null value in the map.
        params.put("latitude", mValues.getAsString("latitude"));
        params.put("longitude", mValues.getAsString("longitude"));

        if (isCar) {
            params.put("vehicle", mValues.getAsString("vehicle"));
        } else {
            params.put("name", mValues.getAsString("name"));
        }

        // Optional entries are added only when present. For example, values with name, latitude,
        // longitude and answer yield phone, latitude, longitude, name and answer.
        if (mValues.containsKey("anonymous")) {
            params.put("anonymous", mValues.getAsString("anonymous"));
        }

        if (mValues.containsKey("title")) {
            params.put("title", mValues.getAsString("title"));
        }

        if (mValues.containsKey("content")) {
            params.put("content", mValues.getAsString("content"));
        }

        if (mValues.containsKey("thumb")) {
            params.put("thumb", mValues.getAsString("thumb"));
        }

        if (mValues.containsKey("key")) {
            params.put("key", mValues.getAsString("key"));
        }

        if (mValues.containsKey("time")) {
            params.put("time", mValues.getAsString("time"));
        }

        if (mValues.containsKey("sign")) {
            params.put("sign", mValues.getAsString("sign"));
        }

        if (mValues.containsKey("answer")) {
            params.put("answer", mValues.getAsString("answer"));
        }


        return params;
    }

}
