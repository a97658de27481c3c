/*
 * A single process-wide instance backs Volley's ImageLoader. getBitmap and putBitmap map url keys
 * straight onto an LruCache whose size is counted in bytes.
 */
package com.lantera.chemucao.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 共用的内存图片缓存，最多占用可用内存的 1/8。
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static final BitmapCache sInstance = new BitmapCache();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counting in bytes matches the memory budget; a 100 x 100 ARGB_8888 bitmap counts as
            // 40000.
            return value.getByteCount();
        }
    };

    public static BitmapCache instance() {
        return sInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
