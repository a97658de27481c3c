/*
 * Draws a view into a new ARGB_8888 bitmap of its current width and height; a view not yet laid
 * out has zero size, and createBitmap throws for that.
 */
package com.lantera.chemucao.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenshotUtil {

    /** 把 view 当前的样子画成一张图 */
    public static Bitmap shotLayout(Activity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
