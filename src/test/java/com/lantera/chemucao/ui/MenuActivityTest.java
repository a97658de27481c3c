package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J18: the older map home marks my car (a tap opens its profile); its buttons open their screens. */
    @Test
    public void oldMapHome() throws Exception {
        AppTestSupport.login("13800000001");
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View map = a.findViewById(R.id.map_view);
        Intent[] profile = new Intent[1];
        waitUntil("my car", () -> {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f - 5, 0));
            }
            return (profile[0] = next()) != null;
        });
        assertEquals(ProfileActivity.class.getName(), profile[0].getComponent().getClassName());
        int[] buttons = {R.id.spitslot, R.id.audio_btn, R.id.expore};
        Class<?>[] screens = {SpitslotActivity.class, AudioRecordActivity.class, ExploreActivity.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }
}
