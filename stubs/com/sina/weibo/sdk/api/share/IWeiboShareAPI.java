// Stand-in for the Weibo SDK's IWeiboShareAPI (not served): the app's link to the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the request to the Weibo client; false when none takes it. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
