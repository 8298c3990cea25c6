/*
 * Lazily created singleton that wraps one PreferenceHelper; getProperty passes null as the default
 * for keys that are not stored.
 */
package com.callavo.pigtv.common.util;

import com.alvotro.commonlib.app.AppContext;

/**
 * 应用级的键值存储，保存在 SharedPreferences 文件 "pig_properties" 中
 */
public class PropertyStore {

    private static PropertyStore instance;
    private final PreferenceHelper prefs;

    private PropertyStore() {
        // AppContext.getApplication() must already be available on the first getInstance call.
        prefs = new PreferenceHelper(AppContext.getApplication(), "pig_properties");
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PropertyStore getInstance() {
        if (instance == null) {
            instance = new PropertyStore();
        }
        return instance;
    }

    public String getProperty(String key) {
        return prefs.getString(key, null);
    }

    public void setProperty(String key, String value) {
        prefs.putString(key, value);
    }
}
