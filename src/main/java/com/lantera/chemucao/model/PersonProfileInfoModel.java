/*
 * Caches the latest PersonProfileData in one shared instance; setPersonProfileData overwrites it
 * and getPersonProfileData returns it, or null if nothing was set yet.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.PersonProfileData;

/**
 * Last person profile fetched by QueryPersonProfileJob.
 */
public class PersonProfileInfoModel {
    private static final PersonProfileInfoModel sInstance = new PersonProfileInfoModel();
    /**
     * Volatile, so a profile set on a background thread is read fresh on other threads.
     */
    private volatile PersonProfileData mData;

    public static PersonProfileInfoModel getInstance() {
        return sInstance;
    }

    public PersonProfileData getPersonProfileData() {
        return mData;
    }

    public void setPersonProfileData(PersonProfileData data) {
        mData = data;
    }
}
