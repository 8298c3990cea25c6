/*
 * Runs the phone registration screen. The user enters a phone number, requests a verification
 * code, types it along with a password and submits to auth/regist, or picks a third-party login
 * instead. Each field's text watcher posts a Message through messageHandler. handleMessage records
 * that field's state in the LoginFormState singleton and enables the next button only when
 * isReadyToSubmit is true. The send-code button starts a 60-step countdown on countdownHandler,
 * which onResume resumes, a rejected code request stops and onDestroy clears.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.LoginFormState;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.presenter.RegisterPresenter;
import com.callavo.pigtv.login.view2.RegisterFormView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.zhy.http.okhttp.callback.StringCallback;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, WeakHandler.MessageListener, RegisterFormView {

    private ImageView weiXinButton;
    private ImageView sinaButton;
    private ImageView qqButton;

    LoginEditText phoneInput;
    LoginEditText codeInput;
    TextView sendCodeButton;
    LoginEditText passwordInput;
    TextView nextButton;
    TextView licenseView;
    Drawable closeDrawable = null;

    private RegisterPresenter presenter;
    /**
     * Set to the LoginFormState singleton by the first handled message; it is null before that,
     * which keeps the next button disabled.
     */
    private LoginFormState userState;
    /**
     * Gates the debug log lines in this class.
     */
    private Boolean debugEnabled = true;
    /**
     * Carries the field-state messages posted by the text watchers to handleMessage.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * The ordinals of these values serve as Message.what codes: mobile 0, code 1, password 2.
     */
    enum InputType {mobile, code, password}

    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Seconds left before a new code can be requested; 0 means no countdown is active.
     */
    private int countdown;
    private Handler countdownHandler = new Handler();

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Once the fragment is not visible, all pending ticks are dropped and the countdown
            // stops where it was, until onResume starts it again.
            if (!isVisible()) {
                countdownHandler.removeCallbacksAndMessages(null);
                return;
            }
            // Each tick subtracts one before drawing. Starting from 60, the first tick shows 59,
            // and the 60th tick reaches 0 and restores the button.
            countdown--;
            if (countdown <= 0) {
                //倒计时结束，reset 验证码
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.global_send);
                countdownHandler.removeCallbacksAndMessages(null);
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.register_captcha_countdown_fmt, countdown));
                // Each run schedules exactly one successor, so a single chain of ticks counts down
                // once per second.
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView(ViewGroup mRootView) {
        phoneInput = (LoginEditText) mRootView.findViewById(R.id.mobilePhoneNumber);
        codeInput = (LoginEditText) mRootView.findViewById(R.id.confirmationCode);
        sendCodeButton = (TextView) mRootView.findViewById(R.id.sendBtn);
        passwordInput = (LoginEditText) mRootView.findViewById(R.id.passWord);
        weiXinButton = (ImageView) mRootView.findViewById(R.id.weiXinBtn);
        sinaButton = (ImageView) mRootView.findViewById(R.id.sinaBtn);
        qqButton = (ImageView) mRootView.findViewById(R.id.qqBtn);
        nextButton = (TextView) mRootView.findViewById(R.id.next);
        licenseView = (TextView) mRootView.findViewById(R.id.aboutAppLicense);
        // Tapping this view opens LoginFragment (see onClick); the remaining listeners are
        // attached in loadData.
        licenseView.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (debugEnabled)
            LogUtils.logInfo(this, "msg is coming");
        // Each field maps to its own LoginFormState flag: the code field sets agreed, the phone
        // field sets validForm and the password field sets inputed.
        if (msg.what == InputType.code.ordinal()) {
            userState = LoginFormState.getInstance();
            if (data.getBoolean("status")) {
                userState.setAgreed(true);
            } else {
                userState.setAgreed(false);
            }
            if (debugEnabled)
                LogUtils.logInfo(this, "code: " + userState.isAgreed());
        } else if (msg.what == InputType.mobile.ordinal()) {
            userState = LoginFormState.getInstance();
            if (data.getBoolean("status")) {
                userState.setValidForm(true);
            } else {
                userState.setValidForm(false);
            }
            if (debugEnabled)
                LogUtils.logInfo(this, "mobile: " + userState.isValidForm());
        } else if (msg.what == InputType.password.ordinal()) {
            userState = LoginFormState.getInstance();
            if (data.getBoolean("status")) {
                userState.setInputed(true);
            } else {
                userState.setInputed(false);
            }
            if (debugEnabled)
                LogUtils.logInfo(this, "password: " + userState.isInputed());
        }
        // The next button is re-evaluated after every message. It stays off until a message has
        // set userState and isReadyToSubmit returns true.
        if (userState != null && userState.isReadyToSubmit()) {
            nextButton.setClickable(true);
            nextButton.setSelected(true);
        } else {
            nextButton.setSelected(false);
            nextButton.setClickable(false);
        }
    }

    @Override
    protected void loadData() {
        closeDrawable = getBaseActivity().getResources().getDrawable(R.drawable.close_cut);
        presenter = new RegisterPresenter(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Both buttons start disabled; the phone watcher enables the send button and handleMessage
        // enables the next button.
        sendCodeButton.setSelected(false);
        sendCodeButton.setClickable(false);
        nextButton.setClickable(false);
        nextButton.setSelected(false);
        weiXinButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        // Passwords are capped at 16 characters; no length filter is set on the phone field here.
        passwordInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)
        });
        setMiddleTitle("注册账号");
        setTitleStyle(titleStyleWhite);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneInput.showClearButton();
                } else {
                    phoneInput.hideClearButton();
                }
                // Exactly 11 characters enables the send button and reports a valid phone. Any
                // other length, 10 or 12 for example, disables it and reports the phone as
                // invalid.
                if (s.length() == 11) {
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setSelected(true);
                    // Message.obtain takes a Message from the shared pool, and the status flag
                    // travels in its Bundle.
                    Message msg = Message.obtain();
                    msg.what = InputType.mobile.ordinal();
                    Bundle data = new Bundle();
                    data.putBoolean("status", true);
                    msg.setData(data);
                    messageHandler.sendMessage(msg);
                } else {
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setSelected(false);
                    Message msg = Message.obtain();
                    msg.what = InputType.mobile.ordinal();
                    Bundle data = new Bundle();
                    data.putBoolean("status", false);
                    msg.setData(data);
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                // The Bundle is attached before the flag is put, which still works because the
                // Message holds this same Bundle object.
                msg.setData(data);
                msg.what = InputType.code.ordinal();
                // Any non-empty code counts as entered.
                if (s.length() > 0) {
                    codeInput.showClearButton();
                    data.putBoolean("status", true);
                } else {
                    codeInput.hideClearButton();
                    data.putBoolean("status", false);
                }
                messageHandler.sendMessage(msg);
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
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                msg.setData(data);
                msg.what = InputType.password.ordinal();
                if (s.length() > 0) {
                    passwordInput.showClearButton();
                } else {
                    passwordInput.hideClearButton();
                }
                // Six or more characters marks the password as valid, which together with the
                // 16-character filter gives the range 6 to 16.
                if (s.length() >= 6) {
                    data.putBoolean("status", true);
                } else {
                    data.putBoolean("status", false);
                }
                messageHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an unfinished countdown is resumed. The pending tick is removed first so two chains
        // never run together, then ticking restarts one second later.
        if (countdown > 0) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownHandler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getPhone() {
        // These getters read the fields' current text for callers working through
        // RegisterFormView.
        return phoneInput.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public EditText getInputField() {
        // Gives RegisterFormView callers the phone field, and getMessageView below gives them the
        // send-code button.
        return phoneInput;
    }

    @Override
    public TextView getMessageView() {
        return sendCodeButton;
    }

    /**
     * 验证码结果，跳转到首页
     */
    @Override
    public void sendVerifyCode() {
        // Opens the main tabs without finishing this activity.
        startActivity(new Intent(getBaseActivity(), MainTabsActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (debugEnabled)
            LogUtils.logInfo(this, " register btn is clicked!");
        switch (v.getId()) {
            case R.id.sendBtn:
                // The countdown is set back to 60 and the first tick is posted before the request
                // goes out, so the button is disabled without waiting for the server.
                MobclickAgent.onEvent(getBaseActivity(),"DentifyingCodeClick");
                countdown = COUNTDOWN_SECONDS;
                countdownHandler.post(countdownTask);
                requestCode();
                break;
            case R.id.weiXinBtn:
                ThirdPartyLoginManager.getInstance().loginWechat(getBaseActivity());
                break;
            case R.id.qqBtn:
                ThirdPartyLoginManager.getInstance().loginQq(getBaseActivity());
                break;
            case R.id.sinaBtn:
                ThirdPartyLoginManager.getInstance().loginSina(getBaseActivity());
                break;
            case R.id.aboutAppLicense:
                // Tapping the license view opens LoginFragment.
                navigator.startFragment(LoginFragment.class, null, true);
                break;
            case R.id.next:
                requestRegister();
                break;
        }
    }

    private void requestRegister() {
        showProgress(-1);
        // This clears the UserSession in the common package, a different class from the level
        // UserSession that receives the new user below. The source value is stored before the
        // request is sent.
        com.callavo.pigtv.common.UserSession.reset();
        LocalDataStore.getInstance().saveSource("android");
        // The registration is sent as a GET carrying the mobile number, the encoded password and
        // the typed code.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/regist")
                .addParams("mobile", phoneInput.getText().toString())
                .addParams("pword", KeyboardUtils.encode(passwordInput.getText().toString()))
                .addParams("code", codeInput.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleRegisterResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                // Skips the UI work if the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                showToastRes(R.string.net_error);
                // resetSendCode drops queued form messages and sets the send button's label back
                // to its prompt.
                resetSendCode();
            }

            /**
             * 注册结果
             */
            public void handleRegisterResponse(String response) {
                dismissProgress();
                if (getActivity() == null) return;
                if (debugEnabled)
                    LogUtils.logWarn(RegisterFragment.this, response);
                UserInfoResponse userInfoResponse = new Gson().fromJson(response, UserInfoResponse.class);
                // Only code 200 counts as success; any other code shows the server's message.
                if (userInfoResponse.getCode() == 200) {
                    Toast.makeText(getBaseActivity(), R.string.register_sucess, Toast.LENGTH_SHORT).show();
                    // 修改登录状态
                    UserSession.setCurrentUser(userInfoResponse.getData());
                    String newUser = userInfoResponse.getData().getNewUser();
                    // A non-empty newUser value means this is a first login.
                    boolean isFirstLogin = !TextUtils.isEmpty(newUser);
                    // Unlike the login screen, this stores the user before routing.
                    onRegisterResult(isFirstLogin);
                } else {
                    Toast.makeText(getBaseActivity(), userInfoResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void onRegisterResult(boolean isFirstLogin) {
        ThirdPartyLoginManager.getInstance().isNewUser();
        if (isFirstLogin) {
            // The stored first-login flag is cleared before profile editing opens. Returning users
            // go to the main tabs, and this activity is finished.
            LocalDataStore.getInstance().saveFirstLogin(false);
            navigator.startFragment(EditUserInfoFragment.class, null, true);
        } else {
            startActivity(new Intent(getBaseActivity(), MainTabsActivity.class));
            getActivity().finish();
        }
    }

    private void requestCode() {
        // Asks the server to send a registration code to the typed phone while the countdown
        // started in onClick keeps running.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/sendcode")
                .addParams("mobile", phoneInput.getText().toString())
                .addParams("type", "register")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSendCodeResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null) return;
                // The network error toast appears only when the exception carries a message, but
                // the button label is reset either way.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    showToast(getResources().getString(R.string.net_error));
                }
                resetSendCode();
            }

            // A rejected request shows the server's message and ends the countdown, so the code
            // can be sent again.
            public void handleSendCodeResponse(String response) {
                // The analytics event is logged for every reply, before it is parsed.
                MobclickAgent.onEvent(getBaseActivity(),"DentifyingCode");
                BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                // A reply with code 200 needs no action here, because the countdown is already
                // running.
                if (baseResponse.getCode() != 200 && getActivity() != null) {
                    showToast(baseResponse.getMessage());
                    countdown = 0;
                    countdownHandler.removeCallbacksAndMessages(null);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.global_send);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks and form messages are dropped so that none of them runs after
        // the fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        ThirdPartyLoginManager.getInstance().checkActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    private void resetSendCode() {
        messageHandler.removeCallbacksAndMessages(null);
        // Sets the send button's label to its prompt text.
        sendCodeButton.setText(getResources().getString(R.string.login_receiver_passcode));
    }
}
