/*
 * Fetches club data from the garage endpoint, stores it in the shared ClubModel singleton, then
 * posts a ClubEvent. onAdded gets the Volley queue, and onRun only enqueues the request; all
 * handling happens in the listener. Failures, non-zero codes and empty data post nothing, so
 * subscribers only ever hear of successes.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.ClubInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.ClubEvent;
import com.lantera.chemucao.model.ClubModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClubJob extends Job {

    private static int priority = 1;
    private RequestQueue mRequestQueue;

    private ArrayList<ClubInfo> clubInfos = new ArrayList<ClubInfo>();

    public ClubJob() {
        // Has no groupBy, so it is not run in sequence with grouped jobs; it only waits for
        // network.
        super(new Params(priority).requireNetwork());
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
        String url = "http://api.example/api/1.3/cmc.php/system/garage";

        // Relies on mRequestQueue having been set by onAdded.
        mRequestQueue.add(new JacksonRequest<ClubInfo>(Request.Method.POST, url, getPostParams(), new JacksonRequestListener<ClubInfo>() {
            @Override
            public void onResponse(ClubInfo response, int statusCode, VolleyError error) {

                // Only code 0 with non-null data counts as success; the model is updated before
                // the event, so handlers read the new data.
                if (response != null && response.code == 0) {
                    if (response != null && response.data != null) {
                        ClubModel.getInstance().setData(response);

                        // Always carries 0 here, because the enclosing check already requires code
                        // 0.
                        BusProvider.getInstance().post(new ClubEvent(response != null ? response.code : -1));
                    }
                }

            }

            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(ClubInfo.class);
            }
        }));
    }


    /**
     * The request goes out with an empty body.
     */
    public Map<String, String> getPostParams() {
        return new HashMap<String, String>();
    }
}
