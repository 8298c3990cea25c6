/*
 * Measures and caches the default display's long and short side and the status bar height. It also
 * provides a device id that falls back to a stored or generated value. The single instance is
 * built on the app context and measures at construction. Each size getter measures again while its
 * cached value is still 0.
 */
package com.callavo.pigtv.level;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.PropertyStore;

import java.lang.reflect.Field;

/**
 * 获取屏幕宽高
 */

public class ScreenInfo {

    private static ScreenInfo instance = null;

    /**
     * Zero means not yet measured, and the getters use it as the signal to call initSize again.
     */
    private int longSide = 0, shortSide = 0, statusBarHeight = 0;
    private String deviceId = null;
    private Context context = null;

    private ScreenInfo(Context context) {
        this.context = context;
        initSize();
    }

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo(PigTvApp.getAppContext());
        }
        return instance;
    }

    public int getLongSide() {
        if (longSide == 0) {
            initSize();
        }
        return longSide;
    }

    public int getShortSide() {
        if (shortSide == 0) {
            initSize();
        }
        return shortSide;
    }

    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            initSize();
        }
        return statusBarHeight;
    }

    private void initSize() {
        // 获取手机显示的尺寸
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        // Sides are stored by length, not by orientation: 1080 by 1920 and 1920 by 1080 both give
        // longSide 1920 and shortSide 1080.
        if (width > height) {
            longSide = width;
            shortSide = height;
        } else {
            longSide = height;
            shortSide = width;
        }
        // A positive status bar height is kept across later re-measures; only a 0 result is read
        // again.
        if (statusBarHeight <= 0)
            statusBarHeight = readStatusBarHeight();
    }

    /**
     * 获取状态栏高度
     */
    private int readStatusBarHeight() {
        int barHeight = 0;
        try {
            // Gets the status_bar_height resource id from the platform's internal dimen class by
            // reflection, then converts that dimension to pixels. Any failure prints the trace and
            // returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            barHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }

    public String getDeviceId2() {
        // Lookup order: the cached value, then the telephony device id, then the value stored
        // under the property key TAG. Last comes a newly encoded value built from System.nanoTime,
        // which is stored under TAG for later calls.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        TelephonyManager telephoneIdManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephoneIdManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            String uuid = PropertyStore.getInstance().getProperty("TAG");
            if (!TextUtils.isEmpty(uuid)) {
                deviceId = uuid;
            } else {
                deviceId = KeyboardUtils.encode(System.nanoTime() + "@xiaozhu");
                PropertyStore.getInstance().setProperty("TAG", deviceId);
            }
        }
        return deviceId;
    }

}
