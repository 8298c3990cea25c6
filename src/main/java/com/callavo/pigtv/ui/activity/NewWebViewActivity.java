package com.callavo.pigtv.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.StringUtils;

import pig.base.LifeCyclePacket;

/**
 * desc:  加载webview
 */
public class NewWebViewActivity extends BaseActivity {

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_fragment;
    }


    public void readJumpUrl() {
        // Reads the "jumpUrl" extra into url. It must run before the emptiness check in
        // initPageData.
        url = getIntent().getStringExtra("jumpUrl");
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        readJumpUrl();
        // With an empty url, no web fragment is created and the page stays blank.
        if (!StringUtils.isEmpty(url)) {
            WebViewFragment.newInstance(this, url);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled here, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket lifeCyclePacket) {
        // After the base handling, any lifecycle packet closes this screen.
        super.dispatchPacket(lifeCyclePacket);
        finish();
    }
}
