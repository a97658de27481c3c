/*
 * onRun just calls Variables.loadCarData with the application context; adding and cancelling the
 * job do nothing.
 */
package com.lantera.chemucao.jobs;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.Variables;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Reads the stored car-model catalogue into Variables off the main thread.
 */
public class LoadCarDataJob extends Job {

    private static final long serialVersionUID = -2184433540925118642L;

    private static int priority = 5;

    public LoadCarDataJob() {
        // Priority 5 with no network requirement; the "home" group makes the queue run it one at a
        // time with other jobs in that group.
        super(new Params(priority).groupBy("home"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Variables.loadCarData(MucaoApplication.getContext());
    }

    @Override
    protected void onCancel() {
    }
}
