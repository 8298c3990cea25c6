/*
 * Lets a user sign in with a mobile number and a one-time code. initView binds the two inputs and
 * the send and login buttons, and loadData must run after it because it wires text watchers on
 * those views. The watchers report each input's state to two ClickConditionHelper instances: the
 * send button depends on the phone input alone, and the login button depends on both the phone and
 * the code. onClick routes taps to sendCode or to login. login issues a request to auth/logincode
 * and, when the parsed reply has code 200, stores the user in UserSession, opens MainTabsActivity
 * and finishes the host activity.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.ClickConditionHelper;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.zhy.http.okhttp.callback.StringCallback;

public class LoginViadentifyingCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance; while it is true, each login reply body is
     * written through LogUtils before it is parsed.
     */
    private static Boolean isDebug = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_via_dentifying_code;
    }

    Drawable closeDrawable = null;

    @Override
    protected void initView(ViewGroup rootView) {
        sendButton = (TextView) rootView.findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        phoneNumberInput = (LoginEditText) rootView.findViewById(R.id.mobilePhoneNumber);
        codeInput = (LoginEditText) rootView.findViewById(R.id.confirmationCode);
        loginButton = (TextView) rootView.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    LoginEditText phoneNumberInput;
    LoginEditText codeInput;
    TextView sendButton;
    TextView loginButton;

    @Override
    protected void loadData() {
        getResources().getDrawable(R.drawable.close_cut);
        setMiddleTitle("验证码登陆");
        setTitleStyle(titleStyleWhite);
        // Both buttons start unclickable; from here on, their state is left to the two helpers,
        // which receive 0 or 1 per input from the watchers below.
        sendButton.setClickable(false);
        sendButton.setClickable(false);
        loginButton.setClickable(false);
        // sendHelper tracks only the phone input, so sending a code does not wait for a code to be
        // typed.
        final ClickConditionHelper sendHelper = new ClickConditionHelper();
        sendHelper.addCondition(phoneNumberInput);
        sendHelper.setButton(sendButton);
        // loginHelper tracks both inputs, and each watcher reports only its own input to it.
        final ClickConditionHelper loginHelper = new ClickConditionHelper();
        loginHelper.addCondition(phoneNumberInput);
        loginHelper.addCondition(codeInput);
        loginHelper.setButton(loginButton);
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneNumberInput.showClearButton();
                } else {
                    phoneNumberInput.hideClearButton();
                }
                // Only exactly 11 characters count as valid: 10 gives 0 and 11 gives 1, while
                // typing a 12th character sets both conditions back to 0.
                if (s.length() != 11) {
                    loginHelper.setConditionValue(phoneNumberInput, 0);
                    sendHelper.setConditionValue(phoneNumberInput, 0);
                } else {
                    loginHelper.setConditionValue(phoneNumberInput, 1);
                    sendHelper.setConditionValue(phoneNumberInput, 1);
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
                // Any non-empty code satisfies the login condition; unlike the phone number, no
                // length is checked here.
                if (s.length() > 0) {
                    loginHelper.setConditionValue(codeInput, 1);
                    codeInput.showClearButton();
                } else {
                    loginHelper.setConditionValue(codeInput, 0);
                    codeInput.hideClearButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the login and send ids are handled; a tap on any other view that uses this listener
        // does nothing.
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.sendBtn:
                sendCode();
                break;

        }
    }

    private void login() {
        // A number shorter than 11 characters is rejected with a toast before any request is sent.
        if (phoneNumberInput.getText().length() < 11) {
            showToast("您的手机号不合法！");
            return;
        }
        if (phoneNumberInput.length() == 0) {
            showToast("请输入您的手机号！");
            return;
        }
        // 登陆
        showProgress(-1);
        // source and channel are read from LocalDataStore and sent as request parameters alongside
        // the typed mobile number and code.
        LocalDataStore localDataStore = LocalDataStore.getInstance();
        String source = localDataStore.getSourceInfo().source;
        String channel = localDataStore.getStaticInfo().channel;
        SimpleRequestHelper
                .get().url(Api.getBaseURL() + "auth/logincode")
                .addParams("mobile", phoneNumberInput.getText().toString())
                .addParams("code", codeInput.getText().toString())
                .addParams("source", source)
                .addParams("channel", channel)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the progress is hidden and the generic network
                        // error is shown, and the user stays on this screen.
                        dismissProgress();
                        showToastRes(R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        handleLoginResponse(response);
                    }

                    public void handleLoginResponse(String response) {
                        dismissProgress();
                        // The reply can arrive after the fragment has detached; without this
                        // check, getActivity().finish() below would run on a null activity.
                        if (getActivity() == null) return;
                        if (isDebug) LogUtils.logInfo(LoginViadentifyingCodeFragment.this, response);
                        Gson gson = new Gson();
                        UserInfoResponse userInfoResponse;
                        // An empty body parses to null and malformed JSON throws
                        // JsonSyntaxException; both cases end in the network-error toast instead
                        // of a crash.
                        try {
                            userInfoResponse = gson.fromJson(response, UserInfoResponse.class);
                        } catch (JsonSyntaxException e) {
                            userInfoResponse = null;
                        }
                        if (userInfoResponse == null) {
                            showToastRes(R.string.net_error);
                            return;
                        }
                        // Only code 200 counts as success; any other code shows the server's
                        // message as a long toast and leaves the form as it is.
                        if (userInfoResponse.getCode() == 200) {
                            UserSession.setCurrentUser(userInfoResponse.getData());
                            Intent mainActivity = new Intent(getBaseActivity(), MainTabsActivity.class);
                            startActivity(mainActivity);
                            // Finishing the host after starting MainTabsActivity removes the login
                            // screen from the back stack, so Back does not return to it.
                            getActivity().finish();
                        } else {
                            Toast.makeText(getBaseActivity(), userInfoResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void sendCode() {
        // No length check is made here; the phone text is sent exactly as typed.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/sendcode")
                .addParams("mobile", phoneNumberInput.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The error toast appears only when the exception carries a non-empty message;
                // otherwise the failure passes silently.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    showToast(getString(R.string.net_error));
                }
            }

            @Override
            public void onResponse(String response) {
                handleSendResponse(response);
            }

            public void handleSendResponse(String response) {

            }
        });
    }
}
