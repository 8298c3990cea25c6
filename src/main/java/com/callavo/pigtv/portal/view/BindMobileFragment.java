/*
 * Lets the user attach a mobile number to their account by requesting a verification code and then
 * sending the number and code to the server. Text watchers on the two inputs post validity
 * messages through a WeakHandler, and handleMessage records them on PortalFlags and turns the bind
 * button on or off. Tapping send starts a 60-second lockout on a main-thread Handler and fires the
 * code request at the same time. Tapping bind sends the bind request; on a 200 reply the number is
 * stored, a MOBILE_BOUND event is posted and the fragment is popped. loadData attaches listeners
 * to the views that initView looks up, so initView has to run first.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.common.widget.CustomEditText;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.login.presenter.RegisterPresenter;
import com.callavo.pigtv.login.view2.RegisterFormView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.PortalFlags;
import com.callavo.pigtv.portal.transform.KeyboardUtil;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileFragment extends BaseFragment implements View.OnClickListener,
        WeakHandler.MessageListener, RegisterFormView {

    /**
     * Length of the resend lockout in seconds; onClick copies it into countdown on each tap of
     * send.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    EditText mobileInput;
    ImageView cancelButton;
    CustomEditText codeInput;
    TextView sendButton;
    TextView bindButton;

    /**
     * Counts down to zero, decremented once per tick by countdownTask; the send button is
     * re-enabled when it reaches zero.
     */
    private int countdown;// 秒数


    private RegisterPresenter presenter;
    /**
     * Delivers the text watchers' validity messages to handleMessage.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    /**
     * The ordinals serve as Message.what codes: mobile is 0 and code is 1.
     */
    enum BindType{mobile,code,password};
    /**
     * Stays null until the first validity message arrives, which is why handleMessage checks for
     * null before reading it.
     */
    private PortalFlags bindStatus;

    private Handler handler = new Handler();
    /**
     * Runs once per second. Trace: a tap sets countdown to 60 and posts the first tick at once,
     * which drops it to 59 and shows 59. Each later tick subtracts one and reposts itself. The
     * tick that reaches 0 restores the send label and enables the button.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            //如果当前界面不可见则取消任务
            if (!isVisible()) {
                // While the screen is hidden the count keeps running without updating the text;
                // the last tick still re-enables the button.
                if (countdown > 1) {
                    countdown--;
                    handler.postDelayed(this, 1000);
                    return;
                }
            }

            countdown--;
            if (countdown <= 0) {
                sendButton.setEnabled(true);
                sendButton.setText(R.string.global_send);
                // Clears every pending post on this handler, not only this task, which ends the
                // tick loop.
                handler.removeCallbacksAndMessages(null);
            } else {
                sendButton.setEnabled(false);
                sendButton.setText(getString(R.string.register_captcha_countdown_fmt, countdown));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView(ViewGroup container){

        super.initView(container);
        // Looks up the views that loadData later wires listeners onto.
        bindButton = (TextView) container.findViewById(R.id.bind);
        sendButton = (TextView) container.findViewById(R.id.sendBtn);
        codeInput = (CustomEditText) container.findViewById(R.id.confirmationCode);
        cancelButton = (ImageView) container.findViewById(R.id.cancelBtn);
        mobileInput = (EditText) container.findViewById(R.id.bindMobileNumber);
    }

    /**
     * Records each field's "has valid input" flag on the shared PortalFlags instance: code sets
     * codeValid, mobile sets mobileValid. The bind button is enabled only when isBothValid() holds.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        LogUtils.logInfo(this, "msg is coming");


        // Each branch fetches PortalFlags again. A what value that matches neither ordinal leaves
        // bindStatus as it was last set.
        if(msg.what == BindType.code.ordinal()){
            bindStatus = PortalFlags.getInstance();
            if(data.getBoolean("status")){

                bindStatus.setCodeValid(true);

            }else {

                bindStatus.setCodeValid(false);
            }
            LogUtils.logInfo(this,"code: "+bindStatus.isCodeValid());

        }else if(msg.what == BindType.mobile.ordinal()){
            bindStatus = PortalFlags.getInstance();
            if(data.getBoolean("status")){

                bindStatus.setMobileValid(true);

            }else {

                bindStatus.setMobileValid(false);
            }
            LogUtils.logInfo(this,"mobile: "+bindStatus.isMobileValid());
        }

        // The current field lengths are checked again alongside the flags. For example, a code of
        // "1234" with a 10-character number keeps the button disabled even though codeValid is
        // true.
        if(bindStatus != null && bindStatus.isBothValid()
                && codeInput.length() > 0 && mobileInput.length() == 11){
            bindButton.setClickable(true);
            bindButton.setSelected(true);

        }else {
            bindButton.setSelected(false);
            bindButton.setClickable(false);
        }
    }

    @Override
    protected void loadData(){

        //titlebar 切换模式
        setMiddleTitle("绑定手机号");
        setTitleStyle(titleStyleGray);

        presenter = new RegisterPresenter(this);

        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // On every edit, this shows the clear icon when the field has text, and enables send only
        // at exactly 11 characters. It also reports that same 11-character test to handleMessage
        // as the mobile flag.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                }

                // Only the length is tested, so any 11 characters count as a valid number.
                if (s.length() == 11) {
                    sendButton.setClickable(true);
                    sendButton.setSelected(true);
                    Message msg = Message.obtain();
                    msg.what = BindType.mobile.ordinal();
                    Bundle bundle= new Bundle();
                    bundle.putBoolean("status",true);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                } else {
                    sendButton.setClickable(false);
                    sendButton.setSelected(false);

                    Message msg = Message.obtain();
                    msg.what = BindType.mobile.ordinal();
                    Bundle bundle= new Bundle();
                    bundle.putBoolean("status",false);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Swaps the field's drawables and reports a non-empty code as valid to handleMessage.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //改变左右drawable
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // The bundle is attached before it is filled. Because it is the same object, the
                // status put below still travels with the message.
                msg.setData(bundle);
                msg.what = BindType.code.ordinal();

                if (s.length() > 0) {
                    Drawable right = getBaseActivity().getResources().getDrawable(R.drawable.close_cut);

                    Drawable left = getBaseActivity().getResources().getDrawable(R.drawable.btn_login_codes);

                    codeInput.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
                    bundle.putBoolean("status",true);

                } else {
                    Drawable drawable = getBaseActivity().getResources().getDrawable(R.drawable.btn_login_codes);
                    codeInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bundle.putBoolean("status",false);
                }

                messageHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onDestroyView(){

        super.onDestroyView();
    }

    /**
     * 手机号
     */
    @Override
    public String getPhone() {
        return mobileInput.getText().toString();
    }

    /**
     * 验证码
     */
    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    /**
     * 密码
     */
    @Override
    public String getPassword() {
        // This screen has no password field, so null is returned.
        return null;
    }

    @Override
    public EditText getInputField() {
        return mobileInput;
    }

    /**
     * 获取验证码计时按钮
     */
    @Override
    public TextView getMessageView() {
        return sendButton;
    }

    @Override
    public void sendVerifyCode() {

        // Only opens MainTabsActivity; the code request is made by sendVerificationCode, not here.
        startActivity(new Intent(getBaseActivity(), MainTabsActivity.class));
    }

    @Override
    public void onClick(View v){

        LogUtils.logInfo(this, " register btn is clicked!");

        switch (v.getId()) {
            case R.id.cancelBtn:
                presenter.clearInput();
                break;

            case R.id.sendBtn:
                // The countdown is reset to 60 and its first tick posted before the request is
                // sent. The button therefore stays locked even if the code request fails.
                countdown = COUNTDOWN_SECONDS;
                handler.post(countdownTask);
                sendVerificationCode();
                break;
            case R.id.bind:
                bindMobile();
                break;
            default:
        }
    }


    /********
     * 绑定手机号
     */
    private void bindMobile() {
        // The progress indicator is dismissed in both the success and the error callback.
        showProgress(-1);
        SimpleRequestHelper.get().url(Api.getBaseURL()+"user/bindmobile")
                .addParams("mobile",mobileInput.getText().toString())
                .addParams("code",codeInput.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o) {
                        handleResponse(o);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        showToast(getString(R.string.net_error));
                    }

                    public void handleResponse(String o) {
                        dismissProgress();
                        LogUtils.logWarn(BindMobileFragment.this, o);
                        Gson gson = new Gson();
                        // A body that fails to parse leaves response null, and the failure branch
                        // then shows the default message.
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(o, BaseResponse.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (response != null && response.getCode() == 200) {
                            Toast.makeText(getBaseActivity(), "绑定成功", Toast.LENGTH_LONG).show();
                            // The bound number is stored as the session's push id.
                            UserSession.setPushId(mobileInput.getText().toString());
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.MOBILE_BOUND));
                            // The keyboard is hidden before the fragment is popped.
                            KeyboardUtil.hideKeyboard(getActivity(), codeInput);
                            navigator.popFragment();
                        } else {
                            String msg = "绑定手机失败！";
                            // A non-empty server message replaces the default failure text.
                            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                                msg = response.getMessage();
                            }
                            Toast.makeText(getBaseActivity(), msg, Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {

        // Requests a code with type "banding" and toasts whatever message the server returns,
        // whatever its code. An empty body shows nothing.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/sendcode")
                .addParams("mobile", mobileInput.getText().toString())
                .addParams("type", "banding")
                .build().execute(
                new StringCallback() {
                    @Override
                    public void onResponse(String o) {
                        handleResponse(o);
                    }

                    @Override
                    public void onError(Request request, Exception e) {


                        // An error that carries no message produces no toast.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            showToast(getString(R.string.net_error));
                        }
                    }

                    public void handleResponse(String o) {
                        try {
                            if (!TextUtils.isEmpty(o)) {
                                LogUtils.logInfo("reqestDentifyingCode", o);
                                JSONObject jObject = new JSONObject(o);

                                int code = jObject.optInt("code");
                                String msg = jObject.optString("message");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes pending ticks so countdownTask does not touch sendButton after the fragment is
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected boolean hasTitleBar(){

        return true;
    }

    @Override
    protected int getLayoutId(){

        return  R.layout.fragment_bind_mobile;
    }
}
