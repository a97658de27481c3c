/*
 * Wraps AsyncTask so a subclass writes only onRun, for work off the main thread, and onSuccess,
 * for the result; start it with execute() as with any AsyncTask.
 */
package com.lantera.chemucao.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * onRun 在后台线程执行，结果交给主线程的 onSuccess；所属 Activity 已结束时不再回调。
 */
public abstract class SimpleBackgroundTask<T> extends AsyncTask<Void, Void, T> {

    private final Context mContext;

    public SimpleBackgroundTask(Context context) {
        mContext = context;
    }

    @Override
    protected T doInBackground(Void... params) {
        return onRun();
    }

    @Override
    protected void onPostExecute(T result) {
        // Only an Activity context is checked, so with any other Context onSuccess always runs.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        onSuccess(result);
    }

    protected abstract T onRun();

    protected abstract void onSuccess(T result);
}
