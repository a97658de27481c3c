/*
 * Robolectric tests for the settings screen of user 13800000002. setUp empties the portrait folder
 * and mounts it as external storage before logging in. start waits until the server's portrait has
 * loaded, and pick plays the album and crop apps by answering their intents and writing the
 * cropped PNG itself. Tests edit fields or pictures and then commit, which finishes the screen
 * once the stub server has accepted the save. They check the stub store, the static Variables, the
 * saved user data, and how back behaves in first-time setup.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13800000002";

    /**
     * Package-private, so other tests in this package can use it; it casts without checking.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityController<SettingActivity> start() throws Exception {
        // A null intent starts the screen with no extras.
        ActivityController<SettingActivity> c = AppTestSupport.start(SettingActivity.class, null);
        // the portrait the server holds is loaded (and stored) first
        waitUntil("portrait", () -> ((RoundedImageView) c.get().findViewById(R.id.user_head)).getIsLoadBitmap());
        return c;
    }

    /** Picks a picture from the album for the tapped view; plays the crop app, writing a w x 77 picture. */
    private static void pick(Activity a, int view, int w) throws Exception {
        // The order matters: the crop intent is started only after the album result is delivered,
        // so each getNextStartedActivity call takes the intent just started.
        ShadowActivity sa = shadowOf(a);
        a.findViewById(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_btn).performClick();
        // Answers the album request with a fixed media content URI, as if the user had chosen that
        // picture.
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = sa.getNextStartedActivity();
        // No crop app runs, so the test writes a real PNG of width w and height 77 to the path the
        // screen gave in the "output" extra.
        ImageIO.write(new BufferedImage(w, 77, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // The crop result carries an empty intent, so the screen must read the picture from the
        // file written above.
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void commit(SettingActivity a) throws Exception {
        // Saving is asynchronous; the screen finishing is the sign that it succeeded.
        a.findViewById(R.id.commit).performClick();
        waitUntil("saved", a::isFinishing);
    }

    @Before
    public void setUp() throws Exception {
        // the SD card: where FileUtils fixed it at its first use, mounted and emptied
        File mucao = FileUtils.createFile("mucao", "portrait", ".png").getParentFile();
        // Removes pictures left by earlier tests, so the portrait and certificate files read later
        // come only from this test.
        for (File f : mucao.listFiles()) f.delete();
        // Making the folder's parent the external storage root makes Environment paths agree with
        // where FileUtils writes.
        ShadowEnvironment.setExternalStorageDirectory(mucao.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.login(PHONE);
        HomeActivity.instance = null; // home never opened
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    @Test
    public void savesProfileAndCar() throws Exception {
        SettingActivity a = start().get();
        assertEquals("宝马 X5", text(a, R.id.car_style));
        // The plate field shows the plate without its province character.
        assertEquals("B23456", text(a, R.id.car_vehicle));
        ((EditText) a.findViewById(R.id.car_user_name)).setText("娜娜");
        ((EditText) a.findViewById(R.id.car_vehicle)).setText("b88888");
        commit(a);
        // With HomeActivity.instance cleared in setUp, a successful save starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("京B88888", StubServer.store().user(PHONE).get("vehicle").asText());
        // the car tab and the next start read these
        assertEquals("京B88888", Variables.myCarNumber);
        String[] saved = MethodsUtils.getUserData(a);
        // Positions 4, 5, 3 and 7 of the saved user data hold the plate, the car model code, 18
        // and the city.
        assertEquals("京B88888 bmw_x5 18 北京", saved[4] + " " + saved[5] + " " + saved[3] + " " + saved[7]);
        assertEquals("娜娜", PersonInfoModel.getInstance().getPersonInfo().getName());
    }

    @Test
    public void changesPortrait() throws Exception {
        SettingActivity a = start().get();
        pick(a, R.id.user_head, 123);
        assertTrue(((RoundedImageView) a.findViewById(R.id.user_head)).getIsLoadBitmap());
        // The local portrait bytes are read before the commit, so they can be compared with
        // exactly what reached the server.
        byte[] picked = Files.readAllBytes(MethodsUtils.readPortaitFile().toPath());
        commit(a);
        assertArrayEquals(picked, StubServer.store().files.get("portrait/" + PHONE + ".png"));
        // A fresh settings screen loads the portrait from the server; a width of 123 shows it is
        // the picture chosen in pick.
        RoundedImageView head = start().get().findViewById(R.id.user_head);
        assertEquals(123, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void uploadsMaskedCertificate() throws Exception {
        ActivityController<SettingActivity> c = start();
        SettingActivity a = c.get();
        // The certificate upload area is reached through the verify tap before a picture is picked
        // for it.
        a.findViewById(R.id.car_verify).performClick();
        pick(a, R.id.upload_documents_layout, 640);
        Intent mosica = shadowOf(a).getNextStartedActivity();
        assertEquals(MosicaAcivity.class.getName(), mosica.getComponent().getClassName());
        // The settings screen is paused while the mosaic screen is in front, as it would be in the
        // app.
        c.pause();
        MosicaAcivity m = AppTestSupport.start(MosicaAcivity.class, mosica).get();
        m.findViewById(R.id.finishBtn).performClick();
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getNextStartedActivity()); // back to the same settings screen
        c.resume();
        // After resume, the masked certificate shows as a bitmap on the settings screen.
        assertTrue(((ImageView) a.findViewById(R.id.certificationImg)).getDrawable() instanceof BitmapDrawable);
        commit(a);
        assertEquals("y", StubServer.store().user(PHONE).get("is_get_certify").asText());
        // The certificate was picked at 640 wide, but the stored one reads as 800 wide.
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(StubServer.store().files.get("certify/" + PHONE + ".png"))).getWidth());
        // After a successful commit, the local certificate file is gone.
        assertNull(MethodsUtils.readCertificateFile());
    }

    @Test
    public void firstTimeSetupLeavesOnDoubleBack() throws Exception {
        // Saved login info together with isVisisable(false) puts the screen into first-time setup
        // mode, where the back arrow is hidden.
        MethodsUtils.saveLoginInfo(PHONE);
        MethodsUtils.isVisisable(false);
        SettingActivity a = start().get();
        assertEquals(View.GONE, a.findViewById(R.id.iv_back).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second finishes the screen and clears
        // the login.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        assertFalse(MethodsUtils.isLogined(a));
        // opened from the settings menu, back just closes the screen
        MethodsUtils.isVisisable(true);
        SettingActivity b = start().get();
        b.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(b.isFinishing());
    }

    /** The media store, which scans a file handed to the camera and keeps its file address. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] as, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] as) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] as) { return 0; }
    }

    /** Taking a portrait with the camera and cancelling it starts no crop. */
    @Test
    public void cancelledCameraStartsNoCrop() throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        SettingActivity a = start().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_phone_btn).performClick();
        Intent camera = sa.getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The cancelled camera result comes back with no data intent.
        sa.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void failedSaveEndsItsDialog() throws Exception {
        SettingActivity a = start().get();
        Variables.userPhoneNumber = "13899999999"; // unknown to the server: code 1
        a.findViewById(R.id.commit).performClick();
        // The server refuses the unknown number, and the progress dialog must close rather than
        // stay up.
        waitUntil("refused", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("联网失败", ShadowToast.getTextOfLatestToast());
        // The second commit is made inside LoginFlow.unreachable; its dialog must show at once and
        // then close with the same toast.
        LoginFlow.unreachable(() -> {
            a.findViewById(R.id.commit).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitUntil("failed", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals("联网失败", ShadowToast.getTextOfLatestToast());
        // The failed saves leave the settings screen open.
        assertFalse(a.isFinishing());
    }
}
