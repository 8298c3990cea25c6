/*
 * Runs third-party login. loginWith asks ThreeAuthLogin to authorize a platform with this
 * presenter as the callback, each platform callback passes its openId and tokens into login, and
 * login exchanges them through ThirdPartyLoginManager. On success the user is recorded in
 * analytics, UserSession and LocalDataStore before the activity closes. Every outcome dismisses
 * the progress dialog and calls LoginManager.finishLogin.
 */
package com.callavo.pigtv.login.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.ErrorMessages;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.login.view2.LoginView;
import com.callavo.pigtv.umeng.ThreeAuthLogin;

public class SocialLoginPresenter implements ThreeAuthLogin.AuthCallback {

    private LoginView view;
    /**
     * Because the field is static, the setting is shared by all instances; it only gates the error
     * log line in login's onError.
     */
    private static boolean enableLog = true;

    public SocialLoginPresenter(LoginView view) {
        this.view = view;
    }

    public void loginWith(SHARE_MEDIA platform) {
        ThreeAuthLogin.getInstance(view.getActivity()).authorize(platform, this);
    }

    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult so that LoginManager receives
        // the result.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestComplete() {
        view.showLoading();
    }
    public void onCancel() {
    }

    @Override
    public void onWeixinLogin(String openId, String accessToken, String refreshToken) {
        login(openId,accessToken,refreshToken);
    }

    @Override
    public void onQqLogin(String openId, String accessToken, final String refreshToken) {
        login(openId, accessToken, refreshToken);
    }

    @Override
    public void onSinaLogin(String openId, String accessToken, final String refreshToken) {
        login(openId, accessToken, refreshToken);
    }

    private void login(String openId, String accessToken, final String refreshToken) {
        view.showProgressDialog(-1);
        ThirdPartyLoginManager.loginThirdByToken(accessToken, openId, refreshToken, new ThirdPartyLoginManager.LoginCallback() {

            @Override
            public void onSuccess(Object object) {
                // The reply object is cast to UserInfo, so the callback must deliver one.
                // refreshToken is passed as the first argument to onProfileSignIn.
                MobclickAgent.onProfileSignIn(refreshToken, ((UserInfo)object).getUid());
                MobclickAgent.onEvent(view.getApplicationContext(), "sinaLoginSuccess");
                view.dismissProgressDialog();
                view.makeToastRes(R.string.login_sucess);
                // The user is set in the session, then persisted and the session reloaded from
                // storage, before the activity finishes and the login flow is closed.
                UserSession.setCurrentUser((UserInfo)object);
                LogUtils.logInfo("PortalFragment", "UserInfo = "+((UserInfo)object).toString());

                LocalDataStore.getInstance().saveUserInfo((UserInfo)object);
                LocalDataStore.getInstance().loadUserSession();
                view.finishActivity();
                LoginManager.getInstance().finishLogin();
            }

            @Override
            public void onError(int msgId, String msg) {
                view.dismissProgressDialog();
                // A non-empty server message replaces the local text. With msgId 1003 and an empty
                // msg, the toast shows the ERROR_CODE_1003 resource, or the generic fallback if
                // that resource is missing.
                String error = ErrorMessages.getErrorMessage(msgId);
                if (!TextUtils.isEmpty(msg)) {
                    error = msg;
                }
                
                if(enableLog)
                    LogUtils.logInfo(this, "错误码："+msgId+"  错误信息 = "+error);
                view.makeToast(error);
                
                
                LoginManager.getInstance().finishLogin();
            }

            @Override
            public void onFailure(String msg) {
                // This path shows no toast; it only dismisses the dialog and ends the login flow.
                view.dismissProgressDialog();
                LoginManager.getInstance().finishLogin();
            }
        });
    }
}
