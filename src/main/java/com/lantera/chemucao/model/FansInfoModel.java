/*
 * A single shared holder: setFansInfo replaces the stored list and getFansInfo returns it, null
 * until first set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.FansInfo;

/**
 * Last fans list fetched by QueryFansInfoJob.
 */
public class FansInfoModel {
    private static final FansInfoModel sInstance = new FansInfoModel();
    /**
     * volatile, so a list set on a background thread is seen by the UI thread.
     */
    private volatile FansInfo mData;

    public static FansInfoModel getInstance() {
        return sInstance;
    }

    public FansInfo getFansInfo() {
        return mData;
    }

    public void setFansInfo(FansInfo data) {
        mData = data;
    }
}
