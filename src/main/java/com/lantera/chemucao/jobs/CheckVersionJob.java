/*
 * Asks the server for version data and compares it with what is installed, both for the app and
 * for the garage data. The job gets the shared Volley queue in onAdded, and onRun posts a single
 * request; the listener then does all the comparing. Results go out as events on the bus and are
 * not returned. The app entry is withheld from this user when the server sends a list of target
 * phone numbers that lacks Variables.userPhoneNumber. The garage check runs for any response that
 * has info, and it either flags a newer garage version or reloads the local car data.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.VersionInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNewVersionEvent;
import com.lantera.chemucao.events.FindNoVersionEvent;
import com.lantera.chemucao.events.UpdateGarageEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionJob extends Job {

    private static final long serialVersionUID = 2551402087671134004L;
    private static int priority = 5;
    /**
     * Set in onAdded; onRun assumes it is already non-null when the job queue runs the job.
     */
    private RequestQueue mRequestQueue;

    public CheckVersionJob() {
        // requireNetwork makes the job wait for a connection, and the "home" group runs it one at
        // a time with other "home" jobs such as FindNearByCarsJob.
        super(new Params(priority).requireNetwork().groupBy("home"));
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
    	// Only enqueues the request and returns, so the job counts as finished before the response
    	// arrives and the listener runs.
    	mRequestQueue.add(new JacksonRequest<VersionInfo>(Method.POST, "http://api.example/api/2.1/cmc.phpsystem/version",
                getPostParams(), new JacksonRequestListener<VersionInfo>(){

                    @Override
                    public void onResponse(VersionInfo version, int statusCode,
                            VolleyError error) {
                        // A null response or one without info posts no event at all, so no app or
                        // garage result is reported.
                        if(version != null&&version.info!=null){
                        	boolean isUpgrade=false;
                        	VersionInfo.AND andrdAppVersion = version.info.and;
                        	
                        	// With a target list, only the listed phone numbers are checked; the garage always is
                        	if (version.info.and != null && version.info.and.targetNumber != null) {
                        		// A null userPhoneNumber never matches, so the app entry is then
                        		// always dropped.
                        		for(String s : version.info.and.targetNumber){
    								if(Variables.userPhoneNumber != null && Variables.userPhoneNumber.equals(s)){
    									isUpgrade=true;
    									break;
    								}
    							}
                        		// Example: targetNumber [A, B] with user phone C leaves isUpgrade
                        		// false, so the app entry becomes null and neither app event is
                        		// posted.
                        		if(!isUpgrade) andrdAppVersion = null;
							}
                        	
                        	VersionInfo.MOD andrdGarageVersion = version.info.mod;
                        	// With no app entry, neither FindNewVersionEvent nor
                        	// FindNoVersionEvent is posted; only the garage check below runs.
                        	if(andrdAppVersion != null){
                        		int onLineAppVersion = Integer.parseInt(andrdAppVersion.version);
                        		int localVersion = Variables.versionCode;
                        		// Compares integer version codes: online 12 against local 11 posts
                        		// FindNewVersionEvent with the entry and the response code; 11
                        		// against 11, or 10 against 11, posts FindNoVersionEvent.
                        		if (onLineAppVersion > localVersion) {
                        			BusProvider.getInstance().post(new FindNewVersionEvent(andrdAppVersion,version.code));
								} else {
									BusProvider.getInstance().post(new FindNoVersionEvent());
								}
                        	}
                        	
                        	float garageCode = MethodsUtils.getCarInfoVersion();
        					// With no garage entry, the local value is used as the online one, so
        					// the comparison below is false and local car data is reloaded.
        					float onLineGarageCode = andrdGarageVersion != null ? Float.parseFloat(andrdGarageVersion.version) : garageCode;
        					if(onLineGarageCode > garageCode){
								// Example: local 1.2 against online 1.3 takes this branch; the
								// newer version is saved before UpdateGarageEvent is posted, so it
								// is already stored when subscribers run.
								MethodsUtils.saveTempGarageVersion(onLineGarageCode);
								BusProvider.getInstance().post(new UpdateGarageEvent());
							}else{
								Variables.loadCarData(MucaoApplication.getContext());
							}
                        }
                    }

					@Override
					public JavaType getReturnType() {
						return SimpleType.construct(VersionInfo.class);
					}
                }
                ));
    }

    /**
     * The body carries only action=version.
     */
    public Map<String, String> getPostParams() {
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("action", "version");
		return map;
    }
}
