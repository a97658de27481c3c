// Stand-in for the Baidu Map SDK's SDKInitializer (renderer: plain stand-in).
// It keeps the application context, which BitmapDescriptorFactory.fromResource reads resources from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
