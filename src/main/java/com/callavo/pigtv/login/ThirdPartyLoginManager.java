/*
 * Runs the app's logins against the server: sending an SMS code, logging in with that code,
 * logging in again with a saved token, and WeChat, QQ or Sina login after ThreeAuthLogin
 * authorizes. It is a lazy singleton, and each entry that takes a BaseActivity stores it in a
 * shared field. Later progress dialogs, toasts and post-login navigation use that field, so the
 * most recent caller owns the UI. Every response that returns a user passes through userCallback,
 * which splits it into success, server error or failure. On success the user is saved to
 * UserSession and LocalDataStore, and the activity's type decides what happens next.
 */
package com.callavo.pigtv.login;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.view.LoginActivity;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.callavo.pigtv.umeng.ThreeAuthLogin;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 登录管理：短信验证码登录、token 登录和第三方（微信、QQ、新浪微博）登录。
 * 在登录页面登录成功后保存用户并离开登录页面。
 */
public class ThirdPartyLoginManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ThirdPartyLoginManager instance;

    /**
     * 最近一次登录的用户是否为新用户（服务器返回的 newUser 非空）
     */
    private boolean newUser = false;
    /**
     * 发起登录的页面：进度框、提示和登录后的跳转都在这个页面上
     */
    private BaseActivity activity;

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * 页面销毁时调用：发起登录的页面已结束就不再持有它
     */
    public void checkActivity() {
        // Only a finishing activity is dropped, so a live one stays as the UI target for the next
        // login result.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
    }

    public void loginWechat(BaseActivity activity) {
        loginWith(activity, SHARE_MEDIA.WEIXIN, "weixin");
    }

    public void loginQq(BaseActivity activity) {
        loginWith(activity, SHARE_MEDIA.QQ, "qq");
    }

    public void loginSina(BaseActivity activity) {
        loginWith(activity, SHARE_MEDIA.SINA, "sina");
    }

    /**
     * The activity is stored before authorizing so that the progress dialog shown after
     * authorization has a target. The source string is saved before the platform is asked. All
     * three platform callbacks lead to the same server login.
     */
    private void loginWith(BaseActivity activity, SHARE_MEDIA platform, String source) {
        this.activity = activity;
        LocalDataStore.getInstance().saveSource(source);
        ThreeAuthLogin.getInstance(activity).authorize(platform, new ThreeAuthLogin.AuthCallback() {
            @Override
            public void onWeixinLogin(String openId, String accessToken, String refreshToken) {
                loginByThird(openId, accessToken, refreshToken);
            }

            @Override
            public void onQqLogin(String openId, String accessToken, String refreshToken) {
                loginByThird(openId, accessToken, refreshToken);
            }

            @Override
            public void onSinaLogin(String openId, String accessToken, String refreshToken) {
                loginByThird(openId, accessToken, refreshToken);
            }
        });
    }

    /**
     * Goes through the static entry, which calls back into this singleton. On success the user is
     * saved and the next step depends on the stored activity.
     */
    private void loginByThird(String openId, String accessToken, String refreshToken) {
        showProgress();
        loginThirdByToken(accessToken, openId, refreshToken, new LoginCallback() {
            @Override
            public void onSuccess(Object user) {
                dismissProgress();
                onLoggedIn((UserInfo) user);
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgress();
                showError(errorCode, message);
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                showNetError();
            }
        });
    }

    /**
     * 发送登录验证码
     */
    public void sendVerifyCode(BaseActivity activity, String mobile, final LoginStateCallback callback) {
        // No progress dialog is shown for this request.
        this.activity = activity;
        SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_SEND_CODE)
                .addParams("mobile", mobile)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                BaseResponse baseResponse = parse(response, BaseResponse.class);
                // Success needs a parsed response with code 200. Anything else, including
                // unparseable text, shows the server message if there is one and calls onFailure.
                // showToast ignores a null or empty message.
                if (baseResponse != null && baseResponse.getCode() == 200) {
                    showToast("短信验证码已发送");
                    callback.onSuccess();
                } else {
                    showToast(baseResponse == null ? null : baseResponse.getMessage());
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                showNetError();
                callback.onFailure();
            }
        });
    }

    /**
     * 手机号加验证码登录；在登录页面上成功后离开登录页面
     */
    public void loginByVerifyCode(BaseActivity activity, String mobile, String code, final LoginCallback callback) {
        this.activity = activity;
        // Each of the three outcomes dismisses the dialog before the caller is told.
        showProgress();
        SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_LOGIN_CODE)
                .addParams("mobile", mobile)
                .addParams("code", code)
                .build().execute(userCallback(new LoginCallback() {
            @Override
            public void onSuccess(Object user) {
                dismissProgress();
                // The caller hears of success before onLoggedIn saves the user and possibly leaves
                // the login screen.
                callback.onSuccess(user);
                onLoggedIn((UserInfo) user);
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgress();
                showError(errorCode, message);
                callback.onError(errorCode, message);
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                showNetError();
                callback.onFailure(message);
            }
        }));
    }

    /**
     * 用保存的 token 重新登录，成功后更新保存的用户
     */
    public void loginByToken(final LoginStateCallback callback) {
        // No activity is set and no UI helper is called on this path. onLoggedIn does not run, so
        // the user is saved without analytics or navigation. Server errors and network failures
        // both end in onFailure.
        SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_AUTH_TOKEN_LOGIN)
                .build().execute(userCallback(new LoginCallback() {
            @Override
            public void onSuccess(Object user) {
                saveUser((UserInfo) user);
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onFailure();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure();
            }
        }));
    }

    /**
     * 用第三方平台的授权登录服务器
     */
    public static void loginThirdByToken(String accessToken, String openId, String refreshToken, LoginCallback callback) {
        // Static so it can be called without the instance; it sends no extra fields.
        getInstance().requestThirdLogin(accessToken, openId, refreshToken, null, callback);
    }

    /**
     * 用第三方平台的授权和用户资料（昵称、头像等）登录服务器
     */
    public void loginThirdWithInfo(String accessToken, String openId, Map<String, String> extra, LoginCallback callback) {
        // Sends no refresh token; each entry of extra is added as another request parameter.
        requestThirdLogin(accessToken, openId, null, extra, callback);
    }

    private void requestThirdLogin(String accessToken, String openId, String refreshToken,
                                   Map<String, String> extra, LoginCallback callback) {
        GetBuilder builder = SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_AUTH_THIRD_LOGIN)
                .addParams("access_token", accessToken)
                .addParams("openid", openId);
        // The refresh token is sent only when it is non-empty. A null extra map is skipped, and an
        // empty one adds nothing.
        if (!TextUtils.isEmpty(refreshToken)) {
            builder.addParams("refresh_token", refreshToken);
        }
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        builder.build().execute(userCallback(callback));
    }

    /**
     * 解析登录结果：code 200 且带用户为成功，其他 code 交给 onError，网络失败或无法解析交给 onFailure
     */
    private StringCallback userCallback(final LoginCallback callback) {
        return new StringCallback() {
            @Override
            public void onResponse(String response) {
                // A parse exception yields null, and Gson also returns null for empty text. Either
                // counts as a failure, and the raw response text is passed as the message.
                UserInfoResponse userInfoResponse = parse(response, UserInfoResponse.class);
                if (userInfoResponse == null) {
                    callback.onFailure(response);
                } else if (userInfoResponse.getCode() == 200 && userInfoResponse.getData() != null) {
                    // Set on every successful user response, token login included, so it reflects
                    // the most recent one. Example: newUser "1" makes it true, while null or ""
                    // makes it false.
                    newUser = !TextUtils.isEmpty(userInfoResponse.getData().getNewUser());
                    callback.onSuccess(userInfoResponse.getData());
                } else {
                    // Code 200 with no data also lands here, passing 200 and the server message.
                    callback.onError(userInfoResponse.getCode(), userInfoResponse.getMessage());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message may be null.
                callback.onFailure(e.getMessage());
            }
        };
    }

    /**
     * Creates a new Gson for each call, and only JsonSyntaxException is caught.
     */
    private static <T> T parse(String response, Class<T> type) {
        try {
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void saveUser(UserInfo user) {
        UserSession.setCurrentUser(user);
        LocalDataStore.getInstance().loadUserSession();
    }

    /**
     * 保存用户；登录页面的新用户去完善资料，其他用户进入首页
     */
    private void onLoggedIn(UserInfo user) {
        saveUser(user);
        // The analytics sign-in is recorded with the user's uid before any navigation.
        MobclickAgent.onProfileSignIn(user.getUid());
        // When the activity is null or of another type, the user is only saved. LoginActivity gets
        // control through onLoginSuccess, while the phone login screen opens the main tabs and
        // finishes.
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).onLoginSuccess();
        } else if (activity instanceof PhoneNumberLoginActivity) {
            activity.startActivity(new Intent(activity, MainTabsActivity.class));
            activity.finish();
        }
    }

    private void showProgress() {
        // This helper and the other UI helpers do nothing when no activity is held, for example
        // after checkActivity has cleared a finished one.
        if (activity != null) {
            activity.showProgressDialog(R.string.logining);
        }
    }

    private void dismissProgress() {
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    private void showToast(String text) {
        if (activity != null && !TextUtils.isEmpty(text)) {
            activity.showToast(text);
        }
    }

    private void showNetError() {
        if (activity != null) {
            showToast(activity.getString(R.string.net_error));
        }
    }

    /**
     * 服务器的信息优先，没有时用错误码对应的文字
     */
    private void showError(int errorCode, String message) {
        // Example: code 500 with message "busy" shows "busy", while code 500 with an empty message
        // shows the text ErrorMessages gives for 500.
        showToast(TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(errorCode) : message);
    }

    /**
     * There are three outcomes. onSuccess receives a UserInfo typed as Object. onError receives
     * the server code and message. onFailure receives either an exception message or the raw
     * response text.
     */
    public interface LoginCallback {
        void onSuccess(Object user);

        void onError(int errorCode, String message);

        void onFailure(String message);
    }

    /**
     * An outcome-only callback for code sending and token login, which passes no detail.
     */
    public interface LoginStateCallback {
        void onSuccess();

        void onFailure();
    }
}
