/*
 * Drives PrivateChatActivity against a database seeded with three chat rows. It checks that only
 * rows owned by the signed-in phone are listed and that each row's boolean sets its unread dot. A
 * long press and the dialog's confirm must remove the row from both the list and the database, and
 * a tap must open ChatActivity with that peer made current. It ends by delivering a peer text and
 * checking the content that gets stored.
 */
package com.lantera.chemucao.chat;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMRouter;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.ui.ChatActivity;
import com.lantera.chemucao.ui.ChatActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    /** My conversations with their unread dots; a long press deletes one, a tap opens the chat of the row tapped; a text received keeps its colons. */
    @Test
    public void listsDeletesAndOpensConversations() throws Exception {
        AppTestSupport.server();
        AVIMRouter.reset();
        // Rows are filtered by this owner phone, and the third seeded row belongs to 13800000005,
        // which is why the list shows two rows, not three.
        Variables.userPhoneNumber = "13800000001";
        DatabaseHelper db = DatabaseHelper.getInstance();
        long now = System.currentTimeMillis();
        // The row saved with false later shows its unread dot and the row saved with true hides
        // it.
        db.saveChat(new ChatInfo(null, "13800000002", "李娜", "你好", now, false, "13800000001"));
        db.saveChat(new ChatInfo(null, "13800000003", "王强", "[图片消息]", now, true, "13800000001"));
        db.saveChat(new ChatInfo(null, "13800000004", "刘洋", "在吗", now, false, "13800000005"));
        PrivateChatActivity a = Robolectric.buildActivity(PrivateChatActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        AppTestSupport.advance(100);
        assertEquals(2, rv.getChildCount());
        assertEquals("李娜", ((TextView) rv.getChildAt(0).findViewById(R.id.nameTv)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.unReadImg).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.unReadImg).getVisibility());

        rv.getChildAt(0).findViewById(R.id.layout).performLongClick();
        // The long press only opens a confirm dialog; the delete happens on its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        AppTestSupport.advance(1000);
        assertEquals(1, db.queryChatInfoByMyPhone("13800000001").size());
        assertEquals(1, rv.getChildCount());

        // After the delete the only row left is the 13800000003 conversation, so the tap must set
        // that peer as current.
        rv.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda hand the started Intent out, since a lambda can
        // capture only effectively final locals.
        waitUntil("chat", () -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("王强", Variables.curName);
        assertEquals("13800000003", Variables.curPhone);

        Variables.myName = "张伟";
        AVIMTextMessage m = new AVIMTextMessage();
        // The expected content is everything after the first colon, so the later colon inside
        // 19:30 must survive.
        m.setText("张伟李娜:改到19:30吧");
        ChatActivityTest.peerSends(ChatActivityTest.peerConversation(), m);
        // The 13800000002 row was deleted above, so isChatInfoSaved can turn true only because
        // this incoming message was saved.
        waitUntil("saved", () -> db.isChatInfoSaved("13800000002"));
        assertEquals("改到19:30吧", db.queryChatInfoByPhone("13800000002").get(0).getContent());
    }
}
