/*
 * Opens the explore screen with no intent, checks its title and the URL its WebView loaded, then
 * taps the back arrow and expects the activity to be finishing.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.lantera.chemucao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore page (declared, no route to it): its title, web page and back arrow. */
@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {

    @After
    public void tearDown() {
        // Every screen opened through LoginFlow.open is paused, stopped and destroyed here.
        LoginFlow.closeAll();
    }

    @Test
    public void explorePageShowsAndCloses() {
        // The intent is null; LoginFlow.open records the controller so that closeAll can tear it
        // down.
        ExploreActivity act = LoginFlow.open(ExploreActivity.class, null);
        assertEquals("探索", ((TextView) act.findViewById(R.id.title)).getText().toString());
        assertEquals("http://explore.sample-host.example/",
                shadowOf((WebView) act.findViewById(R.id.webview)).getLastLoadedUrl());
        act.findViewById(R.id.left).performClick();
        assertTrue(act.isFinishing());
    }
}
