// Stand-in for LeanCloud's AVInstallation (sign-in: plain stand-in). The id is a UUID made once per install and kept in SharedPreferences.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;
    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            SharedPreferences sp = AVOSCloud.applicationContext.getSharedPreferences("AVInstallation", Context.MODE_PRIVATE);
            String id = sp.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
