/*
 * Wraps android.util.Log so every message goes out under the single tag "Chemucao", with the
 * caller's prefix joined to the text by " : ". Each level method asks isLoggable first, and the
 * overloads taking a Throwable pass it on to Log for its stack trace.
 */
package com.lantera.chemucao.utils;

import android.util.Log;

public class LogUtils {
    private final static String TAG = "Chemucao";

    /**
     * No method here changes it; only isDebug() and isLoggable read it.
     */
    private static boolean isDebug = true;

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isLoggable(int level) {
        // Every Log level constant passed below is at least Log.VERBOSE, so this returns true for
        // each call here whatever isDebug holds; only a level below VERBOSE would depend on the
        // flag.
        return isDebug || level >= Log.VERBOSE;
    }

    public static void d(String prefix, String msg) {
        if (isLoggable(Log.DEBUG))
            Log.d(TAG, prefix + " : " + msg);
    }

    public static void d(String prefix, String msg, Throwable error) {
        if (isLoggable(Log.DEBUG))
            Log.d(TAG, prefix + " : " + msg, error);
    }

    public static void v(String prefix, String msg) {
      if (isLoggable(Log.VERBOSE))
        Log.v(TAG, prefix + " : " + msg);
    }

    public static void v(String prefix, String msg, Throwable error) {
        if (isLoggable(Log.VERBOSE))
      Log.v(TAG, prefix + " : " + msg, error);
    }

    public static void i(String prefix, String msg) {
      if (isLoggable(Log.INFO))
        Log.i(TAG, prefix + " : " + msg);
    }

    public static void i(String prefix, String msg, Throwable error) {
        if (isLoggable(Log.INFO))
      Log.i(TAG, prefix + " : " + msg, error);
    }

    public static void w(String prefix, String msg) {
      if (isLoggable(Log.WARN))
        Log.w(TAG, prefix + " : " + msg);
    }

    public static void w(String prefix, String msg, Throwable error) {
        if (isLoggable(Log.WARN))
      Log.w(TAG, prefix + " : " + msg, error);
    }

    public static void e(String prefix, String msg) {
      if (isLoggable(Log.ERROR))
        Log.e(TAG, prefix + " : " + msg);
    }

    public static void e(String prefix, String msg, Throwable error) {
        if (isLoggable(Log.ERROR))
      Log.e(TAG, prefix + " : " + msg, error);
    }
}
