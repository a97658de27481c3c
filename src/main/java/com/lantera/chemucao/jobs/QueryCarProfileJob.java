/*
 * Fetches the home data of one vehicle for the current user and stores it in two shared models.
 * The job joins the "profile" group and needs the network. onAdded picks up the app's Volley
 * queue, and onRun posts the vehicle together with the global user phone number. When the reply
 * has code 0, the JSON tree is converted into both CarRoadProfileData and ProfileData, each set on
 * its singleton model, and a QueryProfileResponseEvent tells subscribers to read them. It also
 * sets the global identification flag when the current user owns a certified vehicle.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.dao.ProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryProfileResponseEvent;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.model.ProfileInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.JsonUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public final class QueryCarProfileJob extends Job {
    private static final long serialVersionUID = 3198490224018072043L;

    private RequestQueue mRequestQueue;
    private final String mVehicle;

    public QueryCarProfileJob(String vehicle) {
        // The "profile" group makes this job wait behind other profile jobs in the queue, so they
        // run one at a time in order.
        super(new Params(priority).requireNetwork().groupBy("profile"));
        mVehicle = vehicle;
    }

    /**
     * Static, so it already holds 5 when the constructor above reads it, even though it is
     * declared later.
     */
    private static int priority = 5;

    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    public void onRun() throws Throwable {
        mRequestQueue.add(new JacksonRequest<JsonNode>(Request.Method.POST,
                "http://api-host.example/api/2.1/cmc.phpvehicle/home",
                getPostParams(), new JacksonRequestListener<JsonNode>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(JsonNode.class);
            }

            @Override
            public void onResponse(JsonNode reply, int httpStatusCode, VolleyError error) {
                // The reply also fills ProfileInfoModel, the one ProfileActivity reads.
                CarRoadProfileData response = reply == null ? null : JsonUtils.MAPPER.convertValue(reply, CarRoadProfileData.class);
                // Parsing into JsonNode first lets one reply become more than one model type; a
                // null body skips everything and posts no event.
                if (response != null) {
                    if (response.code == 0) {//判断自己认证
                        if (response.info.owner != null) {
                            // Needs Variables.userPhoneNumber to be set, as LoginJob does on
                            // success; if it is null this call throws.
                            if (Variables.userPhoneNumber.equals(response.info.owner.phone)) {
                                if ("y".equals(response.info.certify)) {
                                    // Only ever set to true here; a vehicle that is not certified
                                    // leaves the previous value in place.
                                    Variables.isIdentification = true;
                                }
                            }
                        }

                        CarRoadProfileInfoModel.getInstance().setCarRoadProfileData(response);
                        ProfileInfoModel.getInstance().setProfileData(JsonUtils.MAPPER.convertValue(reply, ProfileData.class));
                        // The event carries no data; subscribers read the two models set just
                        // above.
                        BusProvider.getInstance().post(new QueryProfileResponseEvent());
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
        params.put("action", "vehicle");
        params.put("phone", Variables.userPhoneNumber);
        params.put("vehicle", mVehicle);
        return params;
    }
}
