/*
 * Keeps the most recent HistoryShareInfo in one shared instance; each setHistoryShareInfo call
 * replaces it, and getHistoryShareInfo returns null until the first set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.HistoryShareInfo;

/**
 * Last share history fetched by GetHistoryShareJob.
 */
public class HistoryShareInfoModel {
    private static final HistoryShareInfoModel sInstance = new HistoryShareInfoModel();
    /**
     * Volatile, so a value set on one thread is visible to readers on another.
     */
    private volatile HistoryShareInfo mData;

    public static HistoryShareInfoModel getInstance() {
        return sInstance;
    }

    public HistoryShareInfo getHistoryShareInfo() {
        return mData;
    }

    public void setHistoryShareInfo(HistoryShareInfo data) {
        mData = data;
    }
}
