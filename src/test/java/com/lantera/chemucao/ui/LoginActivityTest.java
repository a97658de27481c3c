/*
 * Each test opens the login screen with the server ready and checks one path. The paths are an SMS
 * code and its countdown, a bad number and a failed send, phone login reaching home with location
 * and profile stored, login from the keyboard action, a wrong code and a failed login, visitor
 * mode and its gate, and the licence page. LoginFlow.unreachable points the HTTP proxy at a closed
 * port so requests fail, and LoginFlow.toast polls for a toast text. tearDown closes every screen
 * opened through LoginFlow.open.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.server;
import static com.lantera.chemucao.ui.LoginFlow.askCode;
import static com.lantera.chemucao.ui.LoginFlow.next;
import static com.lantera.chemucao.ui.LoginFlow.nextName;
import static com.lantera.chemucao.ui.LoginFlow.open;
import static com.lantera.chemucao.ui.LoginFlow.toast;
import static com.lantera.chemucao.ui.LoginFlow.unreachable;
import static com.lantera.chemucao.ui.LoginFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SMS code, phone login, visitor, licence: all started on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Used for the code request and failed-login tests.
     */
    static final String NEW_PHONE = "13900000009";
    private LoginActivity act;

    @Before
    public void setUp() {
        // server() runs before open, so the server is set by the time the screen is created.
        server();
        act = open(LoginActivity.class, null);
    }

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    @Test
    public void smsCodeIsSentAndCountsDown() throws Exception {
        String code = askCode(act, NEW_PHONE);
        // The code the server made is also kept on the phone under "identify_code"; the
        // failed-login test below stores one the same way before login.
        assertEquals(code, MethodsUtils.getIdentifyCode().get("identify_code"));
        // While it counts down, the button shows only digits and cannot be clicked.
        assertTrue(view(act, R.id.verify_btn).getText().toString().matches("\\d+"));
        assertFalse(view(act, R.id.verify_btn).isClickable());
    }

    @Test
    public void smsCodeErrors() throws Exception {
        // Seven digits fail the number check, so the error toast comes without any request.
        view(act, R.id.phone_number).setText("1380000");
        view(act, R.id.verify_btn).performClick();
        toast("请输入正确的手机号码");
        view(act, R.id.phone_number).setText(NEW_PHONE);
        unreachable(() -> {
            view(act, R.id.verify_btn).performClick();
            toast("验证码发送失败");
        });
        // After two seconds the button is back to its idle text and clickable, so a failed send
        // does not leave it counting down.
        advance(2000);
        assertEquals("验证", view(act, R.id.verify_btn).getText().toString());
        assertTrue(view(act, R.id.verify_btn).isClickable());
    }

    @Test
    public void phoneLoginReachesHomeAndIsKept() throws Exception {
        // The screen's location lookup reads the file this property names; the city in it is what
        // reaches the server below.
        File at = File.createTempFile("location", ".properties");
        Files.write(at.toPath(), "latitude=31.23\nlongitude=121.47\ncity=上海市\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("baidu.location.file", at.getPath());
        try {
            advance(1000);
        } finally {
            // The property is cleared in finally, so no later test picks up this file.
            System.clearProperty("baidu.location.file");
        }
        view(act, R.id.verify_number).setText(askCode(act, "13800000001"));
        view(act, R.id.login_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextName());
        // The first login toast is the name followed by login_first; after a second start from
        // splash the toast uses login_not_first.
        toast("张伟" + act.getString(R.string.login_first));
        assertEquals(AppConstants.LOGIN_STATE.LOGIN, Variables.mLoginState);
        assertEquals("上海市", StubServer.store().user("13800000001").get("city").asText());
        assertEquals("京A12345", DataSupport.findLast(PersonInfo.class).getVehicle());
        // With the guide turned off, starting from splash goes straight to home for the kept
        // login.
        MethodsUtils.saveShowGuide(false);
        assertEquals(HomeActivity.class.getName(), SplashActivityTest.start());
        advance(300);
        toast("张伟" + act.getString(R.string.login_not_first));
    }

    /** The user enters phone and SMS code and presses the keyboard's login key: the home screen opens. */
    @Test
    public void keyboardLoginKeyLogsIn() throws Exception {
        view(act, R.id.verify_number).setText(askCode(act, "13800000001"));
        // The login button's id is passed as the action code; this is the action that logs in.
        view(act, R.id.verify_number).onEditorAction(R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), nextName());
    }

    @Test
    public void wrongCodeAndFailedLogin() throws Exception {
        view(act, R.id.phone_number).setText(NEW_PHONE);
        // "0000" is not the stored code for this phone, so the error toast appears without a login
        // request.
        view(act, R.id.verify_number).setText("0000");
        view(act, R.id.login_btn).performClick();
        toast("手机号或验证码错误");
        // Storing the matching code lets the local check pass, so the failure below comes from the
        // unreachable backend.
        MethodsUtils.saveIdentifyCode(NEW_PHONE, "1234");
        view(act, R.id.verify_number).setText("1234");
        unreachable(() -> {
            view(act, R.id.login_btn).performClick();
            toast("登录失败");
        });
        // After the failed login the progress dialog is gone and no login is kept.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MethodsUtils.isLogined(act));
    }

    @Test
    public void visitorBrowsesHomeAndIsAskedToLogIn() throws Exception {
        act.findViewById(R.id.visitorLayout).performClick();
        assertEquals(AppConstants.LOGIN_STATE.VISITOR, Variables.mLoginState);
        assertEquals("欢迎来到车木曹", ShadowToast.getTextOfLatestToast());
        // Home is built from the intent the visitor tap started, so it runs in visitor state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next()).setup().get();
        home.findViewById(R.id.btn_home_map).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextName());
    }

    @Test
    public void licencePageOpens() throws Exception {
        act.findViewById(R.id.ruleTv).performClick();
        RuleActivity rule = open(RuleActivity.class, next());
        assertEquals("软件许可及隐私协议", view(rule, R.id.tv_title).getText().toString());
        assertEquals("http://www.policy-site.example/policy/index.html",
                shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
