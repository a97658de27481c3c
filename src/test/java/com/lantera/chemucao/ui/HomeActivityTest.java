/*
 * Tests the home activity for a user logged in through AppTestSupport.login. It covers tab
 * switching and publish, the visitor sign-in gate, the unread dot lit by a message from a second
 * AVIMClient, the profile upload after binding, and the double back press. Tabs are checked
 * through the static HomeActivity.fragments array, indexed the same way as TABS. start stores the
 * built activity in home, which shown reads, so start must run before shown.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.AVIMRouter;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.ui.PreviewSelectionActivity;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Null until start runs; shown and the tests read it from then on.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000001");
        // The router reset runs before each test, after the login.
        AVIMRouter.reset();
    }

    private HomeActivity start() {
        // setup() takes the activity through create, start and resume, so the fragments are
        // attached when the test goes on.
        return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Index i here pairs with HomeActivity.fragments[i]: 0 square, 1 map, 2 message, 3 car.
     */
    private static final int[] TABS = {R.id.btn_home_squre, R.id.btn_home_map, R.id.btn_home_message, R.id.btn_home_car};

    private boolean shown(int tab) {
        // A tab counts as shown only when its fragment is visible and its button is selected at
        // the same time.
        return HomeActivity.fragments[tab].isVisible() && home.findViewById(TABS[tab]).isSelected();
    }

    private static Intent next() {
        // Takes the next intent the application started off the queue; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The square comes first; each tab shows its page; publish opens the camera flow. */
    @Test
    public void tabsAndPublish() throws Exception {
        start();
        // The 100 ms lets delayed work run before the fragments are checked.
        AppTestSupport.advance(100);
        assertTrue(shown(0));
        int prev = 0;
        // Visits the other three tabs and comes back to 0; each step also checks that the tab just
        // left is no longer shown.
        for (int tab : new int[]{1, 2, 3, 0}) {
            home.findViewById(TABS[tab]).performClick();
            AppTestSupport.advance(100);
            assertTrue("tab " + tab, shown(tab));
            assertFalse(shown(prev));
            prev = tab;
        }
        // Both permissions are granted first, so publish starts PreviewSelectionActivity and the
        // next intent is not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.iv_home_publish).performClick();
        assertEquals(PreviewSelectionActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A visitor's tap asks to sign in first; "去登录" opens the sign-in page. */
    @Test
    public void visitorGate() {
        Variables.mLoginState = AppConstants.LOGIN_STATE.VISITOR;
        start();
        home.findViewById(R.id.btn_home_map).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The map fragment was never added, so the gate stopped the tab switch as well as opening
        // login.
        assertFalse(HomeActivity.fragments[1].isAdded());
    }

    /** A message from a driver sounds, is saved and lights the dot; read, the dot goes. */
    @Test
    public void unreadDot() throws Exception {
        // Sets up the sign-picture side first, so the dot starts GONE, as checked below, and only
        // the chat message can light it.
        MethodsUtils.isReadSignPics(0);
        DatabaseHelper.getInstance().saveSignPicsInfo(new SignPicsInfo(null, true, 1L, "HELLO", 1L));
        start();
        View dot = home.findViewById(R.id.unReadImg);
        AppTestSupport.advance(100);
        assertEquals(View.GONE, dot.getVisibility());
        // A second client, for another phone, sends to the logged-in user; the conversation name
        // joins sender and receiver with an ampersand.
        AVIMClient peer = AVIMClient.getInstance("13800000002");
        AVIMTextMessage m = new AVIMTextMessage();
        // Both the saved name and the content shown on the message tab are derived from this text,
        // as the asserts below check.
        m.setText("张伟李娜:下班18:30一起洗车？");
        peer.createConversation(Arrays.asList("13800000001"), "13800000002&13800000001", null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation c, AVIMException e) {
                // The send happens inside the creation callback, as only there does the
                // conversation exist; its result is ignored and the dot is polled instead.
                c.sendMessage(m, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                    }
                });
            }
        });
        // Delivery is asynchronous, so the test polls the dot rather than asserting at once.
        waitUntil("dot", () -> dot.getVisibility() == View.VISIBLE);
        ChatInfo saved = DatabaseHelper.getInstance().queryChatInfoByPhone("13800000002").get(0);
        assertEquals("李娜", saved.getName());
        home.findViewById(R.id.btn_home_message).performClick();
        AppTestSupport.advance(100);
        assertEquals("李娜:下班18:30一起洗车？", ((TextView) home.findViewById(R.id.privateChatItem).findViewById(R.id.contentTv)).getText().toString());
        // The dot reflects the database, so the message is marked read there, not through the UI.
        saved.setIsread(true);
        DatabaseHelper.getInstance().updateChat(saved);
        // Leaving the message tab and coming back makes home check again; without it the dot could
        // stay lit.
        home.findViewById(R.id.btn_home_squre).performClick();
        home.findViewById(R.id.btn_home_message).performClick();
        AppTestSupport.advance(100);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** After a WeChat sign-in the profile kept on the phone goes to the server, portrait or not. */
    @Test
    public void uploadsProfileAfterBinding() throws Exception {
        // A local profile with a name and gender "f" is saved with binding false, so start has
        // something to upload.
        MethodsUtils.saveSettingInfo("微信车友", "13800000001", "", "30", "京A12345", "audi_a4l", "y", "北京", "1", "f", "登陆");
        MethodsUtils.setIsBinding(false);
        start();
        // The upload is asynchronous; the StubServer user record is polled until the name arrives.
        waitUntil("upload", () -> "微信车友".equals(StubServer.store().user("13800000001").get("name").asText()));
        assertEquals("f", StubServer.store().user("13800000001").get("gender").asText());
        // Once the upload is done the binding flag becomes true.
        assertTrue(MethodsUtils.getIsBinding());
    }

    /** One back press warns, the second leaves. */
    @Test
    public void backTwiceLeaves() {
        start();
        // The same event goes out twice with no time advanced, so the second press falls within
        // the window the first one opened.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
