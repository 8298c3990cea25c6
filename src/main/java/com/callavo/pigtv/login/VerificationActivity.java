/*
 * Verification screen: it reads the username and password extras, shows the username and starts a
 * 60-second countdown on the resend label in a background thread. The submit button is enabled and
 * restyled only while the trimmed input has exactly six characters. Tapping the agreement label
 * opens WebViewActivity, and onDestroy interrupts the countdown thread.
 */
package com.callavo.pigtv.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.ui.activity.WebViewActivity;

public class VerificationActivity extends BaseActivity implements View.OnClickListener {

    private String username;
    private String password;

    private EditText codeInput;
    private TextView phoneView;
    private Button submitButton;
    private TextView titleView;

    private TextView resendButton;
    private TextView agreementView;

    /**
     * Kept so onDestroy can interrupt it.
     */
    Thread countdownThread = null;
    /**
     * Together with countdown, written by the countdown thread; both are set back to their start
     * values when a run ends normally.
     */
    private boolean running = true;
    private int countdown = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initViews() {
        codeInput = (EditText) findViewById(R.id.et_code);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        submitButton = (Button) findViewById(R.id.btn_submit);
        resendButton = (TextView) findViewById(R.id.tv_resend);
        agreementView = (TextView) findViewById(R.id.regist_agreement);
        // Listeners are attached here, before initPageData fills in the phone text and starts the
        // countdown.
        watchCodeInput();
        bindClickListeners();
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        phoneView.setText(username);
        startCountdown();
    }

    private void watchCodeInput() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Applies the disabled look before every edit; afterTextChanged then decides the
                // final state.
                submitButton.setBackgroundResource(R.drawable.activity_loginbut_shape);
                submitButton.setTextColor(getResources().getColor(R.color.verification_code));
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after trimming, so " 123456 " enables submit and "12345"
                // disables it.
                if (s.toString().trim().length() == 6) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.regist_input_shape);
                    submitButton.setTextColor(getResources().getColor(R.color.activity_login_edt));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.activity_loginbut_shape);
                    submitButton.setTextColor(getResources().getColor(R.color.verification_code));
                }
            }
        });
    }

    private void bindClickListeners() {
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.regist_agreement:
                startActivity(new Intent(VerificationActivity.this,WebViewActivity.class));
                break;

        }
    }

    // loading倒计时
    private void startCountdown() {
        countdownThread = new Thread() {
            @Override
            public void run() {
                if (running) {
                    // Decrement comes first, so the label goes from 59 down to 0 over about 60
                    // one-second ticks.
                    for (; countdown > 0; ) {
                        countdown--; //递减
                        if (VerificationActivity.this == null) {
                            break;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resendButton.setBackgroundResource(R.drawable.restart_send_shape);
                                resendButton.setTextColor(getResources().getColor(R.color.hint));
                                // countdown is read when the UI thread runs this, so it may
                                // already be lower than the value just set.
                                resendButton.setText("重新发送("+ countdown +")");
                                resendButton.setClickable(false);
                            }
                        });
                        try {
                            Thread.sleep(1000); //线程休息一秒
                        }
                        catch (InterruptedException e) {
                            // An interrupt ends the thread, which skips the reset below.
                            return;
                        }
                    }
                    running = false;
                }
                // Resetting to 60 and running to true lets a later startCountdown run start from
                // the full count again.
                countdown = 60;
                running = true;
                if (VerificationActivity.this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setText("重新发送");
                            resendButton.setBackgroundResource(R.drawable.restart_send2_shape);
                            resendButton.setTextColor(getResources().getColor(R.color.restart_again2));
                            resendButton.setClickable(true);
                        }
                    });
                }
            }
        };
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownThread != null) {
            // The interrupt makes sleep throw, or the next sleep throw at once, so run returns and
            // skips the final UI reset after the screen is destroyed.
            countdownThread.interrupt();
        }
    }

}
