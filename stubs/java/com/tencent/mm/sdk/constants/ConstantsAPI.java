// Stand-in for the WeChat SDK's ConstantsAPI (plain stand-in: sign-in and share app).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {}
}
