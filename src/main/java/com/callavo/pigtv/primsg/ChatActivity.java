/*
 * Hosts the chat fragment either full-screen or, when the intent's openInLivingRoom extra is true,
 * as a translucent panel half the screen tall. onCreate picks the theme, and initViews sizes the
 * container and starts ChatFragment with the same extras. A touch outside the container, or any
 * lifecycle packet, finishes the screen.
 */
package com.callavo.pigtv.primsg;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.TouchUtils;

import pig.base.LifeCyclePacket;

public class ChatActivity extends BaseActivity {

    FrameLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras().getBoolean("openInLivingRoom")) {
            // The theme has to be applied before super.onCreate builds the window. The intent must
            // carry extras, or getExtras() is null at this point.
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentSpace);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();

        // 在直播间中打开时只占半屏高度
        if (bundle.getBoolean("openInLivingRoom")) {
            FrameLayout fl = (FrameLayout) findViewById(R.id.fragmentSpace);
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) fl.getLayoutParams();
            // Half of ScreenUtils.screenHeight: on a 1920-pixel screen the panel is 960 pixels
            // tall. The cast assumes the container's parent is a RelativeLayout.
            rlParams.height = ScreenUtils.screenHeight / 2;
            fl.setLayoutParams(rlParams);
        }

        startFragmentForCode(ChatFragment.class, bundle, true, 0);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        super.dispatchPacket(packet);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The screen is asked to finish, but the event still passes on to the normal dispatch
        // below.
        if (!TouchUtils.isTouchInside(ev, fragmentContainer)) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
