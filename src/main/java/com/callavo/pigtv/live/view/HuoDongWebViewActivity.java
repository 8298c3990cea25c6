/*
 * Opens a WebViewFragment for the "url" extra, closes on any lifecycle packet the base class
 * dispatches, and uses a slide transition when destroyed.
 */
package com.callavo.pigtv.live.view;

import android.os.Bundle;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.LogUtils;

import pig.base.LifeCyclePacket;

public class HuoDongWebViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_huodong;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras on the intent; the url is logged and passed to
        // WebViewFragment.newInstance unchecked, so a null url goes through as is.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        LogUtils.logInfo("HuoDongWebView", "HuoDongWebView url : " + url);
        WebViewFragment.newInstance(this, url);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        super.dispatchPacket(packet);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
}
