// Stand-in for LeanCloud's LogInCallback (sign-in: plain stand-in).
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
