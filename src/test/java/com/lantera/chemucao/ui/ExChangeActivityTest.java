/*
 * Drives the share-withdrawal screen under Robolectric. One test reaches it from the task screen
 * of a logged-in user and withdraws ten yuan through the confirm dialog. The other opens it with
 * no task data, saves valuation info, resumes it so the value is recomputed, and then checks the
 * low-balance toast. tearDown runs after each test, so what AppTestSupport set up is closed before
 * the next one.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.ui.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.utils.MethodsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExChangeActivityTest {

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    @Test
    public void withdrawsSharesAsCash() throws Exception {
        TaskActivity t = TaskActivityTest.open("13800000001");
        // iv_right0 on the task screen starts the exchange screen, and that started intent is
        // handed to AppTestSupport.start so the screen gets the same extras.
        t.findViewById(R.id.iv_right0).performClick();
        ExChangeActivity a = AppTestSupport.start(ExChangeActivity.class, shadowOf(t).getNextStartedActivity()).get();
        // Share count and money are joined into one string, so a single assert covers both fields.
        assertEquals("30 15.0", text(a, R.id.stockTv) + " " + text(a, R.id.moneyTv));
        a.findViewById(R.id.tenYuanRb).performClick();
        assertFalse(a.findViewById(R.id.twentyYuanRb).isClickable()); // 15 yuan: 5 or 10
        a.findViewById(R.id.withdrawBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("车木曹亲情提示, 您即将提现 10 元到您的微信账号wx_user01, 请确认?",
                ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        // In this dialog the negative button is the one that goes ahead: the success toast follows
        // it.
        d.findViewById(R.id.negativeButton).performClick();
        // advance(0) runs the work already posted, so the withdrawal result has shown its toast
        // before the assert reads it.
        AppTestSupport.advance(0);
        assertEquals("提现成功, 请注意查收!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void needsSharesWorthFiveYuan() {
        // opened before any task data came: nothing to show, no crash
        ActivityController<ExChangeActivity> c = AppTestSupport.start(ExChangeActivity.class, null);
        assertEquals("0", text(c.get(), R.id.moneyTv));
        MethodsUtils.saveValuationInfo("9", "0.4", "0.5", "0.6");
        // Without the pause and resume, moneyTv would still read 0; 4.5 matches 9 × 0.5, the third
        // saved value.
        c.pause().resume();
        assertEquals("4.5", text(c.get(), R.id.moneyTv));
        c.get().findViewById(R.id.withdrawBtn).performClick();
        AppTestSupport.advance(0);
        // 4.5 yuan is below the five yuan the test name asks for, so the tap only raises the
        // low-balance toast.
        assertEquals("您的余额不足，快去做任务赚取期权吧", ShadowToast.getTextOfLatestToast());
    }
}
