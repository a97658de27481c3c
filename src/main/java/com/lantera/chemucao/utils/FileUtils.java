/*
 * Creates, deletes and writes files and folders under the external storage root, and clears an
 * image cache there. Most methods take a folder name relative to that root and join it with "/"
 * into a path string. deleteFile(File) and deleteTempFile work on File objects instead and recurse
 * depth-first. Bitmaps are written either to a caller-named PNG or to one fixed JPEG that each
 * call overwrites. I/O exceptions are printed rather than passed to the caller.
 */
package com.lantera.chemucao.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Read once when the class loads; every method taking a rootName builds its path from it.
     */
    private static final File sdPath = Environment.getExternalStorageDirectory();

    //判断sd卡是否存在
    public static boolean SDState() {
        boolean isCanUse = false;
        // Only MEDIA_MOUNTED counts as usable, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//Environment.getExternalStorageState()获取扩展SD的状态
            Log.i("FileUtils", "sd\u5361\u5b58\u5728");
            isCanUse = true;
        } else {
            Log.i("FileUtils", "sd\u5361\u4e0d\u5b58\u5728");
            isCanUse = false;
        }
        return isCanUse;
    }

    //创建最根录文件夹
    public static void createRootFile(String rootName) {
        String path = sdPath + "/" + rootName;
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders, so a nested name like "a/b" works.
            file.mkdirs();
        }
    }

    //创建文件
    public static File createFile(String rootName, String fileName, String typeName) {
        String path = sdPath + "/" + rootName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the folder is created; the returned File need not exist yet. fileName and typeName
        // are joined directly, so typeName must carry its own dot: "photo" and ".png" give
        // photo.png.
        return new File(file, fileName + typeName);
    }

    //删除文件夹，因为其中有嵌套，做一个递归
    public static void deleteSDFolder(String rootName) {
        String path = sdPath + "/" + rootName;
        File file = new File(path);
        if (file.exists()) {
            // Children are removed first because File.delete only removes an empty directory;
            // subfolders recurse with the relative name extended by "/" and the child's name.
            if (file.listFiles().length > 0) {
                File[] files = file.listFiles();
                for (File temp : files) {
                    if (temp.isDirectory()) {
                        deleteSDFolder(rootName + "/" + temp.getName());
                    } else {
                        temp.delete();
                    }
                }
            }
            file.delete();
            Log.i("FileUtils", path + "\u6587\u4ef6\u5939\u5220\u9664\u6210\u529f");
        } else {
            Log.i("FileUtils", path + "\u6587\u4ef6\u5939\u4e0d\u5b58\u5728\u4f55\u6765\u5220\u9664");
        }
    }

    //删除文件夹里面的文件
    public static void deleteFile(String rootName, String filePath, String fileTypeName) {
        // fileTypeName is appended with no separator, so it should include the dot, as in
        // createFile.
        String path = sdPath + "/" + rootName + "/" + filePath + fileTypeName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            Log.i("FileUtils", path + "\u6587\u4ef6\u5220\u9664\u6210\u529f");
        } else {
            Log.i("FileUtils", path + "\u6587\u4ef6\u4e0d\u5b58\u5728\u4f55\u6765\u5220\u9664\u6210\u529f");
        }
    }

    //向sd卡保存图片
    public static void saveBitmapToSDCard(String rootName, String bitName, Bitmap bitmap) {
        // The rootName folder must already exist (createRootFile or createFile make it); otherwise
        // createNewFile throws IOException, which is printed and nothing is saved. An existing
        // file with this name is overwritten.
        String path = sdPath + "/" + rootName + "/" + bitName + ".png";
        File f = new File(path);
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            Log.i("FileUtils", "\u4fdd\u5b58" + bitName + "bitmap\u5230sd\u5361\u6210\u529f");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public static void saveBitmap(Bitmap bitmap) {
        // mkdir creates only the last level, which is enough here because its parent is the
        // storage root itself.
        String saveCer = Environment.getExternalStorageDirectory() + "/mucao";
        File dir = new File(saveCer);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Each call overwrites the same share.jpeg at quality 100.
        String filename = Environment.getExternalStorageDirectory() + "/mucao/share.jpeg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String path = Environment.getExternalStorageDirectory() + "/mucao/share.jpeg";

        File file=new File(path);
        // This check runs after writing and shows a toast through MethodsUtils when the file is
        // still absent, for example when opening the stream failed.
        if(!file.exists()){
            MethodsUtils.showToast("\u6587\u4ef6\u4e0d\u5b58\u5728", false);
        }
    }

    /**
     * 清楚头像缓存
     * **/
    public static void clearPortraitCache() {
        String path = Environment.getExternalStorageDirectory() + "/temp";
        // The second argument and the unit of the returned size are set by FileSizeUtils. Once
        // that value exceeds 20, the whole temp folder is removed, the folder itself included.
        double size = FileSizeUtils.getFileOrFilesSize(path,3);
        if(size > 20) {
           deleteTempFile("temp");
        }
    }

    /**
     * 删除文件
     * Environment.getExternalStorageDirectory()来获取内置SD卡路径
     */
    public static void deleteTempFile(String filePath){
        String saveCer = Environment.getExternalStorageDirectory() + "/"+ filePath;
        File dir = new File(saveCer);
        deleteFile(dir);
    }

    /**
     * 删除多层文件夹
     */
    public static void deleteFile(File file){
        // Depth-first: a file is deleted directly, while a directory is emptied by recursing into
        // each entry before it is deleted itself. A null listFiles result is treated as empty.
        if (file.exists()){//判断文件是否存在
            if (file.isFile()){//判断是否是文件
                file.delete();//删除文件
            }else if(file.isDirectory()){//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                if(files == null || files.length== 0){
                    file.delete();
                }else {
                    for (File f : files){//遍历目录下所有的文件
                        deleteFile(f);//把每个文件用这个方法进行迭代
                    }
                    file.delete();//删除文件夹
                }
            }
        }
    }
}
