/*
 * A single shared holder: setFollowInfo replaces the stored follow list and getFollowInfo returns
 * it; null until first set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.FollowInfo;

/**
 * Last follow list fetched by QueryFollowInfoJob.
 */
public class FollowInfoModel {
    private static final FollowInfoModel sInstance = new FollowInfoModel();
    /**
     * volatile, so a value set on a job thread is seen on the main thread.
     */
    private volatile FollowInfo mData;

    public static FollowInfoModel getInstance() {
        return sInstance;
    }

    public FollowInfo getFollowInfo() {
        return mData;
    }

    public void setFollowInfo(FollowInfo data) {
        mData = data;
    }
}
