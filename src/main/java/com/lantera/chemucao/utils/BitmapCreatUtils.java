/*
 * Static bitmap helpers: a centred 2:1 strip crop, a blur built from repeated box blurs, and a
 * circular crop.
 */
package com.lantera.chemucao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapCreatUtils {

    /** 截取中间宽:高 = 2:1 的一条，用作模糊的头部背景 */
    public static Bitmap cutBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        // The strip is half as tall as it is wide unless the image is shorter. A 400 x 600 image
        // gives a 400 x 200 strip starting at y 200.
        int h = Math.min(bitmap.getHeight(), w / 2);
        return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - h) / 2, w, Math.max(h, 1));
    }

    /** 模糊（水平、竖直各做三遍半径为 radius 的均值模糊），返回新图 */
    public static Bitmap doBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pix into tmp and then columns back into pix, so the result
        // ends up in pix. Three box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut off at the edges and n counts only the pixels inside it, so
                // with radius 2 an edge pixel averages 3 values.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates each channel; red values of 10, 20 and 25 average to
                // 18.
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    /** 裁成圆形 */
    public static Bitmap round(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader starts at the bitmap's top-left, so for a non-square input the circle covers
        // the top-left size x size square.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
