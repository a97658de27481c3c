/*
 * Tests the settings menu. Each item opens its screen, and the option pool shows shares and price
 * and shares out to WXEntryActivity. The update check either downloads an APK and hands it to the
 * installer or reports the app is up to date. About-us shows the version and links to the licence,
 * and logout clears the login and the chat database and finishes home. dialog() polls for a shown
 * dialog, as the update answer and the logout confirm arrive asynchronously.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.server;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static com.lantera.chemucao.ui.LoginFlow.nextName;
import static com.lantera.chemucao.ui.LoginFlow.open;
import static com.lantera.chemucao.ui.LoginFlow.toast;
import static com.lantera.chemucao.ui.LoginFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** The settings menu, update check and APK install, about us, logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {
    private MoreInfoActivity more;

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    private void openMenu() {
        more = open(MoreInfoActivity.class, null);
    }

    /**
     * Polls until the latest dialog exists and is showing, then returns it; a dialog left over but
     * dismissed does not count.
     */
    private static Dialog dialog() throws Exception {
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        openMenu();
        assertEquals("设置", view(more, R.id.tv_title).getText().toString());
        int[] items = {R.id.ll_person_setting, R.id.ll_task_owner, R.id.ll_share_owner, R.id.ll_help, R.id.ll_about_us};
        Class<?>[] screens = {SettingActivity.class, TaskActivity.class, OptionPoolActivity.class, GudieMitoActivity.class,
                AboutUSActivity.class};
        // items[i] pairs with screens[i], and nextName takes each intent off the queue before the
        // next click.
        for (int i = 0; i < items.length; i++) {
            more.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextName());
        }
        assertEquals("帮助", view(open(GudieMitoActivity.class, null), R.id.tv_title).getText().toString());
        // The option pool reads the user from Variables.userPhoneNumber, so it is set before the
        // screen opens.
        Variables.userPhoneNumber = "13800000001";
        OptionPoolActivity pool = open(OptionPoolActivity.class, null);
        // The share count comes from the server, so the label is polled until it reads 30 shares.
        waitUntil("options", () -> "我的期权: 30 股".equals(view(pool, R.id.tv_option_share).getText().toString()));
        assertEquals("当前股价: 1股=0.5元", view(pool, R.id.tv_option_price).getText().toString());
        pool.findViewById(R.id.btn_share_friend).performClick();
        assertEquals(WXEntryActivity.class.getName(), nextName());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A version code of 9 makes the server's release count as newer; the up-to-date test keeps
        // the default and gets the latest-version toast instead.
        Variables.versionCode = 9;
        openMenu();
        more.findViewById(R.id.ll_check_update).performClick();
        Dialog d = dialog();
        assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.positiveButton).performClick();
        toast("开始下载最新版本");
        Intent[] install = new Intent[1];
        // Polls until some activity intent appears; the asserts below check that it is the
        // installer's view of an APK.
        waitUntil("installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's data URI points at the downloaded file, and the version entry inside it
        // shows the zip was written whole.
        try (ZipFile apk = new ZipFile(new File(install[0].getData().getPath()))) {
            assertNotNull(apk.getEntry("version"));
        }
    }

    @Test
    public void upToDateVersionIsToldSo() throws Exception {
        openMenu();
        more.findViewById(R.id.ll_check_update).performClick();
        toast("已是最新版本1.0.10");
    }

    @Test
    public void aboutUsShowsTheVersionAndLeadsToTheLicence() throws Exception {
        AboutUSActivity about = open(AboutUSActivity.class, null);
        assertEquals("车木曹 for Android1.0.10", view(about, R.id.tv_vision).getText().toString());
        about.findViewById(R.id.ruleTv).performClick();
        assertEquals(RuleActivity.class.getName(), nextName());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        MethodsUtils.saveLoginInfo("13800000001");
        Variables.userPhoneNumber = "13800000001";
        // Home is built directly rather than through LoginFlow.open, so tearDown does not close
        // it; logout must finish it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        openMenu();
        more.findViewById(R.id.tv_re_login).performClick();
        // In the logout confirm, the negative button is the one that logs out.
        dialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextName());
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
        assertFalse(MethodsUtils.isLogined(more));
        // Logout also empties the chat database, not only the kept login.
        assertTrue(DatabaseHelper.getInstance().queryAll().isEmpty());
    }
}
