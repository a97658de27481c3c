/*
 * Holds one ReceivedMessage in a single shared instance; each setReceivedMessage call overwrites
 * the previous value.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.ReceivedMessage;

/**
 * Last messages received with the location sync (SyncMyLocationJob).
 */
public class ReceivedMessageModel {
    private static final ReceivedMessageModel sInstance = new ReceivedMessageModel();
    /**
     * Volatile, so the newest write is visible across threads.
     */
    private volatile ReceivedMessage mData;

    public static ReceivedMessageModel getInstance() {
        return sInstance;
    }

    public void setReceivedMessage(ReceivedMessage data) {
        mData = data;
    }
}
