/*
 * Shares one TaskData through a single instance; setData replaces it and getData returns it, or
 * null until it is set.
 */
package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.TaskData;

/**
 * Last task data fetched by TaskJob.
 */
public class TaskModel {
    private static final TaskModel sInstance = new TaskModel();
    /**
     * Volatile, so writes are seen on other threads.
     */
    private volatile TaskData mData;

    public static TaskModel getInstance() {
        return sInstance;
    }

    public TaskData getData() {
        return mData;
    }

    public void setData(TaskData data) {
        mData = data;
    }
}
