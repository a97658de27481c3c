/*
 * Robolectric tests drive the car-or-road page against the stub server, logged in as one fixed
 * account. open starts the page with an intent carrying the plate or road name and an isCar flag,
 * then waits for the grid to get its adapter. Each test reads labels and counts from the page,
 * clicks views, and then checks one of two things: the activity started next, read from the
 * application's shadow, or what the stub server stored. Server checks go through waitUntil because
 * replies arrive asynchronously. Several tests first append nine copies of an existing post under
 * fresh ids, so the first page is full and a pull-up can fetch one more.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The car or road page as 张伟 (13800000001, follows 京B23456) sees it. */
@RunWith(RobolectricTestRunner.class)
public class CarOrRoadActivityTest {
    /**
     * Activity most recently started by open, or directly by a test; every view helper reads from
     * it, so a second open in one test moves all later reads to the new page.
     */
    private CarOrRoadActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so page loads and server writes are made as this account unless
        // a test logs in again.
        AppTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    private void open(String carOrRoad, boolean isCar) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarOrRoadActivity.class).putExtra("carOrRoad", carOrRoad).putExtra("isCar", isCar);
        a = AppTestSupport.start(CarOrRoadActivity.class, i).get();
        // The grid has no adapter until the first reply is bound; reading getCount before that
        // would throw a NullPointerException, so tests only read counts after this wait.
        waitUntil("page", () -> grid().getAdapter() != null);
    }

    private GridView grid() {
        return (GridView) a.findViewById(R.id.gv_comments);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each call removes one entry from the application's queue of started activities, so
     * consecutive calls return consecutive starts, and null once the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A car's page shows its model, thumbs, visitors, spits and that I follow it; a road's has no owner. */
    @Test
    public void showsCarAndRoad() throws Exception {
        open("京B23456", true);
        // The four values are joined with spaces: title plate, follow label, up count, then number
        // of spits in the grid, here 0 thumbs and 1 spit.
        assertEquals("京B23456 已关注 0 1", text(R.id.tv_title) + " " + text(R.id.tv_owner_car_group) + " " + text(R.id.tv_up_count) + " " + grid().getAdapter().getCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_recent_visitors)).getAdapter().getItemCount());
        open("长安街", false);
        // Road counts come from the stub's road data: 5 up and 1 down.
        assertEquals("5 1", text(R.id.tv_up_count) + " " + text(R.id.tv_down_count));
        // On a car page this button opens the owner (see moreSpitsDetailShareOwner); a road has no
        // owner, so the button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_right1).getVisibility());
    }

    /** One thumb per visit (both buttons lock), counted at once and on the server. */
    @Test
    public void thumbsUpOnce() throws Exception {
        open("京C34567", true);
        a.findViewById(R.id.tv_up_count).performClick();
        // After one thumb the opposite button stops taking clicks, which is what limits a visit to
        // a single thumb.
        assertFalse(a.findViewById(R.id.tv_down_count).isClickable());
        // The label changes before the server answers; the stored value is checked separately
        // below.
        assertEquals("1 0", text(R.id.tv_up_count) + " " + text(R.id.tv_down_count));
        waitUntil("thumb", () -> StubServer.store().stats.get("京C34567").get("up").asInt() == 1);
        // Confirms the up click did not also touch the down counter on the server.
        assertEquals(0, StubServer.store().stats.get("京C34567").get("down").asInt());
    }

    /** Unfollowing another's car reaches the server; my own car leads to its owners' group. */
    @Test
    public void followAndOwnersGroup() throws Exception {
        open("京B23456", true);
        a.findViewById(R.id.ll_owner_car_group).performClick();
        // The click toggles an existing follow off, so the label falls back to the follow prompt.
        assertEquals("+关注", text(R.id.tv_owner_car_group));
        waitUntil("unfollowed", () -> !StubServer.store().user("13800000001").get("concerns").toString().contains("京B23456"));
        // In the stub data this plate is the logged-in account's own car, so the same control
        // starts the owners' group activity instead of toggling follow.
        open("京A12345", true);
        a.findViewById(R.id.ll_owner_car_group).performClick();
        assertEquals(CarFriendGroupActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Pulling up loads the next nine spits, then says there are no more; a spit, share and owner open. */
    @Test
    public void moreSpitsDetailShareOwner() throws Exception {
        ObjectNode spit = StubServer.store().posts.get(3);
        // Nine copies with ids m0..m8 join the original spit: the first page shows nine, and the
        // pull-up below fetches the tenth.
        for (int n = 0; n < 9; n++) StubServer.store().posts.add(spit.deepCopy().put("id", "m" + n));
        open("京B23456", true);
        assertEquals(9, grid().getAdapter().getCount());
        // Lets 100 ms of scheduled work run, so the grid's cells are laid out before they are
        // measured.
        AppTestSupport.advance(100);
        View cell = grid().getChildAt(0), caption = cell.findViewById(R.id.tv_gridview_carname);
        // A cell shows either a car-name caption or a content caption; whichever is visible is the
        // one checked.
        if (caption.getVisibility() != View.VISIBLE) caption = cell.findViewById(R.id.tv_gridview_content);
        int[] c = new int[2], t = new int[2];
        cell.getLocationInWindow(c);
        caption.getLocationInWindow(t);
        // Both positions are window coordinates, so the caption's top plus its height must not
        // pass the cell's bottom; a zero height would mean it was never laid out.
        assertTrue("the caption fits its cell", caption.getHeight() > 0 && t[1] + caption.getHeight() <= c[1] + cell.getHeight());
        PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_to_refresh_scroll_view);
        pull.setRefreshing();
        waitUntil("next page", () -> grid().getAdapter().getCount() == 10);
        // Lets the first refresh finish before pulling again; the second pull finds nothing beyond
        // ten and shows the no-more toast.
        AppTestSupport.advance(3000);
        pull.setRefreshing();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        // The clicked view is built fresh from the adapter for position 0, which is enough for the
        // grid's item click listener to open the spit.
        grid().performItemClick(grid().getAdapter().getView(0, null, grid()), 0, 0);
        assertEquals("com.lantera.chemucao.squre.SqureDetailActivity", next().getComponent().getClassName());
        a.findViewById(R.id.iv_right0).performClick();
        // The share intent's tag extra is "car" for a car page.
        assertEquals("car 京B23456", next().getStringExtra("tag") + " 京B23456");
        a.findViewById(R.id.iv_right1).performClick();
        // The owner page receives the owner's phone number as an extra.
        assertEquals("13800000002", next().getStringExtra("phone"));
    }

    /** A road's next page and its thumb go to the road endpoints, not to the car ones. */
    @Test
    public void roadNextPageAndThumbDown() throws Exception {
        // Switches accounts for this test only, so the road thumb below is stored for this user.
        AppTestSupport.login("13800000002");
        ObjectNode spit = StubServer.store().posts.get(2);
        for (int n = 0; n < 9; n++) StubServer.store().posts.add(spit.deepCopy().put("id", "r" + n));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CarOrRoadActivity.show(from, "长安街", false);
        // The page is started from the intent that show produced on a plain activity, so the
        // extras show writes are the ones the page reads.
        a = AppTestSupport.start(CarOrRoadActivity.class, shadowOf(from).getNextStartedActivity()).get();
        // Waiting for count 9 as well as the adapter ensures the first page is fully bound before
        // the pull-up.
        waitUntil("page", () -> grid().getAdapter() != null && grid().getAdapter().getCount() == 9);
        ((PullToRefreshScrollView) a.findViewById(R.id.pull_to_refresh_scroll_view)).setRefreshing();
        waitUntil("next road page", () -> grid().getAdapter().getCount() == 10);
        a.findViewById(R.id.tv_down_count).performClick();
        assertFalse(a.findViewById(R.id.tv_up_count).isClickable());
        // The road's down count goes from 1 to 2 in roadStats rather than stats, which shows the
        // road endpoint was used; path keeps the wait from throwing while the entry is missing.
        waitUntil("road thumb stored", () -> StubServer.store().roadStats.get("长安街").path("down").asInt() == 2);
    }

    /** Pulling up for more spits when no new visitor came keeps the one visitor, with no rows announced as added. */
    @Test
    public void nextPageWithSameVisitors() throws Exception {
        ObjectNode spit = StubServer.store().posts.get(3);
        for (int n = 0; n < 9; n++) StubServer.store().posts.add(spit.deepCopy().put("id", "m" + n));
        open("京B23456", true);
        RecyclerView visitors = (RecyclerView) a.findViewById(R.id.rv_recent_visitors);
        // A one-element array, so the anonymous observer can add to a value the test reads
        // afterwards.
        int[] inserted = {0};
        visitors.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        ((PullToRefreshScrollView) a.findViewById(R.id.pull_to_refresh_scroll_view)).setRefreshing();
        waitUntil("next page", () -> grid().getAdapter().getCount() == 10);
        AppTestSupport.advance(100);
        // Expected: one visitor in the adapter, one visitor row on screen, and zero rows reported
        // as inserted.
        assertEquals("1 1 0", visitors.getAdapter().getItemCount() + " " + visitors.getChildCount() + " " + inserted[0]);
    }
}
