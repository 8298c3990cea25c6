/*
 * Logs the user out: the platform the login came from is signed out first (Weibo by clearing its
 * saved token, QQ through its share helper), then both session holders are reset and Umeng
 * analytics is told the profile signed off.
 */
package com.callavo.pigtv.login.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.umeng.qq.QqShareHelper;

/**
 * 退出登录：退出第三方平台（按登录来源），清除登录状态。
 */
public class LogoutHelper {

    private final Context context;

    private LogoutHelper(Context context) {
        this.context = context;
    }

    public static LogoutHelper getInstance(Context context) {
        // Each call builds a new helper; no instance is shared.
        return new LogoutHelper(context);
    }

    public void logout() {
        // A source other than "sina" or "qq" skips the platform step, but the session resets below
        // still run.
        String source = LocalDataStore.getInstance().getSourceInfo().source;
        if ("sina".equals(source)) {
            LoginManager.getInstance().logout();
        } else if ("qq".equals(source)) {
            QqShareHelper.getInstance().logout(context);
        }
        UserSession.getInstance().logout();
        com.callavo.pigtv.common.UserSession.reset();
        MobclickAgent.onProfileSignOff();
    }
}
