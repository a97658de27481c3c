/*
 * Robolectric tests of the cash-out screen for the stub server's user 13800000001. setUp signs in,
 * grants READ_PHONE_STATE and starts ShareToMoneyActivity, then waits until the remaining-options
 * text shows 30, so every test begins from a loaded page. tearDown calls AppTestSupport.close
 * after each test. The history tests reach HistoryShareSspActivity through the intent the cash-out
 * page starts. One of them edits the stub server's history array before opening it to set how many
 * rows the page gets.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cash-out page of 13800000001 (30 options at 0.5 each), its income history and the option pool. */
@RunWith(RobolectricTestRunner.class)
public class ShareToMoneyActivityTest {
    /**
     * The started cash-out activity, set in setUp and read by openHistory and the tests.
     */
    private ShareToMoneyActivity money;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000001");
        // Granted before the activity is started, so the permission is already held when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        money = AppTestSupport.start(ShareToMoneyActivity.class, null).get();
        // setUp blocks here until the count has arrived, so the assertions read the answered text
        // rather than whatever showed before it.
        waitUntil("options", () -> text(money.findViewById(R.id.tv_leave_share)).contains("30"));
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    /**
     * Casts without checking, so each id passed in must name a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Opens the income history from the cash-out page, once its list has an adapter. */
    private PullToRefreshListView openHistory() throws Exception {
        money.findViewById(R.id.iv_right0).performClick();
        // The click only records an intent; AppTestSupport.start builds the history activity from
        // that intent.
        HistoryShareSspActivity a = AppTestSupport.start(HistoryShareSspActivity.class, shadowOf(money).getNextStartedActivity()).get();
        PullToRefreshListView ptr = a.findViewById(R.id.ptrsv_refresh);
        // The wait is only for an adapter, not a row count, so callers can assert their own
        // counts, including the ten-row case.
        waitUntil("history", () -> ptr.getRefreshableView().getAdapter() != null);
        return ptr;
    }

    @Test
    public void optionsAndCashValue() {
        assertEquals("你目前剩余期权 30 股", text(money.findViewById(R.id.tv_leave_share)));
        assertEquals("可提现金额 15.0 元", text(money.findViewById(R.id.tv_change_money)));
    }

    @Test
    public void incomeHistory() throws Exception {
        PullToRefreshListView ptr = openHistory();
        ListView list = ptr.getRefreshableView();
        // advance(100) runs before child views are read, since getChildAt needs the rows laid out.
        AppTestSupport.advance(100);
        assertEquals(4, list.getAdapter().getCount());
        // Rows 0 and 2 are picked because the first is an income of 5 shares and the third a
        // cash-out of 10.
        View first = list.getChildAt(0), cashOut = list.getChildAt(2);
        assertEquals("+5股", text(first.findViewById(R.id.tv_share)));
        assertEquals("¥  0.25", text(first.findViewById(R.id.tv_money)));
        assertEquals("-10股", text(cashOut.findViewById(R.id.tv_share)));
        assertEquals("提现", text(cashOut.findViewById(R.id.tv_title)));
        // After the refresh the count is still 4, so the reload replaces the rows rather than
        // appending to them.
        ptr.setRefreshing();
        waitUntil("reloaded", () -> !ptr.isRefreshing());
        assertEquals(4, list.getAdapter().getCount());
    }

    /** A full first page, then a refresh that finds none left: pulling up asks for no page past the empty list. */
    @Test
    public void historyEmptiedByRefreshHasNoMorePages() throws Exception {
        ArrayNode history = StubServer.store().user("13800000001").withArray("history");
        // The four seeded entries plus these six give the ten rows asserted next, a full first
        // page.
        for (int i = 0; i < 6; i++) history.addObject().put("days", 5).put("score", "1").put("pk", "分享");
        PullToRefreshListView ptr = openHistory();
        assertEquals(10, ptr.getRefreshableView().getAdapter().getCount());
        // Emptying the store after the first page makes the refresh come back with no rows.
        history.removeAll();
        ptr.setRefreshing();
        waitUntil("emptied", () -> !ptr.isRefreshing());
        long t = SystemClock.uptimeMillis();
        // A drag from y=300 up to y=0 is the pull-up gesture; all three events share the down time
        // t so they form one gesture.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 0, 0));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFriendsSharesOptionCard() {
        money.findViewById(R.id.iv_invite_friends).performClick();
        OptionPoolActivity a = AppTestSupport.start(OptionPoolActivity.class, shadowOf(money).getNextStartedActivity()).get();
        a.findViewById(R.id.btn_share_friend).performClick();
        // The share screen is started from the application rather than the OptionPoolActivity, so
        // it is read from the application's shadow.
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
