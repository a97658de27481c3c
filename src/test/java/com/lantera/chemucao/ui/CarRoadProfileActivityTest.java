/*
 * Robolectric tests for the profile page of a car or road. Unlike the car-or-road page, it takes
 * its target from the Variables globals rather than intent extras, and is driven through create,
 * start, postCreate, visible and resume. open waits until the support count stops reading "0", the
 * sign that the page's data has been bound; only then does each test check owner line, thumbs,
 * visitors or the bar's buttons. Server-side effects are awaited after page.pause(), and tearDown
 * destroys the controller after each test.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarRoadProfileActivityTest {
    /**
     * The controller is kept rather than just the activity, so tests can pause the page and
     * tearDown can destroy it.
     */
    private ActivityController<CarRoadProfileActivity> page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        page.destroy();
    }

    /** Opens the page of a car or road as CarRoadProfileActivity.show does, and waits for its thumbs. */
    private void open(String target, boolean isCar) throws Exception {
        // The page reads these globals when it is created, so they must be set before
        // buildActivity.
        Variables.curNameOrVehicle = target;
        Variables.isCar = isCar;
        // the window is up before the page's reply can arrive, as on a device (its fragments drop replies until then)
        page = Robolectric.buildActivity(CarRoadProfileActivity.class).create().start().postCreate(null).visible().resume();
        // The support count starts as "0", so this wait only ends for targets whose stored up
        // count is not zero.
        waitUntil("page data", () -> !"0".equals(text(R.id.profile_received_comments_support_num)));
    }

    private String text(int id) {
        return ((TextView) page.get().findViewById(id)).getText().toString();
    }

    private int visitors() {
        return ((RecyclerView) page.get().findViewById(R.id.profile_latest_visitors_rv)).getAdapter().getItemCount();
    }

    @Test
    public void carPageHeadThumbsAndVisitors() throws Exception {
        open("京A12345", true);
        waitUntil("owner", () -> "张伟".equals(text(R.id.selfinfo_nickname_tv)));
        // Detail line built from the owner's stub record.
        assertEquals("北京第1位用户,期权影响力30", text(R.id.selfinfo_detail_tv));
        assertEquals("12", text(R.id.profile_received_comments_support_num));
        assertEquals("3", text(R.id.profile_received_comments_aganist_num));
        assertEquals(2, visitors());
        page.get().findViewById(R.id.profile_received_comments_support).performClick();
        // The count goes from 12 to 13 on the page before any server reply.
        assertEquals("13", text(R.id.profile_received_comments_support_num));
        page.pause();
        // path yields a missing node that reads as 0 while the entry is absent, so the wait keeps
        // polling instead of throwing.
        waitUntil("thumb stored", () -> StubServer.store().stats.get("京A12345").path("up").asInt() == 13);
    }

    @Test
    public void roadPage() throws Exception {
        open("长安街", false);
        // For a road the road header is shown.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.profile_road_header_info).getVisibility());
        assertEquals("5", text(R.id.profile_received_comments_support_num));
        assertEquals(1, visitors());
        // With one visitor present, the no-visitors hint stays hidden.
        assertEquals(View.GONE, page.get().findViewById(R.id.no_visitors_hint_tv).getVisibility());
    }

    /** The page's bar shows the follow state; a message, a chat with the owner; unfollowing reaches the server. */
    @Test
    public void followMessageAndChat() throws Exception {
        // The router is reset before the page opens, because the chat button goes through it.
        com.avos.avoscloud.im.v2.AVIMRouter.reset();
        open("京A12345", true);
        android.widget.CheckBox follow = (android.widget.CheckBox) page.get().findViewById(R.id.follow_cb);
        // The checkbox is set from the page's data once it arrives, so it is polled rather than
        // read at once.
        waitUntil("followed", follow::isChecked);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        page.get().findViewById(R.id.leave_message_tv).performClick();
        assertEquals(LeaveCarMessageActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        page.get().findViewById(R.id.chat_tv).performClick();
        // The chat activity is started asynchronously; peek leaves the intent in the queue, so the
        // next line still reads it.
        waitUntil("chat", () -> app.peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Unchecking the box unfollows the car; the stored follow list is then polled for the
        // plate's removal.
        follow.performClick();
        page.pause();
        waitUntil("unfollowed", () -> !StubServer.store().user("13800000002").get("concerns").toString().contains("京A12345"));
    }
}
