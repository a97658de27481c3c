/*
 * Sends one search phrase, with a session id and coordinates, to an answer service and posts the
 * text it returns. The arguments go into ContentValues, and StringUtils.buildTlGetUrl turns them
 * into a GET URL. onAdded is declared after onRun, but the job queue still calls it first to
 * supply the Volley queue. Each response callback posts one GetTLAnswerResponseEvent, with null
 * text when there is no response.
 */
package com.lantera.chemucao.jobs;

import android.content.ContentValues;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.TlResultInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.GetTLAnswerResponseEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.StringUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public final class GetTlAnswerJob extends Job {

    private static final long serialVersionUID = -5858161675959182546L;
    private static int priority = 1;
    private RequestQueue mRequestQueue;
    /**
     * Sent under the userid key.
     */
    private final String mTalkSessionId;
    private final double mLongitude;
    private final double mLatitude;
    private final String mSearchWord;

    public GetTlAnswerJob(final String pSessionId
                , final double pLongitude
                , final double pLatitude
                , final String pWord) {
        // The "assistant" group runs these requests one at a time, separate from the "home" and
        // "profile" jobs.
        super(new Params(priority).requireNetwork().groupBy("assistant"));
        this.mTalkSessionId = pSessionId;
        this.mLongitude = pLongitude;
        this.mLatitude = pLatitude;
        this.mSearchWord = pWord;
    }

    @Override
    public void onRun() throws  Throwable {
        // ContentValues keeps lon and lat as Double, so they stay numbers until the URL builder
        // formats them.
        ContentValues arguments = new ContentValues();
        arguments.put("userid", this.mTalkSessionId);
        arguments.put("lon", this.mLongitude);
        arguments.put("lat", this.mLatitude);
        arguments.put("info", this.mSearchWord);

        // Uses GET with everything in the URL; unlike the other jobs, no body map is passed.
        this.mRequestQueue.add(
                new JacksonRequest<TlResultInfo>(Method.GET, StringUtils.buildTlGetUrl(arguments),
                        new JacksonRequestListener<TlResultInfo>() {

                            @Override
                            public void onResponse(TlResultInfo response, int statusCode,
                                                   VolleyError error) {
                                // Posts even without a response, and the event's text is then
                                // null, so subscribers must handle null.
                                BusProvider.getInstance().post(
                                        new GetTLAnswerResponseEvent(null != response ? response.text : null));
                            }

                            @Override
                            public JavaType getReturnType() {
                                return SimpleType.construct(TlResultInfo.class);
                            }
                        }
                )
        );
    }

    @Override
    public void onAdded() {
        // The job queue calls this before onRun, and onRun uses the queue stored here.
        this.mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    protected void onCancel() {
    }

}
