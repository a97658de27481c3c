/*
 * Runs the app from splash into the intro guide, pages to its last page and presses enter, then
 * reports which screen starts next. Both tests share throughGuide. The first also checks that the
 * guide flag is cleared, so a second start skips the guide. The second saves a login first, so
 * enter leads home instead of to login.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.ui.LoginFlow.next;
import static com.lantera.chemucao.ui.LoginFlow.open;
import static com.lantera.chemucao.ui.SplashActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lantera.chemucao.R;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro guide: shown once, its last page leads on to login (or home when logged in). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    /** Starts the app, pages to the last guide page, presses enter and returns the next screen's name. */
    private static String throughGuide() throws Exception {
        open(SplashActivity.class, null);
        Intent guide = next();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity act = open(GuideActivity.class, guide);
        ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
        // Four adapter pages and four indicator children must agree; a mismatch fails here before
        // any paging.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) act.findViewById(R.id.linearLayout)).getChildCount());
        pager.setCurrentItem(3);
        // Idling the main looper runs what setCurrentItem queued, so the pager really sits on the
        // last page before enter is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.click_enter).performClick();
        return LoginFlow.nextName();
    }

    @Test
    public void guideShowsOnceThenLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), throughGuide());
        assertFalse(MethodsUtils.getShowGuide());
        // With the guide flag now false, a fresh start goes straight to login without the guide.
        assertEquals(LoginActivity.class.getName(), start());
    }

    @Test
    public void loggedInGuideLeadsHome() throws Exception {
        MethodsUtils.saveLoginInfo("13800000001");
        assertEquals(HomeActivity.class.getName(), throughGuide());
    }
}
