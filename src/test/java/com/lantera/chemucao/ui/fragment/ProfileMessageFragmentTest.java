/*
 * Robolectric test of the message board on a road's CarRoadProfileActivity, signed in as
 * 13800000002 with Variables pointing at the road 长安街. It waits for the board's one seeded
 * message, then replies through the popup window opened from that row. It checks the new post in
 * the stub server's posts, then opens MessageActivity from see-more and waits for both messages
 * there.
 */
package com.lantera.chemucao.ui.fragment;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.CarRoadProfileActivity;
import com.lantera.chemucao.ui.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileMessageFragmentTest {

    /** A road page's board shows its messages; a reply reaches the server under the road and shows; "see all" lists them. */
    @Test
    public void roadBoardTakesReply() throws Exception {
        AppTestSupport.server();
        Variables.userPhoneNumber = "13800000002";
        Variables.isCar = false;
        Variables.curNameOrVehicle = "长安街";
        // shown before it resumes: its query's answer must find the board on screen, as on a device
        CarRoadProfileActivity a = Robolectric.buildActivity(CarRoadProfileActivity.class).create().start().visible().resume().get();
        ListView board = a.findViewById(R.id.noScrollListview);
        waitUntil("board", () -> board.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row for the first message.
        View row = board.getAdapter().getView(0, null, board);
        assertEquals("长安街东向西拥堵，建议绕行。", ((TextView) row.findViewById(R.id.received_messages_content)).getText().toString());
        row.findViewById(R.id.received_messages_reply).performClick();
        // advance(100) runs before the popup is read.
        AppTestSupport.advance(100);
        // The reply box is a PopupWindow, so it is found through the application shadow rather
        // than the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_input_et)).setText("已 绕行");
        popup.findViewById(R.id.send_comment_message).performClick();
        // A count of 2 means the reply was added beside the one seeded message.
        waitUntil("reply", () -> board.getAdapter().getCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ObjectNode reply = StubServer.store().posts.get(StubServer.store().posts.size() - 1);
        assertEquals("长安街", reply.get("target").asText());
        // The input 已 绕行 is stored as 已绕行, its inner space removed.
        assertEquals("已绕行", reply.get("text").asText());
        a.findViewById(R.id.see_more_messages_tv).performClick();
        MessageActivity all = Robolectric.buildActivity(MessageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.messages_activity_lv);
        // The adapter is checked first, since it can still be unset when the activity is built.
        waitUntil("all", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
