/*
 * Keeps an in-memory map from badge id to icon string, filled from a JSON array that
 * LocalDataStore returns. getIcon fills the map on first use and returns null for ids not in it;
 * reload clears the map and parses the array again.
 */
package com.callavo.pigtv.level;

import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgesManager {

    /**
     * The holder class defers building the instance until getInstance first touches it.
     */
    private static class BadgesHolder {
        private static final BadgesManager instance = new BadgesManager();
    }

    private Map<Integer, String> badgeIcons = new HashMap<>();

    public static BadgesManager getInstance() {

        return BadgesHolder.instance;
    }

    private void loadBadges() {
        String jsonArray = LocalDataStore.getInstance().getBadges();
        LogUtils.logInfo("BadgesManager", "BadgesManager init jsonArray : " + jsonArray);
        JSONArray array = null;
        try {
            array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // optInt and optString give 0 and an empty string for missing keys; a repeated gid
                // keeps the later icon.
                int gid = object.optInt("gid");
                String icon = object.optString("icon");
                badgeIcons.put(gid, icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        badgeIcons.clear();
        loadBadges();
    }

    public String getIcon(String gid) {
        return getIcon(Integer.valueOf(gid));
    }

    public String getIcon(int gid) {
        // An empty map triggers a reload on each call, so stored data with no entries is read
        // again every time.
        if (badgeIcons.size() == 0)
            reload();
        return badgeIcons.containsKey(gid) ? badgeIcons.get(gid) : null;
    }

}
