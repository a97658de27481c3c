/*
 * A static helper for finally blocks. It catches only IOException, so other exceptions from close
 * still propagate.
 */
package com.lantera.chemucao.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /** 关闭时的异常忽略，null 不处理 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
