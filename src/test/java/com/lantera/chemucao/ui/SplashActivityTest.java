/*
 * Robolectric tests of app start through SplashActivity, using LoginFlow to open it and to name
 * the screen it starts next. setUp starts the stub server and clears the car-data flag and the
 * signed-in phone, so each test sees its own start. tearDown closes what LoginFlow opened. One
 * test edits the stub server's private seed by reflection to restrict the upgrade, and listens on
 * the Otto bus for FindNewVersionEvent.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.server;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static com.lantera.chemucao.ui.LoginFlow.nextName;
import static com.lantera.chemucao.ui.LoginFlow.open;
import static com.lantera.chemucao.ui.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNewVersionEvent;
import com.lantera.chemucao.stubserver.Store;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.utils.MethodsUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Start and auto-login, version check and car-model data at start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        server();
        // Cleared so the car-data waits below see this test's load, not a flag left by an earlier
        // test.
        Variables.IsLoadCarDataSucc = false;
        Variables.userPhoneNumber = null;
    }

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    /** Starts the app and returns the name of the screen the splash leads to. */
    static String start() throws Exception {
        open(SplashActivity.class, null);
        return nextName();
    }

    @Test
    public void savedLoginGoesHomeWithWelcomeBack() throws Exception {
        // Guide turned off, plus a saved login and settings, sends the splash to HomeActivity;
        // with none of them it goes to GuideActivity, as the next test shows.
        MethodsUtils.saveShowGuide(false);
        MethodsUtils.saveLoginInfo("13800000001");
        MethodsUtils.saveSettingInfo("张伟", "13800000001", "", "30", "京A12345", "audi_a4l", "y", "北京", "1", "m", "登陆");
        // With myName cleared, the welcome-back toast must take 张伟 from the saved settings.
        Variables.myName = null;
        assertEquals(HomeActivity.class.getName(), start());
        // advance(300) runs delayed work before the toast is checked.
        advance(300);
        toast("张伟" + RuntimeEnvironment.getApplication().getString(R.string.login_not_first));
    }

    @Test
    public void firstStartLoadsCarModelsFromTheServer() throws Exception {
        assertEquals(GuideActivity.class.getName(), start());
        waitUntil("car data", () -> Variables.IsLoadCarDataSucc);
        // Once the server's car data is in, audi_a4l maps to subname A4L and the saved car-info
        // version is 1.0.
        assertEquals("A4L", Variables.mCarData.get("audi_a4l").subname);
        assertEquals(1.0f, MethodsUtils.getCarInfoVersion(), 0);
    }

    @Test
    public void targetListLimitsOnlyTheUpgradeNotTheCarData() throws Exception {
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((ObjectNode) ((JsonNode) seed.get(StubServer.store())).at("/version/AND")).putArray("target").add("13800000002");
        Variables.versionCode = 9;
        List<Object> found = new ArrayList<>();
        // An anonymous subscriber collects any FindNewVersionEvent posted during the start.
        Object sub = new Object() {
            @Subscribe
            public void on(FindNewVersionEvent e) {
                found.add(e);
            }
        };
        BusProvider.getInstance().register(sub);
        try {
            start();
            waitUntil("car data", () -> Variables.IsLoadCarDataSucc);
            // Car data still loads while no upgrade event arrives, showing the target list limits
            // only the upgrade.
            assertTrue(found.isEmpty());
        } finally {
            // Unregistered in finally so the subscriber does not stay on the shared bus for later
            // tests.
            BusProvider.getInstance().unregister(sub);
        }
    }
}
