/*
 * Keeps one LifePointTypeInfo in a single shared instance; setLifePointTypeInfo replaces it and
 * getLifePointTypeInfo returns the last value, or null before any set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.LifePointTypeInfo;

/**
 * Last life-service point types fetched by GetLifeServiceTypeJob.
 */
public class PointTypeInfoModel {
    private static final PointTypeInfoModel sInstance = new PointTypeInfoModel();
    /**
     * Volatile, so the value is visible across threads.
     */
    private volatile LifePointTypeInfo mData;

    public static PointTypeInfoModel getInstance() {
        return sInstance;
    }

    public LifePointTypeInfo getLifePointTypeInfo() {
        return mData;
    }

    public void setLifePointTypeInfo(LifePointTypeInfo data) {
        mData = data;
    }
}
