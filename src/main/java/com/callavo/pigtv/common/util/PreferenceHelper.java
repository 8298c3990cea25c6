package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * <pre>
 *     desc   : SharedPreferences工具类
 * </pre>
 */
public class PreferenceHelper {
    private Context context;
    private String prefName;
    private SharedPreferences prefs;

    //发现页面偏好文件名
    public static final String PREF_NAME_DISCOVER = "sharepreference_discoverapp";
    //mobile偏好文件名
    public static final String PREF_NAME_MOBILE = "mobile";
    /**
     * Opens the preference file named prefName in MODE_PRIVATE.
     */
    public PreferenceHelper(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
        initPrefs();
    }

    /**
     * Public, so callers can reload the instance for the same file name.
     */
    public void initPrefs() {
        prefs = context.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
    }


    /**
     * Get string
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(final String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Get boolean
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        // SharedPreferences getters throw ClassCastException when the stored value under key has a
        // different type.
        return prefs.getBoolean(key, defaultValue);
    }


    /**
     * Get float
     * @param key
     * @param defValue
     * @return
     */
    public float getFloat(final String key, final float defValue) {
        return prefs.getFloat(key, defValue);
    }


    /**
     * Get int
     * @param key
     * @param defValue
     * @return
     */
    public int getInt(final String key, final int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Get long
     * @param key
     * @param defValue
     * @return
     */
    public long getLong(final String key, final long defValue) {
        return prefs.getLong(key, defValue);
    }


    /**
     * Put boolean by commit
     * @param key
     * @param value
     * @return
     */
    public boolean putBoolean(final String key, final boolean value) {
        // The put and remove methods write with commit, which blocks until the value is on disk
        // and returns whether the write succeeded.
        return prefs.edit().putBoolean(key, value).commit();
    }


    /**
     * Put string by commit
     * @param key
     * @param value
     */
    public boolean putString(final String key, final String value) {
        return prefs.edit().putString(key, value).commit();

    }

    /**
     * Put float by commit
     * @param key
     * @param value
     */
    public boolean putFloat(final String key, final float value) {
        return prefs.edit().putFloat(key, value).commit();
    }


    /**
     * Put long by commit
     * @param key
     * @param value
     */
    public boolean putLong(final String key, final long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * Put int by commit
     * @param key
     * @param value
     */
    public boolean putInt(final String key, final int value) {
        return prefs.edit().putInt(key, value).commit();
    }


    /**
     * Get all
     * @return
     */
    public Map getAll() {
        // Returns the live map from SharedPreferences; change values through the put methods, not
        // this map.
        return prefs.getAll();
    }


    /**
     * Contains key
     * @param key
     * @return
     */
    public boolean contains(final String key) {
        return prefs.contains(key);
    }

    /**
     * Remove key by commit
     * @param key
     * @return
     */
    public boolean remove(final String key) {
        // Returns true from commit even when the key did not exist.
        return prefs.edit().remove(key).commit();
    }


    /**
     * Clear All
     * @return
     */
    public boolean clearAll() {
        // Removes every key in this preference file, not only keys written through this helper.
        return prefs.edit().clear().commit();
    }
}
