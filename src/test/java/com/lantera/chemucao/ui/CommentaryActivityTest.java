/*
 * One Robolectric test pages through the usage guide. The first click on next keeps that button
 * visible; the second hides it and shows start, and clicking start finishes the activity. The
 * process-wide default uncaught-exception handler is saved before the activity is built and
 * restored in finally, even if an assertion fails.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.*;

import android.view.View;

import com.lantera.chemucao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The usage guide, three pages. */
@RunWith(RobolectricTestRunner.class)
public class CommentaryActivityTest {

    @Test
    public void pagesThroughTheGuideAndLeaves() {
        // Read before setup, because setting up the guide replaces the handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ActivityController<CommentaryActivity> c = Robolectric.buildActivity(CommentaryActivity.class).setup();
            View next = c.get().findViewById(R.id.intentBtn1), start = c.get().findViewById(R.id.intentBtn2);
            next.performClick();
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            assertEquals(View.GONE, next.getVisibility());
            assertEquals(View.VISIBLE, start.getVisibility());
            start.performClick();
            assertTrue(c.get().isFinishing());
            // The controller is destroyed after the finishing check, so the activity's teardown
            // runs inside the try.
            c.destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before); // the guide installs its crash logger for the whole process
        }
    }
}
