/*
 * One Robolectric test opens the road picker with no extras, waits for its list of nearby roads,
 * checks that the nearest road is listed first, and taps it to check the name returned as the
 * activity result.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lantera.chemucao.R;

@RunWith(RobolectricTestRunner.class)
public class RoadChooseLocationActivityTest {

    /** The roads around the device are listed nearest first; picking one hands its name back. */
    @Test
    public void choosesNearbyRoad() throws Exception {
        RoadChooseLocationActivity a = Robolectric.buildActivity(RoadChooseLocationActivity.class).setup().get();
        ListView roads = (ListView) a.findViewById(R.id.road_choose_lv);
        // The road list is filled asynchronously, so the test polls until the adapter is set.
        waitUntil("roads", () -> roads.getAdapter() != null);
        // Builds the first row straight from the adapter, since the list has not laid out its
        // children.
        TextView first = (TextView) roads.getAdapter().getView(0, null, roads).findViewById(R.id.road_name_tv);
        assertEquals("南池子大街", first.getText().toString());
        roads.performItemClick(first, 0, 0);
        // The tap sets RESULT_OK and puts the road's name in the "road_name" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("南池子大街", shadowOf(a).getResultIntent().getStringExtra("road_name"));
    }
}
