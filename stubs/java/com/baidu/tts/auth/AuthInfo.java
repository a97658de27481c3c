// Stand-in for the Baidu TTS SDK's AuthInfo (speech engine: plain stand-in): the outcome of an authorization check.
package com.baidu.tts.auth;

public class AuthInfo {
    private final boolean success;

    public AuthInfo(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
