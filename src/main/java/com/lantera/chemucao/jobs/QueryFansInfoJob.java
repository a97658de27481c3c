/*
 * Fetches the fan list of one user and stores it in FansInfoModel. onAdded takes the app's Volley
 * queue, and onRun posts the phone with a fixed window. A reply with code 0 replaces the model's
 * data and posts QueryFansInfoResponseEvent, which carries no payload, so subscribers read the
 * model. Any other reply, or none, changes nothing and posts no event.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.FansInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryFansInfoResponseEvent;
import com.lantera.chemucao.model.FansInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class QueryFansInfoJob extends Job {
    private static final long serialVersionUID = -5572656092882551300L;

    private RequestQueue mRequestQueue;

    private String userPhoneNumber;

    /**
     * The phone comes from the caller rather than from Variables.userPhoneNumber.
     */
    public QueryFansInfoJob(String userPhoneNumber) {
        // Same "profile" group as the other query jobs, so they run serially.
        super(new Params(priority).requireNetwork().groupBy("profile"));
        this.userPhoneNumber = userPhoneNumber;
    }

    private static int priority = 5;

    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    public void onRun() throws Throwable {
        String url = "http://api-host.example/api/2.1/cmc.phpuser/fanlist";
        mRequestQueue.add(new JacksonRequest<FansInfo>(Request.Method.POST,url,
                getPostParams(), new JacksonRequestListener<FansInfo>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(FansInfo.class);
            }

            @Override
            public void onResponse(FansInfo response, int httpStatusCode, VolleyError error) {
                if (response != null) {
                    if (response.code == 0) {
                        // Overwrites whatever list the model held before.
                        FansInfoModel.getInstance().setFansInfo(response);
                        BusProvider.getInstance().post(new QueryFansInfoResponseEvent());
                    }
                }
            }
        }));

    }

    @Override
    protected void onCancel() {

    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userPhoneNumber);
        // Always the first page of at most 100 entries; this job asks for no further pages.
        params.put("offset", "0");
        params.put("limit", "100");
        return params;
    }
}
