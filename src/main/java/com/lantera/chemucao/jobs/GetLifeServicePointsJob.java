/*
 * Requests life-service points of one type that lie inside a map rectangle, and caches the result
 * in LifeServicePointsModel. The constructor records phone, type, and the top-left and
 * bottom-right corners. onAdded gets the Volley queue, and onRun posts getPostParams to the
 * point_list endpoint. On code 0 the model is updated and then QueryLifePointsEvent is posted, so
 * subscribers read the list from the model, not from the event. Other replies post nothing.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.LifePointsInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryLifePointsEvent;
import com.lantera.chemucao.model.LifeServicePointsModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class GetLifeServicePointsJob extends Job {

	private static final long serialVersionUID = -5572656092882551300L;
	private static int priority = 5;
	private RequestQueue mRequestQueue;
	private String type;
	private String userPhoneNumber;
	/**
	 * Rectangle corners are fixed at construction and use the same layout as FindNearByCarsJob.
	 */
	private final double l_latitude;
	private final double l_longitude;
	private final double r_latitude;
	private final double r_longitude;
	
	public GetLifeServicePointsJob(String userPhoneNumber,String type,double leftToplatitude,double leftTopLongitude,double rightBottomlatitude,double rightBottomLongitude) {
		// The "profile" group runs this one at a time with the other life-service and history
		// jobs.
		super(new Params(priority).requireNetwork().groupBy("profile"));
		this.userPhoneNumber=userPhoneNumber;
		this.type=type;
		this.l_latitude=leftToplatitude;
		this.l_longitude=leftTopLongitude;
		this.r_latitude= rightBottomlatitude;
		this.r_longitude= rightBottomLongitude;
	}
	
	@Override
	public void onAdded() {
		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
	}

	@Override
	public void onRun() throws Throwable {
		// Uses the queue from onAdded; the parameters are built at run time.
		mRequestQueue.add(new JacksonRequest<LifePointsInfo>(Method.POST, "http://api.example/api/2.1/cmc.php/life/point_list",
                getPostParams(), new JacksonRequestListener<LifePointsInfo>(){

                    @Override
                    public void onResponse(LifePointsInfo data, int statusCode,
                            VolleyError error) {
                        // The model is updated before the event is posted; a null reply or a
                        // non-zero code leaves the old model data in place and posts nothing.
                        if(data != null&&data.code== 0){
							LifeServicePointsModel.getInstance().setLifePointsInfo(data);
                            
                            BusProvider.getInstance().post(new QueryLifePointsEvent());
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(LifePointsInfo.class);
					}
                }
                ));

	}

	@Override
	protected void onCancel() {

	}

	
	 /**
	  * Example: type 2 with corners (31.3, 121.4) and (31.1, 121.6) sends type 2, latitude_start
	  * 31.3, longitude_start 121.4, latitude_end 31.1 and longitude_end 121.6; String.valueOf
	  * turns each double into text.
	  */
	 public Map<String, String> getPostParams() {
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("phone", userPhoneNumber);
    	 map.put("type", type);
    	 map.put("latitude_start", String.valueOf(l_latitude));
    	 map.put("longitude_start", String.valueOf(l_longitude));
    	 map.put("latitude_end", String.valueOf(r_latitude));
    	 map.put("longitude_end", String.valueOf(r_longitude));
    	 // Caps the number of points at a fixed 50 per request.
    	 map.put("view_points_limit", String.valueOf(50));
		return map;
	}

}
