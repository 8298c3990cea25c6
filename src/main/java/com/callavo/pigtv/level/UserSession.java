/*
 * Holds login state in static fields shared across the process. setCurrentUser marks the user as
 * logged in, stores the UserInfo and saves it through LocalDataStore. updateUserInfo copies
 * profile fields into that stored object. logout clears both fields and wipes ConfigSpHelper's
 * config. The single instance is built on the app context.
 */
package com.callavo.pigtv.level;

import android.content.Context;
import android.text.TextUtils;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserBase;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.ConfigSpHelper;

public class UserSession {
    private static UserSession instance = null;
    public static final int MAX_VALUE = 99;
    public static boolean isReady = false, isOnline = false;
    private Context context = null;
    public static boolean isLoggedIn = false;
    public static UserInfo currentUser;
    private ConfigSpHelper storage = null;

    private UserSession(Context context) {
        this.context = context;
        storage = ConfigSpHelper.getInstance();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession(PigTvApp.getAppContext());
        }
        return instance;
    }

    public void onLogin(UserBase user, String basicToken, String simpleSign, String sessionId) {
        if (TextUtils.isEmpty(basicToken)) {
        }
    }

    public boolean isValid() {
        return true;
    }

    public void refresh() {
    }

    public void onUserUpdate(UserBase user) {
    }

    public void onMessage(String result) {
    }

    /**
     * isReady and isOnline are left as they are.
     */
    public void logout() {
        isLoggedIn = false;
        currentUser = null;
        storage.clearConfig();
    }

    public boolean isGuest() {
        return false;
    }

    public static void updateUserInfo(UserInfo userInfo) {
        // Needs currentUser set by setCurrentUser and not cleared by logout, because it writes
        // into that object. The five fields change only in memory and are not saved to
        // LocalDataStore.
        currentUser.setNickname(userInfo.getNickname());
        currentUser.setSex(userInfo.isSex());
        currentUser.setSignature(userInfo.getSignature());
        currentUser.setHeadimage(userInfo.getHeadimage());
        currentUser.setMoney(userInfo.getMoney());
    }

    public static void setCurrentUser(UserInfo mCurrentUser) {
        isLoggedIn = true;
        if (currentUser != null) {
            currentUser = null;
        }
        // The object passed in becomes currentUser and is the same one saved.
        currentUser = mCurrentUser;
        LocalDataStore.getInstance().saveUserInfo(mCurrentUser);
    }

}
