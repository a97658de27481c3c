/*
 * Robolectric tests of the my-tasks screen, TaskActivity, and the task detail it opens, mostly for
 * 13800000001, already signed in today, and 13800000002, not yet. open signs in, starts the
 * activity and waits until the stock text leaves 0, so tests begin after mission/info answers.
 * next reads the class of the next started activity, and toast runs queued work before reading the
 * newest toast. tearDown closes the app state after each test.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static com.lantera.chemucao.ui.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.spitsprocess.ui.PreviewSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    /** Signs in and opens my tasks once mission/info has answered. */
    static TaskActivity open(String phone) throws Exception {
        AppTestSupport.login(phone);
        TaskActivity a = AppTestSupport.start(TaskActivity.class, null).get();
        // The stock text reads 0 until the answer arrives, so its change marks the load.
        waitUntil("tasks", () -> !"0".equals(text(a, R.id.stockTv)));
        return a;
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toast() {
        // advance(0) runs already-queued work so a toast shown from a posted task is visible.
        AppTestSupport.advance(0);
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void tearDown() {
        AppTestSupport.close();
    }

    @Test
    public void showsTasksAndShares() throws Exception {
        TaskActivity a = open("13800000001");
        // 30 options show as about 15.0 yuan, that is 30 × 0.5.
        assertEquals("30 约15.0元", text(a, R.id.stockTv) + " " + text(a, R.id.moneyTv));
        // this week: +5 +2 -10 shares, 6th; last week 1st
        assertEquals("-3", text(a, R.id.weekStockTv));
        // Sixth this week against first last week gives the drop of 5 in the text.
        assertEquals("本周全国排名第6名, 比上周下降5名", text(a, R.id.rankingTv));
        assertEquals("距离获得车侠徽章 还差13个任务", text(a, R.id.gradeTv) + " " + text(a, R.id.numberTv));
        assertEquals(View.GONE, a.findViewById(R.id.certifyLayout).getVisibility());
        assertEquals("已签到", text(a, R.id.signInBtn));
        a.findViewById(R.id.signInBtn).performClick();
        assertEquals("您今天已签到, 请明天再来咯", toast());
    }

    @Test
    public void signsIn() throws Exception {
        TaskActivity a = open("13800000002");
        assertEquals("签到", text(a, R.id.signInBtn));
        a.findViewById(R.id.signInBtn).performClick();
        // One tap flips the button to 已签到 and shows a +1 bubble, both readable right after the
        // click.
        assertEquals("已签到 期权+1", text(a, R.id.signInBtn) + " " + text(a, R.id.bubbleTv));
    }

    @Test
    public void showsTaskDetails() throws Exception {
        TaskActivity a = open("13800000001");
        a.findViewById(R.id.commentLayout).performClick();
        TaskDetailActivity d = AppTestSupport.start(TaskDetailActivity.class, shadowOf(a).getNextStartedActivity()).get();
        assertEquals(a.getString(R.string.task_comment_name), text(d, R.id.taskNameTv));
        assertEquals("上月股价:1股=0.4元", text(d, R.id.lastMonthPriceTv));
        assertEquals("审核中", text(d, R.id.btn));
    }

    @Test
    public void doesTasks() throws Exception {
        TaskActivity a = open("13800000002");
        a.findViewById(R.id.contactsBtn).performClick();
        assertEquals(OptionPoolActivity.class.getName(), next(a));
        // A second tap on the contacts task shows a toast instead of opening the pool again.
        a.findViewById(R.id.contactsBtn).performClick();
        assertEquals("去个人主页分享期权页吧!", toast());
        a.findViewById(R.id.blessedBtn).performClick();
        assertEquals(OptionPoolActivity.class.getName(), next(a));
        a.findViewById(R.id.certifyBtn).performClick();
        assertEquals(SettingActivity.class.getName(), next(a));
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        a.findViewById(R.id.commentBtn).performClick();
        // The comment task asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 with the camera denied and storage granted is answered by the permission
        // toast; one denial is enough.
        a.onRequestPermissionsResult(2, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请允许相机与文件读写权限", toast());
        // With CAMERA and READ_EXTERNAL_STORAGE granted, the next tap opens
        // PreviewSelectionActivity.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.commentBtn).performClick();
        assertEquals(PreviewSelectionActivity.class.getName(), next(a));
    }

    /** Tapping sign-in before my tasks have come (signed out, they never do) leaves the button as it is. */
    @Test
    public void signInBeforeTasksArrive() {
        // Only the server is started, with no login, so the tasks never load.
        AppTestSupport.server();
        TaskActivity a = AppTestSupport.start(TaskActivity.class, null).get();
        a.findViewById(R.id.signInBtn).performClick();
        assertEquals("签到", text(a, R.id.signInBtn));
    }

    /** Tapping sign-in a second time the same day says I have already signed in. */
    @Test
    public void signsInOncePerDay() throws Exception {
        TaskActivity a = open("13800000002");
        a.findViewById(R.id.signInBtn).performClick();
        a.findViewById(R.id.signInBtn).performClick();
        assertEquals("您今天已签到, 请明天再来咯", toast());
    }
}
