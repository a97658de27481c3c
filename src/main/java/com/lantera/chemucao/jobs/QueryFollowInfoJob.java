/*
 * Fetches the list of users that one user follows and stores it in FollowInfoModel. onAdded grabs
 * the app's Volley queue before onRun posts the phone with a fixed window. Only a reply with code
 * 0 reaches the model, and it is followed by a payload-free QueryFollowInfoResponseEvent. A
 * missing body or an error code leaves the model as it was and posts nothing.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.FollowInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryFollowInfoResponseEvent;
import com.lantera.chemucao.model.FollowInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class QueryFollowInfoJob extends Job {
    private static final long serialVersionUID = -5572656092882551300L;

    private RequestQueue mRequestQueue;

    private String userPhoneNumber;

    /**
     * Takes the phone from the caller, not from the global login state.
     */
    public QueryFollowInfoJob(String userPhoneNumber) {
        // Queued in the "profile" group, so it runs in turn with the other profile jobs.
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
        String url = "http://api-host.example/api/2.1/cmc.phpuser/concernlist";
        mRequestQueue.add(new JacksonRequest<FollowInfo>(Request.Method.POST,url,
                getPostParams(), new JacksonRequestListener<FollowInfo>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(FollowInfo.class);
            }

            @Override
            public void onResponse(FollowInfo response, int httpStatusCode, VolleyError error) {
                if (response != null) {
                    if (response.code == 0) {
                        // Replaces the model's previous list with this reply.
                        FollowInfoModel.getInstance().setFollowInfo(response);
                        BusProvider.getInstance().post(new QueryFollowInfoResponseEvent());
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
        // Offset 0 and limit 100 mean only the first 100 followed users are ever requested.
        params.put("offset", "0");
        params.put("limit", "100");
        return params;
    }
}
