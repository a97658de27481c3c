package com.lantera.chemucao;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.jobs.LoginJob;
import com.lantera.chemucao.jobs.UpdateGarageJob;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.stubserver.StubServer;
import com.path.android.jobqueue.JobManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/** What the job tests share: the stub server (reset per test) and waiting for the app's own threads. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stub server once and gives this test a fresh store; the device can play the app's sounds. */
    public static void server() {
        StubServer.start();
        StubServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Fresh server, then signs in as LoginActivity does (LoginJob: prefs, PersonInfo row, Variables) with the car catalogue. */
    public static void login(String phone) throws Exception {
        server();
        Variables.userPhoneNumber = null;
        Variables.mLoginState = AppConstants.LOGIN_STATE.LOGIN;
        Variables.IsLoadCarDataSucc = Variables.isIdentification = false;
        PersonInfoModel.getInstance().setPersonInfo(null);
        JobManager jobs = MucaoApplication.getContext().getJobManager();
        jobs.addJobInBackground(new LoginJob(phone, "i", "北京", "", phone));
        jobs.addJobInBackground(new UpdateGarageJob());
        waitUntil("login", () -> phone.equals(Variables.userPhoneNumber) && Variables.IsLoadCarDataSucc);
    }

    /** Loads the car catalogue into Variables.mCarData from the stub server, as the start does (UpdateGarageJob). */
    public static void carData() throws Exception {
        Variables.mCarData = new java.util.HashMap<>();
        MucaoApplication.getContext().getJobManager().addJobInBackground(new com.lantera.chemucao.jobs.UpdateGarageJob());
        waitUntil("car catalogue", () -> !Variables.mCarData.isEmpty());
    }

    /** Runs the main looper (and its delayed tasks) until cond holds: the app's jobs answer on other threads. */
    public static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, cond.call());
    }

    /** Lets the main looper run the tasks due in the next ms milliseconds. */
    public static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(Looper.getMainLooper().isCurrentThread());
    }
}
