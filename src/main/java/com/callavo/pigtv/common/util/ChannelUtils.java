/*
 * readChannel and writeChannel are independent. One reads a manifest meta-data value, and the
 * other rewrites the stored StaticInfo with only the channel replaced, so a caller can feed one
 * into the other.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.callavo.pigtv.common.LocalDataStore;

/**
 * 渠道号：从清单的 meta-data 读取，写回本地保存的静态信息
 */
public class ChannelUtils {

    /**
     * 清单 application 下名为 key 的 meta-data，没有时为 null
     */
    public static String readChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // String.valueOf turns a non-string meta-data value, such as an integer, into
                // text.
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and the method returns null.
            LogUtils.logInfo("ChannelUtils", "read channel err : " + e.getMessage());
        }
        return null;
    }

    /**
     * 只替换渠道，其余静态信息保持不变
     */
    public static void writeChannel(Context context, String channel) {
        LocalDataStore store = LocalDataStore.getInstance();
        // The info is used without a null check, so saved static info must already exist.
        LocalDataStore.StaticInfo info = store.getStaticInfo();
        store.saveStaticInfo(info.pkgName, info.apiLevel, info.verCode, info.verName, channel, info.deviceId);
    }
}
