package com.lantera.chemucao.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avospush.notification.NotificationCompat;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SignPicsTipEvent;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.FollowActivity;
import com.lantera.chemucao.ui.HomeActivity;

import java.util.List;

import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {
    private int size;
    private DatabaseHelper mHelper;


    public MyCustomReceiver() {
        mHelper = DatabaseHelper.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("push_debug", "Get BroadCast");
        String message;
        // Any failure below ends handling at that point and is only printed. This covers a null
        // action, a missing JSON key, a non-numeric event_id and an empty record table.
        try {
            if (intent.getAction().equals("com.push.action")) {
                HomeActivity.startPlaying();
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                message = json.getString("alert");
                String todo = json.getString("todo");
                String event_id = json.getString("event_id");
                Log.e("push_debug", "message:" + message + "todo:" + todo + "event_id" + event_id);
                List<SignPicsInfo> list = mHelper.queryAll();
                SignPicsInfo signPicsInfo;
                // A record gets a show time only if the newest stored one is more than 180000 ms
                // (3 minutes) old; otherwise its show time is null. The table must not be empty
                // here.
                if (System.currentTimeMillis() - list.get(list.size() - 1).getShowTime() > 180000) {
                    signPicsInfo = new SignPicsInfo(null, true, System.currentTimeMillis(), message, System.currentTimeMillis());
                } else {
                    signPicsInfo = new SignPicsInfo(null, true, null, message, System.currentTimeMillis());
                }
                mHelper.saveSignPicsInfo(signPicsInfo);
                // Reads the stored count, adds one and writes it back.
                size = MethodsUtils.getIsRead(MucaoApplication.getContext());
                size++;
                MethodsUtils.isReadSignPics(size);
                BusProvider.getInstance().post(new SignPicsTipEvent());
                if (!MethodsUtils.isAppInBackground(MucaoApplication.getContext())) {
                    Log.e("push_debug", "app处于前台");
                } else {
                    Log.e("push_debug", "app处于后台");
                    Intent i = null;
                    if ("reply".equals(todo)) {
                        i = new Intent(AVOSCloud.applicationContext, SqureDetailActivity.class);
                        // For reply and praise, event_id must parse as an int. For hot_or_bad it
                        // is passed on as a string.
                        i.putExtra("event_id", Integer.valueOf(event_id).intValue());
                        i.putExtra("tag", "notification");
                    } else if ("concern".equals(todo)) {
                        i = new Intent(AVOSCloud.applicationContext, FollowActivity.class);
                        i.putExtra("userPhone", Variables.userPhoneNumber);
                    } else if ("praise".equals(todo)) {
                        i = new Intent(AVOSCloud.applicationContext, SqureDetailActivity.class);
                        i.putExtra("event_id", Integer.valueOf(event_id).intValue());
                        i.putExtra("tag", "notification");
                    } else if ("hot_or_bad".equals(todo)) {
                        i = new Intent(AVOSCloud.applicationContext, CarOrRoadActivity.class);
                        i.putExtra("carOrRoad", event_id);
                        i.putExtra("isCar", true);
                    } else {
                        if (HomeActivity.instance != null) HomeActivity.instance.finish();
                        MethodsUtils.isReceiver(true);
                        i = new Intent(AVOSCloud.applicationContext, HomeActivity.class);
                    }
                    int count = 0;
                    // count is local, so the request code is always 1. FLAG_UPDATE_CURRENT then
                    // replaces the extras of an earlier PendingIntent for the same activity.
                    PendingIntent intent1 = PendingIntent.getActivity(AVOSCloud.applicationContext, ++count, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                            .setContentText(message)
                            .setTicker(message);
                    mBuilder.setContentIntent(intent1).setAutoCancel(true);
                    // A fixed id means each push replaces the shown notification instead of adding
                    // another.
                    int mNotificationId = 10086;
                    NotificationManager mNotifyMgr =
                            (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.notify(mNotificationId, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
