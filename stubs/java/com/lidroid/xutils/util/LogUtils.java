// Stand-in for xUtils 2's LogUtils (small working replacement): logs under the caller's class name.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {}

    public static void d(String content) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.d(caller.substring(caller.lastIndexOf('.') + 1), content);
    }
}
