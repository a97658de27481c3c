package com.lantera.chemucao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.jobs.LoginJob;
import com.lantera.chemucao.jobs.UpdateGarageJob;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.stubserver.StubServer;
import com.squareup.otto.Bus;
import com.path.android.jobqueue.JobManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the job tests share: the stub server (reset per test) and waiting for the app's own threads. */
public final class AppTestSupport {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Starts the stub server once and gives this test a fresh store; the device can play the app's sounds. */
    public static void server() {
        forgetEarlierSubscribers();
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

    /** Starts the activity (intent may be null) up to resumed; close() destroys it. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        return c;
    }

    /** Destroys what start() opened, so no screen stays subscribed to the bus after its test. */
    public static void close() {
        for (ActivityController<?> c : STARTED) c.destroy();
        STARTED.clear();
    }

    /** Screens of earlier tests in this JVM were never destroyed: the app's one bus must not call them. */
    private static void forgetEarlierSubscribers() {
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                Field f = Bus.class.getDeclaredField(name);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(BusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
