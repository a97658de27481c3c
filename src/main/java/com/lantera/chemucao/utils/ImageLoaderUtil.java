/*
 * Every method goes through the ImageLoader singleton, which has to be initialised before any
 * call. They all share one set of options; RGB_565 keeps a bitmap at 2 bytes per pixel instead of
 * 4.
 */
package com.lantera.chemucao.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal-Image-Loader 加载网络图片，内存和磁盘都缓存。
 */
public class ImageLoaderUtil {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    /** 同步加载（勿在主线程调用），失败时显示 defaultResId */
    public static void loadImageUrl(String url, ImageView imageView, int defaultResId) {
        // Blocks until the image comes from the cache or the network; null means the load failed.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, OPTIONS);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /** 加载失败时改为加载 failedUrl */
    public static void loadClubImage(String url, final ImageView imageView, final String failedUrl) {
        // On failure the same view gets a second request for failedUrl. If that one fails too,
        // nothing more is tried.
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageLoader.getInstance().displayImage(failedUrl, imageView, OPTIONS);
            }
        });
    }

    /** 聊天图片（LeanCloud 文件地址） */
    public static void loadCachImageLeanCloud(String url, ImageView imageView) {
        // Takes the same path as loadImage, with the shared options.
        loadImage(url, imageView);
    }
}
