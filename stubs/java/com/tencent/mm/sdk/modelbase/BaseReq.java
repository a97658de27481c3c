// Stand-in for the WeChat SDK's BaseReq (plain stand-in: sign-in and share app).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
