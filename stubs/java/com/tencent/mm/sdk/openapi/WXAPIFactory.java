// Stand-in for the WeChat SDK's WXAPIFactory (plain stand-in: sign-in and share app). The api
// answers as an installed WeChat would: a request starts the app's wxapi.WXEntryActivity with
// the response in the extras, and handleIntent hands that response to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The checkSignature flag is ignored here. WeChat's SDK uses it to decide whether to check
        // the WeChat app's signature before talking to it.
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        /** The API level this SDK needs, and the one the installed app reports. */
        private static final int SDK_API = 0x21020001, APP_API = 0x25000000;
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stub always returns true, even when WeChat is absent. WeChat's SDK looks for
            // the WeChat package on the device.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() >= SDK_API;
        }

        @Override
        public int getWXAppSupportAPI() {
            return APP_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (appId == null) {
                return false;
            } else if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                // The code is made locally: a random UUID with its dashes dropped, giving 32 hex
                // digits. No WeChat sign-in screen is shown first.
                auth.code = UUID.randomUUID().toString().replace("-", "");
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            context.startActivity(new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            int type = extras == null ? 0 : extras.getInt("wx_type");
            BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
                    : type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ? new SendMessageToWX.Resp() : null;
            if (resp == null) {
                return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
