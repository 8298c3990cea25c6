package com.callavo.pigtv.common;

import android.content.Context;

/**
 * 需要登录的操作前检查登录状态，未登录时打开登录页
 */
public class LoginChecker extends LoginGuard {

    private static LoginChecker instance;

    public static synchronized LoginChecker getInstance() {
        if (instance == null) {
            instance = new LoginChecker();
        }
        return instance;
    }

    /**
     * 未登录时打开登录页并返回 true
     */
    public boolean needLogin(Context context, int fromSource) {
        return openLoginActivityFromContext(context, fromSource);
    }
}
