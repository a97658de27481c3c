/*
 * Immutable pairing of an image path with its tag list; the list reference is kept as passed, so
 * later changes to that list show through.
 */
package com.lantera.chemucao.spitsprocess.dao;

import java.util.List;

/**
 * 处理完的图片和它上面的标签
 */
public class FeedItem {
    private final List<TagItem> tagList;
    private final String imgPath;

    public FeedItem(List<TagItem> tagList, String imgPath) {
        this.tagList = tagList;
        this.imgPath = imgPath;
    }

    public List<TagItem> getTagList() {
        return tagList;
    }

    public String getImgPath() {
        return imgPath;
    }
}
