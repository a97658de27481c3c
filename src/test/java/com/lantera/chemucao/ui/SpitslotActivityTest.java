/*
 * Robolectric tests of posting spits about a car: from SpitslotActivity by a typed plate, and from
 * LeaveMessageActivity reached through a car's ProfileActivity. setUp signs in as 13800000001
 * before each test. Results are checked in the stub server's posts list, where last() reads the
 * newest entry, and in toasts and started intents. One test points http.proxyPort at port 1 and
 * restores it in finally, so the change does not outlast that test.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A text spit at a plate, a message from a car's profile; signed in as 张伟 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class SpitslotActivityTest {

    @Before
    public void setUp() throws Exception {
        login("13800000001");
    }

    /**
     * Reads the newest post, so callers expect at least one post to have been stored.
     */
    static ObjectNode last() {
        return StubServer.store().posts.get(StubServer.store().posts.size() - 1);
    }

    @Test
    public void spitsAtACarByItsPlate() throws Exception {
        Variables.isCar = false; // as a road's page leaves it
        SpitslotActivity a = Robolectric.buildActivity(SpitslotActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.car_number)).setText("京c34567");
        // Tapping this preset before commit is what sends the text 乱停乱放 followed by a space.
        a.findViewById(R.id.comemntBtn2).performClick();
        a.findViewById(R.id.commit_btn).performClick();
        // peek leaves the intent queued for getNextStartedActivity below.
        waitUntil("the share screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("乱停乱放 ", share.getStringExtra("result"));
        // The plate was typed as 京c34567 and is stored uppercased as 京C34567; target and text are
        // joined with a space so one assert checks both.
        assertEquals("京C34567 乱停乱放 ", last().get("target").asText() + " " + last().get("text").asText());
    }

    /** The user taps commit twice quickly: the spit is posted once. */
    @Test
    public void aDoubleTapPostsOnce() throws Exception {
        SpitslotActivity a = Robolectric.buildActivity(SpitslotActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.car_number)).setText("京c34567");
        a.findViewById(R.id.comemntBtn2).performClick();
        // Counted before the clicks, so the check below counts only posts added by this test.
        int before = StubServer.store().posts.size();
        a.findViewById(R.id.commit_btn).performClick();
        a.findViewById(R.id.commit_btn).performClick();
        waitUntil("the share screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Thread.sleep(1000); // time for a second submission to arrive, had one been queued
        assertEquals(before + 1, StubServer.store().posts.size());
    }

    /** ProfileActivity of a car, opened as the car list does (it keeps the plate in Variables.clickedCarNumber). */
    ProfileActivity profile(String plate) {
        Variables.clickedCarNumber = plate;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("car_no", plate);
        return Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
    }

    LeaveMessageActivity leave(ProfileActivity p, String text) {
        p.findViewById(R.id.leaveMessage).performClick();
        // The activity is built from the intent the profile's click started, so it gets whatever
        // that intent carries.
        LeaveMessageActivity a = Robolectric.buildActivity(LeaveMessageActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.comment_et)).setText(text);
        // Returns right after the click; callers wait for the outcome themselves.
        a.findViewById(R.id.commit_btn).performClick();
        return a;
    }

    @Test
    public void leavesAnAnonymousMessageFromACarsProfile() throws Exception {
        LeaveMessageActivity a = leave(profile("京B23456"), "谢谢让路");
        waitUntil("sent", a::isFinishing);
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        // After sending, the activity starts another screen with car_no set to the same plate.
        assertEquals("京B23456", shadowOf(a).getNextStartedActivity().getStringExtra("car_no"));
        // The stored post marks the message anonymous with y.
        assertEquals("京B23456 y 谢谢让路", last().get("target").asText() + " " + last().get("anonymous").asText()
                + " " + last().get("text").asText());
    }

    @Test
    public void aMessageLostOnTheNetworkClosesItsDialog() throws Exception {
        // The old value is kept so finally can put it back.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there: the network fails
        try {
            LeaveMessageActivity a = leave(profile("京B23456"), "谢谢让路");
            waitUntil("the failure", () -> "吐槽失败".equals(ShadowToast.getTextOfLatestToast()));
            // On failure the dialog is no longer showing and the activity stays open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
