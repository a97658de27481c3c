/*
 * Sets up the process-wide services when the app starts and hands them out. attachBaseContext
 * opens the chat database session before onCreate runs. onCreate then records the instance, screen
 * size and version code in Variables, initialises the cloud, map, share, image-loader and WeChat
 * SDKs, and builds two Volley queues and an in-memory job manager. Static getters expose the
 * instance and the DAO session, while instance getters expose the queues and the job manager,
 * which stay null until onCreate has run. openConnection signs the chat client in as
 * Variables.userPhoneNumber, so it can only succeed after that field is set.
 */
package com.lantera.chemucao;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.baidu.mapapi.SDKInitializer;
import com.lantera.chemucao.chat.dao.DaoMaster;
import com.lantera.chemucao.chat.dao.DaoSession;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobQueue;
import com.path.android.jobqueue.QueueFactory;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.nonPersistentQueue.NonPersistentPriorityQueue;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.ShareSDK;

/**
 * 应用入口：初始化各 SDK，持有全局的请求队列、任务队列和聊天数据库。
 */
public class MucaoApplication extends Application {

    /**
     * Identifiers passed to the SDKs in onCreate; the WeChat id is used both to create the API
     * handle and to register the app.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String LEANCLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String LEANCLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

    /**
     * Public and static so it can be reached without the application instance; null until onCreate
     * has run.
     */
    public static IWXAPI api;

    private static MucaoApplication sInstance;
    /**
     * Static because attachBaseContext fills it before onCreate, and getmDaoSession serves it
     * without going through the instance.
     */
    private static DaoSession mDaoSession;

    private RequestQueue mRequestQueue;
    private RequestQueue mPhotoRequestQueue;
    private JobManager mJobManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before any receiver is made: MyCustomReceiver takes the chat session in its constructor.
        mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "chemucao-db", null).getWritableDatabase()).newSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK is initialised, so getContext returns non-null from here on.
        sInstance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // setScreenSize sorts the sides into portrait order: a 1920x1080 landscape report stores
        // width 1080 and height 1920.
        Variables.setScreenSize(dm.widthPixels, dm.heightPixels);
        // If the lookup fails, versionCode keeps its default of 0 and startup carries on.
        try {
            Variables.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MucaoApplication", "versionCode: " + e);
        }

        AVOSCloud.initialize(this, LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY);
        // Depends on AVOSCloud having been initialised on the line before.
        Variables.installationId = AVInstallation.getCurrentInstallation().getInstallationId();
        SDKInitializer.initialize(this);
        ShareSDK.initSDK(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        mRequestQueue = Volley.newRequestQueue(this, new HurlStack());
        // Photo requests get a queue of their own, so they are dispatched apart from ordinary
        // requests.
        mPhotoRequestQueue = Volley.newRequestQueue(this, new HurlStack());
        // 任务都不需要持久化（含不可序列化的字段），队列只放在内存里
        QueueFactory inMemory = new QueueFactory() {
            @Override
            public JobQueue createPersistentQueue(Context context, Long sessionId, String id, boolean inTestMode) {
                // Both factory methods return the same non-persistent queue, so even jobs that ask
                // for persistence are lost when the process ends.
                return new NonPersistentPriorityQueue(sessionId, id, inTestMode);
            }

            @Override
            public JobQueue createNonPersistent(Context context, Long sessionId, String id, boolean inTestMode) {
                return new NonPersistentPriorityQueue(sessionId, id, inTestMode);
            }
        };
        mJobManager = new JobManager(this, new Configuration.Builder(this).queueFactory(inMemory).build());
    }

    public static MucaoApplication getContext() {
        return sInstance;
    }

    public static DaoSession getmDaoSession() {
        return mDaoSession;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public RequestQueue getPhotoRequestQueue() {
        return mPhotoRequestQueue;
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    /**
     * 以当前用户手机号登录聊天服务器。
     */
    public static void openConnection() {
        // An empty or null phone number shows the same toast as a failed sign-in, without
        // contacting the server.
        if (!TextUtils.isEmpty(Variables.userPhoneNumber)) {
            AVIMClient.getInstance(Variables.userPhoneNumber).open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        // Success only logs the client id; no further state is kept here.
                        Log.d("Chat", avimClient.getClientId());
                    } else {
                        MethodsUtils.showToast("网络连接异常,请稍后再试", true);
                    }
                }
            });
        } else {
            MethodsUtils.showToast("网络连接异常,请稍后再试", true);
        }
    }
}
