/*
 * Wraps one image's file path; findGalleries creates one for each MediaStore row.
 */
package com.lantera.chemucao.spitsprocess.dao;

public class PhotoItem {
    private final String imageUri;

    /**
     * @param imageUri 图片的文件路径
     */
    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
