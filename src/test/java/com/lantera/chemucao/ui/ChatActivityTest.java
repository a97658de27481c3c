/*
 * Robolectric tests of the private chat between this device's user and a second IM client run in
 * the same process. setUp starts the stub server, resets the IM router, mounts external storage
 * and sets the Variables globals for both sides. peerConversation and peerSends act as the second
 * client and block with waitUntil until their callbacks fire. open builds ChatActivity with the
 * conversation id, or "none" for null. Tests then drive the send, photo, speak and location
 * controls, feed activity results and touch events, and read rows from views the adapter builds
 * afresh.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMRouter;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.AmplifyImageActivity;
import com.lantera.chemucao.chat.ChatMapActivity;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The private chat of 张伟 (13800000001, this device) with 李娜 (13800000002, a second client). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatActivity a;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AVIMRouter.reset();
        // Storage is mounted by default; noSdCardSendsNoStaleVoice unmounts it for its own run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The Variables fields are process-wide, so every test sets both identities again before
        // it starts.
        Variables.userPhoneNumber = "13800000001";
        Variables.myName = "张伟";
        Variables.curPhone = "13800000002";
        Variables.curName = "李娜";
    }

    /** 李娜's client makes her conversation with 张伟. */
    public static AVIMConversation peerConversation() throws Exception {
        List<AVIMConversation> made = new ArrayList<>();
        // The conversation lists only this device's user as a member and is named by the two phone
        // numbers joined with '&'.
        AVIMClient.getInstance("13800000002").createConversation(Collections.singletonList("13800000001"), "13800000002&13800000001",
                null, new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation c, AVIMException e) {
                        made.add(c);
                    }
                });
        // made receives whatever the callback passes, so if creation fails the caller gets a null
        // conversation.
        waitUntil("conversation", () -> !made.isEmpty());
        return made.get(0);
    }

    /** 李娜's client sends m in c. */
    public static void peerSends(AVIMConversation c, AVIMMessage m) throws Exception {
        boolean[] sent = {false};
        c.sendMessage(m, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                // The flag is set whatever e holds, so a failed send also ends the wait.
                sent[0] = true;
            }
        });
        waitUntil("sent", () -> sent[0]);
    }

    private static AVIMTextMessage text(String t) {
        AVIMTextMessage m = new AVIMTextMessage();
        // Texts carry the receiver's name, then the sender's, then a colon before the body; the
        // app's own outgoing text in sendsAndReceivesText is stored with the same layout.
        m.setText("张伟李娜:" + t);
        return m;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AVIMConversation open(AVIMConversation c) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("ConversationId", c == null ? "none" : c.getConversationId());
        a = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        list = a.findViewById(R.id.chatListView);
        // Lets 100 ms of scheduled work run, so the activity can load the conversation before the
        // test acts.
        advance(100);
        return c;
    }

    private String row(int position, int id) {
        // The view is built with no convertView, so it reflects the adapter's current data rather
        // than a recycled on-screen row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void pickPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // A three-byte file in the cache directory becomes the gallery result for the request the
        // picture button started.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        a.findViewById(R.id.pictureLayoutRl).performClick();
        // getNextStartedActivityForResult removes that request from the queue, so each pickPhoto
        // answers the newest one.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        advance(100);
    }

    private void speak(int... actions) {
        // Each action becomes one MotionEvent at (0, 0), sent to the speak button in the order
        // given: DOWN is a press, and UP or CANCEL ends it.
        for (int action : actions) a.findViewById(R.id.speakBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** What the recorder would have written: AMR-NB, 100 frames of 20 ms. */
    private static void recording() throws Exception {
        // 6 + 100 × 32 = 3206 bytes: a six-byte header, then 100 blocks of 32 bytes, each starting
        // with 0x3C; 100 blocks give the 2.0 s duration asserted in sendsAndPlaysVoice.
        byte[] amr = new byte[6 + 100 * 32];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
        for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3C;
        // The file goes to the name triple that failedSendsCloseTheirDialog deletes, which is
        // where the speak button's release looks for a recording.
        Files.write(FileUtils.createFile("mucao", "recorder", ".amr").toPath(), amr);
    }

    /** The chat button on a car's page opens the conversation its owner already has with me, titled with her name. */
    @Test
    public void carPageOpensChatWithOwner() throws Exception {
        AVIMConversation c = peerConversation();
        // Both are cleared, so the wait below only ends once the profile page sets the owner from
        // its own lookup.
        Variables.curPhone = Variables.curName = null;
        Variables.isCar = true;
        Variables.curNameOrVehicle = "京B23456";
        Variables.myCarNumber = "京A12345";
        CarRoadProfileActivity p = Robolectric.buildActivity(CarRoadProfileActivity.class).create().start().visible().resume().get();
        waitUntil("owner", () -> "李娜".equals(Variables.curName));
        p.findViewById(R.id.chat_tv).performClick();
        Intent[] chat = new Intent[1];
        // The assignment inside the lambda keeps the intent that next() removed; polling with
        // next() alone would lose it.
        waitUntil("chat", () -> (chat[0] = next()) != null);
        // The toast reports that the conversation already existed, and the intent carries that
        // conversation's id.
        assertEquals("对话已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(c.getConversationId(), chat[0].getStringExtra("ConversationId"));
        a = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
        assertEquals("李娜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A typed text reaches 李娜 after the names; her answer shows at once; a colon in either stays, also in the saved preview. */
    @Test
    public void sendsAndReceivesText() throws Exception {
        AVIMConversation c = open(peerConversation());
        ((EditText) a.findViewById(R.id.chatContent)).setText("改到19:30吧");
        a.findViewById(R.id.sendBtn).performClick();
        waitUntil("sent", () -> list.getAdapter().getCount() == 1);
        assertEquals("改到19:30吧", row(0, R.id.sendTv));
        assertEquals("李娜张伟:改到19:30吧", ((AVIMTextMessage) list.getAdapter().getItem(0)).getText());
        peerSends(c, text("好，19:30见"));
        waitUntil("received", () -> list.getAdapter().getCount() == 2);
        assertEquals("好，19:30见", row(1, R.id.receiveTv));
        // Back saves the chat preview, which stores the last received body without its name
        // prefix.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("好，19:30见", DatabaseHelper.getInstance().queryChatInfoByPhone("13800000002").get(0).getContent());
    }

    /** A gallery photo, picked from voice mode, is sent and opens full screen. */
    @Test
    public void sendsPhoto() throws Exception {
        open(peerConversation());
        // Voice mode first, so the photo path is taken from voice mode rather than text mode.
        a.findViewById(R.id.voiceImg).performClick();
        a.findViewById(R.id.addImg).performClick();
        pickPhoto();
        waitUntil("photo", () -> list.getAdapter().getCount() == 1);
        // The progress dialog opened for the upload is closed once the photo row appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.getAdapter().getView(0, null, list).findViewById(R.id.rightImg).performClick();
        Intent full = next();
        assertEquals(AmplifyImageActivity.class.getName(), full.getComponent().getClassName());
        // The extra is a file URI, and its path must point to an existing file.
        assertTrue(new File(Uri.parse(full.getStringExtra("fileUrl")).getPath()).isFile());
    }

    /** A cancelled press sends nothing; a released one sends 2 s of voice that plays on a tap. */
    @Test
    public void sendsAndPlaysVoice() throws Exception {
        open(peerConversation());
        a.findViewById(R.id.voiceImg).performClick();
        speak(MotionEvent.ACTION_DOWN);
        recording();
        // A recording already exists when the press is cancelled, so the empty list shows that a
        // cancel discards it.
        speak(MotionEvent.ACTION_CANCEL);
        advance(100);
        assertEquals(0, list.getAdapter().getCount());
        speak(MotionEvent.ACTION_DOWN);
        recording();
        speak(MotionEvent.ACTION_UP);
        waitUntil("voice", () -> list.getAdapter().getCount() == 1);
        AVIMAudioMessage sent = (AVIMAudioMessage) list.getAdapter().getItem(0);
        assertEquals(2.0, sent.getDuration(), 0.001);
        // The row shows whole seconds followed by a double-prime sign.
        assertEquals("2″", row(0, R.id.right_voice_duration));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from now on is recorded, so the one created by the tap is
        // players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        list.getAdapter().getView(0, null, list).findViewById(R.id.rightLayout).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The player's source is the sent message's file URL.
        assertEquals(DataSource.toDataSource(sent.getFileUrl()), players.get(0).getDataSource());
    }

    /** In a new chat, + opens the panel from the text field; my position is sent, its row names the street, and a tap shows it on a map. */
    @Test
    public void sendsLocation() throws Exception {
        Variables.myLatitude = 39.914;
        Variables.myLongitude = 116.411;
        open(peerConversation());
        a.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true); // touched, as a phone is
        a.findViewById(R.id.chatContent).requestFocus();
        a.findViewById(R.id.addImg).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.moreLayout).getVisibility());
        a.findViewById(R.id.locationLayout).performClick();
        waitUntil("location", () -> list.getAdapter().getCount() == 1);
        TextView address = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.addressRightTv);
        advance(100); // binding asks the geocoder; its answer shows in the row
        assertEquals("北京市东城区东长安街", address.getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.addressRightTv).performClick();
        Intent map = next();
        assertEquals(ChatMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the sent position, checked here by its longitude.
        assertEquals(116.411, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    /** Messages that came while closed: the chat shows the newest ten, pulling down brings the older in front. */
    @Test
    public void loadsOlderMessages() throws Exception {
        AVIMConversation c = peerConversation();
        // Twelve messages arrive before the chat opens; only the newest ten load at first.
        for (int i = 1; i <= 12; i++) peerSends(c, text("第" + i + "条"));
        open(c);
        waitUntil("history", () -> list.getAdapter().getCount() == 10);
        // The list must sit at its top for a downward drag to count as a pull for older messages.
        list.setSelection(0);
        advance(100);
        View pull = a.findViewById(R.id.refreshable_view);
        // Each row is an action and a y coordinate at x 10: a press at y 0, moves to 300 and 600,
        // and a release at 600.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        waitUntil("older", () -> list.getAdapter().getCount() == 12);
        // The two older messages are placed in front, so the first one sent is now row 0.
        assertEquals("第1条", row(0, R.id.receiveTv));
    }

    /** A conversation the router does not know: each send fails with a toast and leaves no dialog open. */
    @Test
    public void failedSendsCloseTheirDialog() throws Exception {
        open(null);
        // Loading a conversation the router does not know shows this toast when the activity
        // opens.
        assertEquals("聊天内容加载失败,请稍后尝试", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.chatContent)).setText("你好");
        a.findViewById(R.id.sendBtn).performClick();
        advance(100);
        assertEquals("消息发送失败,请重新发送", ShadowToast.getTextOfLatestToast());
        // Clearing old toasts, so the next assertion can only see the photo send's failure.
        ShadowToast.reset();
        pickPhoto();
        assertEquals("消息发送失败,请重新发送", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no recording file left, releasing the speak button has nothing to send.
        FileUtils.deleteFile("mucao", "recorder", ".amr");
        a.findViewById(R.id.voiceImg).performClick();
        speak(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A message of no known kind from 李娜 shows as a blank row, and her text after it still shows. */
    @Test
    public void unknownMessageShowsBlankRow() throws Exception {
        AVIMConversation c = peerConversation();
        // A bare AVIMMessage has no known kind for the chat to recognise.
        peerSends(c, new AVIMMessage());
        peerSends(c, text("看到了吗"));
        open(c);
        waitUntil("history", () -> list.getAdapter().getCount() == 2);
        // The adapter still builds a view for it, so rendering does not stop at the unknown row.
        assertNotNull(list.getAdapter().getView(0, null, list));
        assertEquals("看到了吗", row(1, R.id.receiveTv));
    }

    /** Without an SD card, pressing speak tells so, and releasing sends no old recording. */
    @Test
    public void noSdCardSendsNoStaleVoice() throws Exception {
        open(peerConversation());
        // A recording from before is left in place, so a send after the card is removed would have
        // a file to reuse.
        recording();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a.findViewById(R.id.voiceImg).performClick();
        speak(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        advance(100);
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A text 李娜 sends in another conversation while this chat is open does not show in it. */
    @Test
    public void otherConversationStaysOut() throws Exception {
        AVIMConversation other = peerConversation();
        // Two conversations exist, and only the second is open.
        AVIMConversation c = open(peerConversation());
        peerSends(other, text("别处的话"));
        peerSends(c, text("这里的话"));
        // The other conversation's text is sent first, so if it leaked in, the count would be 2.
        advance(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("这里的话", row(0, R.id.receiveTv));
    }
}
