/*
 * Adds up file lengths recursively, then divides by 1024 once for each unit step above 1. For
 * example, 3145728 bytes with unit 3 gives 3.0.
 */
package com.lantera.chemucao.utils;

import java.io.File;

/**
 * 文件或文件夹的大小。unit：1 B，2 KB，3 MB，4 GB。
 */
public class FileSizeUtils {

    public static double getFileOrFilesSize(String path, int unit) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file and for a missing path; the missing path reports a
        // length of 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
