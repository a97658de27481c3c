/*
 * Loads the home page of either a vehicle or a road, with one page of its messages, and stores the
 * result in two shared models. The isCar flag chooses two things: the endpoint in onRun, and
 * whether getPostParams sends the identifier as "vehicle" or as "name". onAdded must run first so
 * that the Volley queue is set. A reply with code 0 is converted from one JSON tree into both
 * CarInfo and CarRoadProfileData. A QueryCarRoadResponseEvent then carries isCar and the fragment
 * flag back to subscribers.
 */
package com.lantera.chemucao.jobs;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.dao.cardao.CarInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.model.CarProfileInfoModel;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.JsonUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class QueryCarRoadProfileJob extends Job {
    private static final long serialVersionUID = -5572656092882551300L;

    private RequestQueue mRequestQueue;

    /**
     * Holds a plate number when isCar is true, otherwise a road name.
     */
    private String curCarNumberOrVehicle;
    private boolean isCar;
    private int offSet,limit;
    /**
     * Not sent to the server; only passed through in the response event.
     */
    private boolean isFragement;
    public QueryCarRoadProfileJob(String curCarNumberOrVehicle,boolean isCar,int offset,int limit,boolean isFragment) {
        // Shares the "profile" group with the other query jobs, so they run one after another.
        super(new Params(priority).requireNetwork().groupBy("profile"));
        this.curCarNumberOrVehicle = curCarNumberOrVehicle;
        this.isCar = isCar;
        this.offSet = offset;
        this.limit = limit;
        this.isFragement = isFragment;
    }

    private static int priority = 5;

    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    public void onRun() throws Throwable {
        String url = "";
        // true selects the vehicle endpoint, false the road endpoint.
        if (isCar) {
            url = "http://api-host.example/api/2.1/cmc.phpvehicle/home";
        }else {
            url = "http://api-host.example/api/2.1/cmc.phproad/home";
        }
        mRequestQueue.add(new JacksonRequest<JsonNode>(Request.Method.POST,url,
                getPostParams(), new JacksonRequestListener<JsonNode>() {
            @Override
            public JavaType getReturnType() {
                return SimpleType.construct(JsonNode.class);
            }

            @Override
            public void onResponse(JsonNode reply, int httpStatusCode, VolleyError error) {
                // One reply fills both models: CarInfo for the car tab and CarOrRoadActivity,
                // CarRoadProfileData for CarRoadProfileActivity, its fragments and MessageActivity.
                CarInfo response = reply == null ? null : JsonUtils.MAPPER.convertValue(reply, CarInfo.class);
                // A null body or a non-zero code leaves both models unchanged and posts nothing.
                if (response != null) {
                    if (response.code == 0) {
                        CarProfileInfoModel.getInstance().setCarInfo(response);
                        // A second conversion of the same tree, so both models reflect one and the
                        // same reply.
                        CarRoadProfileInfoModel.getInstance().setCarRoadProfileData(JsonUtils.MAPPER.convertValue(reply, CarRoadProfileData.class));
                        BusProvider.getInstance().post(new QueryCarRoadResponseEvent(isCar,isFragement));
                    }
                }
            }
        }));

    }

    @Override
    protected void onCancel() {

    }

    /**
     * Example: isCar false, "Main", offset 20, limit 10 gives phone, message_offset "20",
     * message_limit "10" and name "Main", with no vehicle key.
     */
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        Log.d("Car",Variables.userPhoneNumber);
        Log.d("Car","carNum" + curCarNumberOrVehicle);
        params.put("phone", Variables.userPhoneNumber);
        params.put("message_offset", String.valueOf(offSet));
        params.put("message_limit", String.valueOf(limit));
        if (isCar) {
            params.put("vehicle", curCarNumberOrVehicle);
        }else {
            params.put("name", curCarNumberOrVehicle);
        }
        return params;
    }
}
