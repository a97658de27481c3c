/*
 * Requests an SMS verification code for a phone number and reports the result as a LoginEvent with
 * action validate. onAdded gets the shared Volley queue, and onRun posts action validate and the
 * phone to the sms endpoint. If the reply holds a code, it is saved for that phone through
 * MethodsUtils, and then an event with status 0 is posted; otherwise status -1 is posted. Each
 * response callback posts exactly one event.
 */
package com.lantera.chemucao.jobs;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.dao.IdentifyCode;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.LoginEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public final class GetVerifyCodeJob extends Job {

    private static final long serialVersionUID = -1504084321078696176L;
    private static int priority = 1;
    private RequestQueue mRequestQueue;
    private final String mPhoneNumber;

    public GetVerifyCodeJob(final String pPhoneNumber) {
        // Has no group, so only network availability holds it back.
        super(new Params(priority).requireNetwork());
        this.mPhoneNumber = pPhoneNumber;
    }

    @Override
    public void onAdded() {
        this.mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onRun() throws Throwable {

        // The diamond lets the request type be inferred from the IdentifyCode listener.
        this.mRequestQueue.add(
                new JacksonRequest<>(Method.POST, "http://api.example/api/2.1/cmc.phpsystem/sms",
                        this.getPostParams(), new JacksonRequestListener<IdentifyCode>() {

                    @Override
                    public void onResponse(IdentifyCode response, int statusCode,
                                           VolleyError error) {

                        LoginEvent event = null;
                        // All three levels must be non-null for success; for example, a reply with
                        // data present but a null code gives status -1.
                        if (null != response && null != response.data && null != response.data.code) {
                            // Saved before the event is posted, so the code is already stored when
                            // subscribers run.
                            MethodsUtils.saveIdentifyCode(mPhoneNumber, response.data.code);
                            event = new LoginEvent(mPhoneNumber, "validate", 0);
                        } else {
                            event = new LoginEvent(mPhoneNumber, "validate", -1);
                        }

                        BusProvider.getInstance().post(event);
                    }

                    @Override
                    public JavaType getReturnType() {
                        return SimpleType.construct(IdentifyCode.class);
                    }
                }

                )
        );
    }

    /**
     * Uses the same action key as CheckVersionJob, here set to validate, along with the phone.
     */
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "validate");
        map.put("phone", this.mPhoneNumber);
        return map;
    }
}
