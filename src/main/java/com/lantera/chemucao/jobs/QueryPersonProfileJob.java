/*
 * Loads one user's home data, with a window of related users, into PersonProfileInfoModel. onAdded
 * first takes the shared Volley queue. onRun then posts the phone and the window that the caller
 * chose. A reply with code 0 replaces the model's data and posts a QueryPersonResponseEvent
 * holding the queried phone. Anything else leaves the model unchanged and posts no event.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.PersonProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryPersonResponseEvent;
import com.lantera.chemucao.model.PersonProfileInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class QueryPersonProfileJob extends Job {
    private static final long serialVersionUID = -5572656092882551300L;

    private RequestQueue mRequestQueue;

    private String userPhoneNumber;

    private int offSet,limit;

    /**
     * offset and limit are sent as user_offset and user_limit; they are not checked here.
     */
    public QueryPersonProfileJob(String userPhoneNumber,int offset,int limit) {
        // The "profile" group runs this job serially with the other profile queries.
        super(new Params(priority).requireNetwork().groupBy("profile"));
        this.userPhoneNumber = userPhoneNumber;
        this.offSet = offset;
        this.limit = limit;
    }

    private static int priority = 5;

    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    public void onRun() throws Throwable {
        String url = "http://api-host.example/api/2.1/cmc.phpuser/home";
        mRequestQueue.add(new JacksonRequest<PersonProfileData>(Request.Method.POST,url,
                getPostParams(), new JacksonRequestListener<PersonProfileData>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(PersonProfileData.class);
            }

            @Override
            public void onResponse(PersonProfileData response, int httpStatusCode, VolleyError error) {
                if (response != null) {
                    if (response.code == 0) {
                        // Only one person's data is kept, so a later reply for another phone
                        // replaces this one.
                        PersonProfileInfoModel.getInstance().setPersonProfileData(response);
                        // Carrying the phone lets subscribers tell which user this reply belongs
                        // to.
                        BusProvider.getInstance().post(new QueryPersonResponseEvent(userPhoneNumber));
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
        // Example: offset 0 and limit 20 send user_offset "0" and user_limit "20".
        params.put("user_offset",String.valueOf(offSet));
        params.put("user_limit",String.valueOf(limit));
        return params;
    }
}
