// Stand-in for LeanCloud's AVException (sign-in: plain stand-in).
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
