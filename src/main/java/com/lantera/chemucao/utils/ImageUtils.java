/*
 * Reads an image file, shrinks and sometimes crops the decoded bitmap, and writes it back as JPEG.
 * Each method decodes the full image from a file stream, derives new dimensions, and builds
 * intermediate bitmaps with createScaledBitmap or createBitmap. It recycles the ones it no longer
 * needs and compresses the last one to disk. compressImage and compressUpLoadImage overwrite the
 * source path, while compressImageFileToFile keeps the source and writes to a second path. A read
 * failure returns early and leaves the target untouched.
 */
package com.lantera.chemucao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Halves both dimensions with integer division, so 3000x2001 becomes 1500x1000, then rewrites
     * the same path as JPEG at quality 85.
     */
    public static void compressImage (String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(new File(path));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);

        if(file.exists()) {                        //如果该文件已经存在则先删除之后再创建
            file.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * 将图片压缩至宽度不大于1080并存到本地
     * @param fromPath 原图片的路径
     * @param toPath 压缩后临时存在本地的路径
     */
    public static void compressImageFileToFile (String fromPath, String toPath) {
        File file = new File(toPath);
        Bitmap bitmap = null;
        Bitmap bmp = null;
        try {
            FileInputStream in = new FileInputStream(new File(fromPath));
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();

            if (bitmapWidth > 1080) {
                // The ratio is taken in double before the cast, since integer 1080/width would be
                // 0. Example: 4032x3024 gives 1080/4032*3024 = 810, so the bitmap becomes
                // 1080x810.
                bitmapHeight = (int)(1080 / (double)source.getWidth() * bitmapHeight);
                bitmapWidth = 1080;
            }
            bitmap = Bitmap.createScaledBitmap(source, bitmapWidth, bitmapHeight, true);
            // createScaledBitmap may return the source itself when no scaling is needed
            if (source != bitmap) {
                source.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //剪切图片为方形
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
        int retX = w > h ? (w - h)/2 : 0;//基准点(0,0)在左上角
        int retY = w > h ? 0 : (h - w)/2;
        // The square side is the shorter edge and the offset centres it along the longer one:
        // 1080x810 crops to 810x810 from x=135, and a portrait 1080x1440 crops from y=180.
        bmp = Bitmap.createBitmap(bitmap, retX, retY, wh, wh,null,false);
        // createBitmap can hand back the same object when the region covers the whole bitmap, and
        // recycling it then would destroy the image still to be saved.
        if (bitmap != null && bitmap != bmp) {
            bitmap.recycle();
        }

        // A creation failure is only printed; the FileOutputStream below opens or creates the file
        // anyway.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bmp != null) {
            bmp.recycle();
        }

    }

    /**
     * 将图片压缩至宽度不大于1080并存到本地
     * @param path 将图片存到本地的路径
     */
    public static void compressUpLoadImage(String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        Bitmap bmp = null;
        int bitmapWidth = 0;
        try {
            FileInputStream in = new FileInputStream(new File(path));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // For landscape images whose height exceeds 1080, the two values are swapped by
            // arithmetic, so bitmapWidth holds the shorter side and that side is what gets scaled
            // to 1080. Example: 4000x3000 becomes 3000 and 4000, giving bitmapHeight 1440.
            if (bitmapWidth > bitmapHeight) {
                if (bitmapHeight > 1080) {
                    bitmapWidth = bitmapWidth + bitmapHeight;
                    bitmapHeight = bitmapWidth - bitmapHeight;
                    bitmapWidth = bitmapWidth - bitmapHeight;
                }
            }

            if (bitmapWidth > 1080) {
                // The ratio uses bitmapWidth, which is the shorter side when the values were swapped.
                bitmapHeight = (int)(1080 / (double)bitmapWidth * bitmapHeight);
                // Equality with the real width shows whether the swap happened. Without it, the
                // width becomes 1080 (1500x3000 gives 1080x2160); after it, the values go in
                // reversed order (4000x3000 gives 1440x1080).
                if (bitmapWidth == bitmap.getWidth()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 1080, bitmapHeight, true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmapHeight, 1080, true);
                }
            } else if (bitmapHeight > 1080) {
                // Reached only when the width is at most 1080 but the height exceeds it: the
                // centre square is cut without scaling, so 800x2000 becomes 800x800 from y=600.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
                int retX = w > h ? (w - h)/2 : 0;//基准点(0,0)在左上角
                int retY = w > h ? 0 : (h - w)/2;
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, wh, wh,null,false);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // bitmapWidth still holds the original width or, after a swap, the original height. When
        // that is at least 1080, a centre square is cut: 1440x1080 crops to 1080x1080 from x=180,
        // and 1920x1080 (scaled to 1080x607) crops to 607x607 from x=236.
        if (bitmapWidth > 1079) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
            int retX = w > h ? (w - h)/2 : 0;//基准点(0,0)在左上角
            int retY = w > h ? 0 : (h - w)/2;
            bmp = Bitmap.createBitmap(bitmap, retX, retY, wh, wh,null,false);
            if (bitmap != null && bitmap != bmp) {
                bitmap.recycle();
            }
        } else {
            // Smaller images keep their bitmap, which is already square if the height branch
            // cropped it.
            bmp = bitmap;
        }


        if(file.exists()) {                        //如果该文件已经存在则先删除之后再创建
            file.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bmp != null) {
            bmp.recycle();
        }

    }

}
