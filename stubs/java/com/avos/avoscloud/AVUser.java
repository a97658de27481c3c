// Stand-in for LeanCloud's AVUser (sign-in: plain stand-in). Sign-up and log-in always succeed; callbacks run on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public class AVUser {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
    }

    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        final AVUser user = new AVUser();
        user.setUsername(username);
        user.setPassword(password);
        new Handler(Looper.getMainLooper()).post(() -> callback.done(user, null));
    }
}
