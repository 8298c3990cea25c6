/*
 * Resets a forgotten password by phone: the user enters an 11-character number, requests an SMS
 * code, then submits the code with a new password. Text watchers on the three fields feed
 * per-field values into two ClickConditionHelper instances, one tied to the send button (phone
 * only) and one to the submit button (all three fields). Pressing send starts a 60-second
 * countdown on a Handler and requests the code; submitting validates lengths, posts the form and,
 * on success, stores the returned user and opens MainTabsActivity. Pending countdown ticks are
 * removed in onDestroy.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.login.ClickConditionHelper;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.zhy.http.okhttp.callback.StringCallback;
import pig.base.LifeCyclePacket;

public class ForgetPassWordFragment extends BaseFragment implements View.OnClickListener{


    TextView sendCodeButton;

    LoginEditText phoneEdit;

    LoginEditText codeEdit;

    LoginEditText passwordEdit;

    TextView submitButton;
    
    /**
     * When true, the raw reset response is logged before it is parsed.
     */
    private boolean showResult = true;
    
    Drawable closeIcon = null;
    
    
    /**
     * Seconds left before the send button is usable again; reset to COUNTDOWN_SECONDS on each send
     * click and decremented once per tick.
     */
    private int countdown;
    private static final int COUNTDOWN_SECONDS = 60;
    private Handler handler = new Handler();
    /**
     * The first run comes right after the click, then one per 1000 ms. Starting from 60, the text
     * shows 59 down to 1, and the 60th run reaches 0 and restores the send label about 59 seconds
     * after the click.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.global_send);
                // Clears every pending post on this handler, which ends the tick chain.
                handler.removeCallbacksAndMessages(null);
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.register_captcha_countdown_fmt, countdown));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView(ViewGroup viewGroup) {

        // Binds the fields and buttons used by loadData, the watchers and the request callbacks.
        sendCodeButton = (TextView) viewGroup.findViewById(R.id.sendBtn);

        phoneEdit = (LoginEditText) viewGroup.findViewById(R.id.mobilePhoneNumber);

        codeEdit = (LoginEditText) viewGroup.findViewById(R.id.confirmationCode);

        passwordEdit = (LoginEditText) viewGroup.findViewById(R.id.newPassWord);

        submitButton = (TextView) viewGroup.findViewById(R.id.accomplish);
    }



    @Override
    public void onEnter(LifeCyclePacket e) {
        super.onEnter(e);
    }

    @Override
    protected void loadData() {
        getResources().getDrawable(R.drawable.close_cut);
        
        setTitleStyle(titleStyleWhite); 
        setMiddleTitle("设置密码");
        
        // Both buttons start unselected and unclickable; the helpers below are handed these
        // buttons along with the field conditions that govern them.
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setSelected(false);
        sendCodeButton.setClickable(false);
        

        submitButton.setOnClickListener(this);
        submitButton.setSelected(false);
        submitButton.setClickable(false);
        
        final ClickConditionHelper submitHelper = new ClickConditionHelper();
        submitHelper.addCondition(phoneEdit);
        submitHelper.addCondition(codeEdit);
        submitHelper.addCondition(passwordEdit);
        submitHelper.setButton(submitButton);
        
        // Sending a code depends on the phone field alone, while submit needs phone, code and
        // password.
        final ClickConditionHelper sendCodeHelper = new ClickConditionHelper();
        sendCodeHelper.addCondition(phoneEdit);
        sendCodeHelper.setButton(sendCodeButton);
        
        
        // Caps the password at 16 and the phone at 11 characters; with the 6-character minimum
        // checked at submit, this gives the 6 to 16 range named in the toast.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        
        
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Shows the clear button only while the field has text.
                if (charSequence.length() > 0 ) {
                    phoneEdit.showClearButton();
                }else{
                    phoneEdit.hideClearButton();
                }
                
                // Only exactly 11 characters set the phone condition to 1 in both helpers; a
                // 10-character entry, for example, sets 0 in each.
                if (charSequence.length() != 11) {
                    submitHelper.setConditionValue(phoneEdit,0);
                    sendCodeHelper.setConditionValue(phoneEdit,0);
                }else{
                    sendCodeHelper.setConditionValue(phoneEdit,1);
                    submitHelper.setConditionValue(phoneEdit,1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {


                if (charSequence.length() > 0 ) {
                    codeEdit.showClearButton();
                }else{
                    codeEdit.hideClearButton();
                }
                
                // Any non-empty code satisfies the submit condition; its content is not checked
                // here.
                if (charSequence.length() > 0) {
                    
                    submitHelper.setConditionValue(codeEdit,1);
                }else{
                    submitHelper.setConditionValue(codeEdit,0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                
                if (charSequence.length() > 0 ) {
                    passwordEdit.showClearButton();
                }else{
                    passwordEdit.hideClearButton();
                }
                
                // Any non-empty password satisfies the condition; the 6-character minimum is
                // enforced only when submitting.
                if (charSequence.length() > 0) {
                    submitHelper.setConditionValue(passwordEdit,1);
                }else{
                    submitHelper.setConditionValue(passwordEdit,0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    
    /**
     * Sends a GET to auth/sendcode with the phone and type "forget". A body code of 200 shows a
     * sent toast, any other code shows the server message, and a transport failure shows
     * net_error.
     */
    private void sendVerificationCode(){
        String url = Api.getBaseURL()+"auth/sendcode";
        SimpleRequestHelper.get().url(url).addParams("mobile", phoneEdit.getText().toString())
                .addParams("type", "forget").build().execute(new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {
                showToastRes(R.string.net_error);
            }

            public void handleResponse(String responseStr) {
                // Success is judged by the code field in the JSON body, not by the HTTP status.
                BaseResponse baseResponse = new Gson().fromJson(responseStr,BaseResponse.class);
                                if (baseResponse.getCode()==200) {
                                    showToast("短信验证码已发送");
                                } else {
                                    showToast(baseResponse.getMessage());
                                }
            }
        });
        
    }


    @Override
    public void onClick(View v) {
        
        switch (v.getId()){
            
            case R.id.sendBtn:              // 发送短信验证码
                // start count down
                countdown = COUNTDOWN_SECONDS;
                // The countdown starts before the request is sent and keeps running even if the
                // request fails.
                handler.post(countdownTask);
                
                sendVerificationCode();
                
                break;
            
            case R.id.accomplish:           //修改密码 
                
                submitResetPassword();
                break;
                
        }
        
    }

    /**
     * Validates before sending: a phone that is not 11 characters or a password under 6 shows a
     * toast and stops; otherwise the reset form is posted.
     */
    private void submitResetPassword() {

        if (codeEdit.length()<0){
            showToast("请输入验证码！");
        }else if (phoneEdit.length()<0){
            showToast("请输入手机号！");
        }else if (phoneEdit.length()!=11){
            showToast("您的手机号不合法！");
        }else if (passwordEdit.length()<0){
            showToast("请输入新密码！");
        }else if (passwordEdit.length()<6){
            showToast("密码为6至16位！");
        }else {
    
            String url = Api.getBaseURL() + "auth/resetpword";
    
            // The progress indicator is dismissed on both the response and the error path.
            showProgress(-1);
            
            // The password is encoded with KeyboardUtils.encode before sending; phone and code go
            // as typed.
            SimpleRequestHelper.postForm().url(url)
                    .addParams("mobile", phoneEdit.getText().toString())
                    .addParams("pword", KeyboardUtils.encode(passwordEdit.getText().toString()))
                    .addParams("code", codeEdit.getText().toString()).build()
                    .execute(new StringCallback() {
        
                        @Override
                        public void onResponse(Object o) {
                            handleResponse((String) o);
                        }
        
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgress();
                            showToastRes(R.string.net_error);
                        }
        
                        public void handleResponse(String responseStr) {
                            dismissProgress();
                            if (showResult){
                                LogUtils.logInfo(ForgetPassWordFragment.this,responseStr);
                            }
        
                            UserInfoResponse baseResponse = new Gson().fromJson(responseStr, UserInfoResponse.class);
        
                            // On a body code of 200 the returned data becomes the current user,
                            // the main tabs screen opens and the hosting activity finishes so Back
                            // does not return here; otherwise the server message is shown.
                            if (baseResponse.getCode()==200) {
        
                                UserSession.setCurrentUser(baseResponse.getData());
                                
                                Intent intent = new Intent(getBaseActivity(), MainTabsActivity.class);
                                ForgetPassWordFragment.this.startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getBaseActivity(), baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
        
                        }
                    });
        
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes a pending countdown tick so countdownTask does not run against the destroyed
        // fragment.
        handler.removeCallbacks(countdownTask);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_pass_word;
    }
}
