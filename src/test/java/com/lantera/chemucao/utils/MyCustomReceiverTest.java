/*
 * Sends a push broadcast under Robolectric while the app looks backgrounded and checks three
 * effects: a row appended to the DatabaseHelper table, the unread flag read by
 * MethodsUtils.getIsRead, and notification 10086, whose tap intent opens HomeActivity. The app is
 * made to look backgrounded by giving the ActivityManager shadow a single task topped by another
 * package's activity, and by clearing HomeActivity.instance.
 */
package com.lantera.chemucao.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCustomReceiverTest {

    /** A push while another app is in front (and home was never opened) joins the robot list and notifies. */
    @Test
    public void pushJoinsRobotListAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.server();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        HomeActivity.instance = null;
        DatabaseHelper db = DatabaseHelper.getInstance();
        long now = System.currentTimeMillis();
        // A welcome row is saved first, so the check reads the last row and finds the pushed alert
        // appended after it.
        db.saveSignPicsInfo(new SignPicsInfo(null, true, now, "HELLO，欢迎回到【车木曹】", now));

        // The push JSON travels under the "com.avos.avoscloud.Data" extra; its "alert" value
        // becomes both the row content and the notification text.
        app.sendBroadcast(new Intent("com.push.action").putExtra("com.avos.avoscloud.Data",
                "{\"alert\":\"车木曹新版上线\",\"todo\":\"news\",\"event_id\":\"0\"}"));
        // Advances the clock so the receiver's work is done before the table and the notification
        // are read.
        AppTestSupport.advance(100);
        List<SignPicsInfo> rows = db.queryAll();
        assertEquals("车木曹新版上线", rows.get(rows.size() - 1).getContent());
        assertEquals(1, MethodsUtils.getIsRead(app));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10086);
        assertEquals("车木曹新版上线", shadowOf(n).getContentText().toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
