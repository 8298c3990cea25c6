/*
 * A lazily created singleton backed by a PreferenceHelper file named config_cache, with the
 * request URL as key. It keeps only the application context, and after the first call the context
 * argument is ignored.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;

/**
 * 按请求地址缓存最近一次成功的响应文本，请求失败时可用它显示
 */
public class ConfigCache {

    private static ConfigCache instance;
    private final PreferenceHelper prefs;

    private ConfigCache(Context context) {
        prefs = new PreferenceHelper(context.getApplicationContext(), "config_cache");
    }

    public static synchronized ConfigCache get(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    public void save(String url, String response) {
        // Saving again for the same URL replaces the earlier response.
        prefs.putString(url, response);
    }

    /**
     * 没有缓存时为 null
     */
    public String load(String url) {
        return prefs.getString(url, null);
    }
}
