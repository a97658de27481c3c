/*
 * Null-tolerant string checks: null counts as empty, and two nulls compare equal ignoring case.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
