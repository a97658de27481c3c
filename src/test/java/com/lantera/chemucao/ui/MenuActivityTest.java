/*
 * Drives the older map-based home, MenuActivity, as a logged-in user. It taps its own car at the
 * map centre and a second car at a map coordinate, each time until a profile screen starts, then
 * clicks three buttons and checks the screen each one opens. Taps repeat inside waitUntil, as the
 * markers answer only once the map and its data have loaded.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.residemenu.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the map just above the point until a screen starts, and answers its intent. */
    private static Intent tapUntilOpened(String what, View map, Supplier<Point> at) throws Exception {
        Intent[] opened = new Intent[1];
        waitUntil(what, () -> {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // at.get() is called again for each event, so a point taken from the map
                // projection follows the map while it settles.
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.get().x, at.get().y - 5, 0));
            }
            // next() takes the intent off the queue; a non-null one ends the polling and is kept
            // in opened.
            return (opened[0] = next()) != null;
        });
        return opened[0];
    }

    /** The older map home marks my car and the nearby cars (a tap opens the car's profile); its buttons open their screens. */
    @Test
    public void oldMapHome() throws Exception {
        AppTestSupport.login("13800000001");
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View map = a.findViewById(R.id.map_view);
        // The map centre is where the user's own car marker is tapped.
        Intent profile = tapUntilOpened("my car", map, () -> new Point(map.getWidth() / 2, map.getHeight() / 2));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // HomeFragment.mBaiduMap projects the coordinate to a screen point on every try, so the
        // tap lands on the other car's marker.
        profile = tapUntilOpened("李娜's car", map, () -> HomeFragment.mBaiduMap.getProjection().toScreenLocation(new LatLng(39.9085, 116.3975)));
        // The second car's profile is told apart by its car_no extra, not by the screen class.
        assertEquals("京B23456", profile.getStringExtra("car_no"));
        int[] buttons = {R.id.spitslot, R.id.audio_btn, R.id.expore};
        Class<?>[] screens = {SpitslotActivity.class, AudioRecordActivity.class, ExploreActivity.class};
        // buttons[i] and screens[i] pair by index, and each click is checked before the next.
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }
}
