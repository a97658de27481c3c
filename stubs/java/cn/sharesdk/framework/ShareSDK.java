// Stand-in for ShareSDK's ShareSDK entry point (plain stand-in: share service).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public final class ShareSDK {
    private static Context context;

    private ShareSDK() {}

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The platform of that name, or null for one this SDK does not know. */
    public static Platform getPlatform(String name) {
        return SinaWeibo.NAME.equals(name) ? new SinaWeibo(context) : null;
    }
}
