/*
 * Static helpers for the photo picker and editor. findGalleries groups MediaStore images by
 * folder. decodeBounds reads only image sizes for the size checks. decodeBitmapWithOrientationMax
 * combines readDegree and decodeBounds to load an upright, scaled-down bitmap. saveToFile writes
 * any bitmap as a JPEG at quality 100.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.lantera.chemucao.spitsprocess.dao.Album;
import com.lantera.chemucao.spitsprocess.dao.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册扫描和图片解码、保存
 */
public class ImageUtils {

    /**
     * 按目录把系统图库中添加时间不早于 since（秒）的图片分成相册，新图在前；
     * paths 被清空后按相册最新一张的时间顺序填入相册目录，也是返回 Map 的 key
     */
    public static Map<String, Album> findGalleries(Context context, List<String> paths, long since) {
        // Cleared first, so a reused list holds only the folders from this scan.
        paths.clear();
        Map<String, Album> albums = new HashMap<>();
        // DATE_ADDED is in seconds and is compared with since; rows come newest first. For
        // example, Camera images added at 300 and 100 and a Download image added at 200 give paths
        // [Camera, Download], and Camera's photos are listed 300 then 100.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.DATE_ADDED + ">=?", new String[]{String.valueOf(since)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the caller then gets an empty map and an empty paths list.
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The folder path is the key, so two folders with the same display name stay
                // separate albums.
                String dir = new File(path).getParent();
                Album album = albums.get(dir);
                if (album == null) {
                    // The title comes from the folder's first row, which is its newest image.
                    album = new Album(cursor.getString(1), dir);
                    albums.put(dir, album);
                    paths.add(dir);
                }
                album.getPhotos().add(new PhotoItem(path));
            }
        } finally {
            // Closed in finally, so an exception while reading still releases the cursor.
            cursor.close();
        }
        return albums;
    }

    public static boolean isSquare(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        // When the file can't be decoded both sizes are -1, and the > 0 check stops that from
        // counting as square.
        return options.outWidth > 0 && options.outWidth == options.outHeight;
    }

    /**
     * 长边与短边之比
     */
    public static double getImageRadioWithUri(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        // For example, 4000x3000 gives 1.333…; an unreadable file has both sizes at -1 and gives
        // 1.0.
        return (double) Math.max(options.outWidth, options.outHeight) / Math.min(options.outWidth, options.outHeight);
    }

    /**
     * 按 EXIF 方向摆正，并缩小到不超过 maxWidth x maxHeight
     */
    public static Bitmap decodeBitmapWithOrientationMax(String path, int maxWidth, int maxHeight) {
        // The degree is 0, 90, 180 or 270, and also 0 when the EXIF data can't be read.
        int degree = readDegree(path);
        BitmapFactory.Options options = decodeBounds(path);
        // At 90 or 270 the stored width and height swap once the image is upright, so the limits
        // are compared against the upright sizes.
        boolean turned = degree % 180 != 0;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size only while both halved sides still reach their limits. For
        // example, 4000x3000 with a 1000x1000 box goes from 1 to 2, then stops because 3000/4 =
        // 750 is under 1000, so about 2000x1500 is decoded.
        while (width / (options.inSampleSize * 2) >= maxWidth && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or is not an image; no rotation is attempted.
        if (bitmap == null) {
            return null;
        }
        // Read again from the decoded bitmap, because its actual size can differ from the size
        // divided by the sample size.
        width = turned ? bitmap.getHeight() : bitmap.getWidth();
        height = turned ? bitmap.getWidth() : bitmap.getHeight();
        // Never enlarges. Continuing the example, min(1000/2000, 1000/1500) = 0.5, so the final
        // bitmap is 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        matrix.postScale(scale, scale);
        // Rotation and uniform scaling are applied in one pass; passing true filters the
        // resampling.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when the matrix changes nothing, so only a
        // separate source is recycled.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 存为 JPEG。isFolder 为 true 时 path 是目录，文件名按时间生成；否则 path 是不带扩展名的文件名
     *
     * @return 保存的文件路径
     */
    public static String saveToFile(String path, boolean isFolder, Bitmap bitmap) throws IOException {
        File file;
        if (isFolder) {
            File dir = new File(path);
            dir.mkdirs();
            // The file name is the current time in milliseconds followed by .jpg.
            file = new File(dir, System.currentTimeMillis() + ".jpg");
        } else {
            file = new File(path + ".jpg");
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            // Closed in finally and any close error is swallowed; if opening the file fails,
            // FileOutputStream throws before the try.
            IOUtil.closeStream(out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads only the header: with inJustDecodeBounds set, decoding fills outWidth and outHeight
     * without loading pixels, and both are -1 on failure.
     */
    private static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Maps the EXIF orientation to a clockwise rotation; flipped or transposed orientations and
     * read errors all give 0.
     */
    private static int readDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
