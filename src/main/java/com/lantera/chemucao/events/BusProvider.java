/*
 * Every caller gets the same MainThreadBus from getInstance, so all registrations and posts go
 * through one bus.
 */
package com.lantera.chemucao.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * 全局 Otto 总线。其他线程发出的事件转到主线程派发，订阅者可直接操作界面。
 */
public final class BusProvider {

    private static final Bus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    private static class MainThreadBus extends Bus {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Calling the superclass post inside the lambda skips this override, so the event
                // is dispatched once, later, on the main looper.
                mHandler.post(() -> MainThreadBus.super.post(event));
            }
        }
    }
}
