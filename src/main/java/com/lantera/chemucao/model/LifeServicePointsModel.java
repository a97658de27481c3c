/*
 * Holds the latest LifePointsInfo in one shared instance; setLifePointsInfo overwrites it and
 * getLifePointsInfo reads it, with null before the first set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.LifePointsInfo;

/**
 * Last life-service points fetched by GetLifeServicePointsJob.
 */
public class LifeServicePointsModel {
    private static final LifeServicePointsModel sInstance = new LifeServicePointsModel();
    /**
     * Volatile, so writes from any thread are seen by readers.
     */
    private volatile LifePointsInfo mData;

    public static LifeServicePointsModel getInstance() {
        return sInstance;
    }

    public LifePointsInfo getLifePointsInfo() {
        return mData;
    }

    public void setLifePointsInfo(LifePointsInfo data) {
        mData = data;
    }
}
