/*
 * One shared instance whose club list is replaced whole on each setData; null before the first.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.ClubInfo;

/**
 * Last club list fetched by ClubJob.
 */
public class ClubModel {
    private static final ClubModel sInstance = new ClubModel();
    /**
     * volatile, so readers on any thread see the latest list.
     */
    private volatile ClubInfo mData;

    public static ClubModel getInstance() {
        return sInstance;
    }

    public ClubInfo getData() {
        return mData;
    }

    public void setData(ClubInfo data) {
        mData = data;
    }
}
