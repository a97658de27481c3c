package com.lantera.chemucao.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Uploads the thumb-up and thumb-down taps made on a car's profile: the car case of
 * UpLoadCarRoadThumbJob.
 */
public final class UpLoadThumbJob extends Job {

    private static final long serialVersionUID = 3318650174470113921L;

    private static int priority = 1;

    private final UpLoadCarRoadThumbJob mJob;

    public UpLoadThumbJob(String vehicle, int up, int down) {
        super(new Params(priority).requireNetwork().groupBy("profile"));
        mJob = new UpLoadCarRoadThumbJob(vehicle, up, down, true);
    }

    @Override
    public void onAdded() {
        mJob.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        mJob.onRun();
    }

    @Override
    protected void onCancel() {
    }
}
