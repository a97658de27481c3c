/*
 * Supplies directory paths for the camera flow through one shared instance: the app's save folder,
 * which is created on demand, and the Camera folder under the shared DCIM directory.
 */
package com.lantera.chemucao.spitsprocess.commonutils;

import android.os.Environment;

import com.lantera.chemucao.spitsprocess.AppConstants;

import java.io.File;

/**
 * 相机模块的目录
 */
public class FileUtils {

    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInst() {
        return INSTANCE;
    }

    /**
     * 处理后照片的保存目录，不存在时创建
     */
    public String getPhotoSavedPath() {
        File dir = new File(AppConstants.APP_IMAGE);
        // The result of mkdirs is not used; the path is returned whether the folder already
        // existed or was just made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 系统相机的照片目录
     */
    public String getSystemPhotoPath() {
        // This only builds the path; the folder is not created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    }
}
