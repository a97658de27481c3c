package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * What the start and login tests share: screens they open (closed after each test, so none stays on the bus; home
 * is opened without it, as its fragments don't stop here).
 */
public final class LoginFlow {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private LoginFlow() {
    }

    public interface Step {
        void run() throws Exception;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    public static void closeAll() {
        List<ActivityController<?>> open = new ArrayList<>(OPEN);
        OPEN.clear();
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    /** The next screen started (intents without a component, like a permission request, are passed over). */
    public static Intent next() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil("next screen", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    public static String nextName() throws Exception {
        return next().getComponent().getClassName();
    }

    public static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    public static void toast(String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code on login screen a and returns the code the server made. */
    public static String askCode(Activity a, String phone) throws Exception {
        view(a, R.id.phone_number).setText(phone);
        view(a, R.id.verify_btn).performClick();
        toast("验证码发送成功");
        return StubServer.store().sms.get(phone);
    }

    /** Runs r with the backend unreachable (the HTTP proxy port closed). */
    public static void unreachable(Step r) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String old = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            r.run();
        } finally {
            System.setProperty("http.proxyPort", old);
        }
    }
}
