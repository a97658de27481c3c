/*
 * Converts between dp, sp and pixels with the application context's display metrics, so results
 * follow the screen density and, for sp, the font scale.
 */
package com.lantera.chemucao.utils;

import android.util.TypedValue;

import com.lantera.chemucao.MucaoApplication;

public class DensityUtil {

    /**
     * dp转px
     */
    public static int dp2px(float dpVal) {
        // The int cast truncates rather than rounds: at density 2.75, 10 dp gives 27.5 and returns
        // 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, MucaoApplication.getContext().getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static int sp2px(float spVal) {
        // Same truncation as dp2px, but sp also scales with the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, MucaoApplication.getContext().getResources().getDisplayMetrics());
    }

    /**
     * px转dp
     */
    public static float px2dp(float pxVal) {
        final float scale = MucaoApplication.getContext().getResources().getDisplayMetrics().density;
        return (pxVal/ scale);
    }

    /**
     * px转sp
     */
    public static float px2sp(float pxVal) {
        return (pxVal / MucaoApplication.getContext().getResources().getDisplayMetrics().scaledDensity);
    }
}
