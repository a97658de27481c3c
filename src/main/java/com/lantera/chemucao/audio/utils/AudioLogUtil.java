/*
 * Forwards debug messages to Android's Log.d, but only while the static flag stays enabled.
 */
package com.lantera.chemucao.audio.utils;

import android.util.Log;

public class AudioLogUtil {
    private static boolean isDeBug = true;
    public static void d(String tag, String s) {
        if (isDeBug) {
            Log.d(tag, s);
        }
    }

}
