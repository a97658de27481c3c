/*
 * Robolectric tests of the messages tab in HomeActivity for 13800000001. setUp starts the server,
 * resets AVIMRouter and saves that user's settings and binding. openTab builds the activity,
 * switches to the messages tab and keeps the window's root view, which text and dot use to find
 * rows by id. One test delivers an image message through ChatActivityTest's peer helpers and waits
 * for the private-chat row. The other opens the robot chat and checks the unread marks after home
 * pauses and resumes.
 */
package com.lantera.chemucao.ui.fragment;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMRouter;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.ui.ChatActivityTest;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.SignPicsActivity;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The messages tab of the home screen, signed in as 张伟 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * A controller rather than the activity, so a test can pause and resume home.
     */
    private ActivityController<HomeActivity> home;
    private View tab;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AVIMRouter.reset();
        Variables.userPhoneNumber = "13800000001";
        MethodsUtils.saveSettingInfo("张伟", "13800000001", "", "0", "京A12345", "", "n", "北京市", "1", "m", "");
        MethodsUtils.setIsBinding(true);
        MethodsUtils.isIntentCar(true); // home opens on the my-car tab
        Variables.myName = null; // a new process: only the saved user data knows the name
    }

    private void openTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.btn_home_message).performClick();
        AppTestSupport.advance(100);
        // The root view is kept so rows anywhere in the window can be found by id.
        tab = home.get().findViewById(R.id.privateChatItem).getRootView();
    }

    private String text(int row, int id) {
        return ((TextView) tab.findViewById(row).findViewById(id)).getText().toString();
    }

    private int dot(int row) {
        // Returns a View visibility constant, compared with VISIBLE or GONE.
        return tab.findViewById(row).findViewById(R.id.unReadImg).getVisibility();
    }

    /** A photo 李娜 sends reaches this client, is saved under her name and shows on the tab, unread. */
    @Test
    public void receivedPhotoShowsUnread() throws Exception {
        openTab();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // Three bytes are enough for the file the image message is built from to exist.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        AVIMImageMessage m = new AVIMImageMessage(photo.getPath());
        m.setText("张伟李娜");
        ChatActivityTest.peerSends(ChatActivityTest.peerConversation(), m);
        waitUntil("row", () -> text(R.id.privateChatItem, R.id.contentTv).equals("李娜:[图片消息]"));
        assertEquals(View.VISIBLE, dot(R.id.privateChatItem));
        // Besides the row's dot, the unReadImg found from the activity itself is visible too.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.unReadImg).getVisibility());
    }

    /** The welcome message marks the robot row and the tab; reading it clears both. */
    @Test
    public void robotDotClearsWhenRead() throws Exception {
        openTab();
        assertEquals("HELLO，欢迎回到【车木曹】", text(R.id.robotItem, R.id.contentTv));
        assertEquals(View.VISIBLE, dot(R.id.robotItem));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.unReadImg).getVisibility());
        tab.findViewById(R.id.robotItem).performClick();
        // Home is paused while SignPicsActivity is built from its intent, then resumed, as on
        // leaving and coming back; the dots are checked after the resume.
        home.pause();
        Robolectric.buildActivity(SignPicsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        home.resume();
        AppTestSupport.advance(100);
        assertEquals(View.GONE, dot(R.id.robotItem));
        assertEquals(View.GONE, home.get().findViewById(R.id.unReadImg).getVisibility());
    }
}
