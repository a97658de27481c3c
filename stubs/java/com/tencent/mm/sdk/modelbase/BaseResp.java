// Stand-in for the WeChat SDK's BaseResp (plain stand-in: sign-in and share app).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();

    /** Writes the response into intent extras, the way it travels back to the app. */
    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
        b.putInt("wx_errcode", errCode);
        b.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx_errcode");
        transaction = b.getString("wx_transaction");
    }
}
