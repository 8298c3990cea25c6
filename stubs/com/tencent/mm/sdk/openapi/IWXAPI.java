// Stand-in for the WeChat SDK's IWXAPI (not served): the app's link to the WeChat client, which is
// sign-in, share and billing and is not rebuilt here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to the WeChat client; false when none takes it. */
    boolean sendReq(BaseReq req);

    /** Passes an answer that WeChat sent back in the intent to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
