/*
 * Opens the square through SqureSpitFragmentTest's feed helper and checks its two tabs and the
 * rich-users page. The first test focuses a comment box, switches tabs and expects the soft
 * keyboard to be hidden. The second keeps the rich-users list empty until the car data has loaded.
 * It then pages through 12, 17 and 27 users while rows are appended to StubServer's user store.
 */
package com.lantera.chemucao.squre;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.ui.SplashActivity;
import com.lantera.chemucao.stubserver.StubServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The square tab and its rich-users page, signed in as 张伟 (audi_a4l). */
@RunWith(RobolectricTestRunner.class)
public class SqureFragmentTest {
    final SqureSpitFragmentTest feed = new SqureSpitFragmentTest();

    @Before
    public void setUp() throws Exception {
        login("13800000001");
    }

    @After
    public void tearDown() {
        feed.tearDown();
    }

    /**
     * The square's tab strip: child 0 is the spit tab and child 1 is the rich-users tab.
     */
    ViewGroup tabs() {
        return (ViewGroup) feed.home.findViewById(R.id.tb_squre);
    }

    @Test
    public void twoTabsAndTheKeyboardHidesOnSwitch() throws Exception {
        feed.open();
        assertTrue(feed.home.findViewById(R.id.btn_home_squre).isSelected());
        assertEquals("吐槽", ((TextView) tabs().getChildAt(0)).getText().toString());
        assertEquals("高富帅", ((TextView) tabs().getChildAt(1)).getText().toString());
        View box = feed.row(0).findViewById(R.id.tv_squre_spit_commont_publish_content);
        long now = SystemClock.uptimeMillis();
        // A real touch event rather than performClick, so the box takes focus and raises the soft
        // keyboard.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        InputMethodManager imm = (InputMethodManager) feed.home.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        shadowOf(feed.home).setCurrentFocus(box.findFocus()); // Robolectric's Activity reports only what it is told
        tabs().getChildAt(1).performClick();
        advance(100);
        assertEquals(1, ((ViewPager) feed.home.findViewById(R.id.vp_squre)).getCurrentItem());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void richUsersWaitForTheCarDataAndPageOn() throws Exception {
        List<ObjectNode> users = StubServer.store().users;
        // Adds twelve copies of the fourth stored user, with phones 13900000010 to 13900000021, so
        // the list needs more than one page.
        for (int i = 10; i < 22; i++) users.add(users.get(3).deepCopy().put("phone", "139000000" + i).put("name", "车主" + i));
        // With car data marked as not loaded, the page must not fill its list, and after 2000 ms
        // the adapter is still null.
        Variables.IsLoadCarDataSucc = false;
        feed.open();
        tabs().getChildAt(1).performClick();
        SqureGfsFragment gfs = (SqureGfsFragment) feed.feed.getParentFragment().getChildFragmentManager().getFragments().get(1);
        SuperRecyclerView list = (SuperRecyclerView) gfs.getView().findViewById(R.id.recyclerView);
        advance(2000);
        assertNull(list.getAdapter());
        Robolectric.buildActivity(SplashActivity.class).setup(); // the start loads the car models
        until("the rich users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        RecyclerView rv = list.getRecyclerView();
        // The first row must show the car as the display name 奥迪 A4L, which depends on the car
        // data the splash loaded.
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("赵敏", ((TextView) first.findViewById(R.id.tv_gfs_name)).getText().toString());
        assertEquals("奥迪 A4L", ((TextView) first.findViewById(R.id.tv_gfs_car)).getText().toString());
        rv.scrollToPosition(11);
        // Scrolling to the last of twelve rows loads the next page, which adds five.
        until("the second page", () -> list.getAdapter().getItemCount() == 17);
        // those who joined meanwhile come next: each page's own counts move the offsets on
        for (int i = 22; i < 32; i++) users.add(users.get(3).deepCopy().put("phone", "139000000" + i).put("name", "车主" + i));
        // The next page takes the ten newcomers, so the list grows from 17 to 27.
        rv.scrollToPosition(16);
        until("the newcomers", () -> list.getAdapter().getItemCount() == 27);
    }
}
