/*
 * Walks the photo-spit flow one screen at a time under Robolectric. Each step builds an activity
 * and clicks a control, then uses next to take the Intent that activity started and build the
 * following screen from it. setUp signs in, grants camera and storage permissions, registers one
 * back camera and reports OpenGL ES 2.0, and the JpegCamera shadow makes every takePicture deliver
 * a generated JPEG. The other tests cover an empty gallery with an untouched source photo, road
 * targeting by nearest road or a searched one, the album button after a swipe, and clearing the
 * road search.
 */
package com.lantera.chemucao.spitsprocess.ui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.wxapi.WXEntryActivity;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** A photo spit, from the home publish button to the square. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewSelectionActivityTest.JpegCamera.class)
public class PreviewSelectionActivityTest {

    /** The camera: Robolectric's, but its picture is a real 640x480 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is called, at once and with a null Camera; the shutter and raw
         * callbacks are never invoked.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    /**
     * Encodes a blank 640x480 ARGB bitmap as JPEG at quality 90. The untouched-photo test compares
     * a written file with a fresh call, so it relies on equal output each time.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // facing back
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000; // the device has OpenGL ES 2.0 (GPUImageView checks it)
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * Takes the next Intent the given activity started and fails unless it names the expected
     * class. It then builds that activity through its full setup lifecycle, and each call consumes
     * one started Intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String plate(Activity target) throws Exception {
        EditText plate = (EditText) target.findViewById(R.id.editing_content_et);
        // Seven characters is a full plate such as 京A12345, so the wait ends once recognition has
        // filled the field.
        waitUntil("the recognised plate", () -> plate.length() == 7);
        return plate.getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void photographsACarLabelsItAndPublishesToTheSquare() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_home_publish).performClick();
        PreviewSelectionActivity pick = next(home, PreviewSelectionActivity.class);
        // With the JpegCamera shadow the picture arrives at once, so the types screen has already
        // been started when next looks for it.
        pick.findViewById(R.id.take_picture_btn).performClick();
        TypesChooseActivity types = next(pick, TypesChooseActivity.class);
        types.findViewById(R.id.comment_car_iv).performClick();
        ConfirmTargetActivity target = next(types, ConfirmTargetActivity.class);
        assertEquals("京A12345", plate(target));
        target.findViewById(R.id.confirm_btn).performClick();
        PhotoProcessActivity edit = next(target, PhotoProcessActivity.class);
        ((RecyclerView) edit.findViewById(R.id.editting_bottom_rv)).getChildAt(0).findViewById(R.id.sticker_iv).performClick();
        edit.findViewById(R.id.switch_filter_rb).performClick();
        ((HListView) edit.findViewById(R.id.list_tools)).performItemClick(null, 1, 1);
        ((EditText) edit.findViewById(R.id.input_editing_tag_et)).setText("好车");
        // Confirms the typed tag 好车, which later appears in the stored post as the normal tag
        // after the vehicle tag.
        edit.findViewById(R.id.input_confirm_btn).performClick();
        // currentBitmap is private, so reflection reads it; the wait ends once the editor holds
        // the photo.
        Field photo = PhotoProcessActivity.class.getDeclaredField("currentBitmap");
        photo.setAccessible(true);
        waitUntil("the photo in the editor", () -> photo.get(edit) != null);
        Thread.currentThread().interrupt(); // no GPU: the capture is interrupted, the app keeps the unfiltered photo
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // saved before the preview screen is up
        // The title's right button saves the edited photo and starts the submit preview.
        edit.findViewById(R.id.title_right_btn).performClick();
        advance(100);
        SubmitPreviewActivity preview = next(edit, SubmitPreviewActivity.class);
        advance(100);
        // The layout checks need the measured window of the pinned 360x640dp screen: the picture
        // area must be square and the publish button fully on screen.
        View picture = preview.findViewById(R.id.pictureLayoutRl), release = preview.findViewById(R.id.release_confirm_btn);
        int[] at = new int[2];
        release.getLocationInWindow(at);
        assertNull(preview.getActionBar());
        assertEquals(picture.getWidth(), picture.getHeight());
        // at[1] is the button's top in window coordinates, so its top plus its height must not
        // pass the bottom of the decor view.
        assertTrue("发布 on the screen", release.getHeight() > 0 && at[1] + release.getHeight() <= preview.getWindow().getDecorView().getHeight());
        ((EditText) preview.findViewById(R.id.editing_content_et)).setText("这车真帅");
        // Publishing stores the post and then a share Intent is started from home, which is why
        // the wait watches home rather than the preview.
        preview.findViewById(R.id.release_confirm_btn).performClick();
        waitUntil("the share to WeChat moments", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The newest post is the last entry in the store's list.
        ObjectNode post = StubServer.store().posts.get(StubServer.store().posts.size() - 1);
        assertEquals("这车真帅", post.get("text").asText());
        assertEquals("京A12345", post.get("target").asText());
        assertTrue(StubServer.store().files.containsKey("pic/" + post.get("id").asText() + ".jpg"));
        // Tags come in order, vehicle first and normal second, and x and y are compared as the
        // strings the post stores.
        assertEquals("[{\"type\":\"vehicle\",\"content\":\"京A12345\",\"x\":\"5.0E7\",\"y\":\"5.0E7\"},"
                + "{\"type\":\"normal\",\"content\":\"好车\",\"x\":\"5.0E7\",\"y\":\"5.0E7\"}]", post.get("tags").toString());
        // The share Intent that home started is run through WXEntryActivity before the test waits
        // for the square to show the post.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ArrayList<View> shown = new ArrayList<>();
        // Each poll advances time and rescans home's views for the post text; findViewsWithText
        // only appends, so a non-empty list means a match was found at some poll.
        waitUntil("the post on the square", () -> {
            advance(100);
            home.getWindow().getDecorView().findViewsWithText(shown, "这车真帅", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        // All four screens of the flow must be finishing, which leaves home on top.
        assertTrue(preview.isFinishing() && edit.isFinishing() && target.isFinishing() && pick.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void emptyGalleryAndTheRecognisedPhotoStaysUntouched() throws Exception {
        PreviewSelectionActivity pick = Robolectric.buildActivity(PreviewSelectionActivity.class).setup().get();
        pick.findViewById(R.id.switch_album_rb).performClick();
        advance(100);
        // The gallery is empty here because the photo is written only after this check.
        assertEquals(0, ((RecyclerView) pick.findViewById(R.id.albums_photo_list_rv)).getAdapter().getItemCount());
        View cropArea = pick.findViewById(R.id.draw_area_rl);
        // The crop area must be laid out square, width equal to height.
        assertEquals(cropArea.getWidth(), cropArea.getHeight());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/car.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), jpeg());
        ConfirmTargetActivity.show(pick, photo.getPath(), 0);
        assertEquals("京A12345", plate(next(pick, ConfirmTargetActivity.class)));
        // Recognition must leave the file unchanged: it still matches a fresh jpeg() output byte
        // for byte.
        assertArrayEquals(jpeg(), Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void roadSpitTargetsTheNearestRoadOrOnePicked() throws Exception {
        // The nearest-road lookup starts from these coordinates, and the expected roads are 南池子大街
        // and, after a search, 东长安街.
        Variables.myLatitude = 39.915;
        Variables.myLongitude = 116.404;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
        Files.write(photo.toPath(), jpeg());
        // The photo reaches TypesChooseActivity only through the image_path extra.
        TypesChooseActivity types = Robolectric.buildActivity(TypesChooseActivity.class,
                new Intent().putExtra("image_path", photo.getPath())).setup().get();
        types.findViewById(R.id.spitslot_road_iv).performClick();
        // The controller is kept so that the road list's result can be delivered between pause and
        // resume.
        ActivityController<ConfirmTargetActivity> c = Robolectric.buildActivity(ConfirmTargetActivity.class,
                shadowOf(types).getNextStartedActivity()).setup();
        TextView road = (TextView) c.get().findViewById(R.id.editing_content_tv);
        waitUntil("the nearest road", () -> road.length() > 0);
        assertEquals("南池子大街", road.getText().toString());
        // Tapping the road starts SelectRoadActivity for a result, and the request Intent is
        // needed again to route that result back.
        road.performClick();
        Intent list = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        SelectRoadActivity select = Robolectric.buildActivity(SelectRoadActivity.class, list).setup().get();
        ((EditText) select.findViewById(R.id.search_road_et)).setText("长安");
        ListView roads = (ListView) select.findViewById(R.id.around_road_lv);
        // The search for 长安 must list exactly two roads, and the first of them is picked.
        waitUntil("the roads found", () -> roads.getCount() == 2);
        shadowOf(roads).performItemClick(0);
        // Pausing, delivering the result and resuming follows the lifecycle order in which a
        // returned result reaches the activity.
        c.pause();
        shadowOf(c.get()).receiveResult(list, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        c.resume();
        c.get().findViewById(R.id.confirm_btn).performClick();
        advance(100); // ButterKnife enables clicks again from the looper
        Intent edit = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(11, edit.getIntExtra("spitlots_type", 0));
        assertEquals("东长安街", edit.getStringExtra("spitlots_content"));
        // The picked road's latitude, 39.914, is stored in Variables, and the 1e-9 tolerance
        // treats the match as exact.
        assertEquals(39.914, Variables.roadLatitude, 1e-9);
    }

    /** The user picks the album, swipes to the camera, then taps the album button again: the album page shows. */
    @Test
    public void theAlbumButtonWorksAfterASwipeToTheCamera() throws Exception {
        PreviewSelectionActivity pick = Robolectric.buildActivity(PreviewSelectionActivity.class).setup().get();
        ViewPager pager = (ViewPager) pick.findViewById(R.id.switch_fragment_vp);
        // Clicking an already checked radio button does not change its checked state, so the
        // second tap, after the swipe, must still bring page 0 back.
        pick.findViewById(R.id.switch_album_rb).performClick();
        pager.setCurrentItem(1); // as a swipe ends
        pick.findViewById(R.id.switch_album_rb).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** The user types a road name and clears the box before the search answers: the nearby roads stay listed. */
    @Test
    public void clearingTheRoadSearchKeepsTheNearbyRoads() throws Exception {
        Variables.myLatitude = 39.915;
        Variables.myLongitude = 116.404;
        // Road names and their LatLng positions arrive as two parallel lists, each holding one
        // entry here.
        SelectRoadActivity select = Robolectric.buildActivity(SelectRoadActivity.class, new Intent()
                .putStringArrayListExtra("road_list", new ArrayList<>(Collections.singletonList("南池子大街")))
                .putParcelableArrayListExtra("lat_list", new ArrayList<>(Collections.singletonList(new LatLng(39.914, 116.404)))))
                .setup().get();
        EditText box = (EditText) select.findViewById(R.id.search_road_et);
        box.setText("长安");
        // The box is emptied before the search answers, so the late search result must not replace
        // the nearby list.
        box.setText("");
        // Lets any pending search work finish before the list is read.
        advance(100);
        ListView roads = (ListView) select.findViewById(R.id.around_road_lv);
        // Only the single nearby road from the Intent remains listed.
        assertEquals(1, roads.getCount());
        assertEquals("南池子大街", roads.getItemAtPosition(0));
    }
}
