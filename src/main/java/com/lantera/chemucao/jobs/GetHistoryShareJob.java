/*
 * Fetches a page of a user's share history and hands it to HistoryShareInfoModel. The caller gives
 * phone, offset and limit as strings, and they go into the POST body as they are. onAdded gets the
 * Volley queue and onRun enqueues the request. On code 0 the model is updated first, and then
 * QueryHistoryShareInfoResponseEvent is posted. Any other outcome posts nothing, so listeners get
 * no failure signal.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.HistoryShareInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryHistoryShareInfoResponseEvent;
import com.lantera.chemucao.model.HistoryShareInfoModel;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class GetHistoryShareJob extends Job {

	private static final long serialVersionUID = -5572656092882551300L;
	private static int priority = 5;
	private RequestQueue mRequestQueue;
	/**
	 * Paging values are kept as strings and never parsed or checked here.
	 */
	private String offset;
	private String limit;
	private String userPhoneNumber;
	
	public GetHistoryShareJob(String userPhoneNumber,String offset,String limit) {
		// The "profile" group is shared with the life-service jobs, so these run one at a time.
		super(new Params(priority).requireNetwork().groupBy("profile"));
		this.userPhoneNumber=userPhoneNumber;
		this.offset=offset;
		this.limit=limit;
	}
	
	@Override
	public void onAdded() {
		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
	}

	@Override
	public void onRun() throws Throwable {
		// The request is only queued here; the job completes before the reply arrives.
		mRequestQueue.add(new JacksonRequest<HistoryShareInfo>(Method.POST, "http://api.example/api/2.1/cmc.php/ssp/history",
                getPostParams(), new JacksonRequestListener<HistoryShareInfo>(){

                    @Override
                    public void onResponse(HistoryShareInfo data, int statusCode,
                            VolleyError error) {
                        // A null reply or a non-zero code is dropped without any event.
                        if(data != null&&data.code== 0){
							// The model is set before the event, which carries no data, so
							// subscribers must read the history from the model.
							HistoryShareInfoModel.getInstance().setHistoryShareInfo(data);
                            
                            BusProvider.getInstance().post(new QueryHistoryShareInfoResponseEvent());
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(HistoryShareInfo.class);
					}
                }
                ));

	}

	@Override
	protected void onCancel() {

	}

	
	 /**
	  * Sends the keys phone, offset and limit; a null value goes into the map as it is.
	  */
	 public Map<String, String> getPostParams() {
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("phone", userPhoneNumber);
    	 map.put("offset", offset);
    	 map.put("limit", limit);
		return map;
	}

}
