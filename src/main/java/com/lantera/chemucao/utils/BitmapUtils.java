/*
 * Bitmap loading helpers: from a file path with subsampling, from a content Uri, and from a url.
 * An unreadable source gives null.
 */
package com.lantera.chemucao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    /** 读取图片文件并缩放到 width x height，读不出为 null */
    public static Bitmap setSize(String path, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first decode fills in only the dimensions, so the sample size can be chosen before
        // any pixels are loaded.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // The largest whole factor both sides allow, at least 1. A 4000 x 3000 file scaled to 1000
        // x 1000 gives min(4, 3) = 3.
        opt.inSampleSize = Math.max(1, Math.min(opt.outWidth / width, opt.outHeight / height));
        opt.inJustDecodeBounds = false;
        // The final scale sets the exact width x height and ignores the aspect ratio.
        return setSize(BitmapFactory.decodeFile(path, opt), width, height);
    }

    /** 缩放到 width x height，null 仍为 null */
    public static Bitmap setSize(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 读不出为 null */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("BitmapUtils", "decodeUriAsBitmap: " + e);
            return null;
        }
    }

    /** 下载网络图片（阻塞，勿在主线程调用），失败为 null */
    public static Bitmap returnBitMap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after try-with-resources has closed the stream, on success and on failure.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("BitmapUtils", "returnBitMap: " + e);
            return null;
        }
    }
}
