/*
 * Robolectric tests of the my-car tab inside HomeActivity for 13800000001, against the stub
 * server's posts, stats and users. setUp signs in, and each test calls openCarTab. openCarTab
 * starts HomeActivity, taps the car tab and waits for both the up count and the comment grid. The
 * text, grid and next helpers then read from that activity. Some tests change the stub store
 * before opening the tab to set how many spits or which visitors the page gets; tearDown closes
 * the app after each test.
 */
package com.lantera.chemucao.ui.fragment;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.squre.SqureShareActivity;
import com.lantera.chemucao.stubserver.Store;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.CarFriendGroupActivity;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.MoreInfoActivity;
import com.lantera.chemucao.ui.PersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "my car" tab of 13800000001 (京A12345) in HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {
    /**
     * Set by openCarTab; the helpers read from it, so they work only after it has run.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    /** Opens the "my car" tab and waits for the car's page (京A12345: 12 up, 2 visitors, 2 spits). */
    private void openCarTab() throws Exception {
        home = AppTestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.btn_home_car).performClick();
        // The wait requires both the up count and a grid adapter, so the car's stats and its spits
        // have each loaded.
        waitUntil("car page", () -> "12".equals(text(R.id.tv_up_count)) && grid().getAdapter() != null);
        // advance(100) runs before tests read rows or child views.
        AppTestSupport.advance(100);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private GridView grid() {
        return home.findViewById(R.id.gv_comments);
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void carTabShowsOwnCar() throws Exception {
        openCarTab();
        assertEquals("京A12345", text(R.id.tv_license_plate_number));
        assertEquals("奥迪A4L", text(R.id.tv_car_model));
        assertEquals("3", text(R.id.tv_down_count));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_recent_visitors)).getAdapter().getItemCount());
        assertEquals(2, grid().getAdapter().getCount());
        ((PullToRefreshScrollView) home.findViewById(R.id.ptrsv_refresh)).setRefreshing();
        // With only two spits, the toast is already there right after setRefreshing, with no wait.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPageAddsSpitsAndNewVisitors() throws Exception {
        Store st = StubServer.store();
        // Eight copies of the first post, each with a new id, are added; the grid then shows 9 on
        // the first page and 10 after the next.
        for (int k = 0; k < 8; k++) st.posts.add(st.posts.get(0).deepCopy().put("id", "p" + k));
        openCarTab();
        assertEquals(9, grid().getAdapter().getCount());
        // A visitor put first in the stats arrives with the next page, taking the visitor list
        // from 2 to 3.
        st.stats.get("京A12345").withArray("visitors").insert(0, "13800000005");
        ((PullToRefreshScrollView) home.findViewById(R.id.ptrsv_refresh)).setRefreshing();
        // Reaching 10 means the next page was appended to the first page's 9.
        waitUntil("next page", () -> grid().getAdapter().getCount() == 10);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_recent_visitors)).getAdapter().getItemCount());
    }

    @Test
    public void voteUp() throws Exception {
        openCarTab();
        home.findViewById(R.id.tv_up_count).performClick();
        // The up count shows 13 on screen right after the tap.
        assertEquals("13", text(R.id.tv_up_count));
        // Once voted up, the down count is no longer clickable.
        assertFalse(home.findViewById(R.id.tv_down_count).isClickable());
        // The store is waited on separately, since the screen changes at once while the stored
        // count may come later.
        waitUntil("thumb stored", () -> StubServer.store().stats.get("京A12345").path("up").asInt() == 13);
    }

    /** A visitor's car opens; a visitor without a car (刘洋 here) opens nothing and says so. */
    @Test
    public void visitorOpensTheirCar() throws Exception {
        // Clearing 13800000004's vehicle gives the second visitor no car.
        StubServer.store().user("13800000004").put("vehicle", "");
        openCarTab();
        RecyclerView rv = home.findViewById(R.id.rv_recent_visitors);
        rv.getChildAt(0).findViewById(R.id.visitor_view_civ).performClick();
        Intent i = next();
        assertEquals(CarOrRoadActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("京B23456", i.getStringExtra("carOrRoad"));
        rv.getChildAt(1).findViewById(R.id.visitor_view_civ).performClick();
        assertNull(next());
        // advance(100) runs before the toast is read.
        AppTestSupport.advance(100);
        assertEquals("该用户未设置车牌号，无法访问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOpensDetail() throws Exception {
        openCarTab();
        // Position 1 is the second spit; its detail opens with the tag road.
        grid().performItemClick(null, 1, 1);
        Intent i = next();
        assertEquals(SqureDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("road", i.getStringExtra("tag"));
    }

    @Test
    public void shortcuts() throws Exception {
        openCarTab();
        // ids and to are parallel arrays: each click must start the class at the same index.
        int[] ids = {R.id.iv_person, R.id.iv_share, R.id.iv_setting, R.id.ll_owner_car_group};
        Class<?>[] to = {PersonActivity.class, SqureShareActivity.class, MoreInfoActivity.class, CarFriendGroupActivity.class};
        for (int k = 0; k < ids.length; k++) {
            home.findViewById(ids[k]).performClick();
            assertEquals(to[k].getName(), next().getComponent().getClassName());
        }
        // iv_person is tapped again for the phone extra, since the loop already consumed its first
        // intent.
        home.findViewById(R.id.iv_person).performClick();
        assertEquals("13800000001", next().getStringExtra("phone"));
    }
}
