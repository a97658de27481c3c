/*
 * Static helpers that ask ActivityManager about the running app: whether the current process has a
 * given name, and whether another package's activity is on top of the most recent task.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtils {

    private AppUtils() {
        // Throws even when called through reflection, so the class is never instantiated.
        throw new AssertionError();
    }

    /**
     * 判断当前进程是否为指定名称的进程
     */
    public static boolean isNamedProcess(Context context, String processName) {
        if (context == null) {
            return false;
        }

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (ListUtils.isEmpty(processInfoList)) {
            return false;
        }

        // A match needs both the current pid and the given name; null entries are skipped, and no
        // match returns false.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo != null && processInfo.pid == pid
                    && ObjectUtils.isEquals(processName, processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断应用是否处于后台（栈顶Activity不属于本应用）
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            // An empty task list or a null top activity returns false, the same as the foreground
            // case.
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
