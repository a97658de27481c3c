/*
 * Tests WeChat login and WeChat share results through WXEntryActivity against StubServer, using
 * LoginFlow helpers to open activities, read launched intents and check toasts. weChatAnswer
 * presses the WeChat button on LoginActivity, takes the intent that press launched and advances
 * the clock 3 s; that intent is then opened as WXEntryActivity to stand for WeChat's reply. setUp
 * starts the server before each test, and tearDown closes every activity opened through LoginFlow.
 */
package com.lantera.chemucao.wxapi;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.server;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static com.lantera.chemucao.ui.LoginFlow.askCode;
import static com.lantera.chemucao.ui.LoginFlow.next;
import static com.lantera.chemucao.ui.LoginFlow.nextName;
import static com.lantera.chemucao.ui.LoginFlow.open;
import static com.lantera.chemucao.ui.LoginFlow.toast;
import static com.lantera.chemucao.ui.LoginFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SpitslotShareCircleEvent;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.LoginActivity;
import com.lantera.chemucao.ui.LoginFlow;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.WeChatUtils;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** WeChat login (bound user, and a new one binding a phone), the WeChat share result. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    /** Presses WeChat login (the login screen closes itself 3 s later) and returns WeChat's answer to WXEntryActivity. */
    private Intent weChatAnswer() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.weixinBtn).performClick();
        Intent wx = next();
        advance(3000);
        // Checks the login screen is finishing once the 3 s have passed.
        assertTrue(login.isFinishing());
        return wx;
    }

    /**
     * Used by tests whose WeChat account should log in at once; the intent is consumed here.
     */
    private void weChatLogin() throws Exception {
        open(WXEntryActivity.class, weChatAnswer());
    }

    @Test
    public void boundWeChatUserGoesHome() throws Exception {
        weChatLogin();
        assertEquals(HomeActivity.class.getName(), nextName());
        // The toast joins the user's name with the login_first string.
        toast(Variables.myName + app.getString(R.string.login_first));
        assertTrue(Variables.myName.startsWith("微信车友"));
        // The seeded user whose weixin field matches logs in as 13800000003;
        // newWeChatUserBindsAPhone removes that field to make the account unknown.
        assertEquals("13800000003", MethodsUtils.getLoginInfo(app));
        // Index 2 of the stored user data is the portrait URL.
        assertEquals("http://oss.mobile-app.example/user/portrait/13800000003.png", MethodsUtils.getUserData(app)[2]);
    }

    /** The backend unreachable, then WeChat's answer delivered again (its code spent): each time the login screen comes back. */
    @Test
    public void failedWeChatLoginReturnsToLogin() throws Exception {
        Intent wx = weChatAnswer();
        // With the backend unreachable, WXEntryActivity sends the user back to LoginActivity and
        // finishes.
        LoginFlow.unreachable(() -> {
            WXEntryActivity a = open(WXEntryActivity.class, wx);
            assertEquals(LoginActivity.class.getName(), nextName());
            assertTrue(a.isFinishing());
        });
        WXEntryActivity again = open(WXEntryActivity.class, wx);
        assertEquals(LoginActivity.class.getName(), nextName());
        assertTrue(again.isFinishing());
        // The failure toast is checked once, after both attempts.
        toast("网络连接异常,请稍后重试!");
    }

    @Test
    public void newWeChatUserBindsAPhone() throws Exception {
        // Without the weixin field the server knows no user for this WeChat account, so login
        // leads to the bind screen.
        StubServer.store().user("13800000003").remove("weixin");
        weChatLogin();
        LoginActivity bind = open(LoginActivity.class, next());
        assertEquals("绑定手机", view(bind, R.id.login_btn).getText().toString());
        // askCode gets a verification code for the new phone number, and it is entered before the
        // bind button is pressed.
        view(bind, R.id.verify_number).setText(askCode(bind, "13900000009"));
        view(bind, R.id.login_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextName());
        // Waits for a LoginDebug log line containing a "code" key, the profile upload's reply,
        // before checking that nothing else was launched.
        waitUntil("profile upload answered", () -> ShadowLog.getLogsForTag("LoginDebug").stream().anyMatch(l -> l.msg.contains("\"code\"")));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Index 3 of the WeChat info is the union id; the server must store it as the new user's
        // weixin field, and index 0 as the name.
        String unionId = MethodsUtils.getWeChatInfo(app)[3];
        assertEquals(unionId, StubServer.store().user("13900000009").get("weixin").asText());
        assertEquals(MethodsUtils.getWeChatInfo(app)[0], StubServer.store().user("13900000009").get("name").asText());
    }

    @Test
    public void shareResultReachesTheSharingScreen() throws Exception {
        List<Object> events = new ArrayList<>();
        Object sub = new Object() {
            @Subscribe
            public void on(SpitslotShareCircleEvent e) {
                events.add(e);
            }
        };
        BusProvider.getInstance().register(sub);
        try {
            MethodsUtils.savaIsCircleShare(1);
            // Scene 1 with a 40 by 20 bitmap launches the share; that intent, opened as
            // WXEntryActivity, gives the first event.
            WeChatUtils.sendFileBitmap(open(LoginActivity.class, null), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 1);
            assertTrue(open(WXEntryActivity.class, next()).isFinishing());
            assertEquals(1, events.size());
            // A user-cancel response is written into a Bundle so it can be delivered as intent
            // extras; a cancel must still post an event and finish.
            SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
            cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle extras = new Bundle();
            cancel.toBundle(extras);
            assertTrue(open(WXEntryActivity.class, new Intent().putExtras(extras)).isFinishing());
            assertEquals(2, events.size());
            assertEquals(0, MethodsUtils.getIsCircleShare(app));
        } finally {
            // Unregistered in finally so the subscriber does not outlive the test when an
            // assertion fails.
            BusProvider.getInstance().unregister(sub);
        }
    }
}
