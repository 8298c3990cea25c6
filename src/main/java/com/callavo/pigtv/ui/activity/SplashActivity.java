/*
 * Shows the splash screen, then moves the user on through delayed messages posted to a WeakHandler
 * that this activity listens to. initData starts a background thread that fetches base
 * configuration, anchor tags and, when enabled, a preset room for new users, and it also starts
 * GiftService. initPageData reads the stored open-screen config. If the config has a picture and
 * the current time in seconds falls within its show window, an MSG_AD step shows the ad and the
 * skip button for one more delay before MSG_SKIP; otherwise MSG_SKIP fires after a single delay.
 * The skip button cancels all pending messages and goes straight to the main tabs.
 */
package com.callavo.pigtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.recommend.NewUserEnterRoom;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;
import com.callavo.pigtv.net.BaseConfRequest;
import com.callavo.pigtv.net.LiveListRequest;
import com.callavo.pigtv.service.GiftService;

/**
 * desc:  启动页的activity
 */
public class SplashActivity extends BaseActivity implements WeakHandler.MessageListener {

    private static final int MSG_MAIN = 1;
    private static final int MSG_GUIDE = 2;
    private static final int MSG_LOGIN = 3;
    private static final int MSG_AD = 4;
    private static final int MSG_SKIP = 5;
    /**
     * Each step waits this long, so a shown ad makes the splash last about four seconds instead of
     * two.
     */
    private static final int DELAY_MS = 2000;
    private static boolean DEBUG = true;
    private WeakHandler handler;
    ImageView splashImage;
    Button skipButton;

    BaseConfResponse.OpenScreen openScreen;

    private String TAG = "SplashActivity";
    boolean guideRequired = false;

    @Override
    protected void initData() {
        // Started before super.initData, so the network requests run alongside view setup and the
        // splash delay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取开屏数据和tags的数据，放在子线程里面
                BaseConfRequest.getBaseConf();
                LiveListRequest.getAnchorTags();
                requestPrefabricatedHouse();
            }
        }).start();
        super.initData();
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        skipButton = (Button) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the handler to null makes a second tap do nothing. Together with
                // removeCallbacksAndMessages(null), it drops every queued step, so the timed path
                // cannot open the main screen a second time.
                if (handler == null) return;
                handler.removeCallbacksAndMessages(null);
                handler = null;
                skipSplash();
            }
        });
        LogUtils.logInfo(TAG, "bug test 1");
        startService(new Intent(this, GiftService.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        handler = new WeakHandler(this);
        guideRequired = false;

        openScreen = ConfigSpHelper.getInstance().getOpenScreen();
        // getPicUrl is called directly here, so the stored OpenScreen is expected to be non-null.
        LogUtils.logInfo("baseconf", "openscreen : " + openScreen.getPicUrl());

        if (TextUtils.isEmpty(openScreen.getPicUrl())) {
            LogUtils.logInfo(TAG, "bug ");
            handler.sendEmptyMessageDelayed(MSG_SKIP, DELAY_MS);
        } else {
            long startShowTime = openScreen.getStartShow();
            long endShowTime = openScreen.getEndShow();
            // The show window is compared in seconds, so the millisecond clock is divided by 1000;
            // both ends are inclusive. For example, with start 100 and end 200, a current time of
            // 200 still shows the ad.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime >= startShowTime && currentTime <= endShowTime) {
                handler.sendEmptyMessageDelayed(MSG_AD, DELAY_MS);
            } else {
                handler.sendEmptyMessageDelayed(MSG_SKIP, DELAY_MS);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.logInfo(TAG, "bug test 2 " + msg.what);
        switch (msg.what) {
            case MSG_MAIN:
                goToMain();
                break;
            case MSG_GUIDE:
                goToGuide();
                break;
            case MSG_LOGIN:
                goToLogin();
                break;
            case MSG_AD:
                // The bundled splash image stays as a placeholder until the ad picture loads.
                Picasso.with(this).load(openScreen.getPicUrl()).placeholder(R.mipmap.splash).into(splashImage);
                skipButton.setVisibility(View.VISIBLE);
                // When guideRequired is set, the guide follows the ad and the first-launch flag is
                // cleared; otherwise the ad is followed by the normal skip.
                if (guideRequired) {
                    handler.sendEmptyMessageDelayed(MSG_GUIDE, DELAY_MS);
                    ConfigSpHelper.getInstance().setFirstLaunch(false);
                } else {
                    if (DEBUG) LogUtils.logInfo(this, "this is called!");
                    handler.sendEmptyMessageDelayed(MSG_SKIP, DELAY_MS);
                }
                break;
            case MSG_SKIP:
                skipSplash();
                break;
            default:
                break;
        }
    }

    /**
     * The skip button and the timed MSG_SKIP both end up on the main tabs through this method.
     */
    private void skipSplash() {
        goToMain();
    }


    /**
     * Each navigation helper finishes the splash, so Back from the next screen does not return to
     * it.
     */
    private void goToLogin() {
        startActivity(new Intent(this, PhoneNumberLoginActivity.class));
        finish();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainTabsActivity.class));
        finish();
    }

    private void goToGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }


    @Override
    public Context getApplicationContext() {
        // Returns the Application object itself as this activity's application context.
        return getApplication();
    }


    /**
     * Called on the background thread from initData. A non-null result is stored in
     * AppConfig.newUserEnterRoom; failure or error leaves the earlier value unchanged.
     */
    public void requestPrefabricatedHouse() {
        if (AppConfig.prefabricatedHouseEnabled) {
            LiveListRequest.getPrefabricatedHouse(new LiveListRequest.CallBack() {

                @Override
                public void success(Object obj) {
                    if (obj != null) {
                        AppConfig.newUserEnterRoom = (NewUserEnterRoom) obj;
                    }

                }

                @Override
                public void fail(Object msg) {

                }

                @Override
                public void error() {

                }
            });
        }
    }

}
