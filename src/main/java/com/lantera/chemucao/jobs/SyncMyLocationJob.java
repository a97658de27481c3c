/*
 * Reports the device's coordinates to the server. On success it stores the returned message bundle
 * in the ReceivedMessageModel singleton and then announces it with a SyncMyLocationEvent. The
 * coordinates are fixed when the job is built and turned into decimal strings only when the form
 * is assembled. The request goes through the shared Volley queue fetched in onAdded, and the
 * result arrives in the JacksonRequest listener.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.ReceivedMessage;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SyncMyLocationEvent;
import com.lantera.chemucao.model.ReceivedMessageModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class SyncMyLocationJob extends Job {

    private static final long serialVersionUID = 1389020947972057967L;

    private static int priority = 2;

    private RequestQueue mRequestQueue;

    private final double latitude;
    private final double longitude;

    public SyncMyLocationJob(double latitude, double longitude) {
        // Grouped under "home" so location syncs run one at a time instead of overlapping.
        super(new Params(priority).requireNetwork().groupBy("home"));
        this.latitude = latitude;
        this.longitude = longitude;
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

        final String url = "http://api.server.example/api/2.1/cmc.phpuser/location";
        JacksonRequest<ReceivedMessage> request = new JacksonRequest<ReceivedMessage>(Request.Method.POST, url ,getPostParams(),
                new JacksonRequestListener<ReceivedMessage>() {
                    @Override
                    public void onResponse(ReceivedMessage response, int statusCode, VolleyError error) {

                        // A null reply is treated as a connectivity problem and only shows a
                        // toast. Replies with a nonzero code or no data post nothing either, so
                        // subscribers hear only about successful syncs.
                        if (response == null) {
                            MethodsUtils.showToast("网络连接异常,请检查网络", true);
                        }


                        if (response != null && response.data != null) {

                            if (response.code == 0) {

                                // The model is updated before the event is posted, so subscribers
                                // that read ReceivedMessageModel when the event arrives see the
                                // new data.
                                ReceivedMessageModel.getInstance().setReceivedMessage(response);
                                BusProvider.getInstance().post(new SyncMyLocationEvent(0));

                            }

                        }

                    }

                    @Override
                    public JavaType getReturnType() {
                        return SimpleType.construct(ReceivedMessage.class);
                    }
                });

        mRequestQueue.add(request);

    }

    public Map<String, String> getPostParams() {
        Map<String ,String > params = new HashMap<>();

        params.put("phone", Variables.userPhoneNumber);
        // String.valueOf writes the double in Java's default form, for example 31.2304 becomes
        // "31.2304".
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        return params;
    }
}
