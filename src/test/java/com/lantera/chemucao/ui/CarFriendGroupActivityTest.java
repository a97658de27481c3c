/*
 * Robolectric tests of the car-friend group screen, signed in during setUp and closed by
 * AppTestSupport.close afterwards. open starts the screen with an isCer extra that picks the path.
 * When certified, the test waits for the group code image, then saves it through the right button,
 * which shows a toast and finishes. When uncertified, the same button reads 前去认证 and opens
 * SettingActivity.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarFriendGroupActivityTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    private static CarFriendGroupActivity open(boolean certified) {
        // isCer chooses between the certified and uncertified layouts of the same screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarFriendGroupActivity.class).putExtra("isCer", certified);
        return AppTestSupport.start(CarFriendGroupActivity.class, i).get();
    }

    private static String text(CarFriendGroupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void certifiedOwnerGetsGroupCode() throws Exception {
        CarFriendGroupActivity a = open(true);
        assertEquals("奥迪A4L微信车主群", text(a, R.id.carGroupName));
        ImageView code = a.findViewById(R.id.barcode);
        // The code image loads asynchronously; both the progress bar being hidden and the drawable
        // being set are awaited.
        waitUntil("group code", () -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE && code.getDrawable() != null);
        a.findViewById(R.id.rightBtn).performClick();
        // A short advance lets the save toast be posted before it is read.
        AppTestSupport.advance(10);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void uncertifiedOwnerIsSentToCertify() {
        CarFriendGroupActivity a = open(false);
        assertEquals("前去认证", text(a, R.id.rightBtn));
        assertEquals("奥迪A4L", text(a, R.id.carBrandTv));
        a.findViewById(R.id.rightBtn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
