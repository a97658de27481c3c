/*
 * Looks up the detail of one life point by id and publishes its URL. onAdded gets the shared
 * Volley queue, and onRun posts the phone and id. On code 0, the listener builds a
 * QueryLifePointDetailEvent holding data.pointDetail.url and posts it on the bus. Unlike the list
 * jobs, this job stores nothing in a model; the URL travels only inside the event.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.LifePointDetailInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryLifePointDetailEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class GetLifePointDetialJob extends Job {

	private static final long serialVersionUID = -5572656092882551300L;
	private static int priority = 5;
	private RequestQueue mRequestQueue;
	private String id;
	private String userPhoneNumber;
	
	public GetLifePointDetialJob(String userPhoneNumber,String id) {
		// In the "profile" group, so it waits for the other profile jobs queued ahead of it.
		super(new Params(priority).requireNetwork().groupBy("profile"));
		this.userPhoneNumber=userPhoneNumber;
		this.id=id;
	}
	
	@Override
	public void onAdded() {
		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
	}

	@Override
	public void onRun() throws Throwable {
		// Uses the queue set in onAdded; the reply is handled after onRun has returned.
		mRequestQueue.add(new JacksonRequest<LifePointDetailInfo>(Method.POST, "http://api.example/api/2.1/cmc.php/life/point_detail",
                getPostParams(), new JacksonRequestListener<LifePointDetailInfo>(){

                    @Override
                    public void onResponse(LifePointDetailInfo data, int statusCode,
                            VolleyError error) {
                        // Only code 0 yields an event; a null reply or any other code gives
                        // subscribers nothing.
                        if(data != null&&data.code== 0){
							QueryLifePointDetailEvent queryLifePointsEvent = new QueryLifePointDetailEvent();
							// The event is filled by a setter after it is built and is posted only
							// after that, so subscribers always get the URL.
							queryLifePointsEvent.setUrl(data.pointDetail.url);
                          
                            BusProvider.getInstance().post(queryLifePointsEvent);
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(LifePointDetailInfo.class);
					}
                }
                ));

	}

	@Override
	protected void onCancel() {

	}

	
	 /**
	  * Both values are sent as given, under the phone and id keys.
	  */
	 public Map<String, String> getPostParams() {
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("phone", userPhoneNumber);
    	 map.put("id", id);
		return map;
	}

}
