/*
 * Provides the phone-and-password login screen. initView finds the two LoginEditText fields and
 * the buttons and wires their clicks. loadData adds length limits and text watchers, and it needs
 * initView to have run first because it uses the views assigned there. login validates the fields,
 * posts them to the auth/login endpoint and routes the parsed reply. A successful reply records
 * analytics, then onLoginResult opens profile editing for new users or the main tabs for returning
 * ones, and the user is stored in UserSession.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.view2.LoginFormView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.zhy.http.okhttp.callback.StringCallback;

public class PhoneNumberNewLoginFragment extends BaseFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener, LoginFormView {

    LoginEditText phoneInput;
    LoginEditText passwordInput;
    TextView loginButton;

    TextView hintView;

    private TextView setPawButton;

    @Override
    protected void loadData() {
        // Caps the password at 16 characters, the upper bound named in the login error message;
        // setFilters replaces any filters set on the view in the layout.
        passwordInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)
        });

        // Caps the phone field at 11 characters, so together with the length check in login a
        // number passes only when it is exactly 11 characters long.
        phoneInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the field has any text and hides once it is
                // emptied.
                if (s.length() > 0) {
                    phoneInput.showClearButton();
                } else {
                    phoneInput.hideClearButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled and highlighted only while the password is
                // non-empty. The phone field plays no part here, so its content is checked later,
                // in login.
                if (s.length() > 0) {
                    passwordInput.showClearButton();
                    loginButton.setClickable(true);
                    loginButton.setSelected(true);
                }
                else {
                    passwordInput.hideClearButton();
                    loginButton.setClickable(false);
                    loginButton.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initView(ViewGroup mRootView) {
        super.initView(mRootView);
        phoneInput = (LoginEditText) mRootView.findViewById(R.id.mobilePhoneNumber);
        passwordInput = (LoginEditText) mRootView.findViewById(R.id.passWord);

        setPawButton = (TextView) mRootView.findViewById(R.id.tv_set_paw);

        loginButton = (TextView) mRootView.findViewById(R.id.login);


        loginButton.setOnClickListener(this);
        setPawButton.setOnClickListener(this);

        setTitleStyle(titleStyleWhite);
        setMiddleTitle("账号密码登录");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_number_new_login;
    }

    @Override
    public void onClick(View v) {
        // cleanUp runs on the navigator before either branch, for every click this listener
        // receives.
        navigator.cleanUp();
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.tv_set_paw:
                // Opens the password reset screen.
                navigator.startFragment(ForgetPassWordFragment.class, null, true);
                break;

        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

    }

    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    public void login() {
        // Checks run in order and only the first failing one shows its toast. For example, a
        // 7-character phone stops here, and an 11-character phone with the 5-character password
        // abc12 reaches the 6-to-16 message.
        if (phoneInput.getText().length() < 11) {
            showToast("您的手机号不合法！");
        } else if (phoneInput.length() == 0) {
            showToast("请输入您的手机号！");
        } else if (passwordInput.length() == 0) {
            showToast("请输入密码！");
        } else if (passwordInput.length() < 6) {
            showToast("密码为6至16位！");
        } else {
            // Shows a progress indicator that both callbacks dismiss. The phone is sent as typed,
            // and the password is sent as the output of KeyboardUtils.encode.
            showProgress(-1);
            SimpleRequestHelper.postForm().url(Api.getBaseURL() + "auth/login")
                    .addParams("mobile", phoneInput.getText().toString())
                    .addParams("pword", KeyboardUtils.encode(passwordInput.getText().toString()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(Object response) {
                    // The response arrives as Object and is cast to String before parsing.
                    handleLoginResponse((String) response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    dismissProgress();
                    showToast(getString(R.string.net_error));
                }

                /**
                 * 登录结果
                 */
                public void handleLoginResponse(String response) {
                    // Progress is dismissed before parsing, so it closes whatever the reply says.
                    dismissProgress();
                    boolean isFirstLogin;
                    UserInfoResponse userInfoResponse = new Gson().fromJson(response, UserInfoResponse.class);
                    // Only code 200 counts as success; any other code shows the server's message
                    // and leaves the user on this screen.
                    if (userInfoResponse.getCode() == 200) {
                        MobclickAgent.onProfileSignIn(userInfoResponse.getData().getUid());
                        MobclickAgent.onEvent(getBaseActivity(), "otherLoginSuccess");
                        // A non-empty newUser value marks a first login; null or empty means a
                        // returning user.
                        if (TextUtils.isEmpty(userInfoResponse.getData().getNewUser())) {
                            isFirstLogin = false;
                        } else {
                            isFirstLogin = true;
                        }
                        // Navigation is requested before UserSession receives the user; both
                        // happen in this same callback.
                        onLoginResult(isFirstLogin);
                        // 修改登录状态
                        UserSession.setCurrentUser(userInfoResponse.getData());
                    } else {
                        Toast.makeText(getBaseActivity(), userInfoResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void onLoginResult(boolean isFirstLogin) {
        LocalDataStore instance = LocalDataStore.getInstance();
        instance.isFirstLogin();
        // A first login goes to profile editing and clears the stored first-login flag. Otherwise
        // the main tabs open and the host activity is finished, so Back does not return to login.
        if (isFirstLogin) {
            navigator.startFragment(EditUserInfoFragment.class, null, true);
            instance.saveFirstLogin(false);
        } else {
            startActivity(new Intent(getBaseActivity(), MainTabsActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void resetForm() {
        // Clearing the fields fires the watchers, which hide the clear buttons and disable the
        // login button.
        phoneInput.setText("");
        passwordInput.setText("");
    }
}
