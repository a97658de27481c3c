/*
 * Stores one NeighborsInfo.Data in a single shared instance; setData overwrites the previous value
 * and getData returns it, or null if nothing was set yet.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.NeighborsInfo;

/**
 * Last nearby cars fetched by FindNearByCarsJob.
 */
public class NeighborsInfoModel {
    private static final NeighborsInfoModel sInstance = new NeighborsInfoModel();
    /**
     * Volatile, so the latest set is visible across threads.
     */
    private volatile NeighborsInfo.Data mData;

    public static NeighborsInfoModel getInstance() {
        return sInstance;
    }

    public NeighborsInfo.Data getData() {
        return mData;
    }

    public void setData(NeighborsInfo.Data data) {
        mData = data;
    }
}
