// Stand-in for LeanCloud's AVOSCloud (sign-in: plain stand-in). Keeps the application context the SDK code and MyCustomReceiver use.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }
}
