/*
 * Posts a complaint about a car or a road as multipart form data, optionally with a picture, and
 * reports the result on the event bus as a SubmitResultEvent. The isCar flag picks the endpoint
 * and decides whether the target is read from the "vehicle" entry or the "name" entry of the
 * ContentValues. While onRun builds the request, getPostParams also records that target in
 * mVehicleOrName, so the asynchronous callbacks can tag the event with it. Latitude and longitude
 * come from the global Variables at send time, not from the values.
 */
package com.lantera.chemucao.jobs;

import android.content.ContentValues;
import android.util.Log;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SubmitResultEvent;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

/**
 * 发送吐槽
 */
public class SpitslotCarRoadSubmitJob extends Job {

    private static final long serialVersionUID = 7588106129375720405L;

    private static final String TAG = SpitslotCarRoadSubmitJob.class.getSimpleName();

    private static int priority = 2;

    private final ContentValues mValues;

    private final File mUploadFile;

    private boolean isCar = true;

    /**
     * Set only inside getPostParams; it stays null until onRun has built the request.
     */
    private String mVehicleOrName;


    public SpitslotCarRoadSubmitJob(ContentValues values, File imageFile, boolean isCar) {
        super(new Params(priority).requireNetwork());
        this.mValues = values;
        this.mUploadFile = imageFile;
        this.isCar = isCar;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {


    }

    @Override
    public void onRun() throws Throwable {

        String url;

        if (isCar) {
            url = "http://api.server.example/api/2.1/cmc.phpvehicle/message";
        } else {
            url = "http://api.server.example/api/2.1/cmc.phproad/message";
        }

        // getPostParams is evaluated as an argument before send, so mVehicleOrName is filled in
        // before any callback can read it.
        HttpManager.getInsHttpManager().httpUtils.send(HttpRequest.HttpMethod.POST, url, getPostParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (responseInfo != null) {

                    Log.e(TAG, responseInfo.toString());
                    // Example: code 0 posts SubmitResultEvent(true, target, 0). Any other code,
                    // say 3, posts (false, target, 3) and then shows a failure toast.
                    int errorCode = JsonUtils.parseUploadCommitsResult(responseInfo);
                    if (errorCode == 0) {
                        MethodsUtils.showToast("吐槽成功", false);
                        BusProvider.getInstance().post(new SubmitResultEvent(true, mVehicleOrName, 0));


                    } else {
                        BusProvider.getInstance().post(new SubmitResultEvent(false, mVehicleOrName, errorCode));
                        MethodsUtils.showToast("吐槽失败", false);
                    }

                }

                // For roads the picture file is deleted after any reply that reaches onSuccess,
                // whether the submit succeeded or the reply was null. Car pictures are kept, and
                // nothing is deleted on a transport failure.
                if (!isCar && mUploadFile != null){
                    mUploadFile.delete();
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {

                // 413 is HTTP's payload-too-large status, and for it the user is asked to choose a
                // different picture. Every failure, 413 included, posts a failed SubmitResultEvent
                // carrying the exception code.
                if (e.getExceptionCode() == 413){
                    MethodsUtils.showToast("图片选择太大，请重新选择",false);
                }

                BusProvider.getInstance().post(new SubmitResultEvent(false, mVehicleOrName, e.getExceptionCode()));

                Log.e(TAG, s.toString());


            }
        });

    }

    public RequestParams getPostParams() {

        RequestParams params = new RequestParams();

        params.addBodyParameter("phone", Variables.userPhoneNumber);

        // Exactly one of "vehicle" or "name" is sent; getAsString returns null when the key is
        // absent.
        if (isCar) {
            mVehicleOrName = mValues.getAsString("vehicle");
            params.addBodyParameter("vehicle", mValues.getAsString("vehicle"));
        } else {
            mVehicleOrName = mValues.getAsString("name");
            params.addBodyParameter("name", mValues.getAsString("name"));
        }


        params.addBodyParameter("latitude", String.valueOf(Variables.myLatitude));
        params.addBodyParameter("longitude", String.valueOf(Variables.myLongitude));


        if (mUploadFile != null && mUploadFile.exists()) {
            params.addBodyParameter("picture", mUploadFile);
        }


        // Optional fields are copied only when the caller put them in the values, so absent keys
        // are left out of the body. Example: values holding just vehicle and content produce
        // phone, vehicle, latitude, longitude and content, plus picture if the file exists.
        if (mValues.containsKey("anonymous")) {
            params.addBodyParameter("anonymous", mValues.getAsString("anonymous"));
        }

        if (mValues.containsKey("title")) {
            params.addBodyParameter("title", mValues.getAsString("title"));
        }

        if (mValues.containsKey("content")) {
            params.addBodyParameter("content", mValues.getAsString("content"));
        }

        if (mValues.containsKey("thumb")) {
            params.addBodyParameter("thumb", mValues.getAsString("thumb"));
        }

        if (mValues.containsKey("key")) {
            params.addBodyParameter("key", mValues.getAsString("key"));
        }

        if (mValues.containsKey("time")) {
            params.addBodyParameter("time", mValues.getAsString("time"));
        }

        if (mValues.containsKey("sign")) {
            params.addBodyParameter("sign", mValues.getAsString("sign"));
        }

        return params;
    }


}
