/*
 * Keeps the latest ShareInfo in one shared instance; setShareInfo overwrites it, and getShareInfo
 * returns it, or null before the first set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.ShareInfo;

/**
 * Last share info fetched by QueryPersonShareJob.
 */
public class ShareInfoModel {
    private static final ShareInfoModel sInstance = new ShareInfoModel();
    /**
     * Volatile, so the value is visible across threads.
     */
    private volatile ShareInfo mData;

    public static ShareInfoModel getInstance() {
        return sInstance;
    }

    public ShareInfo getShareInfo() {
        return mData;
    }

    public void setShareInfo(ShareInfo data) {
        mData = data;
    }
}
