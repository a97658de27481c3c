// Stand-in for LeanCloud's SignUpCallback (sign-in: plain stand-in).
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
