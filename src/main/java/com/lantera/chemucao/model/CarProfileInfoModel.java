/*
 * A single shared holder: a job stores the profile with setCarInfo and screens read it with
 * getCarInfo. It is null until the first store.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.cardao.CarInfo;

/**
 * Last car or road profile fetched by QueryCarRoadProfileJob.
 */
public class CarProfileInfoModel {
    private static final CarProfileInfoModel sInstance = new CarProfileInfoModel();
    /**
     * volatile, so a value set on a job thread is seen by the main thread.
     */
    private volatile CarInfo mData;

    public static CarProfileInfoModel getInstance() {
        return sInstance;
    }

    public CarInfo getCarInfo() {
        return mData;
    }

    public void setCarInfo(CarInfo data) {
        mData = data;
    }
}
