/*
 * Holds a null-tolerant close helper for finally blocks.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * 关闭流，null 和关闭时的异常都忽略
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close still propagates.
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
