/*
 * Background job that turns ContentValues into a multipart POST to the publish endpoint and
 * reports back through SubmitSpitslotResultEvent. Each key is sent as a text field except
 * PARAMS_RESOURCE, whose value is treated as a file path and sent under PARAMS_PICTURE. The
 * server's code and event id are passed on as they are. Null values, an unparsable reply, an HTTP
 * failure and cancellation all go through onFailed.
 */
package com.lantera.chemucao.spitsprocess.jobs;

import android.content.ContentValues;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.dao.MyErrorInfo;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotResultEvent;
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
 * 发布图片吐槽：values 中的字段原样提交，resource 指向的图片作为 picture 文件上传。
 * 结果以 SubmitSpitslotResultEvent 发出，失败时 code 为 -1
 */
public class SubmitSpitslotJob extends Job {

    private final ContentValues mValues;

    public SubmitSpitslotJob(ContentValues values) {
        // Priority 2; the job waits in the queue until the network is available.
        super(new Params(2).requireNetwork());
        mValues = values;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // 预览页还没收到图片数据时 values 为 null
        if (mValues == null) {
            onFailed();
            return;
        }
        RequestParams params = new RequestParams();
        for (String key : mValues.keySet()) {
            if (AppConstants.PARAMS_RESOURCE.equals(key)) {
                // Only this key is renamed, and its value goes out as a file upload rather than as
                // text.
                params.addBodyParameter(AppConstants.PARAMS_PICTURE, new File(mValues.getAsString(key)));
            } else {
                // getAsString turns non-string values, such as numbers, into text.
                params.addBodyParameter(key, mValues.getAsString(key));
            }
        }
        // send returns at once; the outcome arrives in the callback after onRun has already
        // returned.
        HttpManager.getInsHttpManager().httpUtils.send(HttpRequest.HttpMethod.POST,
                AppConstants.SERVE_URL + AppConstants.EVENT_PUBLISH, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            MyErrorInfo info = new ObjectMapper().readValue(responseInfo.result, MyErrorInfo.class);
                            // The server's code is passed on even when it marks an error; the
                            // event id is null when the reply has no data.
                            BusProvider.getInstance().post(new SubmitSpitslotResultEvent(info.code,
                                    info.data == null ? null : info.data.event_id));
                        } catch (IOException e) {
                            onFailed();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        onFailed();
                    }
                });
    }

    @Override
    protected void onCancel() {
        onFailed();
    }

    /**
     * The single failure report: code -1 and no event id.
     */
    private void onFailed() {
        BusProvider.getInstance().post(new SubmitSpitslotResultEvent(-1, null));
    }
}
