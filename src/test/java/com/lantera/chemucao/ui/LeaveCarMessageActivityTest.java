/*
 * Signed in as one fixed phone, each test opens CarRoadProfileActivity for a plate or a road by
 * setting the statics it reads, then waits until its thumb count has loaded. Tests then leave a
 * message through the car or road message screen, thumb a road down, follow and unfollow a car, or
 * send a message after backing out of its progress dialog. Results are read from
 * StubServer.store(): posts, roadStats and the user's concerns array. page holds the current
 * controller, so tearDown can finish it.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, thumbs and follows from a car's or a road's page, signed in as 13800000004. */
@RunWith(RobolectricTestRunner.class)
public class LeaveCarMessageActivityTest {
    /**
     * Set by open and replaced when a test opens the page again; stays null if a test fails before
     * open.
     */
    ActivityController<CarRoadProfileActivity> page;

    @Before
    public void setUp() throws Exception {
        login("13800000004");
    }

    /** A late answer to this test's page must not reach the next test, which resets what the page reads. */
    @After
    public void tearDown() {
        if (page != null) page.get().finish();
    }

    /** The page of a car or road as CarRoadProfileActivity.show opens it, once its thumbs are in. */
    void open(String target, boolean isCar) throws Exception {
        // The page reads these statics while it is created, so they must be set before
        // buildActivity.
        Variables.curNameOrVehicle = target;
        Variables.isCar = isCar;
        // Steps the lifecycle through to resume with no saved state; the controller stays in page
        // so tests can pause and destroy it later.
        page = Robolectric.buildActivity(CarRoadProfileActivity.class).create().start().postCreate(null).visible().resume();
        TextView up = (TextView) page.get().findViewById(R.id.profile_received_comments_support_num);
        // The up count reads "0" until the server answers, so a non-zero value shows the thumbs
        // have loaded; this needs the target to have at least one up vote.
        waitUntil("the page", () -> !"0".equals(up.getText().toString()));
    }

    /** Opens the message screen from the page, sends what the check boxes or the text give, and waits for the page again. */
    ObjectNode leave(int checkBox, String text, Class<? extends Activity> screen) throws Exception {
        page.get().findViewById(R.id.leave_message_tv).performClick();
        // The intent the page started decides the message screen, and it is checked against screen
        // before that screen is built.
        Intent i = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, i).setup().get();
        // A checkBox of 0 skips the check box and a null text skips typing, so a caller can give
        // either one or both.
        if (checkBox != 0) a.findViewById(checkBox).performClick();
        if (text != null) ((EditText) a.findViewById(R.id.comment_et)).setText(text);
        a.findViewById(R.id.commit_btn).performClick();
        // Sending is asynchronous; the screen finishing marks that the answer came back.
        waitUntil("sent", () -> a.isFinishing());
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CarRoadProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Returns the last stored post, which is the one just sent as long as nothing else posted
        // meanwhile.
        return StubServer.store().posts.get(StubServer.store().posts.size() - 1);
    }

    @Test
    public void leavesAMessageOnACar() throws Exception {
        open("京A12345", true);
        ObjectNode p = leave(R.id.comemntBtn1, null, LeaveCarMessageActivity.class);
        // The expected text ends with a space: picking only the first check box sends its phrase
        // followed by a space, with anonymous "n".
        assertEquals("京A12345 vehicle 13800000004 n 开车太快 ", p.get("target").asText() + " " + p.get("type").asText()
                + " " + p.get("phone").asText() + " " + p.get("anonymous").asText() + " " + p.get("text").asText());
    }

    @Test
    public void leavesAMessageOnARoad() throws Exception {
        open("长安街", false);
        ObjectNode p = leave(0, "早高峰别走", LeaveRoadMessageActivity.class);
        // The road case leaves the phone out of its check and types the text instead of using a
        // check box.
        assertEquals("长安街 road n 早高峰别走", p.get("target").asText() + " " + p.get("type").asText()
                + " " + p.get("anonymous").asText() + " " + p.get("text").asText());
    }

    @Test
    public void thumbsARoadDown() throws Exception {
        open("长安街", false);
        page.get().findViewById(R.id.profile_received_comments_aganist).performClick();
        page.pause();
        // A down of 2 and an unchanged up of 5 are the road's stored counts after one thumb-down;
        // the check runs only after pause.
        waitUntil("the thumb stored", () -> StubServer.store().roadStats.get("长安街").path("down").asInt() == 2);
        assertEquals(5, StubServer.store().roadStats.get("长安街").path("up").asInt());
    }

    @Test
    public void followsAndUnfollowsACar() throws Exception {
        open("京A12345", true);
        page.get().findViewById(R.id.follow_cb).performClick();
        page.pause();
        waitUntil("followed", () -> follows("京A12345"));
        // The page is destroyed and reopened, so the checked box below comes from the server and
        // not from the earlier tap.
        page.destroy();
        open("京A12345", true);
        CheckBox follow = (CheckBox) page.get().findViewById(R.id.follow_cb);
        // The follow state arrives asynchronously, so the check box is polled until it is ticked.
        waitUntil("shown as followed", follow::isChecked);
        follow.performClick();
        page.pause();
        waitUntil("unfollowed", () -> !follows("京A12345"));
    }

    /** Sending a message and backing out of its progress dialog: once sent, the car page opens and the message screen closes. */
    @Test
    public void cancelledDialogStillClosesOnSuccess() throws Exception {
        open("京A12345", true);
        page.get().findViewById(R.id.leave_message_tv).performClick();
        Activity a = Robolectric.buildActivity(LeaveCarMessageActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.comemntBtn1).performClick();
        a.findViewById(R.id.commit_btn).performClick();
        // Backing out dismisses the progress dialog while the request is still under way; the
        // asserts below show success still opens the page and finishes the screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        waitUntil("sent", () -> "吐槽成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CarRoadProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    static boolean follows(String target) {
        // Jackson's withArray adds an empty concerns array when there is none, so a user without
        // follows gives false; the target is matched as a substring of the array's JSON text.
        return StubServer.store().user("13800000004").withArray("concerns").toString().contains(target);
    }
}
