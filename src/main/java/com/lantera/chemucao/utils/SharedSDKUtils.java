/*
 * Wraps Sina Weibo support from ShareSDK: one method posts a text-and-image share and reports its
 * outcome on the app's event bus, and the other checks whether the Weibo client is installed.
 * Neither method keeps state between calls.
 */
package com.lantera.chemucao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotFinishEvent;
import com.lantera.chemucao.spitsprocess.ui.CameraManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SharedSDKUtils {
    /**
     * Returns once the share is started; the outcome arrives later on the listener. Each of the
     * three callbacks closes the CameraManager instance and posts a SubmitSpitslotFinishEvent
     * carrying a tag that names the outcome plus the caller's eventID, so subscribers hear exactly
     * one end event however the share ends.
     */
    public static void showShare(final Context context, String text,String path,final String eventID) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(text);
        sp.setImagePath(path);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                CameraManager.getInst().close();
                BusProvider.getInstance().post(new SubmitSpitslotFinishEvent("weibo : onComplete", eventID));
                Log.d("Share", "微博分享,我是分享成功的回调");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("Share", "微博分享错误,"+throwable.toString());
                BusProvider.getInstance().post(new SubmitSpitslotFinishEvent("weibo : onError", eventID));
                CameraManager.getInst().close();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                CameraManager.getInst().close();
                Log.e("Share", "我是分享取消的回调,分享结束");
                BusProvider.getInstance().post(new SubmitSpitslotFinishEvent("weibo : onCancel", eventID));
            }
        });
        // 执行图文分享
        weibo.share(sp);
    }

    /**
     * Scans every installed package, with flag 0 asking for no extra detail. Each name is
     * lowercased with an English locale so the result does not depend on the device language, then
     * compared to the Weibo package name. A null PackageManager gives false.
     */
    public static boolean isWeiboInstalled(@NonNull Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm != null) {
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            for(PackageInfo info:installedPackages){
                String pn = info.packageName.toLowerCase(Locale.ENGLISH);
                if("com.sina.weibo".equals(pn)){
                    return true;
                }
            }
        }
        return false;
    }
}
