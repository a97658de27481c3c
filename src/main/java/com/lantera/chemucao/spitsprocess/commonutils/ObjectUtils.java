/*
 * Null-tolerant equality that calls a.equals(b) when a is not null.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

public class ObjectUtils {

    /**
     * 两个都为 null 也算相等
     */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
