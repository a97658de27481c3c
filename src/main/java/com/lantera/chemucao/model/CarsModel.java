package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.Cars;

/**
 * Nearby cars read by the old map page (residemenu.HomeFragment); nothing fills it.
 */
public class CarsModel {
    private static final CarsModel sInstance = new CarsModel();
    private volatile Cars.Data mData;

    public static CarsModel getInstance() {
        return sInstance;
    }

    public Cars.Data getData() {
        return mData;
    }
}
