/*
 * Fetches the list of life-point types for a user and caches it in PointTypeInfoModel. It follows
 * the same steps as the other profile jobs: onAdded gets the shared Volley queue, and onRun posts
 * only the phone number. The listener stores the reply and posts QueryLifePointTypeEvent when the
 * code is 0. The event carries no payload, so the types can only be read from the model.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.LifePointTypeInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryLifePointTypeEvent;
import com.lantera.chemucao.model.PointTypeInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class GetLifeServiceTypeJob extends Job {

	private static final long serialVersionUID = -5572656092882551300L;
	private static int priority = 5;
	private RequestQueue mRequestQueue;
	private String userPhoneNumber;
	
	public GetLifeServiceTypeJob(String userPhoneNumber) {
		// In the "profile" group, so it runs one at a time with the other life-service jobs.
		super(new Params(priority).requireNetwork().groupBy("profile"));
		this.userPhoneNumber=userPhoneNumber;
	}
	
	@Override
	public void onAdded() {
		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
	}

	@Override
	public void onRun() throws Throwable {
		// Only queues the request; the reply is handled after the job has finished.
		mRequestQueue.add(new JacksonRequest<LifePointTypeInfo>(Method.POST, "http://api.example/api/2.1/cmc.php/life/point_type",
                getPostParams(), new JacksonRequestListener<LifePointTypeInfo>(){

                    @Override
                    public void onResponse(LifePointTypeInfo data, int statusCode,
                            VolleyError error) {
                        // Only code 0 updates the model; a null reply or any other code keeps the
                        // earlier types and posts no event.
                        if(data != null&&data.code== 0){
							PointTypeInfoModel.getInstance().setLifePointTypeInfo(data);
                            
                            BusProvider.getInstance().post(new QueryLifePointTypeEvent());
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(LifePointTypeInfo.class);
					}
                }
                ));

	}

	@Override
	protected void onCancel() {

	}

	
	 /**
	  * Only the phone key is sent.
	  */
	 public Map<String, String> getPostParams() {
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("phone", userPhoneNumber);
		return map;
	}

}
