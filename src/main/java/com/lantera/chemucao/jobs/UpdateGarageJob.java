/*
 * onAdded takes the app's Volley queue, and onRun queues one POST to SERVE_URL/GARAGE_URL and
 * returns. The listener handles the reply later: a good reply is wrapped in CarData and written as
 * JSON to GARAGE_FILE in the app's files directory, then the version is saved and Variables
 * reloads the catalogue.
 */
package com.lantera.chemucao.jobs;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarData;
import com.lantera.chemucao.dao.GarageData;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the car-model catalogue (the "garage"), stores it as the local garage file, makes the
 * version CheckVersionJob found the current one and loads the catalogue into Variables.
 */
public class UpdateGarageJob extends Job {

    private static final long serialVersionUID = 7403297413946382611L;
    private static int priority = 5;
    /**
     * Set in onAdded and used by onRun, so onAdded must run before onRun.
     */
    private RequestQueue mRequestQueue;

    public UpdateGarageJob() {
        // Waits for a network connection and shares the "home" group with LoadCarDataJob, so the
        // queue runs the two one at a time.
        super(new Params(priority).requireNetwork().groupBy("home"));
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
        // The job ends once the request is queued, not when the reply arrives.
        mRequestQueue.add(new JacksonRequest<GarageData>(Request.Method.POST, AppConstants.SERVE_URL + "/" + AppConstants.GARAGE_URL,
                new JacksonRequestListener<GarageData>() {

                    @Override
                    public void onResponse(GarageData garage, int statusCode, VolleyError error) {
                        // Any reply other than code 0 with data, including a null reply after an
                        // error, leaves the stored file and the version as they were.
                        if (garage != null && garage.code == 0 && garage.mData != null) {
                            CarData data = new CarData();
                            data.mData = garage.mData;
                            try {
                                // The file is written first, so if the write throws, the version
                                // is not saved and the catalogue is not reloaded.
                                JsonUtils.MAPPER.writeValue(new File(MucaoApplication.getContext().getFilesDir(), Variables.GARAGE_FILE), data);
                                MethodsUtils.saveCarInfoVersion();
                                Variables.loadCarData(MucaoApplication.getContext());
                            } catch (IOException e) {
                                Log.e("UpdateGarageJob", "save garage: " + e);
                            }
                        }
                    }

                    @Override
                    public JavaType getReturnType() {
                        return SimpleType.construct(GarageData.class);
                    }
                }));
    }
}
