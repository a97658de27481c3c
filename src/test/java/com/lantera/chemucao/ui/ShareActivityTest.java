/*
 * Robolectric tests for sharing to WeChat, both from the spit card screen and from the picture
 * screen shown after a spit. The open helper starts either activity with the caller's extras plus
 * a fixed nick, plate and spit text. Each test checks the filled views, then taps a share button
 * and expects an intent for WXEntryActivity on the application's shadow.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The spit card share (ShareActivity) and the picture share after a spit (SharePictureActivity), to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // The caller's extras go in first; the fixed "nick", "carNum" and "result" are added after
        // them and replace any extras with the same keys.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)
                .putExtra("nick", "张伟").putExtra("carNum", "京B23456").putExtra("result", "别加塞");
        return AppTestSupport.start(type, i).get();
    }

    private static void sharedToWeChat(Activity a, int button) {
        a.findViewById(button).performClick();
        // The share intent is read from the application's shadow rather than the activity's.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
    }

    @Test
    public void spitCardSharedToMoments() {
        // An empty intent means the card screen gets only the three fixed extras.
        ShareActivity a = open(ShareActivity.class, new Intent());
        assertEquals("京B23456", ((TextView) a.findViewById(R.id.carNumTv)).getText().toString());
        assertEquals("别加塞", ((TextView) a.findViewById(R.id.commentContentTv)).getText().toString());
        sharedToWeChat(a, R.id.friendCircleBtn);
    }

    @Test
    public void spitPictureSharedToFriend() throws Exception {
        // The app logo is written as a real PNG in the cache folder, so the picture screen has a
        // readable file to show.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spit.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.logo)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The "spit" tag and the file path tell the picture screen which picture to show.
        SharePictureActivity a = open(SharePictureActivity.class, new Intent().putExtra("tag", "spit").putExtra("filePath", photo.getPath()));
        assertEquals("张伟", ((TextView) a.findViewById(R.id.nickTv)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.spitslot_img)).getDrawable());
        sharedToWeChat(a, R.id.weixinBtn);
    }
}
