/*
 * Tests SubmitPreviewActivity's release path for a new spit. After login, handOverPhoto posts a
 * SubmitPreviewEvent with a photo file on the Otto bus, the test fills in the text and presses
 * release, and the results are read from StubServer's posts and from the SubmitSpitslotFinishEvent
 * caught by Finished. The Weibo test first shows that the sync box stays unchecked while the Weibo
 * package is missing, then installs it on the package manager shadow. tearDown unregisters the
 * subscriber and calls AppTestSupport.close after each test.
 */
package com.lantera.chemucao.utils;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.dao.FeedItem;
import com.lantera.chemucao.spitsprocess.dao.TagItem;
import com.lantera.chemucao.spitsprocess.event.SubmitPreviewEvent;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotFinishEvent;
import com.lantera.chemucao.spitsprocess.ui.SubmitPreviewActivity;
import com.lantera.chemucao.stubserver.StubServer;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SharedSDKUtilsTest {
    public static class Finished {
        /**
         * Stays null until a finish event arrives; the waitUntil condition reads it.
         */
        volatile SubmitSpitslotFinishEvent event;

        @Subscribe
        public void on(SubmitSpitslotFinishEvent e) {
            event = e;
        }
    }

    /**
     * JUnit makes a new test object for each test, so every test gets a fresh subscriber with no
     * event.
     */
    private final Finished finished = new Finished();

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(finished);
        AppTestSupport.close();
    }

    @Test
    public void newSpitSharedToWeibo() throws Exception {
        AppTestSupport.login("13800000001");
        BusProvider.getInstance().register(finished);
        SubmitPreviewActivity a = AppTestSupport.start(SubmitPreviewActivity.class, null).get();
        CheckBox weibo = a.findViewById(R.id.is_synchronize_weibo_btn);
        weibo.performClick();
        assertFalse(weibo.isChecked());
        // Runs queued main-looper work so the missing-client toast has been shown.
        AppTestSupport.advance(0);
        assertEquals("请安装新浪微博客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        // With the Weibo package installed, this click checks the box.
        weibo.performClick();
        a.findViewById(R.id.is_synchronize_monent_btn).performClick();
        handOverPhoto();
        ((EditText) a.findViewById(R.id.editing_content_et)).setText("别加塞");
        a.findViewById(R.id.release_confirm_btn).performClick();
        waitUntil("weibo share", () -> finished.event != null);
        // "weibo : onComplete" is the finish event's type after the Weibo share completed.
        assertEquals("weibo : onComplete", finished.event.mType);
        // The newest post on the server carries the entered text.
        assertEquals("别加塞", StubServer.store().posts.get(StubServer.store().posts.size() - 1).path("text").asText());
    }

    /** The photo page hands over the saved picture with its car tag. */
    private static void handOverPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spit.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four header bytes, so the photo file exists and is not empty.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        SubmitPreviewEvent preview = new SubmitPreviewEvent();
        // One car tag, 12 with its plate, together with the photo path, as the photo page would
        // send it.
        preview.setFeedItem(new FeedItem(Collections.singletonList(new TagItem(12, "京A12345")), photo.getPath()));
        BusProvider.getInstance().post(preview);
    }

    /** The user taps 发布 and edits the text while it is sent: 发布 stays off, so the spit can't be posted twice. */
    @Test
    public void editingWhileSubmittingKeepsReleaseOff() throws Exception {
        AppTestSupport.login("13800000001");
        BusProvider.getInstance().register(finished); // tearDown unregisters it
        SubmitPreviewActivity a = AppTestSupport.start(SubmitPreviewActivity.class, null).get();
        AppTestSupport.advance(0);
        handOverPhoto();
        // Counted before release so that the wait checks for exactly one new post.
        int posts = StubServer.store().posts.size();
        EditText text = a.findViewById(R.id.editing_content_et);
        View release = a.findViewById(R.id.release_confirm_btn);
        text.setText("别加塞");
        release.performClick();
        // The text is changed while the request is still out; editing must not turn release back
        // on.
        text.setText("别加塞!");
        assertFalse(release.isEnabled());
        waitUntil("the post", () -> StubServer.store().posts.size() == posts + 1);
    }
}
