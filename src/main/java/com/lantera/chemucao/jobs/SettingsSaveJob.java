/*
 * Uploads the user's profile and car details as a multipart POST, attaching the portrait and
 * certificate files when they exist, and reports the result on the event bus. The constructor
 * captures the text fields and looks up both files. onRun builds the body through getPostParams
 * and hands it to the shared xUtils HttpUtils, whose callback runs once the server answers. Each
 * callback that has a response posts a SettingsSavedEvent with the server's error code, and a
 * transport failure posts -1, so listeners can close their progress views. The phone number is
 * read from the global Variables when the body is built.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.RequestQueue;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SettingsSavedEvent;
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

public final class SettingsSaveJob extends Job {

    private static final long serialVersionUID = -2405076733804456687L;

    /**
     * Priority handed to Params; in this job queue a larger number runs sooner.
     */
    private static int priority = 1;

    private final String mName;
    private final String mGender;
    private final String mCarName;
    private final String mCarNumber;
    private final String mModel;
    private final File mPortraitFile;
    private final File mCertifyFile;


    private RequestQueue mRequestQueue;

    public SettingsSaveJob(String name, String gender, String carName, String carNumber, String model) {
        // Grouping under "setting" makes the queue run settings-save jobs one at a time.
        super(new Params(priority).requireNetwork().groupBy("setting"));

        this.mName = name;
        this.mGender = gender;
        this.mCarName = carName;
        this.mCarNumber = carNumber;
        this.mModel = model;

        // The files are looked up when the job is created, so a portrait picked after queuing is
        // not sent by this job. getPostParams still checks that each file exists when it builds
        // the body.
        mPortraitFile = MethodsUtils.readPortaitFile();
        mCertifyFile = MethodsUtils.readCertificateFile();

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

        final String url = "http://api.server.example/api/2.1/cmc.php/user/config";

        HttpManager.getInsHttpManager().httpUtils.send(HttpRequest.HttpMethod.POST, url, getPostParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // A null response is dropped without a toast and without a SettingsSavedEvent.
                if (responseInfo != null) {
                    int errorCode = JsonUtils.parseUploadCommitsResult(responseInfo);
                    // Zero is the success code. Both branches post the code, so subscribers can
                    // tell a success from a server-side rejection.
                    if (errorCode == 0) {

                        MethodsUtils.showToast("保存成功", false);
                        BusProvider.getInstance().post(new SettingsSavedEvent(errorCode));

                    } else {
                        MethodsUtils.showToast("联网失败", false);

                        BusProvider.getInstance().post(new SettingsSavedEvent(errorCode));

                    }

                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                MethodsUtils.showToast("联网失败", true);
                BusProvider.getInstance().post(new SettingsSavedEvent(-1));
            }
        });

    }

    public RequestParams getPostParams() {

        RequestParams params = new RequestParams();

        params.addBodyParameter("phone", Variables.userPhoneNumber);
        params.addBodyParameter("name", mName);
        params.addBodyParameter("gender", mGender);
        params.addBodyParameter("carname", mCarName);
        params.addBodyParameter("carnumber", mCarNumber);
        params.addBodyParameter("carmodel", mModel);

        if (mPortraitFile != null && mPortraitFile.exists()) {
            params.addBodyParameter("portrait", mPortraitFile);
        }

        if (mCertifyFile != null && mCertifyFile.exists()) {
            params.addBodyParameter("certify", mCertifyFile);
        }

        return params;
    }


}
