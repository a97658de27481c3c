/*
 * Robolectric tests for the car profile of plate 京A12345, viewed while logged in as 13800000002.
 * Each test logs in itself and then waits for the owner's nickname, which shows that the
 * asynchronous profile load has finished. The tests check the header text, the received-comments
 * list, and the thumbs-up counter, which is later found stored in the stub server's stats. One
 * test builds comment rows by hand to test row reuse by the adapter.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    /**
     * Finds the view by id under v and reads its text; the id must belong to a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A row that showed 李娜's comment, reused for the anonymous one, keeps the anonymous icon once portraits load. */
    @Test
    public void recycledRowShowsAnonymousIcon() throws Exception {
        AppTestSupport.login("13800000002");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("car_no", "京A12345");
        // Working on the decor view lets the helper look up any view in the window.
        View a = AppTestSupport.start(ProfileActivity.class, i).get().getWindow().getDecorView();
        waitUntil("profile", () -> "张伟".equals(text(a, R.id.profile_activity_header_self_info_nickname_tv)));
        ListView comments = a.findViewById(R.id.noScrollListview);
        ListAdapter adapter = comments.getAdapter();
        // The row built for position 0 is passed back as convertView for position 1. This makes
        // the adapter reuse 李娜's row for the anonymous comment, just as a scrolling list would.
        View anon = adapter.getView(1, adapter.getView(0, null, comments), comments);
        // A fresh row for position 0 gives a portrait load whose arrival the test can wait for.
        View named = adapter.getView(0, null, comments);
        for (View row : new View[]{anon, named}) {
            // Rows built outside the list have no size, so each one is measured at an exact width
            // of 480 with free height and then laid out.
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            row.layout(0, 0, 480, row.getMeasuredHeight());
        }
        ImageView namedIcon = named.findViewById(R.id.received_messages_user_ic);
        // Once 李娜's portrait has arrived as a bitmap, any load the reused row started has had its
        // chance to land, so the anonymous check that follows means something.
        waitUntil("李娜's portrait", () -> {
            AppTestSupport.advance(100); // the image loader hands out answers in 100 ms batches
            return namedIcon.getDrawable() instanceof BitmapDrawable;
        });
        ImageView anonIcon = anon.findViewById(R.id.received_messages_user_ic);
        // The reused row must still show the default anonymous icon resource and not 李娜's
        // portrait.
        assertEquals(R.drawable.profile_activity_visitors_default_anony_ic, shadowOf(anonIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void carProfileWithCommentsAndThumbs() throws Exception {
        AppTestSupport.login("13800000002");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("car_no", "京A12345");
        ActivityController<ProfileActivity> c = AppTestSupport.start(ProfileActivity.class, i);
        View a = c.get().getWindow().getDecorView();
        waitUntil("profile", () -> "张伟".equals(text(a, R.id.profile_activity_header_self_info_nickname_tv)));
        // The header's detail line joins the owner's rank and option influence in one string.
        assertEquals("北京第1位用户,期权影响力30", text(a, R.id.profile_activity_header_self_info_detail_tv));
        assertEquals("12", text(a, R.id.profile_received_comments_support_num));
        ListView comments = a.findViewById(R.id.noScrollListview);
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("李娜", text(comments.getAdapter().getView(0, null, comments), R.id.received_messages_user_name));
        // A comment without an author shows as "匿名用户".
        assertEquals("匿名用户", text(comments.getAdapter().getView(1, null, comments), R.id.received_messages_user_name));
        a.findViewById(R.id.profile_received_comments_support).performClick();
        // The count rises from 12 to 13 as soon as the tap is made.
        assertEquals("13", text(a, R.id.profile_received_comments_support_num));
        // The activity is paused before the wait, and the test then polls the stub store until it
        // records 13 under the plate's "up" field.
        c.pause();
        waitUntil("thumb stored", () -> StubServer.store().stats.get("京A12345").path("up").asInt() == 13);
    }
}
