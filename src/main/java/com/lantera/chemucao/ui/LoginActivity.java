/*
 * Drives phone-number login with an SMS verification code, and also offers WeChat authorization
 * and visitor entry. The user requests a code, which queues a GetVerifyCodeJob and starts a
 * 60-second countdown on the button, then submits the form. verify() checks the phone and code
 * against the locally cached pair and, if the Baidu location listener has already filled in a
 * city, posts an "invite" LoginEvent on the Otto bus. This activity is itself subscribed to that
 * bus, and onComplete acts on each event by its action: "invite" queues a LoginJob, "login" opens
 * HomeActivity, and "validate" reports the code request. mCityName, progressDialog and
 * progressDialogShow are state shared across these steps, so login cannot go ahead until a city
 * has been located.
 */
package com.lantera.chemucao.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.LoginEvent;
import com.lantera.chemucao.jobs.GetVerifyCodeJob;
import com.lantera.chemucao.jobs.LoginJob;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.WeChatUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.File;
import java.util.Map;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText mPhoneView;
    private EditText mVerifyView;
    private EditText mInviteView;
    private TextView mVerifyBtn;
    private TextView mLoginBtn;
    /**
     * True when the activity was started through showWeChat to bind a phone number to a WeChat
     * account. It is read from the intent in requestData and also decides whether upLoadPersonInfo
     * runs after login.
     */
    private boolean isWeChat = false;
    private Handler handler;
    private TextView mRule;
    /**
     * Posted 3 seconds after the WeChat authorization request is sent, so this screen closes once
     * the request has been handed off. It also removes itself from the handler so it cannot run
     * twice.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LoginActivity.this.finish();
            handler.removeCallbacks(runnable);
        }
    };
    /**
     * mCityName stays empty until the location listener reports a result, and verify refuses to
     * log in while it is empty. unionId is read from the intent, and nothing else in this class
     * reads it.
     */
    private String mCityName = "", unionId = null;
    public LocationClient mLocationClient = null;//定位
    private TimeCount mCountTimer;
    /**
     * Set to false when the network is unavailable and to true before a verification code is
     * requested. Only the verify button listener reads it.
     */
    private boolean isStart = true;
    private JobManager jobManager;
    private TextView bindingPhoneTip;
    private LinearLayout mWeixinBtn;
    private LinearLayout logoLayout, weixinLoginLayout , mVisitorLoginLayout;
    private ProgressDialog progressDialog;
    /**
     * Guards attemptLogin against starting a second verify while a dialog is up. It is set in
     * showProgressDialog and cleared by the cancel listener or by the failure branches in
     * onComplete. A plain dismiss() leaves it set.
     */
    private boolean progressDialogShow = false;
    /**
     * The result of the last verify() call. The login button reads it right after calling verify
     * to decide whether to register the user.
     */
    private boolean verifyPassed = false;
    public MucaoLocationListener mLocationListener;
    private final static int LOCATION_REQUEST_CODE = 1;

    /**
     * Closes the "locating" hint dialog 5 seconds after it is shown, so the user is not stuck
     * waiting for a location fix.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
        }
    };

    /**
     * Message 0 re-enables the verify button after a failed code request. It is sent with a
     * 2-second delay after the countdown is cancelled, so the failure toast is seen before the
     * button resets.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mVerifyBtn.setText("验证");
                    mVerifyBtn.setClickable(true);
                    break;
            }
        }
    };


    public static void show(Context act) {
        Intent intent = new Intent(act, LoginActivity.class);
        act.startActivity(intent);
    }

    /**
     * Opens the login screen in WeChat-binding mode. The two extras set here are read back by
     * requestData.
     */
    public static void showWeChat(Activity act, boolean isWeChat, String unionId) {
        Intent intent = new Intent(act, LoginActivity.class);
        intent.putExtra("isWeChat", isWeChat);
        intent.putExtra("unionId", unionId);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Extras must be read before the isWeChat check below. In binding mode the logo and WeChat
        // entry are hidden and the login button becomes a bind-phone button.
        requestData();
        if (isWeChat) {
            logoLayout.setVisibility(View.GONE);
            weixinLoginLayout.setVisibility(View.GONE);
            bindingPhoneTip.setVisibility(View.VISIBLE);
            mLoginBtn.setText("绑定手机");
        }
        jobManager = MucaoApplication.getContext().getJobManager();
        // Subscribes onLoginResponseEvent to the bus. This is paired with the unregister call in
        // onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        bindingPhoneTip = (TextView) findViewById(R.id.bindingPhoneTip);
        logoLayout = (LinearLayout) findViewById(R.id.logoLayout);
        weixinLoginLayout = (LinearLayout) findViewById(R.id.weixinLoginLayout);
        // The location client starts right away and repeats every second (see initLocation). A
        // city is therefore usually known by the time the user submits.
        mLocationClient = new LocationClient(this);     //声明LocationClient类
        initLocation();
        mLocationListener = new MucaoLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);    //注册监听函数
        mLocationClient.start();


        mPhoneView = (EditText) findViewById(R.id.phone_number);
        mVerifyView = (EditText) findViewById(R.id.verify_number);
        mInviteView = (EditText) findViewById(R.id.invite_number);
        mVerifyBtn = (TextView) findViewById(R.id.verify_btn);
        mLoginBtn = (TextView) findViewById(R.id.login_btn);

        mRule = (TextView) findViewById(R.id.ruleTv);
        mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.show(LoginActivity.this);
            }
        });

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("界面点击了", "界面点击了");
                hideSoftInPut();
            }
        });

        // Hides the keyboard once the code reaches exactly 4 characters, which is the length this
        // screen expects to be typed.
        mVerifyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 4) {
                    Log.e("界面点击了", "界面点击了");
                    hideSoftInPut();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same idea for the invite code: the keyboard hides once 6 characters are typed.
        mInviteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    Log.e("界面点击了", "界面点击了");
                    hideSoftInPut();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mVerifyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's action key on the code field, or a hardware Enter (IME_NULL),
                // submits the form through attemptLogin.
                if (id == R.id.login_btn || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Pre-fills the phone field from the stored profile when a non-empty phone number exists.
        // If there is no profile or the phone is empty, the field is left as it is.
        PersonInfo personInfo = PersonInfoModel.getInstance().getPersonInfo();
        String defaultPhone = null;
        if (null != personInfo) {
            defaultPhone = personInfo.getPhone();
        }
        if (!TextUtils.isEmpty(defaultPhone)) {
            mPhoneView.setText(defaultPhone);
        }
        // 60 000 ms total with a 1 000 ms tick gives a 60-second countdown on the verify button
        // (see TimeCount).
        mCountTimer = new TimeCount(60000, 1000);
        mVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts only when the network is up and getVerifyCode accepted the
                // phone and queued the job. An invalid phone shows a toast and leaves the button
                // clickable.
                if (!MethodsUtils.isNetAvaible()) {
                    MethodsUtils.showToast("请检查网络设置", true);
                    isStart = false;
                } else {
                    isStart = true;
                    if (isStart && getVerifyCode()) {
                        mCountTimer.start();
                    }
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verify() shows the error toasts, checks the code and posts the "invite" event.
                // Registration below runs only when verifyPassed was set true.
                verify();
                if (!verifyPassed) {
                    return;
                }
                // Registers the phone number as an AVUser username in the background. The outcome
                // is only logged, and the screen flow does not wait for it.
                AVUser user=new AVUser();
                user.setUsername(mPhoneView.getText().toString());
                user.setPassword("1234");
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e==null){
                            // 注册成功
                            LogUtils.i("LoginDebug","注册成功");
                        }else{
                            LogUtils.i("LoginDebug","注册失败");
                        }
                    }
                });
            }
        });



        mWeixinBtn = (LinearLayout) findViewById(R.id.weixinBtn);
        mWeixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat OAuth request uses the userinfo scope and the current time in
                // milliseconds as its state value. The request goes out through the
                // application-wide API instance, and this screen then closes after 3 seconds.
                if (!WeChatUtils.isWXAppInstalledAndSupported()) {
                    MethodsUtils.showToast("您还没有安装微信,请先安装", false);
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = String.valueOf(System.currentTimeMillis());
                    MucaoApplication.api.sendReq(req);

                    handler.postDelayed(runnable, 3000);
                }
            }
        });

        mVisitorLoginLayout = (LinearLayout) findViewById(R.id.visitorLayout);
        // Visitor entry skips verification: it opens HomeActivity, marks the global login state as
        // VISITOR and closes this screen.
        mVisitorLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.show(LoginActivity.this);
                Variables.mLoginState = AppConstants.LOGIN_STATE.VISITOR;
                Toast.makeText(LoginActivity.this, "欢迎来到车木曹",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a permission refused earlier is asked for again each time the
        // user comes back to this screen.
        checkLocationPermission();
    }

    @TargetApi(23)
    private void checkLocationPermission() {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED, so a request is made only when
        // fine location is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResult) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // Only a non-empty result with the first permission refused shows the "locating" hint,
            // which then auto-closes after 5 seconds. An empty result, as when the request is
            // interrupted, does nothing.
            if (grantResult.length > 0 && grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showProgressDialog(getResources().getString(R.string.locate_hint));
                handler.postDelayed(r, 5000);

            }
        }
    }


    /**
     * Reads the flags that were passed by showWeChat. A plain show() leaves isWeChat false and
     * unionId null.
     */
    private void requestData() {
        isWeChat = getIntent().getBooleanExtra("isWeChat", false);
        unionId = getIntent().getStringExtra("unionId");
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, BD-09 latitude/longitude coordinates and a scan span of 1000 ms make
        // the client report repeatedly rather than once. Address info is turned on because the
        // listener needs getCity() from each fix.
        option.setLocationMode(LocationClientOption.LocationMode.
                Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);


    }


    /**
     * Hides the keyboard using the decor view's window token, so it works no matter which field
     * has focus.
     */
    private void hideSoftInPut() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected boolean showActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and leaves the bus, undoing the start in initView and the
        // register in onCreate.
        mLocationClient.stop();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLoginResponseEvent(final LoginEvent event) {
        // Events that arrive while this screen is not visible are dropped, not queued.
        if (this.isVisible()) {
            onComplete(event, event.action, event.statusCode);
        }
    }

    /**
     * onRun does no work, and all handling happens in onSuccess. A status code of 0 means success
     * for each action.
     */
    private void onComplete(final LoginEvent event, final String action, final int statusCode) {
        new SimpleBackgroundTask<Void>(this) {

            @Override
            protected Void onRun() {
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                if ("login".equals(action)) {
                    if (statusCode == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // After a successful login with no city located yet, the dialog is closed
                        // and nothing else happens, so the user stays on this screen.
                        if (mCityName == null || mCityName.equals("")) {

                        } else {
                            String loginfirst = getResources().getString(R.string.login_first);
                            MethodsUtils.showToast(Variables.myName + loginfirst, true);
                            Log.e("city", mCityName);
                            // In WeChat-binding mode the profile is sent to the server before
                            // moving on to the home screen.
                            if (isWeChat) {
                                upLoadPersonInfo();
                            }
                            PersonInfoModel.getInstance().getPersonInfo();
                            HomeActivity.show(LoginActivity.this);
                            MethodsUtils.saveLoginState(true);
                            Variables.mLoginState = AppConstants.LOGIN_STATE.LOGIN;
                            finish();
                        }
                    } else {
                        MethodsUtils.showToast("登录失败", true);
                        progressDialog.dismiss();
                        progressDialogShow = false;
                    }

                } else if ("invite".equals(action)) {
                    if (statusCode == 0) {

                        // When a WeChat binding is stored, index 3 of the saved WeChat info is
                        // passed as an extra LoginJob argument. Otherwise the shorter constructor
                        // is used. The event supplies the phone, city and transformed invite code.
                        if (MethodsUtils.getIsBinding()) {
                            String[] weChatInfo = MethodsUtils.getWeChatInfo(LoginActivity.this);
                            jobManager.addJobInBackground(new LoginJob(event.phone, Variables.installationId,
                                    weChatInfo[3],
                                    event.city, event.inviter, Variables.installationId));
                        } else {
                            jobManager.addJobInBackground(new LoginJob(event.phone, Variables.installationId, event.city,
                                    event.inviter, Variables.installationId));
                        }
                    } else {
                        MethodsUtils.showToast("验证失败", true);
                        progressDialog.dismiss();
                        progressDialogShow = false;
                    }
                } else if ("validate".equals(action)) {
                    if (statusCode == 0) {//验证码发送成功
                        MethodsUtils.showToast("验证码发送成功", true);
                    } else {
                        MethodsUtils.showToast("验证码发送失败", true);
                        // A failed code request stops the countdown early, and mHandler re-enables
                        // the button 2 seconds later.
                        mCountTimer.cancel();
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        }.execute();
    }

    /**
     * The index positions come from the parameter names: name is weChatInfo[0], gender is
     * weChatInfo[1], and car number and model are userDate[4] and userDate[5]. Gender and portrait
     * are added only when they are present.
     */
    private void upLoadPersonInfo() {
        String[] weChatInfo = MethodsUtils.getWeChatInfo(LoginActivity.this);
        String[] userDate = MethodsUtils.getUserData(LoginActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", mPhoneView.getText().toString());
        params.addBodyParameter("name", weChatInfo[0]);
        params.addBodyParameter("carnumber", userDate[4]);
        params.addBodyParameter("carmodel", userDate[5]);
        params.addBodyParameter("robot", "车木曹");
        Log.e("LoginDebug", "这里是登录" + userDate[4] + " " + userDate[5]);

        if (weChatInfo[1] != null) {
            params.addBodyParameter("gender", weChatInfo[1]);
        }
        File portaitFile = MethodsUtils.readPortaitFile();
        if (portaitFile != null) {
            params.addBodyParameter("portrait", portaitFile);
        }
        String uploadHost = "http://backend.example/api/2.1/cmc.php/user/config";
        uploadMethod(params, uploadHost);
    }

    private void uploadMethod(RequestParams params, String uploadHost) {
        // 5 * 1000 sets a 5-second timeout. The response is parsed by JsonUtils, where 0 means
        // saved, and the result is only logged.
        HttpUtils http = new HttpUtils(5 * 1000);
        http.send(HttpRequest.HttpMethod.POST,
                uploadHost,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Log.e("LoginDebug", info.result.toString());
                        int re = JsonUtils.parseUploadCommitsResult(info);
                        if (re == 0) {
                            LogUtils.i("LoginDebug", "保存成功");
                        } else {
                            LogUtils.i("LoginDebug", "联网失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("LoginDebug", msg.toString());
                    }
                });
    }

    /**
     * Called on every location fix. When no city name comes back, a fixed default city is used, so
     * mCityName is never left empty after the first report.
     */
    public class MucaoLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mCityName = bdLocation.getCity();
            if ("".equals(mCityName) || null == mCityName) {
                mCityName = "北京市";
            }
        }
    }


    private void verify() {
        // Reset first, so every early return below leaves the login button with nothing to do. The
        // checks run in order: network, phone format, non-empty code, located city, then a match
        // with the cached code.
        verifyPassed = false;
        if (!MethodsUtils.isNetAvaible()) {
            MethodsUtils.showToast("请检查网络设置", true);
            return;
        }
        String phone = mPhoneView.getText().toString();
        if (!MethodsUtils.isPhoneValid(phone)) {
            MethodsUtils.showToast("请输入正确的手机号码", true);
            return;
        }
        String inputCode = mVerifyView.getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            MethodsUtils.showToast("验证码不能为空", true);
            return;
        }
        String inviteCode = mInviteView.getText().toString();
        String str = "";
        // An empty invite code is sent as "". Otherwise the digits are parsed as an int and XORed
        // with a fixed constant, and the result is sent as a decimal string. Input that is not
        // numeric makes Integer.valueOf throw NumberFormatException.
        if (!"".equals(inviteCode)) {
            int k = Integer.valueOf(inviteCode);
            k = k ^ 0xd9038;
            str = k + "";
        }
        showProgressDialog("正在登录...");
        Map<String, String> cache = MethodsUtils.getIdentifyCode();
        // The login dialog is swapped for the "locating" hint, which auto-closes after 5 seconds.
        // The user must submit again once a city has arrived.
        if (mCityName == null || mCityName.equals("")) {
            progressDialog.dismiss();
            showProgressDialog(getResources().getString(R.string.locate_hint));
            handler.postDelayed(r, 5000);
            return;
        }
        // only the code sent by SMS for this phone number is accepted
        if (phone.equals(cache.get("phone_number")) && inputCode.equals(cache.get("identify_code"))) {
        } else {
            MethodsUtils.showToast("手机号或验证码错误", false);
            progressDialog.dismiss();
            return;
        }
        verifyPassed = true;
        // Posts with status 0 and the "invite" action. This same activity receives the event and
        // queues the LoginJob in onComplete.
        BusProvider.getInstance().post(new LoginEvent(phone, "invite", mCityName, str, 0));
    }

    private boolean getVerifyCode() {
        String phone = mPhoneView.getText().toString();
        // Queues the SMS request only for a valid phone number. The true return value tells the
        // caller to start the countdown.
        if (!MethodsUtils.isPhoneValid(phone)) {
            MethodsUtils.showToast("请输入正确的手机号码", true);
            return false;
        } else {
            jobManager.addJobInBackground(new GetVerifyCodeJob(phone));
        }
        return true;
    }

    private void showProgressDialog(String message) {
        progressDialogShow = true;
        // A new dialog is created each time and replaces the field's reference. Callers dismiss
        // any previous one first. Touching outside does not close it, but back-cancel clears
        // progressDialogShow.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialogShow = false;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Checks the login form. If there are form errors (invalid phone number,
     * missing fields, etc.), the errors are presented and the progress dialog
     * is not shown.
     */
    public void attemptLogin() {
        if (!MethodsUtils.isNetAvaible()) {
            MethodsUtils.showToast("请检查网络设置", true);
            isStart = false;
            return;
        }
        // Reset errors.
        mPhoneView.setError(null);
        mVerifyView.setError(null);

        // Store values at the time of the login attempt.
        String phone = mPhoneView.getText().toString();
        String password = mVerifyView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // 检查密码
        if (!TextUtils.isEmpty(password) && !MethodsUtils.isVerifyValid(password)) {
            mVerifyView.setError("手机号码或密码错误");
            focusView = mVerifyView;
            cancel = true;
        }

        // 检查用户名
        if (TextUtils.isEmpty(phone)) {
            mPhoneView.setError("手机号码不能为空");
            focusView = mPhoneView;
            cancel = true;
        } else if (!MethodsUtils.isPhoneValid(phone)) {
            mPhoneView.setError("手机号码不合法");
            focusView = mPhoneView;
            cancel = true;
        }

        if (cancel) {
            // 输入不合法
            focusView.requestFocus();
        } else if (!progressDialogShow) {
            verify();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Drives the verify button countdown. Each tick disables the button and shows the whole
     * seconds left, for example 59 500 ms shows "59". onFinish restores the label and makes the
     * button clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mVerifyBtn.setText("验证");
            mVerifyBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mVerifyBtn.setClickable(false);
            mVerifyBtn.setText(millisUntilFinished / 1000 + "");
        }
    }

}
