/*
 * A Robolectric test walks the car-style choice from the settings page through brand and then
 * model, building each chooser from the intent its predecessor started. Results are handed back
 * manually with receiveResult in reverse order: from models to brands, then from brands to
 * settings. The last checks read the label and model key settings stores. row finds an item by its
 * displayed name in the sticky-header list.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.stickylistheader.StickyListHeadersListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarStyleChooseActivityTest {

    /** The shown row whose name is the given text. */
    private static View row(StickyListHeadersListView sticky, String name) {
        // Only rows currently attached to the wrapped list are searched, so an item scrolled off
        // screen is not found.
        ListView list = sticky.getWrappedList();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup box = (ViewGroup) list.getChildAt(i);
            // Each child is a container whose last child is the item row; any header view comes
            // before it.
            View row = box.getChildAt(box.getChildCount() - 1);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
        }
        // Failing fast with the wanted name, instead of returning null for a later
        // NullPointerException.
        throw new AssertionError("no row " + name);
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    @Test
    public void choosesBrandThenModel() throws Exception {
        AppTestSupport.login("13800000002");
        SettingActivity s = AppTestSupport.start(SettingActivity.class, null).get();
        s.findViewById(R.id.car_style).performClick();
        Intent toBrands = shadowOf(s).getNextStartedActivity();
        CarStyleChooseActivity brands = Robolectric.buildActivity(CarStyleChooseActivity.class, toBrands).setup().get();
        // brands sorted by the pinyin initial of their names
        assertArrayEquals(new String[]{"A", "B", "D", "F", "J", "R", "X"}, brands.mAdapter.getSections());
        row(brands.mStickyListView, "比亚迪").performClick();
        Intent toModels = shadowOf(brands).getNextStartedActivity();
        CarSubStyleChooseActivity models = Robolectric.buildActivity(CarSubStyleChooseActivity.class, toModels).setup().get();
        // The chosen brand's models fall under two initials.
        assertArrayEquals(new String[]{"H", "T"}, models.mAdapter.getSections());
        row(models.mStickyListView, "唐").performClick();
        // Order matters: brands must receive the models' result first, since that is when brands
        // produces the result passed on to settings.
        shadowOf(brands).receiveResult(toModels, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        shadowOf(s).receiveResult(toBrands, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("比亚迪 唐", SettingActivityTest.text(s, R.id.car_style));
        // The settings page keeps the model's key alongside the shown brand and model names.
        assertEquals("byd_tang", s.carStyleModelKey);
    }
}
