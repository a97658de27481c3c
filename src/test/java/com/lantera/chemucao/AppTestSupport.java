package com.lantera.chemucao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.avos.avoscloud.im.v2.AVIMRouter;
import com.baidu.tts.client.SpeechSynthesizer;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.jobs.LoginJob;
import com.lantera.chemucao.jobs.UpdateGarageJob;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.utils.LifeServiceUtil;
import com.lantera.chemucao.stubserver.StubServer;
import com.squareup.otto.Bus;
import com.path.android.jobqueue.JobManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the job tests share: the stub server (reset per test) and waiting for the app's own threads. */
public final class AppTestSupport {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private static MucaoApplication last;
    private static final List<String> SET_BY_APP = Arrays.asList("installationId", "versionCode", "screenWidthForPortrait",
            "screenHeightForPortrait");

    private AppTestSupport() {
    }

    /** Starts the stub server once and gives this test a fresh store; the device can play the app's sounds. */
    public static void server() {
        forgetEarlierApps();
        forgetEarlierSubscribers();
        freshStatics();
        StubServer.start();
        StubServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Fresh server, then signs in as LoginActivity does (LoginJob: prefs, PersonInfo row, Variables) with the car catalogue. */
    public static void login(String phone) throws Exception {
        server();
        Variables.mLoginState = AppConstants.LOGIN_STATE.LOGIN;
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

    /** Requests and jobs of earlier tests' Applications must not answer into this one (on the same main looper). */
    private static void forgetEarlierApps() {
        MucaoApplication app = MucaoApplication.getContext();
        if (last != null && last != app) {
            for (RequestQueue q : new RequestQueue[]{last.getRequestQueue(), last.getPhotoRequestQueue()}) {
                q.cancelAll(r -> true);
                q.stop();
            }
            last.getJobManager().stop();
        }
        last = app;
    }

    /** The app's static state as a new process has it; what this test's MucaoApplication.onCreate set stays. */
    private static void freshStatics() {
        try {
            for (Field f : Variables.class.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || SET_BY_APP.contains(f.getName())) continue;
                Class<?> t = f.getType();
                f.set(null, t == Map.class ? new HashMap<>() : t == List.class ? new ArrayList<>()
                        : t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null);
            }
            for (String n : "CarProfileInfo CarRoadProfileInfo Cars Club ClusterItems FansInfo FollowInfo HistoryShareInfo "
                    .concat("LifeServicePoints NeighborsInfo PersonProfileInfo PointTypeInfo ProfileInfo ReceivedMessage ShareInfo Task").split(" ")) {
                Class<?> c = Class.forName("com.lantera.chemucao.model." + n + "Model");
                Field d = c.getDeclaredField("mData");
                d.setAccessible(true);
                d.set(c.getMethod("getInstance").invoke(null), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Variables.mLoginState = AppConstants.LOGIN_STATE.NORMAL;
        PersonInfoModel.getInstance().setPersonInfo(null);
        SqureSpitAdapter.mPraising = false;
        LifeServiceUtil.lifePointTypeInfo = null;
        SpeechSynthesizer.getInstance().release();
        AVIMRouter.reset();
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
