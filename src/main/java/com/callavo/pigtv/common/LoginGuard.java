/*
 * Gates actions behind login by treating a null UserSession token as logged out. When logged out,
 * showBindPhoneDialog shows a bind-phone dialog, and the two open methods start the phone-number
 * login screen. Each of them passes the caller's source code under the "from" key, and each
 * returns true only when it opened something.
 */
package com.callavo.pigtv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.callavo.pigtv.R;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;

/**
 * 登录守卫.<br>
 * 用于指导用户登录
 */

public class LoginGuard {
    private static LoginGuard instance;

    public LoginGuard() {
    }

    /**
     * Created lazily on first call. The public constructor also allows separate instances, which
     * hold no state.
     */
    public static LoginGuard getInstance() {
        if (instance == null) {
            instance = new LoginGuard();
        }
        return instance;
    }

    /**
     * 检查登录状态，如果未登录弹出绑定手机对话框
     */
    public boolean showBindPhoneDialog(Activity context, int fromSource) {
        if (UserSession.getToken() == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", fromSource);
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
            bindPhoneDialog.setArguments(bundle);
            // The cast requires the caller to be a FragmentActivity; any other Activity throws
            // ClassCastException.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            bindPhoneDialog.show(fm, "bindPhoneDialog");
            return true;
        }
        return false;
    }

    /**
     * 检查登录状态，如果未登录跳转到登录页
     */
    public boolean openLoginActivity(Activity context, int fromSource, int requestCode) {
        boolean loginOpened = false;
        // Started for a result, so requestCode comes back to the caller's onActivityResult.
        if (UserSession.getToken() == null) {
            loginOpened = true;
            Bundle args = new Bundle();
            args.putInt("from", fromSource);
            Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
            intent.putExtras(args);
            context.startActivityForResult(intent, requestCode);
            context.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        }
        return loginOpened;
    }

    /**
     * Accepts any Context, at the cost of getting no result back. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the login screen.
     */
    public boolean openLoginActivityFromContext(Context context, int fromSource) {
        boolean loginOpened = false;
        if (UserSession.getToken() == null) {
            loginOpened = true;
            Bundle args = new Bundle();
            args.putInt("from", fromSource);
            Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
            intent.putExtras(args);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return loginOpened;
    }

    public boolean isLoggedOut() {
        return UserSession.getToken() == null;
    }
}
