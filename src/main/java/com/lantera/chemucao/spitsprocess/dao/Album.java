/*
 * One folder's photos: a display title, the folder path and a mutable list that findGalleries
 * appends to.
 */
package com.lantera.chemucao.spitsprocess.dao;

import java.util.ArrayList;

/**
 * 相册：一个图片目录
 */
public class Album {
    private final String title;
    private final String albumUri;
    private final ArrayList<PhotoItem> photos = new ArrayList<>();

    public Album(String title, String albumUri) {
        this.title = title;
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 相册目录的路径
     */
    public String getAlbumUri() {
        return albumUri;
    }

    /**
     * Returns the live list, not a copy; callers add to it directly.
     */
    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }
}
