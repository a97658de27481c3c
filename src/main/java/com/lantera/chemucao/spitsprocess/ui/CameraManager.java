/*
 * Keeps one shared list of the publishing flow's open activities so the whole flow can be finished
 * at once. addActivity and removeActivity maintain the list. close() finishes every activity in it
 * on the main thread. openCamera starts the flow at the picture-selection page.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布流程（选图、确认对象、编辑、预览）的入口和出口
 */
public class CameraManager {

    /**
     * Created eagerly when the class loads, so getInst needs no locking.
     */
    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * 流程中还开着的页面，只在主线程读写
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static CameraManager getInst() {
        return INSTANCE;
    }

    public void openCamera(Activity act) {
        act.startActivity(new Intent(act, PreviewSelectionActivity.class));
    }

    void addActivity(Activity act) {
        mActivities.add(act);
    }

    void removeActivity(Activity act) {
        mActivities.remove(act);
    }

    /**
     * 结束流程中的所有页面；可在任意线程调用
     */
    public void close() {
        Runnable finishAll = new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy so that changes to the list, such as removeActivity, cannot
                // break the loop.
                for (Activity act : new ArrayList<>(mActivities)) {
                    act.finish();
                }
                mActivities.clear();
            }
        };
        // The list is only touched on the main thread, so a call from another thread posts the
        // work to the main looper instead of running it directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }
}
