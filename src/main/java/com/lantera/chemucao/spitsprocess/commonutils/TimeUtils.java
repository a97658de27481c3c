/*
 * Formats a Date in the device's default locale, building a new SimpleDateFormat on each call so
 * no formatter is shared between calls.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 按 pattern（如 yyyyMMddHHmmss）格式化时间
     */
    public static String dtFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
