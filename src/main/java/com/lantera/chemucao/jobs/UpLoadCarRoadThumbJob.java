/*
 * Sends thumbs-up and thumbs-down counts for a car or a road to the server as a form POST on the
 * shared Volley queue. mIsCar picks the endpoint and decides whether the target goes under the
 * "vehicle" field or the "name" field. The reply is parsed as ErrorInfo, but the listener does not
 * act on it, so no event or toast follows whatever the result.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.ErrorInfo;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public final class UpLoadCarRoadThumbJob extends Job {

    private static final long serialVersionUID = 5620368422018309555L;

    private static int priority = 1;

    private final String mRoadNameOrCarVehicle;
    private final int mUp;
    private final int mDown;
    private final boolean mIsCar;

    private RequestQueue mRequestQueue;

    public UpLoadCarRoadThumbJob(String roadNameorCarVehicle, int up, int down, boolean isCar) {
        // The "profile" group is shared with UpLoadConcernJob, so thumb and concern jobs run one
        // after another rather than side by side.
        super(new Params(priority).requireNetwork().groupBy("profile"));
        this.mRoadNameOrCarVehicle = roadNameorCarVehicle;
        this.mUp = up;
        this.mDown = down;
        this.mIsCar = isCar;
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

        String requestUrl;
        if (mIsCar) {
            requestUrl = "http://api.server.example/api/2.1/cmc.phpvehicle/thumb";
        } else {
            requestUrl = "http://api.server.example/api/2.1/cmc.phproad/thumb";
        }

        JacksonRequest<ErrorInfo> request = new JacksonRequest<>(Request.Method.POST, requestUrl, getPostParams(), new JacksonRequestListener<ErrorInfo>() {
            @Override
            public void onResponse(ErrorInfo response, int statusCode, VolleyError error) {

            }

            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(ErrorInfo.class);
            }
        });

        // Adding to the Volley queue does not wait for the reply, so onRun returns and the job
        // counts as finished before the server answers.
        mRequestQueue.add(request);

    }


    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();


        params.put("phone", Variables.userPhoneNumber);


        if (mIsCar) {
            params.put("vehicle", mRoadNameOrCarVehicle);
        } else {
            params.put("name", mRoadNameOrCarVehicle);
        }

        // Counts are sent as decimal strings; for example, up 1 and down 0 give thumb_up "1" and
        // thumb_down "0".
        params.put("thumb_up", String.valueOf(mUp));
        params.put("thumb_down", String.valueOf(mDown));

        return params;
    }
}
