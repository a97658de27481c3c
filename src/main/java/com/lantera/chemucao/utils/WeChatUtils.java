/*
 * Builds WeChat share requests and sends them through the api held by MucaoApplication. Each
 * public method fills a WXMediaMessage, either a webpage with title, description and a 100 by 100
 * thumbnail from a drawable, or an image whose thumbnail is scaled to 100 pixels wide, and passes
 * it to send, which adds a transaction id and the target scene. The three sendUrl overloads differ
 * only in where title, description and thumbnail come from.
 */
package com.lantera.chemucao.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.squre.bean.EventBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享（MucaoApplication.api）。scene：0 好友会话，1 朋友圈。
 */
public class WeChatUtils {

    private static final int THUMB_SIZE = 100;

    public static boolean isWXAppInstalledAndSupported() {
        return MucaoApplication.api.isWXAppInstalled() && MucaoApplication.api.isWXAppSupportAPI();
    }

    private static void send(String type, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type followed by the current millisecond count, so two sends of one type in the same
        // millisecond share an id.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        MucaoApplication.api.sendReq(req);
    }

    private static void sendWebpage(Activity act, String url, String title, String description, int thumbRes, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(act.getResources(), thumbRes);
        // A drawable that cannot be decoded leaves the message without a thumbnail instead of
        // failing.
        if (thumb != null) {
            message.setThumbImage(BitmapUtils.setSize(thumb, THUMB_SIZE, THUMB_SIZE));
        }
        send("webpage", message, scene);
    }

    /** 车辆或道路主页，分享给好友 */
    public static void sendUrl(Activity act, String url) {
        sendWebpage(act, url, act.getString(R.string.app_name), Variables.curNameOrVehicle, R.drawable.logo,
                SendMessageToWX.Req.WXSceneSession);
    }

    /** 生活服务点 */
    public static void sendUrl(Activity act, String url, String lifePointType, int scene) {
        sendWebpage(act, url, LifeServiceUtil.getLifePointTypeName(lifePointType),
                LifeServiceUtil.getShareLifePointSubTitle(lifePointType),
                LifeServiceUtil.getShareLifePointPhoto(lifePointType), scene);
    }

    /** tag 为 squre（吐槽，event 为其内容）、car 或 road */
    public static void sendUrl(Activity act, String tag, String url, int scene, EventBean event) {
        // The event's text is used only when event and its content are both non-null; tag plays no
        // part.
        String description = event != null && event.content != null ? event.content.text : Variables.curNameOrVehicle;
        sendWebpage(act, url, act.getString(R.string.app_name), description, R.drawable.logo, scene);
    }

    /** 分享图片，flag：1 朋友圈，2 好友 */
    public static void sendFileBitmap(Activity act, Bitmap bitmap, int flag) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // Keeps the aspect ratio at 100 pixels wide by integer division, e.g. a 1080x1920 bitmap
        // gives a 100x177 thumbnail.
        message.setThumbImage(BitmapUtils.setSize(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth()));
        // Any flag other than 1 sends to a chat session.
        send("img", message, flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }
}
