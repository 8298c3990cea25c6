/*
 * Validates the phone and password from a RegisterFormView and posts registration requests, with
 * or without a verification code. The view itself requests that code.
 */
package com.callavo.pigtv.login.presenter;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.login.view2.RegisterFormView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

public class RegisterPresenter {

	private RegisterFormView view;

	public RegisterPresenter(RegisterFormView view) {
		this.view = view;
	}

	public boolean isPhoneValid() {
		// Only length is checked: a 10-character entry fails and any 11-character one passes,
		// digits or not. getPhone must not return null.
		return view.getPhone().length() >= 11;
	}

	public boolean isPasswordValid() {
		String password = view.getPassword();
		// The range 6 to 16 is inclusive: "12345" fails, "123456" and any 16-character password
		// pass, and 17 characters fail.
		return password.length() >= 6 && password.length() <= 16;
	}

	public void register() {
		// 先检手机号和密码格式
		if (!isPhoneValid() || !isPasswordValid()) {
			return;
		}
		SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/regist").addParams("accountname", view.getPhone())
				.addParams("password", view.getPassword()).build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}

	public void registerWithCode() {
		// Unlike register, this path skips the phone and password checks and adds the ncode
		// parameter.
		SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/regist").addParams("accountname", view.getPhone())
				.addParams("password", view.getPassword()).addParams("ncode", view.getVerifyCode()).build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}

	public void requestCode() {
		view.sendVerifyCode();

	}

	public void clearInput() {
		view.getInputField().setText("");
	}

	public void release() {

	}

}
