/*
 * Phone-number login screen that also offers three third-party logins and a license page. loadData
 * registers the click handlers and sets up two ClickConditionHelper instances fed by text
 * watchers: the send-code button depends on the phone input alone, and the login button depends on
 * both the phone and the code. sendCode and login validate the number, then hand the work to
 * ThirdPartyLoginManager and record MobclickAgent events from its callbacks. As a LoginFormView,
 * it clears both inputs in resetForm. initView must run before loadData, which uses every view it
 * binds.
 */
package com.callavo.pigtv.login.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.login.ClickConditionHelper;
import com.callavo.pigtv.login.DentifyingCodeView;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.view2.LoginFormView;
import com.callavo.pigtv.umeng.share.ShareHelper;

import java.util.HashMap;
import java.util.Map;

import pig.base.LifeCyclePacket;

public class PhoneNumberLoginFragment extends BaseFragment implements View.OnClickListener,
        WeakHandler.MessageListener, LoginFormView {

    private ImageView weChatButton;
    private ImageView sinaButton;
    private ImageView qqButton;
    private TextView licenseLink;
    private TextView loginButton;
    private TextView hintView;
    private DentifyingCodeView sendCodeButton;
    private LoginEditText codeInput;
    private LoginEditText phoneInput;
    /**
     * The handler takes this fragment as its message listener; resetCountdown clears every pending
     * callback and message from it.
     */
    private WeakHandler handler = new WeakHandler(this);

    @Override
    public void onEnter(LifeCyclePacket packet) {
        super.onEnter(packet);
    }

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleWhite);
        setMiddleTitle(getResources().getString(R.string.login_pass_phone_number));
        weChatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        licenseLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The send button starts unclickable and is made clickable once the phone input reaches
        // exactly 11 characters.
        sendCodeButton.setClickable(false);
        final ClickConditionHelper sendHelper = new ClickConditionHelper();
        sendHelper.addCondition(phoneInput);
        sendHelper.setButton(sendCodeButton);
        final ClickConditionHelper loginHelper = new ClickConditionHelper();
        loginHelper.addCondition(phoneInput);
        loginHelper.addCondition(codeInput);
        loginHelper.setButton(loginButton);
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
                // At any length other than 11, both helpers get 0 and the send button is reset
                // with its text; at 11, both get 1 and the send button is also made clickable
                // directly.
                if (s.length() != 11) {
                    loginHelper.setConditionValue(phoneInput, 0);
                    sendHelper.setConditionValue(phoneInput, 0);
                    sendCodeButton.resetWithText("获取验证码");
                } else {
                    loginHelper.setConditionValue(phoneInput, 1);
                    sendHelper.setConditionValue(phoneInput, 1);
                    sendCodeButton.setClickable(true);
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
                // Any non-empty code satisfies the login condition, whatever its length.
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
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        weChatButton = (ImageView) rootView.findViewById(R.id.weiXinBtn);
        sinaButton = (ImageView) rootView.findViewById(R.id.sinaBtn);
        qqButton = (ImageView) rootView.findViewById(R.id.qqBtn);
        licenseLink = (TextView) rootView.findViewById(R.id.aboutAppLicense);
        loginButton = (TextView) rootView.findViewById(R.id.loginBtn);
        codeInput = (LoginEditText) rootView.findViewById(R.id.confirmationCode);
        sendCodeButton = (DentifyingCodeView) rootView.findViewById(R.id.sendBtn);
        phoneInput = (LoginEditText) rootView.findViewById(R.id.phoneNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_number;
    }

    /**
     * The form has no account-name or password field, so both of these LoginFormView getters
     * return null.
     */
    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    /**
     * setText fires the watchers above, so clearing both inputs also hides both clear buttons and
     * drops every helper condition to 0.
     */
    @Override
    public void resetForm() {
        phoneInput.setText("");
        codeInput.setText("");
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id; the three third-party buttons pass the host activity to
        // their matching ThirdPartyLoginManager call.
        switch (v.getId()) {
            case R.id.sendBtn:
                sendCode();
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
                // Opens the service protocol page in a WebViewFragment for the host activity.
                WebViewFragment.newInstance(getBaseActivity(), "http://www.streamapp.example/rules/protocol.html");
                break;
            case R.id.loginBtn:
                login();
                break;
        }
    }

    private void sendCode() {
        // The click event is recorded before validation, so it is counted even when the number is
        // rejected.
        MobclickAgent.onEvent(getBaseActivity(), "DentifyingCodeClick");
        String phoneNumber = phoneInput.getText().toString();
        // The empty check comes first, so an empty field gets its own toast instead of the
        // invalid-number message shown for 1 to 10 characters.
        if (phoneNumber.length() == 0) {
            showToast("请输入您的手机号");
            return;
        }
        if (phoneNumber.length() < 11) {
            showToast("您的手机号不合法");
            return;
        }
        // The callbacks only record MobclickAgent events: DentifyingCode on success, and
        // DentifyingCodeFail on failure.
        ThirdPartyLoginManager.getInstance().sendVerifyCode(
                getBaseActivity(), phoneNumber, new ThirdPartyLoginManager.LoginStateCallback() {
                    @Override
                    public void onSuccess() {
                        MobclickAgent.onEvent(getBaseActivity(), "DentifyingCode");
                    }

                    @Override
                    public void onFailure() {
                        // The failure event carries the generic network-error text under the key
                        // msg.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("msg", getAppContext().getString(R.string.net_error));
                        MobclickAgent.onEvent(getBaseActivity(), "DentifyingCodeFail", map);
                    }
                }
        );
    }

    private void login() {
        String phoneNumber = phoneInput.getText().toString();
        // A number shorter than 11 characters is rejected before the source is saved or any
        // request starts.
        if (phoneNumber.length() < 11) {
            showToast("您的手机号不合法！");
            return;
        }
        if (phoneInput.length() == 0) {
            showToast("请输入您的手机号！");
            return;
        }

        LocalDataStore localDataStore = LocalDataStore.getInstance();
        localDataStore.saveSource("android");

        ThirdPartyLoginManager.getInstance().loginByVerifyCode(
                getBaseActivity(),
                phoneNumber,
                codeInput.getText().toString(),
                new ThirdPartyLoginManager.LoginCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // On success the progress is dismissed and the otherLoginSuccess event is
                        // recorded.
                        dismissProgress();
                        MobclickAgent.onEvent(getBaseActivity(), "otherLoginSuccess");
                    }

                    @Override
                    public void onError(int status, String errMsg) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }
        );
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void resetCountdown() {
        // Passing null removes every pending callback and message on the handler before the button
        // text is restored.
        handler.removeCallbacksAndMessages(null);
        sendCodeButton.setText(getResources().getString(R.string.login_receiver_passcode));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdPartyLoginManager.getInstance().checkActivity();
    }

    public void shareScreenshot() {
        Toast.makeText(getBaseActivity(), "截取屏幕", Toast.LENGTH_LONG).show();

        Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
        Bitmap bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);

        View decorview = getBaseActivity().getWindow().getDecorView();
        // The drawing cache is enabled first because getDrawingCache does not build a cache for a
        // view with caching off and may return null; the cached image of the decor view is what
        // gets shared.
        decorview.setDrawingCacheEnabled(true);
        bmp = decorview.getDrawingCache();
        ShareHelper.getInstance(getBaseActivity()).shareBitmap(getActivity(), bmp, 2, (byte) 0);
    }
}
