/*
 * Fetches mission information for a given phone number. When the server returns code 0, it stores
 * the data in the TaskModel singleton and posts a TaskEvent. The caller passes the phone number
 * in, instead of the job reading it from the global Variables, and the request goes through the
 * shared Volley queue fetched in onAdded. Any other reply, including a null one, is ignored and no
 * event is posted.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.TaskData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.TaskEvent;
import com.lantera.chemucao.model.TaskModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class TaskJob extends Job {

    private static int priority = 1;

    private RequestQueue mRequestQueue;

    private final String mPhoneNumber;

    public TaskJob(String aPhoneNunmber) {
        super(new Params(priority).requireNetwork());
        this.mPhoneNumber = aPhoneNunmber;
    }

    @Override
    public void onAdded() {

        mRequestQueue = MucaoApplication.getContext().getRequestQueue();

    }

    @Override
    public void onRun() throws Throwable {

        final String url = "http://api.server.example/api/2.1/cmc.php/mission/info";

        JacksonRequest<TaskData> request = new JacksonRequest<TaskData>(Request.Method.POST, url, getPostParams(), new JacksonRequestListener<TaskData>() {
            @Override
            public void onResponse(TaskData response, int statusCode, VolleyError error) {

                if (response != null && response.code == 0) {

                    // Storing the data first lets TaskEvent subscribers read the new mission data
                    // from TaskModel, since the event itself carries none.
                    TaskModel.getInstance().setData(response);

                    BusProvider.getInstance().post(new TaskEvent());

                }


            }

            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(TaskData.class);
            }
        });

        mRequestQueue.add(request);
    }

    @Override
    protected void onCancel() {


    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();

        // The body holds only the phone number, so a null number goes into the map as a null
        // value.
        params.put("phone", mPhoneNumber);

        return params;
    }

}
