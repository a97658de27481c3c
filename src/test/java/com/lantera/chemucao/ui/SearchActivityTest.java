/*
 * One Robolectric test walks through the plate search. Tapping search with nothing typed, or with
 * a plate that is too short, shows a toast. Picking the first province from the grid hides the
 * province keyboard. The typed letters are upper-cased and cut to 7 characters, and only a
 * complete plate starts the car page and finishes the search screen.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The province from the grid, the rest typed in any case (cut at 7); only a whole plate opens its car's page. */
    @Test
    public void findsCarByPlate() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View search = a.findViewById(R.id.explore_search);
        search.performClick();
        // An empty field gives the "车牌号不能空！" toast.
        assertEquals("车牌号不能空！", ShadowToast.getTextOfLatestToast());
        GridView provinces = (GridView) a.findViewById(R.id.ggv_search_gridView);
        // Taps the first province cell; the later assertion shows that it puts 京 into the field.
        provinces.performItemClick(provinces.getAdapter().getView(0, null, provinces), 0, 0);
        // Advancing 500 ms lets the province keyboard finish hiding before its visibility is
        // checked.
        AppTestSupport.advance(500);
        assertEquals(View.GONE, a.findViewById(R.id.rl_search_keyboard_area).getVisibility());
        EditText plate = (EditText) a.findViewById(R.id.explore_edittext);
        plate.append("b2345");
        search.performClick();
        // 京b2345 has only six characters, so the plate is refused with "车牌号不正确！".
        assertEquals("车牌号不正确！", ShadowToast.getTextOfLatestToast());
        plate.append("67");
        // The text 京b2345 with 67 appended has 8 characters; it is upper-cased and cut to 7 as
        // 京B23456, so the final 7 is dropped.
        assertEquals("京B23456", plate.getText().toString());
        search.performClick();
        Intent car = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The plate and the car flag are joined into one string so that a single assertion checks
        // both extras.
        assertEquals("京B23456 true", car.getStringExtra("carOrRoad") + " " + car.getBooleanExtra("isCar", false));
        // Starting the car page also finishes the search screen.
        assertTrue(a.isFinishing());
    }
}
