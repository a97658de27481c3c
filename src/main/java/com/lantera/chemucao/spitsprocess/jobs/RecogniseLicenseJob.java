/*
 * Background job that posts an image file as a multipart form to the recognition URL through the
 * shared HttpUtils and reports the outcome on the event bus. onRun only starts the request; the
 * xUtils callback then parses the JSON reply into RecognisedInfo or posts a failure. Cancellation,
 * HTTP failure and an unparsable reply each post code -1.
 */
package com.lantera.chemucao.spitsprocess.jobs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.dao.RecognisedInfo;
import com.lantera.chemucao.spitsprocess.event.RecogniseEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;
import java.io.IOException;

/**
 * 上传照片识别车牌，结果以 RecogniseEvent 发出：成功 code 为 0 并带识别结果，失败 code 为 -1
 */
public class RecogniseLicenseJob extends Job {

    private final File mImageFile;

    public RecogniseLicenseJob(File imageFile) {
        // Priority 2; the job queue holds the job until a network connection is available.
        super(new Params(2).requireNetwork());
        mImageFile = imageFile;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        RequestParams params = new RequestParams();
        params.addBodyParameter(AppConstants.PARAMS_PICTURE, mImageFile);
        // send returns right away, so onRun finishes before the reply arrives, and a failure
        // reported later in the callback does not make the job run again.
        HttpManager.getInsHttpManager().httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.ONLINE_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        RecogniseEvent event;
                        try {
                            // A new ObjectMapper is built for each reply; JSON that doesn't fit
                            // RecognisedInfo throws an IOException and is reported as -1.
                            event = new RecogniseEvent(0, new ObjectMapper().readValue(responseInfo.result, RecognisedInfo.class));
                        } catch (IOException e) {
                            event = new RecogniseEvent(-1);
                        }
                        BusProvider.getInstance().post(event);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        BusProvider.getInstance().post(new RecogniseEvent(-1));
                    }
                });
    }

    @Override
    protected void onCancel() {
        // Called when the queue gives up on the job, so subscribers still receive a result.
        BusProvider.getInstance().post(new RecogniseEvent(-1));
    }
}
