/*
 * Holds the fixed upper and lower map zoom levels as float constants.
 */
package com.lantera.chemucao.utils;

public class BaiduMapConstants {

    public static final float MAX_MAP_LEVEL = 15.0f;
    public static final float MIN_MAP_LEVEL = 4.4f;
}
