package com.lantera.chemucao.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获的异常写到 localDir 下的 <时间>.stacktrace，再交给原来的处理器。
 * The upload address is accepted for the callers' sake; the app passes null and nothing is sent.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();
    private final String mLocalDir;

    public CustomExceptionHandler(String localDir, String uploadUrl) {
        mLocalDir = localDir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mLocalDir != null) {
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mLocalDir, System.currentTimeMillis() + ".stacktrace")))) {
                ex.printStackTrace(writer);
            } catch (Exception ignored) {
            }
        }
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
