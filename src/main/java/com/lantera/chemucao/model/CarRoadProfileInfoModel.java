/*
 * A single shared holder for one CarRoadProfileData, replaced on each set and read back as is; it
 * is null until something is stored.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.CarRoadProfileData;

/**
 * Last car profile fetched by QueryCarProfileJob.
 */
public class CarRoadProfileInfoModel {
    private static final CarRoadProfileInfoModel sInstance = new CarRoadProfileInfoModel();
    /**
     * volatile, so a value written on a job thread is visible to readers on other threads.
     */
    private volatile CarRoadProfileData mData;

    public static CarRoadProfileInfoModel getInstance() {
        return sInstance;
    }

    public CarRoadProfileData getCarRoadProfileData() {
        return mData;
    }

    public void setCarRoadProfileData(CarRoadProfileData data) {
        mData = data;
    }
}
