// Stand-in for the WeChat SDK's WXAPIFactory (not served). Its IWXAPI finds no WeChat client on
// this machine, so no request leaves the app and no payment is ever made: a pay answer (type 5)
// handed in always comes back unpaid (cancelled), unless a test's own call to setPayErrCode sets it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int PAY_TYPE = 5;
    private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
                    return false;
                }
                int type = extras.getInt(BaseResp.EXTRA_TYPE);
                BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
                resp.fromBundle(extras);
                if (type == PAY_TYPE) {
                    resp.errCode = payErrCode;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
