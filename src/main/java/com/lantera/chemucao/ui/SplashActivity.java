/*
 * Splash screen that routes the user after a pause of about two seconds. onCreate registers on the
 * event bus, queues a version check when the network is up, resets the login state and adds the
 * splash fragment. onStart then starts a worker thread that picks the next screen from the stored
 * login and guide flags. The volatile mSplashThread field ties the worker to the current start:
 * onStop clears it, and the worker checks it before navigating, so a stopped splash opens nothing.
 * Update-garage events received while registered queue an UpdateGarageJob.
 */
package com.lantera.chemucao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.UpdateGarageEvent;
import com.lantera.chemucao.jobs.CheckVersionJob;
import com.lantera.chemucao.jobs.UpdateGarageJob;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

/**
 * Welcome Splash screen
 */
public class SplashActivity extends BaseActivity {
    private static final int sleepTime = 2000;
    private JobManager jobManager;
    private volatile Thread mSplashThread;
    /**
     * Message code for the welcome toast posted after a logged-in user is sent to the home screen.
     */
    private final int LOGIN_SUCC = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCC:
                    // Runs on the main thread 300 ms after the logged-in route, showing the stored
                    // name followed by the login_not_first string.
                    String message = getResources().getString(
                            R.string.login_not_first);
                    Toast.makeText(SplashActivity.this, Variables.myName + message,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        getVersionInfo();
        Variables.initScreenInfo(this);
        // Reset to NORMAL here; the worker raises it to LOGIN only when a stored login is found.
        Variables.mLoginState = AppConstants.LOGIN_STATE.NORMAL;
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            addSplashFragment();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on the main thread before the worker starts, and captured as final for it.
        final boolean shouldLoadGuide = MethodsUtils.getShowGuide();
        mSplashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 自动登录
                if (MethodsUtils.isLogined(SplashActivity.this)) {
                    Variables.mLoginState = AppConstants.LOGIN_STATE.LOGIN;
                    Variables.userPhoneNumber = MethodsUtils.getLoginInfo(SplashActivity.this);
                    long start = System.currentTimeMillis();
                    // start and costTime are taken back to back, so costTime is about 0 and
                    // leftTime about 2000, giving a sleep of roughly sleepTime.
                    long costTime = System.currentTimeMillis() - start;
                    long leftTime = sleepTime - costTime;
                    if (leftTime > 0) {
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If onStop ran, or a later onStart replaced the worker, the field no longer
                    // matches this thread and the worker returns without navigating.
                    if (mSplashThread != Thread.currentThread()) {
                        return;
                    }
                    // Logged-in route: the guide opens with false when the guide flag is set;
                    // otherwise user data is fetched, home opens and the welcome toast is
                    // scheduled.
                    if (shouldLoadGuide) {
                        GuideActivity.show(SplashActivity.this, false);
                        finish();
                    } else {

                        MethodsUtils.getUserData(SplashActivity.this.getApplicationContext());
                        HomeActivity.show(SplashActivity.this);
                        mHandler.sendEmptyMessageDelayed(LOGIN_SUCC, 300);
                        finish();
                    }
                } else {
                    long start = System.currentTimeMillis();
                    long costTime = System.currentTimeMillis() - start;
                    long leftTime = sleepTime - costTime;
                    if (leftTime > 0) {
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Captured here because Thread.currentThread inside the posted runnable would
                    // return the main thread, not this worker.
                    final Thread worker = Thread.currentThread();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSplashThread != worker) {
                                return;
                            }
                            // Full-screen flags are cleared before leaving for the guide or login
                            // screen.
                            quitFullScreen();
                            if (shouldLoadGuide) {
                                GuideActivity.show(SplashActivity.this, true);
                                finish();
                            } else {
                                LoginActivity.show(SplashActivity.this);
                                finish();
                            }
                        }
                    });
                }
            }

        });
        mSplashThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onUpdateGarageResponse(UpdateGarageEvent event) {
        jobManager.addJobInBackground(new UpdateGarageJob());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the field makes any sleeping worker drop its navigation when it wakes.
        mSplashThread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void addSplashFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.add(android.R.id.content, new SplashFragment());
        fragmentTransaction.commit();
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void getVersionInfo() {
        // The version check is queued only when a network is available; otherwise it is skipped
        // for this launch.
        if (MethodsUtils.isNetAvaible()) {
            /**
             * 获取服务器信息
             */
            jobManager
                    .addJobInBackground(new CheckVersionJob());
        }
    }
}
