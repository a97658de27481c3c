/*
 * Fetches one user's share data and stores it in ShareInfoModel. onAdded must run first to set the
 * Volley queue, and onRun then posts only the phone number. A reply with code 0 replaces the
 * model's data and posts QueryShareInfoResponseEvent, which carries no payload. Other replies
 * change nothing.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.ShareInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryShareInfoResponseEvent;
import com.lantera.chemucao.model.ShareInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class QueryPersonShareJob extends Job {
    private static final long serialVersionUID = -5572656092882551300L;

    private RequestQueue mRequestQueue;

    private String userPhoneNumber;

    /**
     * The phone is supplied by the caller for each query.
     */
    public QueryPersonShareJob(String userPhoneNumber) {
        // Grouped under "profile", so it waits for earlier profile jobs.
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
        String url = "http://api-host.example/api/2.1/cmc.php/ssp/user_share";
        mRequestQueue.add(new JacksonRequest<ShareInfo>(Request.Method.POST,url,
                getPostParams(), new JacksonRequestListener<ShareInfo>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(ShareInfo.class);
            }

            @Override
            public void onResponse(ShareInfo response, int httpStatusCode, VolleyError error) {
                if (response != null) {
                    if (response.code == 0) {
                        // Overwrites the model's previous share data.
                        ShareInfoModel.getInstance().setShareInfo(response);
                        BusProvider.getInstance().post(new QueryShareInfoResponseEvent());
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
        // The phone is the only field sent; there is no paging window.
        params.put("phone", userPhoneNumber);
        return params;
    }
}
