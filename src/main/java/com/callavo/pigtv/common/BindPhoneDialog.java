/*
 * Dialog that signs a user in with a phone number and a texted verification code, with buttons to
 * close it, to request a code and to switch to the full phone login screen. Click listeners read
 * the two input fields and pass them to login and sendCode. Those methods check the number
 * locally, then call ThirdPartyLoginManager with the context cast to BaseActivity. Both paths log
 * analytics events, and a successful login closes the dialog.
 */
package com.callavo.pigtv.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.login.DentifyingCodeView;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;

import java.util.HashMap;

public class BindPhoneDialog extends android.support.v4.app.DialogFragment {

    private Context context;

    private BindPhoneDialog self;

    /**
     * Instances built this way take their context from the host activity in onCreate.
     */
    public BindPhoneDialog() {
    }

    /**
     * The given context is used for toasts and for the manager calls, and it must be a
     * BaseActivity for the casts in login and sendCode to work.
     */
    @SuppressLint("ValidFragment")
    public BindPhoneDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle only takes effect if it is called before the dialog is created, so it comes
        // first here.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
        if (context == null) context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        View view = inflater.inflate(R.layout.layout_popupwindow_bing_phonenum, null);
        TextView loginBtn = (TextView) view.findViewById(R.id.loginBtn);//登陆按钮
        final LoginEditText code = (LoginEditText) view.findViewById(R.id.confirmationCode);
        DentifyingCodeView DentifyingCodeView = (DentifyingCodeView) view.findViewById(R.id.sendBtn);
        final LoginEditText phoneNumber = (LoginEditText) view.findViewById(R.id.phoneNumber);
        TextView otherLogin = (TextView) view.findViewById(R.id.tv_other_login);
        ImageView mCloseButton = (ImageView) view.findViewById(R.id.iv_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(phoneNumber, code);
            }
        });
        DentifyingCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode(phoneNumber);

            }
        });
        otherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the full login screen is started as a
                // new task.
                dismiss();
                Intent intent = new Intent(getContext(), PhoneNumberLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return view;
    }

    private void login(LoginEditText phoneNumber, LoginEditText code) {

        String mPhoneNumberText = phoneNumber.getText().toString();
        // Only a minimum length of 11 characters is checked: a 10-digit entry shows the
        // invalid-number toast, while a 12-digit one passes.
        if (mPhoneNumberText.length() < 11) {
            Toast.makeText(context, "您的手机号不合法！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNumber.length() == 0) {
            Toast.makeText(context, "请输入您的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The login source is recorded before the request is sent, whether or not the request
        // later succeeds.
        LocalDataStore.getInstance().saveSource("android");
        // The code field is passed exactly as typed, and the context must be a BaseActivity or
        // this cast throws.
        ThirdPartyLoginManager.getInstance().loginByVerifyCode((BaseActivity) context, mPhoneNumberText, code.getText().toString(), new ThirdPartyLoginManager.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorSth) {

            }

            @Override
            public void onSuccess(Object userBean) {
                // On success the event is logged and the dialog closes; the error and failure
                // callbacks leave the dialog open.
                MobclickAgent.onEvent(getContext(), "otherLoginSuccess");
                dismiss();
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    private void sendCode(final LoginEditText phoneNumber) {
        // The click is logged before any validation, so rejected numbers are counted too.
        MobclickAgent.onEvent(getContext(), "DentifyingCodeClick");
        String mPhoneNumberText = phoneNumber.getText().toString();

        // Unlike login, the empty case is checked first here, so an empty field shows the
        // enter-number toast rather than the invalid-number one.
        if (mPhoneNumberText.length() == 0) {
            Toast.makeText(context, "请输入您的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPhoneNumberText.length() < 11) {
            Toast.makeText(context, "您的手机号不合法！", Toast.LENGTH_SHORT).show();
            return;
        }
        ThirdPartyLoginManager.getInstance().sendVerifyCode((BaseActivity) context, mPhoneNumberText, new ThirdPartyLoginManager.LoginStateCallback() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(getContext(), "DentifyingCode");
            }

            @Override
            public void onFailure() {
                // The failure event is sent with an empty attribute map.
                HashMap<String, String> map = new HashMap<>();
                MobclickAgent.onEvent(getContext(), "DentifyingCodeFail", map);

            }
        });
    }
}
