package com.lantera.chemucao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantera.chemucao.jobs.LoginJob;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the README's start command (`mvn test -Dtest=Launcher -Drobolectric.graphicsMode=NATIVE
 * [-Dflow=saved]`): brings up the stub
 * server, starts the manifest's launcher activity as Android would, lets time pass, starts each activity the app asks
 * for and saves a PNG of every screen it reaches under target/screens. flow=fresh (default) is a new install;
 * flow=saved is a device that kept an earlier run's login (the app's own LoginJob saved it). The user's part is
 * played only where the flow needs it: paging the guide and its enter button, and the home tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final File dir = new File("target/screens");
    private final List<String> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        run("saved".equals(System.getProperty("flow")));
    }

    /** Runs one start and returns the names of the screens it reached, in order. */
    public List<String> run(boolean savedLogin) throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        dir.mkdirs();
        if (savedLogin) {
            MucaoApplication.getContext().getJobManager().addJobInBackground(
                    new LoginJob("13800000001", Variables.installationId, "北京市", "", Variables.installationId));
            AppTestSupport.waitUntil("the earlier run's login", () -> MethodsUtils.isLogined(app));
            MethodsUtils.saveShowGuide(false);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        for (int i = 0; i < 20; i++) {
            Intent next = waitForNext(app);
            if (next == null) break;
            activity = open(next);
            String name = activity.getClass().getSimpleName();
            if (name.equals("GuideActivity")) {
                ViewPager pager = activity.findViewById(R.id.pager);
                for (int p = 1; p < pager.getAdapter().getCount(); p++) {
                    pager.setCurrentItem(p, false);
                    settle();
                    shoot(activity, name + "-page" + (p + 1));
                }
                activity.findViewById(R.id.click_enter).performClick();
            } else if (name.equals("HomeActivity")) {
                for (int tab : new int[]{R.id.btn_home_map, R.id.btn_home_squre, R.id.btn_home_message, R.id.btn_home_car}) {
                    activity.findViewById(tab).performClick();
                    settle();
                    shoot(activity, name + "-" + activity.getResources().getResourceEntryName(tab));
                }
                break;
            }
        }
        return screens;
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        shoot(activity, activity.getClass().getSimpleName());
        return activity;
    }

    /** The time that passes on the device: the app's threads and delayed tasks run until it starts a screen. */
    private Intent waitForNext(Application app) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    private void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.add(name);
        File file = new File(dir, String.format("%02d-%s.png", screens.size(), name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
