// Stand-in for ShareSDK's Sina Weibo platform (plain stand-in: share service).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    public static class ShareParams extends Platform.ShareParams {}
}
