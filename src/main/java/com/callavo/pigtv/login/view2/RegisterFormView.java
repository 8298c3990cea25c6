/*
 * Register screen accessors: raw form values, the input and message widgets, and sending the
 * verification code.
 */
package com.callavo.pigtv.login.view2;

import android.widget.EditText;
import android.widget.TextView;

public interface RegisterFormView {

	String getPassword();

	EditText getInputField();

	String getPhone();

	String getVerifyCode();

	void sendVerifyCode();

	TextView getMessageView();

}
