/*
 * Runs Launcher once per login state and compares the screens it reports, in order, as one list
 * string. Without a saved login the run goes from the splash through four guide pages to login.
 * With a saved login it goes to home and then each of the four home tab buttons.
 */
package com.lantera.chemucao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's start command, both ways: what a fresh install and a device with a saved login reach. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void freshInstallGoesThroughTheGuideToLogin() throws Exception {
        // Guide pages after the first carry a -pageN suffix, so each guide page shows as its own
        // entry in the list.
        assertEquals("[SplashActivity, GuideActivity, GuideActivity-page2, GuideActivity-page3, GuideActivity-page4,"
                + " LoginActivity]", new Launcher().run(false).toString());
    }

    @Test
    public void savedLoginGoesStraightHome() throws Exception {
        assertEquals("[SplashActivity, HomeActivity, HomeActivity-btn_home_map, HomeActivity-btn_home_squre,"
                + " HomeActivity-btn_home_message, HomeActivity-btn_home_car]", new Launcher().run(true).toString());
    }
}
