/*
 * Sends a phone-number login to the server as a background job that needs the network, and on a
 * successful reply spreads the returned user details into local storage. The job queue calls
 * onAdded first, which fetches the app's shared Volley queue. onRun then only enqueues a POST
 * built by getPostParams and returns; the reply is handled later in the listener. A code of 0 with
 * data present does four things: it writes a database row through writePersonToDatabase, sets
 * Variables.userPhoneNumber (which the profile query jobs send), and saves flags and settings
 * through MethodsUtils. A LoginEvent is posted for every reply, successful or not.
 */
package com.lantera.chemucao.jobs;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.LoginData;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.LoginEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

public final class LoginJob extends Job {
    private static final long serialVersionUID = 7311219729330394368L;
    private static final String TAG = LoginJob.class.getSimpleName();
    /**
     * Priority 1, lower than the 5 used by the profile query jobs; in this job queue a higher
     * number runs first.
     */
    private static int priority = 1;
    private final String mPhoneNumber;
    private final String mInstallationId;
    private final String mCity;
    /**
     * Empty string when the five-argument constructor is used, so the weixin parameter is still
     * sent, just blank.
     */
    private final String mWeixin;
    private final String mInviter;
    private final String im_id;

    /**
     * Set in onAdded and used in onRun, so onRun relies on onAdded having run on this same
     * instance.
     */
    private RequestQueue mRequestQueue;

    /**
     * Phone login without a Weixin value; the argument order differs from the six-argument form,
     * which takes weixin before cityName.
     */
    public LoginJob(String phoneNumber, String installation_id, String cityName, String inviterCode, String im_id) {
        super(new Params(priority).requireNetwork());
        mPhoneNumber = phoneNumber;
        mInstallationId = installation_id;
        mCity = cityName;
        mWeixin = "";
        mInviter = inviterCode;
        this.im_id = im_id;
    }

    /**
     * Same as the other constructor but carries a Weixin value, placed third in the argument list.
     */
    public LoginJob(String phoneNumber, String installation_id, String weixin, String cityName, String inviterCode, String im_id) {
        super(new Params(priority).requireNetwork());
        mPhoneNumber = phoneNumber;
        mInstallationId = installation_id;
        mWeixin = weixin;
        mCity = cityName;
        mInviter = inviterCode;
        this.im_id = im_id;
    }

    /**
     * Runs when the job is added to the queue, ahead of onRun, and picks up the application-wide
     * request queue.
     */
    @Override
    public void onAdded() {
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
    }

    @Override
    public void onRun() throws Throwable {

        final String LOGIN_URL = "http://api-host.example/api/2.1/cmc.php/user/login";


        // onRun returns right after enqueuing; the HTTP result only reaches the listener below,
        // never the job itself.
        mRequestQueue.add(new JacksonRequest<LoginData>(Request.Method.POST, LOGIN_URL, getPostParams(),
                new JacksonRequestListener<LoginData>() {
                    @Override
                    public void onResponse(final LoginData response, int httpStatusCode, VolleyError error) {
                        // Code 0 marks success; any other code, or no parsed body, skips all local
                        // saving but still reaches the event at the end.
                        if (response != null && response.code == 0) {
                                if (response.data != null) {
                                    // The database row is written before the global phone number
                                    // and preferences are updated.
                                    writePersonToDatabase(response.data);
                                    // Global read later by QueryCarProfileJob and
                                    // QueryCarRoadProfileJob as their phone parameter.
                                    Variables.userPhoneNumber = mPhoneNumber;
                                    MethodsUtils.saveLoginInfo(mPhoneNumber);
                                    Log.d("Login", "普通登陆:" + response.data.name + ":" + response.data.phone + ":" + response.data.portrait + ":" + response.data.share + ":" + response.data.carNumber + ":" + response.data.model + ":" + response.data.certify + ":" + response.data.city + ":" + response.data.city_idx + ":" + response.data.gender + ":" + response.data.action);
                                       //需要判断根据服务器返回数据信息，是否是新用户
                                       if (response.data.action.equals("注册")) {
                                           // Reached for the registration action; the login action
                                           // below clears the flag, and any other action leaves
                                           // whatever flag was stored before.
                                           MethodsUtils.isNewUser(true);
                                       } else if ("登陆".equals(response.data.action)) {
                                           MethodsUtils.isNewUser(false);
                                           Log.e("Login","不是新用户");
                                       }

                                       // Only "y" stores true; any other value writes nothing, so
                                       // an earlier true stays in place.
                                       if (response.data.certify.equals("y")) {
                                           MethodsUtils.saveCertification(true);
                                      }
                                    // TextUtils.isEmpty is true for both null and "", so a null
                                    // carNumber is saved as "" while a non-empty one, such as
                                    // "A12345", is saved as is; every other argument is the same
                                    // in both branches.
                                    if (TextUtils.isEmpty(response.data.carNumber)) {
                                        MethodsUtils.saveSettingInfo(response.data.name,response.data.phone,response.data.portrait,response.data.share,"",response.data.model,response.data.certify,response.data.city,response.data.city_idx,response.data.gender,response.data.action);
                                    }else {
                                        MethodsUtils.saveSettingInfo(response.data.name,response.data.phone,response.data.portrait,response.data.share,response.data.carNumber,response.data.model,response.data.certify,response.data.city,response.data.city_idx,response.data.gender,response.data.action);
                                }
                                    // Stores name, city, city index, share and the user id for the
                                    // share feature.
                                    MethodsUtils.saveShareInfo(response.data.name, response.data.city, response.data.city_idx, response.data.share,response.data.id);//保存分享信息

                                }
                        }
                        // Posted for every reply, carrying the server's code or -1 when nothing
                        // was parsed; subscribers must check it, and 0 can arrive even when data
                        // was null and nothing was saved.
                        BusProvider.getInstance().post(new LoginEvent(mPhoneNumber, mWeixin, "login", mCity, mInviter, response != null ? response.code : -1));
                    }

                    @Override
                    public JavaType getReturnType() {
                        // Tells JacksonRequest to parse the body straight into LoginData.
                        return SimpleType.construct(LoginData.class);
                    }
                }

        )

        );

    }

    /**
     * Copies the returned fields one by one into a new PersonInfo and persists it with save().
     */
    private void writePersonToDatabase(final LoginData.UserDetailInfo info) {
        PersonInfo personInfo = new PersonInfo();
        Log.d("Login", info.name + info.carNumber + info.phone + info.city);
        personInfo.setLoginId(info.id);
        personInfo.setName(info.name);
        personInfo.setPhone(info.phone);
        personInfo.setWeixin(info.weixin);
        personInfo.setPortrait(info.portrait);
        personInfo.setShare(info.share);
        personInfo.setVehicle(info.carNumber);
        personInfo.setModel(info.model);
        personInfo.setCertify(info.certify);
        personInfo.setCity(info.city);
        personInfo.setCity_idx(info.city_idx);
        personInfo.setGender(info.gender);
        personInfo.setVersion(info.version);
        personInfo.setVisible(info.version);
        personInfo.setAction(info.action);
        personInfo.setVisible(info.visible);
        personInfo.save();
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Builds the form fields for the login POST; mWeixin is "" after the five-argument
     * constructor, and HashMap keeps any null argument as a null value.
     */
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "login");
        params.put("device", "AND");
        params.put("phone", mPhoneNumber);
        params.put("installation_id", mInstallationId);
        params.put("weixin", mWeixin);
        params.put("city", mCity);
        params.put("inviter", mInviter);
        params.put("im_id", im_id);
        //添加版本号
        params.put("version", "2.0");
        // Same key as the line above, so this value replaces "2.0" and the request carries
        // Variables.versionCode.
        params.put("version", String.valueOf(Variables.versionCode));
        return params;
    }

}
