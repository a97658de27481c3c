/*
 * Loads neighbouring cars and events inside a map rectangle, given by its top-left and
 * bottom-right corners and filtered by two string flags. The constructor keeps the bounds and
 * flags, onAdded gets the Volley queue, and onRun posts getPostParams to the neighbor endpoint.
 * When the response has data, that same data is stored in both NeighborsInfoModel and CarsModel,
 * and then a FindNearByCarsEvent with status 0 is posted. Any other response posts status 1.
 * Because it is in the "home" group, it runs one at a time with CheckVersionJob.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.NeighborsInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNearByCarsEvent;
import com.lantera.chemucao.model.CarsModel;
import com.lantera.chemucao.model.NeighborsInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class FindNearByCarsJob extends Job {

	private static final long serialVersionUID = 5704490147782846565L;

	private static final String TAG = FindNearByCarsJob.class.getSimpleName();

	private static int priority = 3;
	private RequestQueue mRequestQueue;
	/**
	 * Corner coordinates are final, so each job keeps the bounds it was created with.
	 */
	private final double l_latitude;
	private final double l_longitude;
	private final double r_latitude;
	private final double r_longitude;
	
	/**
	 * Both flags are passed through unchanged, as the concern and road parameters.
	 */
	private final String mIsOnlyConcern;
	private final String mIsShowRoadSpitslot;

	public FindNearByCarsJob(double leftToplatitude,double leftTopLongitude,double rightBottomlatitude,double rightBottomLongitude,String isOnlyConcern,String isShowRoadSpitslot) {
		// Same "home" group as CheckVersionJob, so these jobs run one after another rather than in
		// parallel.
		super(new Params(priority).requireNetwork().groupBy("home"));
		this.l_latitude=leftToplatitude;
		this.l_longitude=leftTopLongitude;
		this.r_latitude= rightBottomlatitude;
		this.r_longitude= rightBottomLongitude;
		this.mIsOnlyConcern=isOnlyConcern;
		this.mIsShowRoadSpitslot=isShowRoadSpitslot;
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

		mRequestQueue.add(new JacksonRequest<NeighborsInfo>(Method.POST, "http://api.example/api/2.1/cmc.phpuser/neighbor",
                getPostParams(), new JacksonRequestListener<NeighborsInfo>(){

                    @Override
                    public void onResponse(NeighborsInfo response, int statusCode,
                            VolleyError error) {
                        // Both models get the same data, and both are updated before the event is
                        // posted, so handlers see fresh values.
                        if(response != null&&response.data!=null){
							NeighborsInfoModel.getInstance().setData(response.data);
							CarsModel.getInstance().setData(response.data);
                            BusProvider.getInstance().post(new FindNearByCarsEvent(0));
                        }else{
                        	// Status 1 covers a null response or one without data; the error
                        	// argument is not inspected.
                        	BusProvider.getInstance().post(new FindNearByCarsEvent(1));
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(NeighborsInfo.class);
					}
                }
                ));

	}

	
    /**
     * Example: corners (31.3, 121.4) and (31.1, 121.6) become latitude_start 31.3, longitude_start
     * 121.4, latitude_end 31.1, longitude_end 121.6, and the event and neighbour limits are both
     * fixed at 50.
     */
    public Map<String, String> getPostParams() {
   	 Map<String, String> map = new HashMap<String, String>();
   	 // Reads the global phone number when onRun builds the request, not when the job is created.
   	 map.put("phone",Variables.userPhoneNumber);
   	 map.put("latitude_start", String.valueOf(l_latitude));
   	 map.put("longitude_start", String.valueOf(l_longitude));
   	 map.put("latitude_end", String.valueOf(r_latitude));
   	 map.put("longitude_end", String.valueOf(r_longitude));
   	 map.put("event_limit", String.valueOf(50));
   	 map.put("neighbor_limit", String.valueOf(50));
   	 map.put("road", mIsShowRoadSpitslot);
   	 map.put("concern", mIsOnlyConcern);
		return map;
}

}
