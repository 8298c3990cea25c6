/*
 * Entry activity that the WeChat SDK opens with its results: the intent goes to the shared IWXAPI
 * from ShareConfig, with ShareConfig itself as the event handler, and the activity finishes only
 * when handleIntent returns true.
 */
package com.callavo.pigtv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.umeng.share.ShareConfig;

public class WXEntryActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(this, "WXEntryActivity is clicked");
        if (ShareConfig.getInstance().getWxApi().handleIntent(WXEntryActivity.this
                .getIntent(), ShareConfig.getInstance())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that reaches an already running instance is routed the same way as in
        // onCreate.
        if (ShareConfig.getInstance().getWxApi().handleIntent(intent, ShareConfig
                .getInstance())) {
            finish();
        }
    }
}
