/*
 * Keeps the current UserInfo in memory and mirrors it as JSON in LocalDataStore under "myinfo".
 * init restores it, setUserInfo saves it, and logout clears both and resets UserSession.
 * isLoggedIn only checks that the in-memory object is non-null.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;

public class UserInfoManager {
    private static UserInfoManager instance = null;
    private UserInfo userInfo;
    private Context context;

    private UserInfoManager() {
    }

    /**
     * Must run before isLoggedIn is meaningful; an empty stored value, as logout writes, leaves
     * userInfo unset.
     */
    public void init(Context context) {
        this.context = context;
        String value = LocalDataStore.getInstance().getString("myinfo");
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(value, UserInfo.class);
        }

    }

    public void logout() {
        userInfo = null;
        LocalDataStore.getInstance().saveString("myinfo", "");
        UserSession.reset();
    }

    public boolean isLoggedIn() {
        return !(userInfo == null);
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                instance = new UserInfoManager();
            }
        }
        return instance;
    }

    /**
     * Fields are copied from a fresh UserSession by matching JSON names; the result replaces the
     * in-memory user but is not saved.
     */
    public UserInfo loadUserInfo() {
        Gson gson = new Gson();
        String data = gson.toJson(new UserSession());
        if (!TextUtils.isEmpty(data)) {
            userInfo = gson.fromJson(gson.toJson(new UserSession()), UserInfo.class);
        }
        return userInfo;
    }

    /**
     * A null user is saved as the JSON text "null", which init later turns back into null.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        Gson gson = new Gson();
        LocalDataStore.getInstance().saveString("myinfo", gson.toJson(userInfo));
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
