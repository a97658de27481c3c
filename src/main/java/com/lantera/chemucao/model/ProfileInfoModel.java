/*
 * Shares one ProfileData through a single instance: setProfileData overwrites it and
 * getProfileData returns it, or null until it is set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.ProfileData;

/**
 * Profile shown by ProfileActivity.
 */
public class ProfileInfoModel {
    private static final ProfileInfoModel sInstance = new ProfileInfoModel();
    /**
     * Volatile, so readers on any thread see the last write.
     */
    private volatile ProfileData mData;

    public static ProfileInfoModel getInstance() {
        return sInstance;
    }

    public ProfileData getProfileData() {
        return mData;
    }

    public void setProfileData(ProfileData data) {
        mData = data;
    }
}
