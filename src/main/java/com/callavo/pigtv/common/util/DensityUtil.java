/*
 * Unrelated static helpers covering display size, view margins, total memory and the environment
 * flag.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.common.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 屏幕尺寸、外边距和设备内存
 */
public class DensityUtil {

    /**
     * Reads the current display metrics, so the value changes when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 只对带 MarginLayoutParams 的 View 生效，单位是 px
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views with other layout params are left unchanged without any error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // requestLayout is needed for the new margins to take effect.
            view.requestLayout();
        }
    }

    /**
     * 设备总内存，取 /proc/meminfo 的 MemTotal，如 "3845260 kB"；读不到时为 "0"
     */
    public static String getMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            // Only the first line is read; on Linux MemTotal is that first line, and anything else
            // returns "0".
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                // The text after the label is trimmed, so "MemTotal:   3845260 kB" gives "3845260
                // kB".
                return line.substring("MemTotal:".length()).trim();
            }
        } catch (Exception e) {
            LogUtils.logInfo("DensityUtil", "read meminfo err : " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "0";
    }

    /**
     * 正式环境（非测试服）
     */
    public static boolean isOfficial() {
        // Reads AppConfig.testMode at call time, so it follows later changes to the flag.
        return !AppConfig.testMode;
    }
}
